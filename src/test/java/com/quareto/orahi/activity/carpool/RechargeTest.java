/*
 * Exercises the recharge screen: the amount spinner and its three quick picks, and which payment
 * page each pay button opens, with the user id and amount in its address. It also checks how a
 * link or the least recharge sets the starting amount, a notification card's own payment page, and
 * the timed offers carousel. Pages are read through page(), which goes back after reading, so each
 * step starts again from the recharge screen.
 */
package com.quareto.orahi.activity.carpool;

import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.drn;
import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.invite;
import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Recharge: the amount, its quick picks, the offers carousel and the payment pages it opens. */
public class RechargeTest extends SignedIn {
    /**
     * Every payment page address starts with the recharge base URL, and page() puts the title
     * Recharge before it.
     */
    private static final String PAGE = "Recharge " + OrahiApi.getBaseUrlRecharge();

    private String amount() {
        return (String) ((Spinner) app.view("recharge_amount")).getSelectedItem();
    }

    /** Which of the three quick picks shows its check. */
    private String checked() {
        // Joins the ids of the visible checks. An empty string means no check shows.
        String shown = "";
        for (String box : new String[]{"iv_1", "iv_2", "iv_3"}) {
            shown += app.view(box).getVisibility() == View.VISIBLE ? box : "";
        }
        return shown;
    }

    @Test
    public void recharge_fromPaymentsOpensEachPaymentPageForTheChosenAmount() {
        payments(null);
        app.click("recharge");
        // 400 is the default amount and matches the first quick pick; 600 and 800 match the second
        // and third.
        assertEquals(Arrays.asList("400", "iv_1"), Arrays.asList(amount(), checked()));
        app.tap("₹ 600");
        assertEquals(Arrays.asList("600", "iv_2"), Arrays.asList(amount(), checked()));
        app.click("pay_orahi");
        assertEquals(PAGE + "recharge?id=101&amount=600", page());
        app.tap("₹ 800");
        app.tap("Pay with Mobikwik");
        assertEquals(PAGE + "mobi_recharge?id=101&amount=800", page());
        ((Spinner) app.view("recharge_amount")).setSelection(4);
        app.settle(500);
        assertEquals(Arrays.asList("1000", ""), Arrays.asList(amount(), checked()));
        app.tap("Pay with Freecharge");
        assertEquals(PAGE + "free_charge_recharge?id=101&amount=1000&channel=android", page());
        // each return from a page starts again on the default amount
        app.tap("Pay with Airtel Money");
        assertEquals(PAGE + "airtel_recharge?id=101&amount=400&channel=android", page());
    }

    @Test
    public void recharge_amountFollowsTheLinkUnlessTheLeastRechargeIsAHundred() {
        payments("orahi://payments?amount=250&page=recharge");
        // A link asking for 250 still shows the default of 400.
        assertEquals("400", amount());
        AppRun.server().state().users.get("101").p.put("min_recharge", "100");
        payments("orahi://payments?amount=600&page=recharge");
        // With the least recharge set to 100, the spinner's first item is 100 and is selected, and
        // no quick pick is checked, even though the link asked for 600.
        assertEquals(Arrays.asList("100", "100", ""), Arrays.asList(
                ((Spinner) app.view("recharge_amount")).getItemAtPosition(0), amount(), checked()));
        app.tap("₹ 800");
        assertEquals(Arrays.asList("800", "iv_3"), Arrays.asList(amount(), checked()));
    }

    @Test
    public void recharge_fromANotificationOpensTheCardsOwnPaymentPage() throws Exception {
        invite();
        // The pushed card's bt2 button opens recharge for the invite. Its page then takes the
        // drn_recharge path, with further parameters after the amount.
        app.deliverPush(drn("1002", "recharge", "true"));
        app.tapNotice(notice("Priya invited you to ride"), "bt2");
        assertEquals(Recharge.class, app.current().getClass());
        app.click("pay_orahi");
        String page = page();
        assertTrue(page, page.startsWith(PAGE + "drn_recharge?id=101&amount=400&"));
    }

    /** The offer in the carousel's centre. */
    private int offer() {
        RecyclerView carousel = (RecyclerView) app.view("mobi_offer");
        // The snap helper finds the child nearest the carousel's centre, and that child's adapter
        // position names the offer shown.
        return carousel.getChildAdapterPosition(new LinearSnapHelper().findSnapView(carousel.getLayoutManager()));
    }

    @Test
    public void recharge_offersTurnSixSecondsAfterTheLastResumeAndWrapAfterTheLast() {
        // Fetches a fresh profile and lets it settle before the screen starts with explicit amount
        // extras.
        ActivityUtils.checkAndGetFreshProfile(null);
        app.settle(500);
        app.start(new Intent(RuntimeEnvironment.getApplication(), Recharge.class).putExtra("amount", "")
                .putExtra("def_recharge", 400).putExtra("min_recharge", 0));
        assertEquals(0, offer());
        app.stack.get(0).pause().resume();
        // After a resume the first turn comes within seven seconds. Six seconds more wrap from
        // offer 1 back to offer 0, so the carousel turns through two offers.
        app.settle(7000);
        assertEquals(1, offer());
        app.settle(6000);
        assertEquals(0, offer());
    }
}
