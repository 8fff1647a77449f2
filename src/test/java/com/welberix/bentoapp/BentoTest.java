/*
 * Drives the bento screen through Robolectric: a test opens it from the menu's customise button,
 * ticks checkboxes row by row and switches tabs, then reads the tab title, row texts, checked
 * positions, the action-bar price and the cart's size. Each tick or tab click goes through
 * Jobs.click, which idles the main looper so the screen's answers and rebinds have landed before
 * the next assertion. build, list and checked are also called from CartTest, so their row
 * positions must keep matching the ingredient order asserted here. Jobs.reset runs before every
 * test so no backend or order-status state carries over.
 */
package com.welberix.bentoapp;

import static com.welberix.bentoapp.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CartListingFragment;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Building a bento and adding another; then the tabs' selection rules. */
@RunWith(RobolectricTestRunner.class)
public class BentoTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void bentoFillsTabsInOrderAndEntersTheCartWhenComplete() {
        HomeActivity home = Jobs.home(0);
        RecyclerView list = open(home);
        TextView select = Jobs.view(home, R.id.product_select);
        TextView price = Jobs.view(home, R.id.action_bar_cart);
        // Opening the screen requests the ingredients of product 201, and names() then reads the
        // three bases from the answer.
        assertEquals("201", Backend.lastParams("getCustomIngredientWithProduct").get("product_id"));
        assertEquals("Choose your Base", select.getText().toString());
        assertEquals(View.VISIBLE, Jobs.view(home, R.id.product_base_underline).getVisibility());
        assertEquals(Arrays.asList("Steamed Rice", "Brown Rice", "Udon Noodles"), names(list));

        // Ticking position 2 picks Udon Noodles as the only base, and the screen moves on to the
        // sauce tab without a tab click.
        tick(list, 2);
        assertEquals("Select a Sauce ", select.getText().toString());
        // sauces that suit Udon Noodles (23) come first, each marked
        assertEquals(Arrays.asList("Thai Curry", "Sesame Soy", "Teriyaki"), names(list));
        assertEquals(View.VISIBLE, Jobs.row(list, 0).findViewById(R.id.recommended).getVisibility());
        assertEquals(View.VISIBLE, Jobs.row(list, 1).findViewById(R.id.recommended).getVisibility());
        assertEquals(View.GONE, Jobs.row(list, 2).findViewById(R.id.recommended).getVisibility());

        // Thai Curry, the first row once the sauces are reordered, becomes the sauce and the
        // screen moves to veggies; the loop then ticks veggie positions 0 to 2.
        tick(list, 0);
        assertEquals(" Pick four Veggies ", select.getText().toString());
        for (int i = 0; i < 3; i++) {
            tick(list, i);
        }
        assertEquals(" Pick four Veggies ", select.getText().toString());
        // With three veggies the bento is incomplete, so the price stays hidden; the fourth tick
        // completes it and shows its base price of 150.
        assertEquals(View.GONE, price.getVisibility());
        tick(list, 3);
        assertEquals("Add Garnishings/More Veggies (optional)", select.getText().toString());
        assertEquals("\u20B9 150", price.getText().toString());
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(View.VISIBLE, Jobs.view(home, R.id.layout_checkout).getVisibility());

        assertEquals("Miso Soup", text(Jobs.row(list, 0), R.id.product_name));
        assertEquals("\u20B9 60", text(Jobs.row(list, 0), R.id.product_price));
        // Two Miso Soups give 150 + 2 × 60 = 270; one decrement brings it to 150 + 60 = 210.
        Jobs.click(Jobs.row(list, 0).findViewById(R.id.incrment_view));
        Jobs.click(Jobs.row(list, 0).findViewById(R.id.incrment_view));
        assertEquals("2", text(Jobs.row(list, 0), R.id.item_quantity_txt));
        assertEquals("\u20B9 270", price.getText().toString());
        Jobs.click(Jobs.row(list, 0).findViewById(R.id.decrment_view));
        assertEquals("\u20B9 210", price.getText().toString());

        // Going back to the base tab rebinds the list, and Udon Noodles at position 2 is still the
        // only ticked row.
        Jobs.click(Jobs.view(home, R.id.product_base));
        assertEquals(Arrays.asList(2), checked(list));
    }

    @Test
    public void anotherBentoOpensFreshFromMenuBarBentoScreenAndDrawer() {
        // Opened first in this test, drawer position 7 finds no customizable product, so it only
        // toasts and leaves the home container empty.
        HomeActivity none = Jobs.home(7);
        assertEquals("Can't find customizable product. Please go to MENU", Jobs.toast());
        assertNull(Jobs.shown(none));

        HomeActivity home = Jobs.home(0);
        // An item from the menu's second page puts something in the cart, which is what makes this
        // checkout bar, and later the bento screen's bar, visible.
        Jobs.click(Jobs.row(MenuTest.list(home, 1), 1).findViewById(R.id.incrment_view));
        View bar = MenuTest.page(home, 1).findViewById(R.id.layout_checkout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Jobs.click(bar.findViewById(R.id.add_another_bento_txt));
        RecyclerView list = list(home);
        // One base tick; the add-another tap below must replace this half-built fragment with a
        // new one, back on the base tab with every row unticked.
        tick(list, 0);
        Fragment first = Jobs.shown(home);
        View screenBar = first.getView().findViewById(R.id.layout_checkout);
        assertEquals(View.VISIBLE, screenBar.getVisibility());
        Jobs.click(screenBar.findViewById(R.id.add_another_bento_txt));
        list = list(home);
        assertNotSame(first, Jobs.shown(home));
        assertEquals("Choose your Base", MenuTest.text(home.findViewById(R.id.home_fragment), R.id.product_select));
        assertEquals(Arrays.asList(), checked(list));

        // Once the menu has been shown in this test, the same drawer position opens the bento
        // screen on its bases.
        HomeActivity drawer = Jobs.home(7);
        assertEquals(Arrays.asList("Steamed Rice", "Brown Rice", "Udon Noodles"), names(list(drawer)));
    }

    @Test
    public void eachTabKeepsItsSelectionLimit() {
        HomeActivity home = Jobs.home(0);
        RecyclerView list = open(home);
        // Base at 0, sauce at 0, then four veggies: the fourth tick completes the bento and puts
        // it in the cart as one entry.
        tick(list, 0);
        tick(list, 0);
        for (int i = 0; i < 4; i++) {
            tick(list, i);
        }
        assertEquals(1, BentoApplication.getInstance().getProductLists().size());

        // a fifth veggie replaces one: still four, the bento stays in the cart
        Jobs.click(Jobs.view(home, R.id.product_veggie));
        // Re-clicking the tab after the fifth tick rebinds the rows, so checked() reads the
        // screen's kept choices rather than the checkboxes as they were just clicked.
        tick(list, 4);
        Jobs.click(Jobs.view(home, R.id.product_veggie));
        List<Integer> veggies = checked(list);
        assertEquals(4, veggies.size());
        assertTrue(veggies.contains(4));
        assertEquals(1, BentoApplication.getInstance().getProductLists().size());

        // a second base replaces the first
        Jobs.click(Jobs.view(home, R.id.product_base));
        // Ticking Brown Rice while Udon is chosen leaves only position 1 checked after the rebind,
        // and the cart still holds one entry.
        tick(list, 1);
        Jobs.click(Jobs.view(home, R.id.product_base));
        assertEquals(Arrays.asList(1), checked(list));
        assertEquals(1, BentoApplication.getInstance().getProductLists().size());

        // three veggies: the bento leaves the cart and the screen asks for veggies
        Jobs.click(Jobs.view(home, R.id.product_veggie));
        // Position 4 is checked after the swap above, so this tick unchecks it and drops the bento
        // to three veggies.
        tick(list, 4);
        assertEquals(3, checked(list).size());
        assertEquals(0, BentoApplication.getInstance().getProductLists().size());
        assertEquals(View.GONE, Jobs.view(home, R.id.action_bar_cart).getVisibility());
        assertEquals(" Pick four Veggies ", MenuTest.text(home.findViewById(R.id.home_fragment), R.id.product_select));
    }

    /** A bento edit left for the cart before its ingredients have come: their late answer changes nothing. */
    @Test
    public void bentoEditLeftBeforeItsIngredientsComeStaysLeft() {
        HomeActivity home = Jobs.home(0);
        build(home);
        // The edit button is taken from the cart before answers are held, so only the ingredient
        // request of the edit is held.
        Jobs.click(Jobs.view(home, R.id.price_layout));
        View edit = Jobs.row(Jobs.shown(home).getView().findViewById(R.id.recycler_view), 0).findViewById(R.id.edit_btn);
        Backend.hold(true);
        Jobs.click(edit);
        // The cart is left for before the held ingredients arrive; once they are released the cart
        // must still be the shown fragment.
        Jobs.leaveBeforeAnswers(Jobs.shown(home), () -> Jobs.view(home, R.id.price_layout).performClick());
        assertTrue(Jobs.shown(home) instanceof CartListingFragment);
    }

    /** Opens the bento screen with the customise button of THE BENTO's first row. */
    static RecyclerView open(HomeActivity home) {
        // produc_custm_button is the customise button of row 0 on the menu's second page; list()
        // then waits for the screen's adapter.
        Jobs.click(Jobs.row(MenuTest.list(home, 1), 0).findViewById(R.id.produc_custm_button));
        return list(home);
    }

    /** Builds Udon Noodles, Thai Curry, the first four veggies and two Miso Soups on the screen. */
    static void build(HomeActivity home) {
        RecyclerView list = open(home);
        tick(list, 2);
        tick(list, 0);
        for (int i = 0; i < 4; i++) {
            tick(list, i);
        }
        Jobs.click(Jobs.row(list, 0).findViewById(R.id.incrment_view));
        Jobs.click(Jobs.row(list, 0).findViewById(R.id.incrment_view));
    }

    /** The bento screen's list once the ingredients are in. */
    static RecyclerView list(HomeActivity home) {
        assertTrue(Jobs.shown(home) instanceof CustmiseItemFragment);
        RecyclerView list = Jobs.shown(home).getView().findViewById(R.id.recycler_view);
        // The ingredients arrive asynchronously, so the adapter is set only after the main looper
        // has run their answer; waitFor keeps idling until then.
        Jobs.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static void tick(RecyclerView list, int position) {
        Jobs.click(Jobs.row(list, position).findViewById(R.id.checkbox));
    }

    static List<Integer> checked(RecyclerView list) {
        List<Integer> checked = new ArrayList<>();
        // Each position goes through Jobs.row, which scrolls it into view first, because
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((CheckBox) Jobs.row(list, i).findViewById(R.id.checkbox)).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Same scroll-per-position walk as checked(), collecting product_name in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(Jobs.row(list, i), R.id.product_name));
        }
        return names;
    }
}
