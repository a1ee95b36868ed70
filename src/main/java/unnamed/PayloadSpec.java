package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The payload rules a settings reply names: the rules to push in the main request and the rules
 * callbacks may return.
 */
public final class PayloadSpec {

    /** One named rule; whether it goes in the main request comes with it. */
    public static final class Rule {
        /**
         * Fields are final, so a rule never changes after it is built.
         */
        public final String name;
        public final boolean includeInMainRequest;

        /**
         * Package-private: code outside this package gets rules only through parse.
         */
        Rule(String name, boolean includeInMainRequest) {
            this.name = name;
            this.includeInMainRequest = includeInMainRequest;
        }

        /** One entry may name several rules separated by commas; blank names are skipped. */
        public static Collection<? extends Rule> parse(String text, boolean includeInMainRequest) {
            List<Rule> rules = new ArrayList<>();
            // A null text gives an empty list rather than failing.
            if (text != null) {
                // split drops trailing empty pieces and each name is trimmed, so " a, ,b," gives
                // rules "a" and "b".
                for (String name : text.split(",")) {
                    if (!name.trim().isEmpty()) {
                        // Duplicates are kept: "a,a" gives two rules named "a".
                        rules.add(new Rule(name.trim(), includeInMainRequest));
                    }
                }
            }
            return rules;
        }
    }

    public static final class RuleSet {
        /**
         * Both arrays start empty rather than null, so callers can loop over them without a null
         * check.
         */
        public Rule[] pushRules = new Rule[0];
        public Rule[] callbackRules = new Rule[0];
    }

    public static final class Settings2 {
        /**
         * Never null on a new Settings2.
         */
        public RuleSet ruleSet = new RuleSet();
    }
}
