/*
 * A Robolectric test puts one item in the cart and checks out with no stored user id, which opens
 * PhoneVerifyActivity. It steps through the validation toasts for generating a code and checks the
 * send_otp parameters. It then tries a wrong OTP and the right one, confirms that the stored id
 * belongs to the new user, and expects AddressActivity to start next.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import backend.Backend;

import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.PhoneVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Checkout with no user id verifies the phone, then opens the address screen. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void checkoutVerifiesThePhoneAndStoresTheUser() {
        Jobs.addToCart("getAllBento", 1);
        PhoneVerifyActivity verify = Jobs.checkout(Jobs.home(3), PhoneVerifyActivity.class);

        // Each call fixes one more field, so the next check's toast shows. The double space in the
        // first text must match exactly.
        generate(verify, "987654321", "", "", "Please Enter 10 digit Mobile  Number");
        generate(verify, "9876543210", "", "", "Please Enter your name");
        generate(verify, "9876543210", "Asha", "", "Please Enter your Email-Id");
        generate(verify, "9876543210", "Asha", "asha@", "Please Enter valid Email-Id");
        // No send_otp request is recorded until every field is valid.
        assertNull(Backend.lastParams("send_otp"));
        generate(verify, "9876543210", "Asha", "asha@example.com", "Check your SMS for the Obento OTP.");
        Map<String, String> sent = Backend.lastParams("send_otp");
        // The country code "+91" is never typed, so the app adds it.
        assertEquals("9876543210 +91 Asha asha@example.com",
                sent.get("mobile") + " " + sent.get("country_code") + " " + sent.get("name") + " " + sent.get("email"));

        verify(verify, "", "Please Enter your otp");
        String otp = Backend.lastOtp("9876543210");
        // Picks "1111" when the real code is "0000" and "0000" otherwise, so the code sent is
        // always wrong. With no toast expected, the test instead waits until the latest dialog
        // closes.
        verify(verify, otp.equals("0000") ? "1111" : "0000", null);
        Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A wrong code stores no user id.
        assertNull(Jobs.prefs().getString("id", null));

        verify(verify, otp, "Successfully Registered");
        // The map sent was copied earlier, so both the send_otp and verify_otp requests must have
        // come over https.
        assertEquals("https https", sent.get("scheme") + " " + Backend.lastParams("verify_otp").get("scheme"));
        String id = Jobs.prefs().getString("id", null);
        // Fetching the profile with the stored id proves the id belongs to the user just
        // registered.
        assertEquals("9876543210", Jobs.post("api.php", "action", "get_profile", "user_id", id)
                .optJSONObject("user").optString("mobile"));
        Jobs.started(verify, AddressActivity.class);
    }

    private static void generate(PhoneVerifyActivity verify, String mobile, String name, String email, String toast) {
        Jobs.<EditText>view(verify, R.id.mobile_number).setText(mobile);
        Jobs.<EditText>view(verify, R.id.etVerifyName).setText(name);
        Jobs.<EditText>view(verify, R.id.etVerifyEmail).setText(email);
        Jobs.click(Jobs.view(verify, R.id.generate_code));
        Jobs.waitFor(() -> toast.equals(Jobs.toast()));
    }

    /**
     * A null toast means the caller waits for something else.
     */
    private static void verify(PhoneVerifyActivity verify, String otp, String toast) {
        Jobs.<EditText>view(verify, R.id.enter_code).setText(otp);
        Jobs.click(Jobs.view(verify, R.id.verify_button));
        if (toast != null) {
            Jobs.waitFor(() -> toast.equals(Jobs.toast()));
        }
    }
}
