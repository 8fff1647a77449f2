/*
 * Robolectric tests of the address screen reached from checkout, run against the Backend through
 * the Jobs helpers. Each test checks the MakePayment intent or the addresses the backend stored.
 * Jobs.user gets one argument per saved address to start with: two, one or none here. open() puts
 * a bento in the cart and checks out; submit() presses submit and waits for the payment activity
 * to start.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.MakePayment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the address, and the rules it rests on: saved and new addresses, their checks, the schedule checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void checkoutWithAUserChoosesAnAddressAndOpensPayment() throws Exception {
        String user = Jobs.user("DLF Phase 1", "Sector 29");
        AddressActivity address = open();
        Spinner spinner = Jobs.view(address, R.id.spinner_sec);
        EditText line1 = Jobs.view(address, R.id.address_line_1);
        EditText line2 = Jobs.view(address, R.id.address_line_2);
        // Position 0 of the six spinner entries is the unselected choice, which the last test
        // rejects with Select Locality.
        assertEquals(6, spinner.getCount());
        assertEquals("House 1, Lane 1", line1.getText() + ", " + line2.getText());
        // The screen opens filled from saved address index 1, with both lines locked until New
        // Address is pressed.
        assertFalse(line1.isEnabled() || line2.isEnabled());

        Jobs.click(Jobs.view(address, R.id.existing_address_btn));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.existingaddress);
        list.performItemClick(null, 0, 0);
        // Picking row 0 copies that address's lines and moves the spinner to position 1, its
        // locality.
        assertEquals("House 0, Lane 0, 1", line1.getText() + ", " + line2.getText() + ", " + spinner.getSelectedItemPosition());

        Jobs.click(Jobs.view(address, R.id.new_addres_btn));
        // New Address empties both lines, resets the spinner to 0 and unlocks the fields.
        assertEquals(", , 0", line1.getText() + ", " + line2.getText() + ", " + spinner.getSelectedItemPosition());
        assertTrue(line1.isEnabled() && line2.isEnabled());
        spinner.setSelection(5);
        line1.setText("Flat 7");
        line2.setText("Tower B");
        Jobs.click(Jobs.view(address, R.id.chopsticks_radio_btn));
        Intent payment = submit(address);
        // The Backend records each action's last request, and both the profile load and the add
        // must have used https.
        assertEquals("https https", Backend.lastParams("get_profile").get("scheme") + " "
                + Backend.lastParams("add_address").get("scheme"));

        JSONArray saved = Jobs.post("api.php", "action", "get_profile", "user_id", user).getJSONObject("user").getJSONArray("address");
        // The new entry lands at index 2, after the two starting ones. It is stored as line one,
        // line two, the locality at spinner position 5 and the fixed city, joined by commas.
        assertEquals("Flat 7, Tower B, Golf Course Road, Gurgaon", saved.getJSONObject(2).getString("address"));
        // The intent carries the address_id the backend gave the new address, so payment opens
        // only after add_address answers.
        assertEquals(saved.getJSONObject(2).getString("address_id"), payment.getStringExtra("addressid"));
        assertEquals("ChopSticks Have Now", payment.getStringExtra("eatOption") + " " + payment.getStringExtra("deleiveryOptions"));
    }

    @Test
    public void scheduleNeedsDateAndTime() throws Exception {
        String user = Jobs.user("Sector 29");
        AddressActivity address = open();
        Jobs.click(Jobs.view(address, R.id.schedule_radio_btn));
        assertEquals(View.VISIBLE, Jobs.view(address, R.id.time_date_layout).getVisibility());
        Jobs.click(Jobs.view(address, R.id.submit_button));
        // Choosing schedule shows the date and time row, and submit is refused with a toast until
        // a date is picked.
        assertEquals("Select schedule date", Jobs.toast());

        Jobs.click(Jobs.view(address, R.id.timeid));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        Jobs.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picker's month is zero-based, and the screen shows month index 0 as 1, unpadded.
        assertEquals("2030-1-5", Jobs.<TextView>view(address, R.id.schedule_date_text).getText().toString());
        Jobs.click(Jobs.view(address, R.id.submit_button));
        assertEquals("Select schedule time", Jobs.toast());

        Jobs.click(Jobs.view(address, R.id.timelayout));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 30);
        Jobs.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // The screen shows the time with AM/PM, while newTime in the intent carries only the hour
        // and minute.
        assertEquals("12:30 PM", Jobs.<TextView>view(address, R.id.schedule_time_text).getText().toString());
        Intent payment = submit(address);

        // The saved address goes on as it is: no new one is added.
        JSONArray saved = Jobs.post("api.php", "action", "get_profile", "user_id", user).getJSONObject("user").getJSONArray("address");
        assertEquals(1, saved.length());
        assertEquals(saved.getJSONObject(0).getString("address_id"), payment.getStringExtra("addressid"));
        // With no utensil radio clicked, eatOption is fork.
        assertEquals("schedule 2030-1-5 12:30 fork", payment.getStringExtra("deleiveryOptions") + " "
                + payment.getStringExtra("newTime") + " " + payment.getStringExtra("eatOption"));
    }

    @Test
    public void newAddressIsCheckedFieldByField() {
        Jobs.user();
        AddressActivity address = open();
        Jobs.click(Jobs.view(address, R.id.existing_address_btn));
        assertEquals("No address found. Please add new address", Jobs.toast());
        Jobs.click(Jobs.view(address, R.id.submit_button));
        // Submit checks the locality first, then line one, then line two, and each failure stops
        // at its own toast.
        assertEquals("Select Locality", Jobs.toast());
        Jobs.<Spinner>view(address, R.id.spinner_sec).setSelection(3);
        Jobs.click(Jobs.view(address, R.id.submit_button));
        assertEquals("Please fill address line one", Jobs.toast());
        Jobs.<EditText>view(address, R.id.address_line_1).setText("Flat 7");
        Jobs.click(Jobs.view(address, R.id.submit_button));
        assertEquals("Please fill address line two", Jobs.toast());
        // Failed checks must send no add_address request and start no payment screen.
        assertNull(Backend.lastParams("add_address"));
        assertNull(shadowOf(address).getNextStartedActivity());
    }

    /** The address screen from checkout, once its localities and saved addresses have come. */
    private static AddressActivity open() {
        Jobs.addToCart("getAllBento", 1);
        AddressActivity address = Jobs.checkout(Jobs.home(3), AddressActivity.class);
        Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return address;
    }

    /** Submits and returns the MakePayment request it starts (after add_address where there is one). */
    private static Intent submit(AddressActivity address) {
        Jobs.click(Jobs.view(address, R.id.submit_button));
        // Polls until a started activity is queued. Peeking leaves it in place for
        // getNextStartedActivity to take.
        Jobs.waitFor(() -> shadowOf(address).peekNextStartedActivity() != null);
        Intent payment = shadowOf(address).getNextStartedActivity();
        assertEquals(MakePayment.class.getName(), payment.getComponent().getClassName());
        return payment;
    }
}
