/*
 * Account summary payload holding a balance string, minimum and default recharge amounts as ints,
 * and a table of string rows; every field starts non-null.
 */
package com.quareto.orahi.models.account;

import java.util.ArrayList;
import java.util.List;

public class Summary {
    private String accountBal = "";
    /**
     * Both recharge values are 0 until set, so a caller cannot tell an unset value from a real
     * zero.
     */
    private int min_recharge_value = 0;
    private int default_recharge_value = 0;
    /**
     * Each inner list is one table row of string cells; the outer list starts empty, so it can be
     * iterated before any set.
     */
    private List<List<String>> summary_table = new ArrayList<>();

    public String getAccountBal() {
        return accountBal;
    }

    public void setAccountBal(String accountBal) {
        this.accountBal = accountBal;
    }

    public List<List<String>> getSummary_table() {
        return summary_table;
    }

    public void setSummary_table(List<List<String>> summary_table) {
        this.summary_table = summary_table;
    }

    public int getMin_recharge_value() {
        return min_recharge_value;
    }

    public void setMin_recharge_value(int min_recharge_value) {
        this.min_recharge_value = min_recharge_value;
    }

    public int getDefault_recharge_value() {
        return default_recharge_value;
    }

    public void setDefault_recharge_value(int default_recharge_value) {
        this.default_recharge_value = default_recharge_value;
    }
}
