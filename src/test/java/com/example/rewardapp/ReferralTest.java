/*
 * Checks the referral screen: entering another account's code adds one entry to the user and one
 * referral to the code's owner on the server, other codes are refused with a toast, and the user's
 * own code can be copied and shared.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

public class ReferralTest extends ServerTest {
    /**
     * Opens a fresh screen each time, types the code and taps the bonus label; that tap idles the
     * main looper so the reply is handled.
     */
    private static Main4Activity enter(String code) {
        Main4Activity r = Robolectric.setupActivity(Main4Activity.class);
        ((EditText) r.findViewById(R.id.yourcode)).setText(code);
        click(r, R.string.getbonus);
        return r;
    }

    @Test
    public void aFriendsCodeGivesOneEntryAndTheFriendOneReferral() {
        // The stub makes codes RW plus 1000 plus the id, so the first account's code is RW1001,
        // and the second user, logged in last, is the one entering it.
        RewardServer.Account friend = newUser("alice");
        RewardServer.Account me = newUser("bobby");

        enter(friend.code);

        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("+1", text(bonus.findViewById(R.id.entriesnbr)));
        bonus.findViewById(R.id.ntbdone).performClick();
        assertFalse(bonus.isShowing());
        assertEquals(1, me.entries);
        assertEquals(1, friend.referrals);
    }

    @Test
    public void unknownOwnAndUsedCodesAreRefused() {
        RewardServer.Account friend = newUser("alice");
        RewardServer.Account me = newUser("bobby");
        enter(friend.code);

        // RW9999 would need id 8999 and matches nobody, the own code is refused, and the friend's
        // code is already in the user's used set.
        for (String code : new String[] {"RW9999", me.code, friend.code}) {
            Main4Activity r = enter(code);
            // The expected toast text starts with a space.
            assertEquals(" " + r.getString(R.string.invalidcode), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, me.entries);
        assertEquals(1, friend.referrals);
        assertEquals(0, me.referrals);
    }

    @Test
    public void ownCodeIsShownCopiedAndShared() {
        RewardServer.Account me = newUser("alice");
        Main4Activity r = Robolectric.setupActivity(Main4Activity.class);
        assertEquals(me.code, text(r.findViewById(R.id.code)));

        click(r, R.string.copy);
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = r.getSystemService(ClipboardManager.class);
        assertEquals(me.code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(r, R.string.Share);
        // Sharing starts a chooser whose EXTRA_INTENT holds the text and subject.
        Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(r.getString(R.string.textshaire), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(r.getString(R.string.shareapp)));

        click(r, R.string.back);
        started(r, Main2Activity.class);
        r.onBackPressed();
        started(r, Main2Activity.class);
    }
}
