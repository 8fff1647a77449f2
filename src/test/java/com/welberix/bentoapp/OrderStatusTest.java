/*
 * Robolectric tests of the order status screen, opened as home fragment 8, which reads
 * last_order_id from preferences and shows up to three marks: confirmed, dispatched and delivered.
 * The first test places an order through Backend and moves its status, opening a fresh screen each
 * time. The second covers no stored id and an id Backend does not know.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The marks of the last order's status, and no order. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void marksFollowTheLastOrdersStatus() throws Exception {
        String user = Jobs.user("Sector 29");
        String address = Jobs.post("api.php", "action", "get_profile", "user_id", user).getJSONObject("user")
                .getJSONArray("address").getJSONObject(0).getString("address_id");
        // One unit of product 202 to the user's first address; the returned order_id is stored in
        // preferences the way the status screen reads it.
        JSONObject details = new JSONObject().put("user_id", user).put("address_id", address).put("product_list",
                new JSONArray().put(new JSONObject().put("product_id", "202").put("product_quantity", "1")));
        String order = Jobs.post("content.php", "action", "saveOrder", "order_details", details.toString()).getString("order_id");
        Jobs.prefs().edit().putString("last_order_id", order).commit();

        // Each Jobs.home(8) opens a fresh status screen, and marks waits for the current status's
        // mark before reading all three.
        assertEquals("VISIBLE INVISIBLE INVISIBLE", marks(Jobs.home(8), R.id.confirmed_sign));
        Backend.setOrderStatus(order, "dispatched");
        assertEquals("VISIBLE VISIBLE INVISIBLE", marks(Jobs.home(8), R.id.dispatched_sign));
        Backend.setOrderStatus(order, "delivered");
        assertEquals("VISIBLE VISIBLE VISIBLE", marks(Jobs.home(8), R.id.delivered_sign));
    }

    @Test
    public void noOrderOrAnUnknownOneShowsAToast() {
        HomeActivity home = Jobs.home(8);
        // With no stored order id the screen only toasts and sends no order_status request.
        assertEquals("Order not found. Please place order", Jobs.toast());
        assertNull(Backend.lastParams("order_status"));
        Jobs.prefs().edit().putString("last_order_id", "999").commit();
        home = Jobs.home(8);
        // An unknown id is answered with an Error toast, and then no mark shows.
        Jobs.waitFor(() -> "Error".equals(Jobs.toast()));
        assertEquals("INVISIBLE INVISIBLE INVISIBLE", marks(home, 0));
    }

    /** The three marks once the one given (0: none) shows. */
    private static String marks(HomeActivity home, int shown) {
        // 0 skips the wait, for screens where no mark should appear.
        if (shown != 0) {
            Jobs.waitFor(() -> Jobs.view(home, shown).getVisibility() == View.VISIBLE);
        }
        StringBuilder marks = new StringBuilder();
        for (int id : new int[]{R.id.confirmed_sign, R.id.dispatched_sign, R.id.delivered_sign}) {
            // Reads the marks in confirmed, dispatched, delivered order into a space-joined string
            // such as "VISIBLE VISIBLE INVISIBLE"; the leading space is trimmed at the end.
            marks.append(Jobs.view(home, id).getVisibility() == View.VISIBLE ? " VISIBLE" : " INVISIBLE");
        }
        return marks.toString().trim();
    }
}
