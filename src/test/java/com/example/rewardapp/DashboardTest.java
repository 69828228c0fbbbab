/*
 * Checks the dashboard: what it shows and stores from the server's reply, its repeated warning
 * when offline, and where each button leads. Values are set on the server's account after newUser
 * and before the screen opens, so the dashboard's first request already sees them.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

public class DashboardTest extends ServerTest {
    @Test
    public void showsAndStoresWhatTheServerHolds() {
        RewardServer.Account a = newUser("alice");
        a.balance = 12.5;
        a.entries = 7;
        a.referrals = 2;
        // The stub's dashboard reply sums payout amounts, so 5 plus 10 shows as $15; balance 12.5
        // is sent with two decimals and shows as $12.50.
        a.payouts.add(new RewardServer.Payout(5, "2026-12-01"));
        a.payouts.add(new RewardServer.Payout(10, "2026-12-02"));

        Main2Activity d = open(Main2Activity.class);

        assertEquals("$12.50", text(d.findViewById(R.id.balace)));
        assertEquals("7", text(d.findViewById(R.id.entries)));
        assertEquals("2", text(d.findViewById(R.id.refferals)));
        assertEquals("$15", text(d.findViewById(R.id.totalpay)));
        // The local user row is expected to hold balance in column 1 and entries in column 2,
        // taken from the same reply.
        Cursor c = new Sqlopenhelper(d).getuser();
        c.moveToFirst();
        assertEquals(12.5, c.getFloat(1), 0.001);
        assertEquals(7, c.getInt(2));
    }

    @Test
    public void warnsWhenOfflineAndAgainFiveSecondsLater() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Main2Activity> screen = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity d = screen.get();
        assertEquals(d.getString(R.string.noconnexuioninternet), ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes the second check see only a warning raised after this point.
        ShadowToast.reset();
        // A real sleep: 5500 ms is half a second past the five-second repeat, and idling the main
        // looper then runs any toast posted meanwhile.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(d.getString(R.string.noconnexuioninternet), ShadowToast.getTextOfLatestToast());

        // Destroying the screen must end connectionCheck within the one-second join.
        screen.destroy();
        d.connectionCheck.join(1000);
        assertFalse("a closed dashboard stops checking", d.connectionCheck.isAlive());
    }

    @Test
    public void buttonsOpenTheirScreensAndContactUsWritesAnEmail() {
        newUser("alice");
        Main2Activity d = Robolectric.setupActivity(Main2Activity.class);
        // Labels and screens are paired by index; each started check consumes its intent, so the
        // next click's intent is the one read next.
        int[] labels = {R.string.shortlinks, R.string.yourrefferals, R.string.exchange, R.string.payout, R.string.offers};
        List<Class<? extends Activity>> screens = List.of(Main9Activity.class, Main4Activity.class, Main5Activity.class,
                Main3Activity.class, Main8Activity.class);
        for (int i = 0; i < labels.length; i++) {
            click(d, labels[i]);
            started(d, screens.get(i));
        }

        click(d, R.string.Contactus);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // checks read that inner one.
        Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"payment@rewards.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(d.getString(R.string.Sendyourmessege), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
