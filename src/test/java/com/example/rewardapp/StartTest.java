/*
 * Checks the launch screen and the two plain screens without RewardServer: the launcher activity
 * comes from the manifest, and each plain screen must show its own name.
 */
package com.example.rewardapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheLogInForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.rewardapp");
        // The class is loaded by name from the launch intent, so the test holds whatever activity
        // the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(launcher, launch).setup().get();

        // An email and a password field mark the log-in form.
        assertNotNull(a.findViewById(R.id.email));
        assertNotNull(a.findViewById(R.id.password));
    }

    @Test
    public void offersAndShortLinksOpen() {
        assertShows(Robolectric.setupActivity(Main8Activity.class), R.string.offers);
        assertShows(Robolectric.setupActivity(Main9Activity.class), R.string.shortlinks);
    }

    private static void assertShows(Activity a, int name) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text ignoring case, looser than ServerTest.click's
        // exact match.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(name), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }
}
