/*
 * Submits a withdrawal amount from the payments screen and returns either the rejection message or
 * null when the withdrawal screen opens. One test moves the server balance after the payments
 * screen has loaded. The other walks the range of accepted amounts.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.quareto.orahi.AppRun;

import org.junit.Test;

/** Withdrawal: the amount checked on the payments screen, then the form with the server's balance. */
public class WithdrawalTest extends SignedIn {

    /** Asks to withdraw the amount; the message shown, or null when the withdrawal screen opens. */
    private String withdraw(String amount) {
        app.type("withdraw_amount", amount);
        app.view("withdraw").performClick();
        View bar = app.view("snackbar_text");
        // The message is read right after the click and before the 3000 ms settle. A null view
        // means no rejection was shown.
        String shown = bar == null ? null : ((TextView) bar).getText().toString();
        app.settle(3000);
        return shown;
    }

    @Test
    public void withdrawal_opensWithTheBalanceTheServerHoldsNow() {
        payments(null);
        // Posts a -61 entry for user 101 after the payments screen has loaded. The intent still
        // carries 561.00, while the form shows 561 - 61 = 500.00 from the server.
        AppRun.server().state().entry("101", null, "", -61, "Withdrawal");
        assertNull(withdraw("200"));
        assertEquals(Withdrawal.class, app.current().getClass());
        assertEquals("200", app.current().getIntent().getStringExtra("amount"));
        assertEquals("561.00", app.current().getIntent().getStringExtra("bal"));
        assertEquals("500.00", text("balance"));
        for (String field : new String[]{"name", "bank_name", "acc_no", "ifsc", "pan", "tokens", "submit"}) {
            assertEquals(field, View.VISIBLE, app.view(field).getVisibility());
        }
    }

    @Test
    public void withdrawal_amountMustBeFromOneToTheBalance() {
        payments(null);
        String bounds = "Withdrawal amount cannot be greater than balance or zero.";
        assertEquals("Please enter withdrawal amount", withdraw(""));
        // 0.5 is below one and 561.01 is a hundredth over the 561 balance. Both are rejected, and
        // 561 itself opens the form.
        assertEquals(bounds, withdraw("0.5"));
        assertEquals(bounds, withdraw("561.01"));
        assertEquals(PaymentsActivity.class, app.current().getClass());
        assertNull(withdraw("561"));
        assertEquals(Withdrawal.class, app.current().getClass());
    }
}
