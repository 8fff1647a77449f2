/*
 * Robolectric tests of the profile screen, opened as home fragment 6. Without a stored user it
 * toasts; with one it shows get_profile's name, phone, email and addresses. Edits go through a
 * pencil's dialog or an address dialog, are sent as update_profile, and the screen shows the new
 * values afterwards. The home field holds the screen opened by open() or by the test, and the
 * text, address and addresses helpers read from it.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.model.SpinnerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile from get_profile, its edits through update_profile, and adding an address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void profileShowsAndRefreshesAfterEachEdit() {
        // Before any user is stored, the profile screen only toasts.
        Jobs.home(6);
        assertEquals("No user found", Jobs.toast());
        open();
        assertEquals("9876543210", text(R.id.phoneedit));
        assertEquals("asha@example.com", text(R.id.emailtext));
        // An address shows as line one, line two, locality and city joined by commas.
        assertEquals("House 0, Lane 0, Sector 29, Gurgaon", address(0));

        edit(R.id.nameimage, "Asha Rao", true);
        Jobs.waitFor(() -> text(R.id.nameedit).equals("Asha Rao"));
        // Both the profile read and the update went over https.
        assertEquals("https https", Backend.lastParams("get_profile").get("scheme") + " "
                + Backend.lastParams("update_profile").get("scheme"));

        Jobs.click(addresses().getChildAt(0).findViewById(R.id.profile_address_edit));
        Dialog edit = dialog("EditProfile");
        // The edit dialog fills its fields from the address and selects its locality once the
        // locality list has loaded.
        Jobs.waitFor(() -> field(edit, R.id.address_line_1).getText().toString().equals("House 0"));
        Spinner localities = edit.findViewById(R.id.spinner_sec);
        assertEquals("Sector 29", ((SpinnerModel) localities.getSelectedItem()).getAreaName());
        // A line two of only a space counts as empty and is refused with a toast.
        field(edit, R.id.address_line_2).setText(" ");
        Jobs.click(edit.findViewById(R.id.update_addres_btn));
        assertEquals("Please fill address line two", Jobs.toast());
        field(edit, R.id.address_line_2).setText("Block D");
        // Position 1 of the locality spinner is the locality the updated address must show, DLF
        // Phase 1.
        localities.setSelection(1);
        Jobs.click(edit.findViewById(R.id.update_addres_btn));
        Jobs.waitFor(() -> address(0).equals("House 0, Block D, DLF Phase 1, Gurgaon"));
        assertEquals("address https", Backend.lastParams("update_profile").get("update_field") + " "
                + Backend.lastParams("update_profile").get("scheme"));

        Jobs.click(Jobs.view(home, R.id.add_another_adrs_txt));
        Dialog add = dialog("Add New Address");
        Spinner addLocalities = add.findViewById(R.id.spinner_sec);
        // Waits until the locality list has more than three entries, so position 4 exists.
        Jobs.waitFor(() -> addLocalities.getCount() > 3);
        // Submitting with no locality chosen is refused before the address lines are checked.
        Jobs.click(add.findViewById(R.id.update_addres_btn));
        assertEquals("Select Locality", Jobs.toast());
        addLocalities.setSelection(4);
        field(add, R.id.address_line_1).setText("7 Lake View");
        field(add, R.id.address_line_2).setText("Tower 2");
        Jobs.click(add.findViewById(R.id.update_addres_btn));
        // The new address is the second row once the list holds two rows.
        Jobs.waitFor(() -> addresses().getCount() == 2);
        assertEquals("7 Lake View, Tower 2, Sohna Road, Gurgaon", address(1));
    }

    /** Each pencil sends its own update_field; a cancelled edit leaves the next one its own field. */
    @Test
    public void eachEditSendsItsOwnUpdateField() {
        open();
        edit(R.id.phoneimage, "9876500099", true);
        Jobs.waitFor(() -> text(R.id.phoneedit).equals("9876500099"));
        assertEquals("mobile_no", Backend.lastParams("update_profile").get("update_field"));

        // A cancelled name edit must not change what the next OK sends: the email pencil sends
        // email, and the name stays Asha.
        edit(R.id.nameimage, "Someone Else", false);
        edit(R.id.emailimage, "asha@rao.in", true);
        Jobs.waitFor(() -> text(R.id.emailtext).equals("asha@rao.in"));
        assertEquals("email", Backend.lastParams("update_profile").get("update_field"));
        assertEquals("Asha", text(R.id.nameedit));
    }

    /** A stored user's profile screen, once get_profile is shown. */
    private void open() {
        Jobs.user("Sector 29");
        home = Jobs.home(6);
        // The name shown from get_profile marks the screen as loaded.
        Jobs.waitFor(() -> text(R.id.nameedit).equals("Asha"));
    }

    /** Taps a pencil, types the value in the dialog and presses OK, or Cancel. */
    private void edit(int pencil, String value, boolean ok) {
        Jobs.click(Jobs.view(home, pencil));
        // The pencil's dialog is taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        field(dialog, R.id.updateedit).setText(value);
        Jobs.click(dialog.findViewById(ok ? R.id.okbtn : R.id.cancelbtn));
    }

    private Dialog dialog(String tag) {
        Fragment profile = Jobs.shown(home);
        // Address dialogs are dialog fragments, found by tag in the profile fragment's child
        // fragment manager.
        return ((DialogFragment) profile.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private ListView addresses() {
        return Jobs.view(home, R.id.addressid);
    }

    private String address(int position) {
        View row = addresses().getChildAt(position);
        // A row not yet laid out reads as empty, so waitFor conditions keep waiting instead of
        // throwing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.profile_address_txt)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) Jobs.view(home, id)).getText().toString();
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
