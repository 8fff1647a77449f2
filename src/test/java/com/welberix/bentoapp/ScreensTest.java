/*
 * Robolectric tests drive the support form, the about screen, the terms and privacy links, the
 * drawer menu and the exit dialog. They check the toasts, the request parameters that Backend
 * recorded, the fragment shown and the activities started. setUp calls Jobs.reset() before every
 * test, and the three private helpers fill the support form, fetch a loaded page and read a view's
 * text.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.activity.LandingActivity;
import com.welberix.bentoapp.activity.MenuActivity;
import com.welberix.bentoapp.fragment.AboutFragment;
import com.welberix.bentoapp.fragment.AppMenuFragment;
import com.welberix.bentoapp.fragment.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Support, about, terms and privacy, the drawer menu and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void supportSubmitsAndClearsTheForm() {
        HomeActivity home = Jobs.home(2);
        support(home, "Asha", "9876500021", "Where is my order?");
        // Waits for the exact toast text, spelling included, because the request is answered
        // asynchronously.
        Jobs.waitFor(() -> "Succesfully Submitted".equals(Jobs.toast()));
        // The message and the scheme are joined so that one assertion checks both: the text
        // arrived as typed, and the request came over https.
        assertEquals("Where is my order? https", Backend.lastParams("add_support").get("message") + " "
                + Backend.lastParams("add_support").get("scheme"));
        // The three texts joined are empty only if every field is empty, so this one assertion
        // proves the whole form was cleared.
        assertEquals("", text(home, R.id.support_name) + text(home, R.id.support_phone) + text(home, R.id.support_message));
    }

    /** Name, a ten-digit phone and a message are checked in turn; nothing is sent before all hold. */
    @Test
    public void supportChecksNamePhoneAndMessage() {
        HomeActivity home = Jobs.home(2);
        // Each call refills all three fields, so every toast comes from the first check that
        // fails: an empty name, then "987650002" with nine digits, then an empty message.
        support(home, "", "", "");
        assertEquals("Please Enter Your Name", Jobs.toast());
        support(home, "Asha", "987650002", "");
        assertEquals("Please enter Ten digit Phone Number", Jobs.toast());
        support(home, "Asha", "9876500021", "");
        assertEquals("Please Enter your Message", Jobs.toast());
        Jobs.idle();
        // A null result means no add_support request was recorded at all, so a failed check sends
        // nothing.
        assertNull(Backend.lastParams("add_support"));
    }

    @Test
    public void aboutOpensWithItsTitle() {
        // The test expects position 3 to show AboutFragment with the action bar titled "ABOUT US".
        HomeActivity home = Jobs.home(3);
        assertTrue(Jobs.shown(home) instanceof AboutFragment);
        assertEquals("ABOUT US", text(home, R.id.action_bar_title));
    }

    @Test
    public void menuLinksLoadTheTermsAndPrivacyPages() throws Exception {
        // setup() runs the create, start and resume lifecycle, so the menu's views exist before
        // they are clicked.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Jobs.click(Jobs.view(menu, R.id.term_use_txt));
        // Each link starts a HomeActivity whose web view loads a page, and the fetched HTML must
        // carry that page's heading.
        assertTrue(page(Jobs.started(menu, HomeActivity.class)).contains("<h1>Terms and Conditions</h1>"));
        Jobs.click(Jobs.view(menu, R.id.privacy_policy_txt));
        assertTrue(page(Jobs.started(menu, HomeActivity.class)).contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void drawerRowsOpenTheirPositions() {
        HomeActivity home = Jobs.home(3);
        Jobs.click(Jobs.view(home, R.id.menu_btn));
        MenuActivity menu = Jobs.started(home, MenuActivity.class);
        ListView rows = Jobs.view(menu, R.id.left_drawer);
        String[] options = menu.getResources().getStringArray(R.array.menu_options);
        // There must be one row for each entry of menu_options.
        assertEquals(options.length, rows.getAdapter().getCount());
        assertEquals("SUPPORT", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_header)).getText().toString());

        // Row 2, headed SUPPORT, must start a HomeActivity showing SupportFragment, and the cross
        // icon one showing AppMenuFragment.
        shadowOf(rows).performItemClick(2);
        assertTrue(Jobs.shown(Jobs.started(menu, HomeActivity.class)) instanceof SupportFragment);
        Jobs.click(Jobs.view(menu, R.id.crros_icon));
        assertTrue(Jobs.shown(Jobs.started(menu, HomeActivity.class)) instanceof AppMenuFragment);
        // Row 1 starts a HomeActivity that in turn starts LandingActivity and finishes itself.
        shadowOf(rows).performItemClick(1);
        HomeActivity landingRow = Jobs.started(menu, HomeActivity.class);
        Jobs.started(landingRow, LandingActivity.class);
        assertTrue(landingRow.isFinishing());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = Jobs.home(3);
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit from application ?", shadowOf(exit).getMessage().toString());
        // The negative button dismisses the dialog without finishing; the second back press builds
        // a new dialog, so it is fetched again.
        Jobs.click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Jobs.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    /**
     * Fills all three fields on every call, so no value from an earlier attempt leaks into the
     * next check, and then presses submit.
     */
    private static void support(HomeActivity home, String name, String phone, String message) {
        ((EditText) Jobs.view(home, R.id.support_name)).setText(name);
        ((EditText) Jobs.view(home, R.id.support_phone)).setText(phone);
        ((EditText) Jobs.view(home, R.id.support_message)).setText(message);
        Jobs.click(Jobs.view(home, R.id.submittext));
    }

    /** What the stand-in serves at the URL that the screen's web view loaded. */
    private static String page(HomeActivity home) throws Exception {
        String url = shadowOf((WebView) Jobs.view(home, R.id.terms_and_conditions_web_view)).getLastLoadedUrl();
        // The URL doubles as the failure message, so a wrong host shows what was loaded.
        assertTrue(url, url.startsWith("http://lunchbox.example/"));
        // Reads the whole body as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(HomeActivity home, int id) {
        // EditText extends TextView, so this reads the form fields as well as labels.
        return ((TextView) Jobs.view(home, id)).getText().toString();
    }
}
