/*
 * Checks the payments screen against the ledger of user 101 on the server from AppRun. It covers
 * the balance, each statement row's text, sign, colour and font, the paging of a long statement,
 * and payment links that forward to the recharge or withdrawal screen.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.uiHelpers.view.EndlessScrollView;

import org.junit.Test;

/** Payments: the balance and statement of the server's ledger, paged, and the deep link. */
public class PaymentsActivityTest extends SignedIn {

    @Test
    public void payments_fromTheDrawerShowTheBalanceAndStatementOfTheLedger() {
        // Adds a debit of 100 described as a withdrawal to the four starting rows. The balance
        // becomes 561.00 − 100 = 461.00 and the statement holds five rows.
        AppRun.server().state().entry("101", null, "", -100, "Withdrawal");
        fromDrawer("Payments");
        assertEquals("461.00", text("balance"));
        RecyclerView rows = (RecyclerView) app.view("summRecyclerView");
        assertEquals(5, rows.getAdapter().getItemCount());
        // Adapter position 0 is the newest row; position 4 is the oldest, the starting recharge of
        // 500.00.
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Withdrawal", text(newest, R.id.desc));
        // A debit shows its amount with [-] in the debit colour, and a credit shows [+].
        assertEquals("100.00 [-]", text(newest, R.id.cr_dr_amount));
        assertEquals("[ ` 461.00 ]", text(newest, R.id.amount));
        assertEquals(app.current().getResources().getColor(R.color.debit),
                ((TextView) newest.findViewById(R.id.cr_dr_amount)).getCurrentTextColor());
        assertEquals("Fonts/Rupee_Foradian.ttf", shadowOf(((TextView) newest.findViewById(R.id.amount)).getTypeface())
                .getFontDescription().getFamilyName());
        View oldest = rows.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("500.00 [+]", text(oldest, R.id.cr_dr_amount));
        assertEquals("Recharge", text(oldest, R.id.desc));
    }

    @Test
    public void payments_statementShowsAHundredRowsAndTheRestAtTheBottom() {
        // 97 rows of 1 on top of the four starting rows make 101 in all, one more than the first
        // page shows.
        for (int i = 0; i < 97; i++) {
            AppRun.server().state().entry("101", null, "Priya Verma", 1, "Ride with Priya Verma");
        }
        payments(null);
        RecyclerView rows = (RecyclerView) app.view("summRecyclerView");
        assertEquals(100, rows.getAdapter().getItemCount());
        EndlessScrollView scroll = (EndlessScrollView) app.view("my_scroll_view");
        // Scrolling halfway loads nothing. Only reaching the bottom asks for the rest, which here
        // is the single oldest row.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() / 2);
        app.settle(1500);
        assertEquals(100, rows.getAdapter().getItemCount());
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        app.settle(1500);
        assertEquals(101, rows.getAdapter().getItemCount());
        assertEquals("Recharge", text(rows.findViewHolderForAdapterPosition(100).itemView, R.id.desc));
    }

    @Test
    public void payments_linkOpensRechargeForItsAmountOrTheWithdrawal() {
        // A recharge link preselects its amount in the spinner, and back returns to payments. A
        // withdraw link passes its amount on as a string extra.
        payments("orahi://payments?amount=600&page=recharge");
        assertEquals(Recharge.class, app.current().getClass());
        assertEquals("600", ((Spinner) app.view("recharge_amount")).getSelectedItem());
        app.back();
        assertEquals(PaymentsActivity.class, app.current().getClass());
        payments("orahi://payments?amount=50&page=withdraw");
        assertEquals(Withdrawal.class, app.current().getClass());
        assertEquals("50", app.current().getIntent().getStringExtra("amount"));
    }
}
