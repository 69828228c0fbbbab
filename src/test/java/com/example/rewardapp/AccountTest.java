/*
 * Checks the sign-up and log-in screens end to end through ServerTest's helpers, which fill the
 * fields and tap labelled views while the app talks to the RewardServer that ServerTest starts.
 * Each test then reads the latest toast, the next started screen, the server's stored account and
 * the id that Sqlopenhelper keeps. The shadow's getNextStartedActivity removes the intent it
 * returns, so each started check reads screens in the order they were opened.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {
    @Test
    public void signUpMakesTheAccountAndOpensLogIn() {
        // A valid form with terms ticked; the server's record must keep the payout email exactly
        // as typed.
        Main6Activity a = signUp("alice", "alice@mail.example", "secret", "secret", "alice@paypal.example", true);

        assertEquals(a.getString(R.string.completedcorrectly), ShadowToast.getTextOfLatestToast());
        assertEquals("alice@paypal.example", server.account("alice@mail.example").paypal);
        started(a, Main7Activity.class);
    }

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() {
        signUp("alice", "alice@mail.example", "secret", "secret", "alice@paypal.example", true);
        Main7Activity a = logIn("alice@mail.example", "secret");

        assertEquals(a.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        // The locally stored id must equal the server's; the stub numbers accounts from 1, so this
        // first account is 1.
        assertEquals(server.account("alice@mail.example").id, new Sqlopenhelper(a).getid());
        started(a, Main2Activity.class);
    }

    @Test
    public void wrongFormsTakenEmailAndWrongPasswordAreRefused() {
        // Each row breaks one field, in order: an email without @, a payout email without @, a
        // two-letter username, a three-letter password, and a second password that does not match.
        String[][] bad = {
                {"alice", "alice.mail.example", "secret", "secret", "alice@paypal.example"},
                {"alice", "alice@mail.example", "secret", "secret", "alice.paypal.example"},
                {"al", "alice@mail.example", "secret", "secret", "alice@paypal.example"},
                {"alice", "alice@mail.example", "abc", "abc", "alice@paypal.example"},
                {"alice", "alice@mail.example", "secret", "secreT2", "alice@paypal.example"}};
        for (String[] f : bad) {
            Activity a = signUp(f[0], f[1], f[2], f[3], f[4], true);
            assertEquals(a.getString(R.string.pleasecomplete), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // Valid fields but terms unticked: no account may reach the server.
        signUp("alice", "alice@mail.example", "secret", "secret", "alice@paypal.example", false);
        assertNull(server.account("alice@mail.example"));

        assertNotNull(shadowOf(signUp("alice", "alice@mail.example", "secret", "secret", "alice@paypal.example", true))
                .getNextStartedActivity());
        // Reusing the email under another username must be refused and open nothing.
        Activity taken = signUp("alice2", "alice@mail.example", "other", "other", "a2@paypal.example", true);
        assertEquals(taken.getString(R.string.pleasecomplete), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivity());

        Activity wrong = logIn("alice@mail.example", "wrong");
        assertEquals(wrong.getString(R.string.passwordoremail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Sqlopenhelper(wrong).getid());
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void anEmailWithAPlusSignsUpAndLogsInAsTyped() {
        // The stub decodes each value with URLDecoder, which turns an unencoded + into a space, so
        // this account is found under the typed address only if the plus arrives encoded.
        signUp("carol", "carol+x@mail.example", "secret", "secret", "carol@paypal.example", true);
        assertNotNull(server.account("carol+x@mail.example"));
        started(logIn("carol+x@mail.example", "secret"), Main2Activity.class);
    }

    @Test
    public void logInAsABThenAGoesOnAsA() {
        // newUser logs each user in, so after these two lines the stored id is the second user's;
        // logging in again must switch it back.
        int a = newUser("alice").id;
        int b = newUser("bobby").id;
        Sqlopenhelper db = new Sqlopenhelper(RuntimeEnvironment.getApplication());
        assertEquals(b, db.getid());
        logIn("alice@mail.example", "secret");

        assertEquals(a, db.getid());
    }

    @Test
    public void logInAndSignUpLeadToEachOther() {
        // Empty fields only serve to reach the log-in screen; that attempt must start nothing, or
        // the next started check would read its intent instead.
        Main7Activity login = logIn("", "");
        click(login, R.string.singup);
        Activity signup = Robolectric.buildActivity(Main6Activity.class, started(login, Main6Activity.class)).setup().get();
        click(signup, R.string.login);
        started(signup, Main7Activity.class);
    }
}
