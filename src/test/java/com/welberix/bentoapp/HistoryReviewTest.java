/*
 * Covers the order-history and reviews screens, opened at drawer positions 4 and 5. order() places
 * one order through the backend's saveOrder action with three lines: a plain item at quantity 2, a
 * bento with two add-on soups and a bento without, and the row positions asserted follow from it.
 * row() waits until the asynchronous answer has filled the list, and Jobs.rebound binds one holder
 * to two positions in turn to check that a recycled row keeps nothing of its earlier line.
 * Backend.hold with Jobs.leaveBeforeAnswers covers screens left before their answers arrive.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CartListingFragment;
import com.welberix.bentoapp.model.menu.ProductList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Order history from orderHistory, its review dialog, and the reviews list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryReviewTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void historyListsPastLinesTakesAReviewAndOrdersAgain() {
        // Before any order exists the history screen only toasts.
        Jobs.home(4);
        assertEquals("Order History not found", Jobs.toast());
        // order() needs a stored user with an address, and Jobs.user provides both.
        order(Jobs.user("Sector 29"));
        HomeActivity home = Jobs.home(4);
        View plain = row(home, 0);
        assertEquals("Chicken Katsu Curry Rice", text(plain, R.id.product_name));
        // Row 0 is the plain line from order(), with the quantity 2 it was sent with.
        assertEquals("2", text(plain, R.id.item_quantity_txt));
        assertEquals("24gm", text(plain, R.id.quality_health_item_1));
        assertEquals("Fibre", text(plain, R.id.product_health_item_4));

        Jobs.click(plain.findViewById(R.id.review_btn));
        // The review dialog is a child fragment of the shown screen, found by its tag.
        DialogFragment review = (DialogFragment) Jobs.shown(home).getChildFragmentManager().findFragmentByTag("REVIEW");
        ((RatingBar) review.getDialog().findViewById(R.id.review_dialog_rating_bar)).setRating(4);
        ((EditText) review.getDialog().findViewById(R.id.review_dialog_edt_txt)).setText("Crisp katsu");
        Jobs.click(review.getDialog().findViewById(R.id.submit_txt));
        // The thanks toast comes only once the rating request is answered, so the wait idles until
        // then before reading what was sent.
        Jobs.waitFor(() -> "Thank you boss.".equals(Jobs.toast()));
        assertEquals("Crisp katsu", Backend.lastParams("add_rating").get("review"));
        // One comparison checks that both requests carried the same scheme value.
        assertEquals("https https", Backend.lastParams("orderHistory").get("scheme") + " "
                + Backend.lastParams("add_rating").get("scheme"));

        // Have again puts product 101 in the cart and opens it; the action bar shows 440, twice
        // the 220 sent.
        Jobs.click(plain.findViewById(R.id.have_again_btn));
        assertTrue(Jobs.shown(home) instanceof CartListingFragment);
        assertEquals("101", BentoApplication.getInstance().getProductLists().get(0).getProductId());
        assertEquals(home.getString(R.string.rupees_sign) + " 440", text(home.getWindow().getDecorView(), R.id.action_bar_cart));
    }

    @Test
    public void reviewsListTheReviewedLines() {
        Jobs.home(5);
        // The empty-reviews toast comes only after the screen's answer, so this waits for it
        // rather than asserting at once.
        Jobs.waitFor(() -> "No Reviews found".equals(Jobs.toast()));
        String user = Jobs.user("Sector 29");
        order(user);
        // The line ids come from the order history, so the ratings attach to the lines order()
        // placed.
        JSONArray lines = Jobs.post("content.php", "action", "orderHistory", "userid", user).optJSONArray("order_details");
        for (int line : new int[]{1, 2, 0}) {
            Jobs.post("api.php", "action", "add_rating", "user_id", user, "rating", "4.5", "review", "Great bowl",
                    "order_id", lines.optJSONObject(line).optString("id"));
        }
        HomeActivity home = Jobs.home(5);
        View row = row(home, 0);
        assertEquals("Make Your Own Bento", text(row, R.id.product_name));
        assertEquals("Asha", text(row, R.id.user_name_txt));
        assertEquals("Great bowl", text(row, R.id.review_txt));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0f);

        // a reused row shows only its own line: add-ons, health totals, description
        RecyclerView list = Jobs.view(home, R.id.recycler_view);
        // A holder bound first to the plain line and then to the bento must show the add-on
        // container again.
        assertEquals(View.VISIBLE, Jobs.rebound(list, 2, 0).findViewById(R.id.custom_ingrident).getVisibility());
        // Rebinding from the bento with soups to the one without must clear the add-on views and
        // recompute health: 10gm is 4 + 2 + 3 + 1 from base, sauce and two veggies alone.
        View reused = Jobs.rebound(list, 0, 1);
        assertEquals(0, ((LinearLayout) reused.findViewById(R.id.custom_ingrident)).getChildCount());
        assertEquals("10gm", text(reused, R.id.quality_health_item_1));
        // Rebinding from a bento to the plain line must clear the choice description.
        assertEquals("", text(Jobs.rebound(list, 0, 2), R.id.product_desc));
    }

    /** A bento line: its choices, its add-ons, the health totals of both, and a reorder as one unit. */
    @Test
    public void bentoLineShowsChoicesAddOnsAndHealthTotals() {
        order(Jobs.user("Sector 29"));
        HomeActivity home = Jobs.home(4);
        View bento = row(home, 1);
        // Only the four choices appear in the description, in the order they were sent; the soup
        // is shown separately below.
        assertEquals("(Steamed Rice+Thai Curry+Broccoli+Carrot)", text(bento, R.id.product_desc));
        View addOn = ((LinearLayout) bento.findViewById(R.id.custom_ingrident)).getChildAt(0);
        assertEquals("+Miso Soup", text(addOn, R.id.product_name));
        assertEquals("2", text(addOn, R.id.item_quantity_txt));
        assertEquals("120", text(addOn, R.id.product_price));
        // 150 + 2 × 60 = 270, the base price plus both soups.
        assertEquals("270", text(bento, R.id.total_price));
        // Base 4+45+0+1, sauce 2+6+7+1, veggies 3+5+0+3 and 1+6+0+2, two soups 2x(4+5+2+1).
        String[] totals = {"18gm", "72gm", "11gm", "9gm"};
        int[] ids = {R.id.quality_health_item_1, R.id.quality_health_item_2, R.id.quality_health_item_3, R.id.quality_health_item_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(totals[i], text(bento, ids[i]));
        }
        assertEquals("Protein", text(bento, R.id.product_health_item_1));
        // the bento without add-ons shows its own totals; a reused row shows only its own line
        assertEquals("10gm", text(row(home, 2), R.id.quality_health_item_1));
        RecyclerView list = Jobs.view(home, R.id.recycler_view);
        // Here the rows follow order() directly: 0 plain, 1 bento with soups, 2 bento without.
        assertEquals(View.VISIBLE, Jobs.rebound(list, 0, 1).findViewById(R.id.custom_ingrident).getVisibility());
        assertEquals(0, ((LinearLayout) Jobs.rebound(list, 1, 2).findViewById(R.id.custom_ingrident)).getChildCount());
        assertEquals("", text(Jobs.rebound(list, 1, 0), R.id.product_desc));

        bento = row(home, 1);
        // Have again on the bento adds a single unit carrying its choices and its add-on, each
        // with the parent id asserted below.
        Jobs.click(bento.findViewById(R.id.have_again_btn));
        ProductList again = BentoApplication.getInstance().getProductLists().get(0);
        assertEquals(1, again.getQuantity());
        assertEquals("2", again.getSubingredients().get(0).getParentId());
        assertEquals("3", again.getSubingredients().get(1).getParentId());
        assertEquals("4", again.getSubingredients().get(3).getParentId());
        assertEquals("1", again.getAddOnProducts().get(0).getParentId());
    }

    /** The history request carries the stored user id: a user without orders gets the stand-in's message. */
    @Test
    public void historyOfAUserWithoutOrdersShowsTheBackendMessage() {
        Jobs.user("Sector 29");
        Jobs.home(4);
        // The message comes in an alert dialog, so the wait polls until its message view exists
        // before reading it.
        Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timing_dialog_msg_txt) != null);
        assertEquals("You have not ordered anything yet.",
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.timing_dialog_msg_txt));
    }

    /** History, reviews (neither with lines yet) and a review dialog left before their answers come: the late answers change nothing. */
    @Test
    public void screensLeftBeforeTheirAnswersComeStayLeft() {
        String user = Jobs.user("Sector 29");
        // A drink in the cart makes the price tap open the cart; with an empty cart it would only
        // toast and stay on the screen.
        Jobs.addToCart("getAllDrinks", 0);
        for (int position : new int[]{4, 5}) {
            // Holding is switched on before each screen opens, so its first request waits until
            // leaveBeforeAnswers releases it after the screen is gone.
            Backend.hold(true);
            HomeActivity screen = Jobs.home(position);
            Jobs.leaveBeforeAnswers(Jobs.shown(screen), () -> Jobs.view(screen, R.id.price_layout).performClick());
            assertTrue(Jobs.shown(screen) instanceof CartListingFragment);
        }
        order(user);

        HomeActivity history = Jobs.home(4);
        Jobs.click(row(history, 0).findViewById(R.id.review_btn));
        DialogFragment review = (DialogFragment) Jobs.shown(history).getChildFragmentManager().findFragmentByTag("REVIEW");
        ((EditText) review.getDialog().findViewById(R.id.review_dialog_edt_txt)).setText("Sent, then closed");
        // The rating is sent and the dialog dismissed before its answer; the request must still
        // have gone out with the typed text.
        Backend.hold(true);
        Jobs.click(review.getDialog().findViewById(R.id.submit_txt));
        Jobs.leaveBeforeAnswers(review, review::dismiss);
        assertEquals("Sent, then closed", Backend.lastParams("add_rating").get("review"));
    }

    /** One order, as MakePayment sends it: two Katsu plates, a bento with two miso soups and the same bento without. */
    private static void order(String user) {
        try {
            // Jobs.user adds one address per locality, so with one locality the profile's first
            // address is the user's only one.
            String address = Jobs.post("api.php", "action", "get_profile", "user_id", user).getJSONObject("user")
                    .getJSONArray("address").getJSONObject(0).getString("address_id");
            JSONArray bento = new JSONArray();
            JSONArray choices = new JSONArray();
            // The two bento lines get separate arrays with the same four choices, because only the
            // first also gets the soup entry; one shared array would give both lines the soups.
            for (String[] sub : new String[][]{{"21", "Base"}, {"32", "Sauces"}, {"41", "Veggies"}, {"43", "Veggies"}}) {
                bento.put(new JSONObject().put("subingredient_id", sub[0]).put("type", sub[1]).put("product_qty", 1));
                choices.put(new JSONObject().put("subingredient_id", sub[0]).put("type", sub[1]).put("product_qty", 1));
            }
            bento.put(new JSONObject().put("product_id", "401").put("product_price", "60").put("product_qty", 2).put("type", "AddOns"));
            JSONArray products = new JSONArray()
                    .put(new JSONObject().put("product_id", "101").put("product_quantity", "2").put("product_price", "220").put("product_customize", "0"))
                    .put(new JSONObject().put("product_id", "201").put("product_quantity", "1").put("product_price", "150").put("product_customize", "1")
                            .put("bento_details", bento))
                    .put(new JSONObject().put("product_id", "201").put("product_quantity", "1").put("product_price", "150").put("product_customize", "1")
                            .put("bento_details", choices));
            JSONObject details = new JSONObject().put("user_id", user).put("address_id", address).put("payment_method", "COD")
                    .put("product_list", products);
            // The save must answer status_code 1, so a rejected order fails here rather than later
            // in the screen assertions.
            assertEquals("1", Jobs.post("content.php", "action", "saveOrder", "order_details", details.toString()).getString("status_code"));
        } catch (Exception e) {
            // JSON building throws checked exceptions; wrapping them lets callers use order()
            // without throws clauses while still failing the test.
            throw new AssertionError(e);
        }
    }

    /** The row at this position of the screen's list, once the stand-in's answer is bound. */
    private static View row(HomeActivity home, int position) {
        RecyclerView list = Jobs.view(home, R.id.recycler_view);
        // The list fills only once the screen's answer is bound, so this waits for enough rows
        // before scrolling.
        Jobs.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        Jobs.idle();
        // findViewHolderForAdapterPosition finds only laid-out rows, hence the scroll and idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
