package com.example.rewardapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import rewardserver.RewardServer;

/** Runs each test against a fresh stand-in server, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    RewardServer server;

    @Before
    public void startServer() throws IOException {
        server = new RewardServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        // the AsyncTasks' requests run as they are started; their results are handled when the main looper idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    /** Opens a screen and lets it handle the server's reply. */
    static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.setupActivity(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Main6Activity signUp(String username, String email, String password, String again, String paypal, boolean terms) {
        Main6Activity a = Robolectric.setupActivity(Main6Activity.class);
        ((EditText) a.findViewById(R.id.username)).setText(username);
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((EditText) a.findViewById(R.id.passwordagain)).setText(again);
        ((EditText) a.findViewById(R.id.paypalemail)).setText(paypal);
        ((CheckBox) a.findViewById(R.id.chkBox1)).setChecked(terms);
        click(a, R.string.singup);
        return a;
    }

    static Main7Activity logIn(String email, String password) {
        Main7Activity a = Robolectric.setupActivity(Main7Activity.class);
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        click(a, R.string.login);
        return a;
    }

    RewardServer.Account newUser(String name) {
        return newUser(name, 0, 0);
    }

    /** A new account holding that balance and entries, logged in: the local user is this one. No started screen is left. */
    RewardServer.Account newUser(String name, double balance, int entries) {
        signUp(name, name + "@mail.example", "secret", "secret", name + "@paypal.example", true);
        RewardServer.Account a = server.account(name + "@mail.example");
        a.balance = balance;
        a.entries = entries;
        logIn(a.email, a.password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return a;
    }

    /** Taps the view labelled with that string. */
    static void click(Activity a, int label) {
        String wanted = a.getString(label);
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text(v).equals(wanted)) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no view labelled " + wanted);
    }

    /** Taps the view, then lets the main looper run what it posted. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent that a started, which opens the expected screen. */
    static Intent started(Activity a, Class<? extends Activity> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
