/*
 * Robolectric tests of the home screen's menu, a pager of four product tabs that each load from
 * their own backend action. They also cover a kitchen-closed popup that holds back loading until
 * OK, and plus and minus buttons that move a row's quantity, the action-bar total, the checkout
 * bar and the application's product list. The page helper reaches a tab's fragment view through
 * the pager adapter. The list helper waits until all four tabs have adapters before returning one,
 * so every test reads rows only once the whole menu has loaded. The tests read Backend's canned
 * products and the parameters it records per action.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CartListingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu's four tabs, the kitchen-closed popup, and + / - on plain rows. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void menuOpensOnTheBentoAndListsEveryTab() {
        HomeActivity home = Jobs.home(0);
        ViewPager pager = Jobs.view(home, R.id.pager);
        // The pager opens on index 1, the bento tab, not on the first tab.
        assertEquals(1, pager.getCurrentItem());
        PagerTitleStrip strip = Jobs.view(home, R.id.pager_title_strip);
        // A PagerTitleStrip holds three title views, for the previous, current and next page, so
        // with page 1 current they show tabs 0 to 2. The fourth title is read from the adapter
        // instead.
        assertEquals("QUICK MEALS", words(((TextView) strip.getChildAt(0)).getText()));
        assertEquals("THE BENTO", words(((TextView) strip.getChildAt(1)).getText()));
        assertEquals("DUMPLINGS", words(((TextView) strip.getChildAt(2)).getText()));
        assertEquals("DRINKS", words(pager.getAdapter().getPageTitle(3)));

        // actions and firstNames are indexed by tab; each tab must have sent its own action and
        // must list three rows.
        String[] actions = {"getAllQuickMeals", "getAllBento", "getAllDumpling", "getAllDrinks"};
        String[] firstNames = {"Chicken Katsu Curry Rice", "Make Your Own Bento", "Chicken Gyoza (6 pcs)", "Iced Green Tea"};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(home, tab);
            // Backend.lastParams is non-null only if a request with that action was sent; the
            // action name doubles as the failure message.
            assertNotNull(actions[tab], Backend.lastParams(actions[tab]));
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(firstNames[tab], text(Jobs.row(list, 0), R.id.product_name));
        }
        // Opening the menu also sends the get_popup request, the kitchen-open check.
        assertNotNull(Backend.lastParams("get_popup"));

        RecyclerView bento = list(home, 1);
        // Row 0 of the bento tab is the customise product: its price shows, its customise button
        // is visible and its quantity controls are hidden.
        View custom = Jobs.row(bento, 0);
        assertEquals("\u20B9 150", text(custom, R.id.product_price));
        assertEquals(View.VISIBLE, custom.findViewById(R.id.produc_custm_button).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.quantity_layout).getVisibility());
        // Row 1 is a plain product with no customise button and filled health rows, name in one
        // view and quantity in another.
        View plain = Jobs.row(bento, 1);
        assertEquals("Chicken Teriyaki Bento", text(plain, R.id.product_name));
        assertEquals("\u20B9 260", text(plain, R.id.product_price));
        assertEquals(View.GONE, plain.findViewById(R.id.produc_custm_button).getVisibility());
        assertEquals("Protein", text(plain, R.id.product_health_item_1));
        assertEquals("30gm", text(plain, R.id.quality_health_item_1));
        assertEquals("Fibre", text(plain, R.id.product_health_item_4));
        assertEquals("5gm", text(plain, R.id.quality_health_item_4));
        // a zero health quantity shows as "-"
        assertEquals("-", text(Jobs.row(list(home, 3), 0), R.id.quality_health_item_1));
        // a customise row's holder reused for a plain product shows its health rows again
        View reused = Jobs.rebound(bento, 0, 1);
        // Jobs.rebound is used here to put position 1 into the holder first bound for position 0,
        // so these checks fail if the holder keeps the views it hid for the customise row.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.quality_health_item_1).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.product_health_item_4).getVisibility());
    }

    /** Each tab keeps its action when the system recreates the screen, as on a rotation. */
    @Test
    public void menuRecreatedByTheSystemListsItsTabsAgain() {
        // Built by hand instead of through Jobs.home so the test keeps the ActivityController,
        // which recreate needs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("fragment_type", 0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Lets the first instance load every tab before it is recreated.
        list(home.get(), 1);
        // recreate rebuilds the activity from its saved state; after Jobs.idle the restored bento
        // tab must list its products again.
        home.recreate();
        Jobs.idle();
        assertEquals("Make Your Own Bento", text(Jobs.row(list(home.get(), 1), 0), R.id.product_name));
    }

    /** A menu left for the cart before its tabs have answered: their late answers change nothing. */
    @Test
    public void menuLeftBeforeItsAnswersComeStaysLeft() {
        // The first drink is put in the cart before the menu opens.
        Jobs.addToCart("getAllDrinks", 0);
        // With Backend holding its answers, the tabs are still waiting when the menu is left.
        Backend.hold(true);
        HomeActivity home = Jobs.home(0);
        // Jobs.leaveBeforeAnswers gets the menu fragment and the action that leaves it, a tap on
        // the price layout; afterwards the cart fragment must still be the one shown.
        Jobs.leaveBeforeAnswers(Jobs.shown(home), () -> Jobs.view(home, R.id.price_layout).performClick());
        assertTrue(Jobs.shown(home) instanceof CartListingFragment);
    }

    @Test
    public void closedKitchenShowsItsTextOrTheDefaultAndOkLoadsTheMenu() {
        // With the kitchen closed, the popup shows the backend's message and the bento tab stays
        // without adapter and without a getAllBento request until OK is pressed.
        Backend.setKitchenClosed("Back at 11 am.");
        HomeActivity home = Jobs.home(0);
        Dialog popup = popup();
        assertEquals("Back at 11 am.", text(popup.getWindow().getDecorView(), R.id.timing_dialog_msg_txt));
        RecyclerView bento = page(home, 1).findViewById(R.id.recycler_view);
        assertEquals(null, bento.getAdapter());
        assertEquals(null, Backend.lastParams("getAllBento"));
        Jobs.click(popup.findViewById(R.id.timing_dialog_ok_btn));
        assertEquals("Make Your Own Bento", text(Jobs.row(list(home, 1), 0), R.id.product_name));
        assertFalse(popup.isShowing());

        // ShadowDialog.reset empties Robolectric's record of shown dialogs, so popup() looks only
        // at dialogs from the second screen.
        ShadowDialog.reset();
        // An empty message from the backend makes the popup fall back to the kitchen_close_txt
        // string resource.
        Backend.setKitchenClosed("");
        home = Jobs.home(0);
        popup = popup();
        assertEquals(home.getString(R.string.kitchen_close_txt),
                text(popup.getWindow().getDecorView(), R.id.timing_dialog_msg_txt));
        Jobs.click(popup.findViewById(R.id.timing_dialog_ok_btn));
        // list returns only once OK has let every tab load its products.
        list(home, 1);
    }

    @Test
    public void plusAndMinusMoveQuantityTotalAndCheckoutBar() {
        HomeActivity home = Jobs.home(0);
        RecyclerView bento = list(home, 1);
        View bar = page(home, 1).findViewById(R.id.layout_checkout);
        TextView price = Jobs.view(home, R.id.action_bar_cart);
        // With an empty cart the checkout bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());

        // Two taps on the plain bento priced ₹260 give quantity 2 and a total of 2 × 260 = 520.
        // The row is looked up again before each tap.
        Jobs.click(Jobs.row(bento, 1).findViewById(R.id.incrment_view));
        Jobs.click(Jobs.row(bento, 1).findViewById(R.id.incrment_view));
        assertEquals("2", text(Jobs.row(bento, 1), R.id.item_quantity_txt));
        assertEquals("\u20B9 520", price.getText().toString());
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Adding the first quick meal raises the total to 740, so that item costs 740 − 520 = 220.
        Jobs.click(Jobs.row(list(home, 0), 0).findViewById(R.id.incrment_view));
        assertEquals("\u20B9 740", price.getText().toString());

        // a menu opened again shows the cart's quantities, and its rows change the cart
        home = Jobs.home(0);
        bento = list(home, 1);
        price = Jobs.view(home, R.id.action_bar_cart);
        // A non-zero size shows the total view has been laid out on the new screen, not only made
        // visible.
        assertTrue(price.getWidth() > 0 && price.getHeight() > 0);
        assertEquals("2", text(Jobs.row(bento, 1), R.id.item_quantity_txt));
        // Three taps on minus from 2 leave 0, so minus stops at zero; the total falls to the quick
        // meal's 220.
        Jobs.click(Jobs.row(bento, 1).findViewById(R.id.decrment_view));
        Jobs.click(Jobs.row(bento, 1).findViewById(R.id.decrment_view));
        Jobs.click(Jobs.row(bento, 1).findViewById(R.id.decrment_view));
        assertEquals("0", text(Jobs.row(bento, 1), R.id.item_quantity_txt));
        assertEquals("\u20B9 220", price.getText().toString());
        // At quantity 0 the bento leaves the application's product list, so only the quick meal
        // remains.
        assertEquals(1, BentoApplication.getInstance().getProductLists().size());
        // Removing the last item empties the list and hides both the total and tab 0's checkout
        // bar.
        Jobs.click(Jobs.row(list(home, 0), 0).findViewById(R.id.decrment_view));
        assertEquals(0, BentoApplication.getInstance().getProductLists().size());
        assertEquals(View.GONE, price.getVisibility());
        assertEquals(View.GONE, page(home, 0).findViewById(R.id.layout_checkout).getVisibility());
    }

    /** The view of a menu tab (0 QUICK MEALS .. 3 DRINKS). */
    static View page(HomeActivity home, int tab) {
        ViewPager pager = Jobs.view(home, R.id.pager);
        // The result is the fragment's root view, which is null until that fragment has created
        // its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** A menu tab's product list, once every tab has its products. */
    static RecyclerView list(HomeActivity home, int tab) {
        // The condition checks all four tabs, not only the one asked for, so a returned list
        // always comes from a fully loaded menu.
        Jobs.waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (((RecyclerView) page(home, i).findViewById(R.id.recycler_view)).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        return page(home, tab).findViewById(R.id.recycler_view);
    }

    static String text(View parent, int id) {
        // An id missing under parent fails with a NullPointerException, and a view that is not a
        // TextView fails the cast.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String words(CharSequence title) {
        // Collapses each whitespace run, such as a line break in a tab title, to one space and
        // trims the ends, so "THE\nBENTO " compares as "THE BENTO".
        return title.toString().replaceAll("\\s+", " ").trim();
    }

    /** The kitchen-closed popup, once shown. */
    private static Dialog popup() {
        // A one-element array lets the lambda store what it finds, since locals it captures must
        // be effectively final.
        Dialog[] found = new Dialog[1];
        Jobs.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a showing dialog that holds the timing message view counts; when several
                // match, the last one in shown order is kept.
                if (dialog.isShowing() && dialog.findViewById(R.id.timing_dialog_msg_txt) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
