/*
 * Checks the payout screen: choosing an amount opens a confirm dialog, confirming asks the server
 * and then shows a done dialog, and the history tab lists payouts with amount, date, status text
 * and image. Screens are reopened with open so the history reply is handled before rows are read.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

public class PayoutTest extends ServerTest {
    /**
     * Clicks the amount button by view id and returns the dialog it opened, without idling the
     * looper.
     */
    private static Dialog choose(Main3Activity p, int amount) {
        p.findViewById(amount).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The first row of the history tab. */
    private static View firstPayout(Main3Activity p) {
        click(p, R.string.history);
        ListView list = p.findViewById(R.id.listpayout);
        // Builds row 0 straight from the adapter, with no view to reuse.
        return list.getAdapter().getView(0, null, list);
    }

    private static void assertRow(View row, String amount, int status, int image) {
        assertEquals(row.getContext().getString(R.string.amount) + ": $" + amount, text(row.findViewById(R.id.amountpayment)));
        assertEquals(row.getContext().getString(status), text(row.findViewById(R.id.status)));
        // The image is matched by the resource it was created from.
        assertEquals(image, shadowOf(((ImageView) row.findViewById(R.id.statusphoto)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCoveredPayoutIsMadeAndListedPending() throws IOException {
        RewardServer.Account a = newUser("alice", 20, 0);
        Main3Activity p = open(Main3Activity.class);
        click(p, R.string.payout);
        // This tab shows the balance with one decimal, unlike the dashboard's two.
        assertEquals("$20.0", text(p.findViewById(R.id.balanced)));

        Dialog confirm = choose(p, R.id.fivedollar);
        assertEquals("$5", text(confirm.findViewById(R.id.somme)));
        assertEquals(":alice@paypal.example", text(confirm.findViewById(R.id.paypal)));
        tap(confirm.findViewById(R.id.ntnconfirmation));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        started(p, Main2Activity.class);
        // The stub took 5 from 20, leaving 15.
        assertEquals(15, a.balance, 0.001);

        View row = firstPayout(open(Main3Activity.class));
        assertRow(row, "5", R.string.pending, R.drawable.pending);
        // The stub dates a new payout with today's LocalDate and marks it pending, so the row ends
        // with today's date.
        assertEquals(row.getContext().getString(R.string.Datepayment) + LocalDate.now(), text(row.findViewById(R.id.datepayment)));

        // Stopping closes the server socket, so the next confirm's request gets no answer.
        server.stop();
        tap(choose(p, R.id.fivedollar).findViewById(R.id.ntnconfirmation));
        assertNull("a failed request shows no success", ShadowDialog.getLatestDialog().findViewById(R.id.done));
    }

    @Test
    public void tooLargeAmountsAndAnEmptyHistory() {
        RewardServer.Account a = newUser("alice", 20, 0);
        Main3Activity p = open(Main3Activity.class);
        // With no payouts the stub answers an empty list, and the loading dialog must still close.
        assertFalse("loading ends with no payouts", ShadowDialog.getLatestDialog().isShowing());
        click(p, R.string.payout);

        Dialog closed = choose(p, R.id.onehandreddollar);
        tap(closed.findViewById(R.id.closeDlialog));
        assertFalse(closed.isShowing());
        // 100 is more than the balance of 20, so confirming is refused with a toast and neither
        // balance nor payouts change.
        tap(choose(p, R.id.onehandreddollar).findViewById(R.id.ntnconfirmation));
        assertEquals(p.getString(R.string.youbalanvcenoenauth), ShadowToast.getTextOfLatestToast());
        assertEquals(20, a.balance, 0.001);
        assertTrue(a.payouts.isEmpty());

        click(p, R.string.history);
        assertEquals(p.getString(R.string.Nopayoutstoshow), text(p.findViewById(R.id.nopayments)));
        click(p, R.string.back);
        started(p, Main2Activity.class);
        // The system back key must lead to the dashboard just as the back label does.
        p.onBackPressed();
        started(p, Main2Activity.class);
    }

    @Test
    public void aPaidPayoutShowsAsPaid() {
        RewardServer.Payout paid = new RewardServer.Payout(10, "2026-12-01");
        // The stub's payouts start pending, so this one is marked paid by hand.
        paid.status = "paid";
        newUser("alice").payouts.add(paid);

        assertRow(firstPayout(open(Main3Activity.class)), "10", R.string.Paid, R.drawable.paid);

        // A second user logs in; the history must follow the newly stored user and show none of
        // the first user's payouts.
        newUser("bobby");
        Main3Activity other = open(Main3Activity.class);
        click(other, R.string.history);
        assertEquals(other.getString(R.string.Nopayoutstoshow), text(other.findViewById(R.id.nopayments)));
    }
}
