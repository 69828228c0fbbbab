/*
 * Checks the exchange screen: tapping a tier label either turns the account's entries into
 * balance, shown in a reward dialog, or is refused with a toast.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

public class ExchangeTest extends ServerTest {
    @Test
    public void entriesAreExchangedForTheirReward() {
        // At the stub's 0.10 per entry, 25 entries give 2.50, shown as $2.50; the stub then sets
        // entries to 0.
        RewardServer.Account a = newUser("alice", 0, 25);
        Main5Activity x = open(Main5Activity.class);

        click(x, R.string.exchange10);

        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("$2.50", text(reward.findViewById(R.id.somme)));
        reward.findViewById(R.id.ntbdone).performClick();
        assertFalse(reward.isShowing());
        assertEquals(2.5, a.balance, 0.001);
        assertEquals(0, a.entries);
    }

    @Test
    public void belowTheTierOrRefusedByTheServerNothingIsExchanged() {
        RewardServer.Account a = newUser("alice", 0, 25);
        Main5Activity x = open(Main5Activity.class);
        // Each of these tiers is above the 25 entries held, so each gives the minimum toast and
        // entries stay 25.
        int[][] tiers = {{R.string.exchange50, 50}, {R.string.exchange100, 100}, {R.string.exchange500, 500}};
        for (int[] t : tiers) {
            click(x, t[0]);
            assertEquals(x.getString(R.string.thminiment) + " " + t[1] + " " + x.getString(R.string.entries),
                    ShadowToast.getTextOfLatestToast());
        }
        assertEquals(25, a.entries);

        // The screen opened with 25 entries, so only the server holds 3; the stub answers an empty
        // body below its MIN_EXCHANGE of 10.
        a.entries = 3;
        click(x, R.string.exchange10);
        assertEquals(x.getString(R.string.Note), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.balance, 0.001);

        click(x, R.string.back);
        started(x, Main2Activity.class);
    }
}
