/*
 * Robolectric test that finds the launcher activity through the package manager's launch intent
 * and builds it with that intent. It then taps the order button and checks three results: the
 * landing screen finishes, the started home screen is asked for fragment type 0, and the home
 * screen shows the menu fragment.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.activity.LandingActivity;
import com.welberix.bentoapp.fragment.AppMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher opens, and its one button opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Jobs.reset is called before each test, before any activity is built.
        Jobs.reset();
    }

    @Test
    public void launcherButtonOpensTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must name LandingActivity; if there were no launcher, launch would be
        // null and this line would fail with a NullPointerException, not an assertion error.
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        Jobs.click(Jobs.view(landing, R.id.order_now_btn));
        // Jobs.started gives the HomeActivity that the landing screen started on the tap.
        HomeActivity home = Jobs.started(landing, HomeActivity.class);
        // the launcher leaves no screen below the menu, so Yes on exit leaves the app
        assertTrue(landing.isFinishing());
        // -1 is the fallback for an absent extra, so a missing fragment_type fails here instead of
        // passing as 0.
        assertEquals(0, home.getIntent().getIntExtra("fragment_type", -1));
        assertTrue(Jobs.shown(home) instanceof AppMenuFragment);
    }
}
