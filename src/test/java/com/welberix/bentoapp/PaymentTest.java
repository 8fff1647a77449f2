/*
 * Robolectric tests of the payment screen, reached through the app's own checkout path. pay stores
 * a user, fills the cart, opens home, checks out to the address screen, submits it and builds
 * MakePayment from the intent that screen started. The tests then drive cash on delivery, coupons,
 * a Mobikwik result and a lost connection, and check the saveOrder and apply_coupon requests
 * recorded by Backend. The fields are set by pay and reused afterwards to hand the payment result
 * back to the address screen and to resume home.
 */
package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.mobikwik.sdk.MobikwikSDK;
import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.activity.MakePayment;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.OrderStatusFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Paying for the order, and the coupon rules: net price, cash on delivery, Mobikwik answering unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Kept as a controller so the cash-on-delivery test can pause and resume home after paying.
     */
    private ActivityController<HomeActivity> home;
    private AddressActivity address;
    /**
     * The intent the address screen started for MakePayment; its addressid extra is the address
     * the saved order must carry.
     */
    private Intent paymentRequest;
    private String user;

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndOpensOrderStatus() throws Exception {
        MakePayment payment = pay("getAllBento", "getAllDrinks");
        // The bento's plain item plus the first drink come to ₹350.
        assertEquals("\u20B9 350", price(payment));
        Jobs.click(Jobs.view(payment, R.id.place_order));
        // The order counts as saved once last_order_id appears in preferences.
        Jobs.waitFor(() -> Jobs.prefs().getString("last_order_id", null) != null);

        // The scheme entry records how the request was sent, so the order must have gone over
        // https.
        assertEquals("https", Backend.lastParams("saveOrder").get("scheme"));
        JSONObject order = new JSONObject(Backend.lastParams("saveOrder").get("order_details"));
        // The saved order joins user, address, COD, now and fork, then total and net amount, both
        // 350 since no coupon applies.
        assertEquals(user + " " + paymentRequest.getStringExtra("addressid") + " COD now fork 350 350",
                order.get("user_id") + " " + order.get("address_id") + " " + order.get("payment_method") + " "
                + order.get("delivery_option") + " " + order.get("select_option") + " "
                + order.get("total_amount") + " " + order.get("net_amount"));
        // Product ids follow cart order: 202 from the bento tab, then 501 from drinks.
        assertEquals("202 501", order.getJSONArray("product_list").getJSONObject(0).get("product_id") + " "
                + order.getJSONArray("product_list").getJSONObject(1).get("product_id"));
        String orderId = Jobs.prefs().getString("last_order_id", null);
        Dialog placed = ShadowDialog.getLatestDialog();
        assertEquals("Your order " + orderId + " has been placed.", message(placed));

        // OK on the placed popup finishes the payment screen and empties both the in-memory cart
        // and the stored cart, which becomes "[]".
        Jobs.click(placed.findViewById(R.id.timing_dialog_ok_btn));
        assertTrue(payment.isFinishing() && BentoApplication.getInstance().getProductLists().isEmpty());
        assertEquals("[]", Jobs.prefs().getString("cart", null));
        // The payment screen's result code is handed to the address screen with receiveResult, and
        // the address screen must then finish as well.
        shadowOf(address).receiveResult(paymentRequest, shadowOf(payment).getResultCode(), null);
        assertTrue(address.isFinishing());
        // Pausing and resuming home must bring up the order status fragment, which then shows the
        // confirmed mark for the new order.
        home.pause().resume();
        Jobs.idle();
        assertTrue(Jobs.shown(home.get()) instanceof OrderStatusFragment);
        Jobs.waitFor(() -> Jobs.view(home.get(), R.id.confirmed_sign).getVisibility() == View.VISIBLE);
    }

    @Test
    public void couponLowersTheNetPriceByPerCentOrAmount() throws Exception {
        MakePayment payment = pay("getAllBento", "getAllQuickMeals");
        // The bento's plain item and the first quick meal total ₹480.
        assertEquals("\u20B9 480", price(payment));
        // An empty code is refused with a toast.
        coupon(payment, "");
        assertEquals("Please enter coupon code", Jobs.toast());

        // BENTO10 takes 10 per cent: 480 × 10 / 100 = 48 off, leaving 432, sent as an https
        // apply_coupon request.
        coupon(payment, "BENTO10");
        Jobs.waitFor(() -> "Coupon applied. You save Rs 48".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("\u20B9 432", price(payment));
        assertEquals("https", Backend.lastParams("apply_coupon").get("scheme"));
        // Changing the code after it was applied puts the price back to the full 480.
        Jobs.<EditText>view(payment, R.id.enter_coupon_code).setText("BENTO1");
        assertEquals("\u20B9 480", price(payment));

        // An unknown code is refused and the price stays at 480.
        coupon(payment, "NOPE");
        Jobs.waitFor(() -> "Invalid coupon code".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("\u20B9 480", price(payment));

        // FLAT50 takes a fixed 50: 480 − 50 = 430, and the saved order records type abs, amount
        // 50, net 430 and total 480.
        coupon(payment, "FLAT50");
        Jobs.waitFor(() -> "Coupon applied. You save Rs 50".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("\u20B9 430", price(payment));
        Jobs.click(Jobs.view(payment, R.id.place_order));
        Jobs.waitFor(() -> Backend.lastParams("saveOrder") != null);
        JSONObject order = new JSONObject(Backend.lastParams("saveOrder").get("order_details"));
        assertEquals("FLAT50 abs 50 430 480", order.get("coupon_code") + " " + order.get("coupon_active_per_absolute")
                + " " + order.get("coupon_amount") + " " + order.get("net_amount") + " " + order.get("total_amount"));
    }

    @Test
    public void mobikwikAnsweringUnpaidPlacesNoOrder() {
        MakePayment payment = pay("getAllBento");
        // With Mobikwik chosen, place order starts the MobikwikSDK activity instead of saving the
        // order.
        Jobs.click(Jobs.view(payment, R.id.mobikwik));
        Jobs.click(Jobs.view(payment, R.id.place_order));
        Intent request = shadowOf(payment).getNextStartedActivity();
        assertEquals(MobikwikSDK.class.getName(), request.getComponent().getClassName());
        // The SDK activity is built from that request and its result code and intent are passed
        // back. With that result the payment screen toasts a failure, saves no order, stores no id
        // and keeps the one cart item.
        Activity mobikwik = Robolectric.buildActivity(MobikwikSDK.class, request).setup().get();
        shadowOf(payment).receiveResult(request, shadowOf(mobikwik).getResultCode(), shadowOf(mobikwik).getResultIntent());
        Jobs.idle();
        assertEquals("Transaction failed", Jobs.toast());
        assertNull(Backend.lastParams("saveOrder"));
        assertNull(Jobs.prefs().getString("last_order_id", null));
        assertEquals(1, BentoApplication.getInstance().getProductLists().size());
    }

    @Test
    public void placingAnOrderWithNoConnectionSaysItIsNotPlaced() {
        MakePayment payment = pay("getAllBento");
        // With no active network, place order stops at its connectivity check with a toast and
        // sends no saveOrder.
        shadowOf((ConnectivityManager) payment.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Jobs.click(Jobs.view(payment, R.id.place_order));
        assertEquals("No internet connection. Order not placed", Jobs.toast());
        assertNull(Backend.lastParams("saveOrder"));
    }

    /** A user with one address, the first item of each menu in the cart, checkout: the payment screen. */
    private MakePayment pay(String... menus) {
        // The bento menu uses index 1, the plain item after the customise row; every other menu
        // uses its first item.
        user = Jobs.user("Sector 29");
        for (String menu : menus) {
            Jobs.addToCart(menu, menu.equals("getAllBento") ? 1 : 0);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        address = Jobs.checkout(home.get(), AddressActivity.class);
        // Waits for the address screen's latest dialog to close before tapping submit.
        Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Jobs.click(Jobs.view(address, R.id.submit_button));
        // Submit starts MakePayment; its intent is kept so the test can build the screen and later
        // send its result back.
        paymentRequest = shadowOf(address).getNextStartedActivity();
        MakePayment payment = Robolectric.buildActivity(MakePayment.class, paymentRequest).setup().get();
        Jobs.idle();
        return payment;
    }

    private static void coupon(MakePayment payment, String code) {
        // The code is typed first, then apply is tapped, so an empty string tests the empty-code
        // check.
        Jobs.<EditText>view(payment, R.id.enter_coupon_code).setText(code);
        Jobs.click(Jobs.view(payment, R.id.apply_button));
    }

    private static String price(MakePayment payment) {
        return Jobs.<TextView>view(payment, R.id.price_text).getText().toString();
    }

    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.timing_dialog_msg_txt);
        // Returns null for a dialog without the timing message view, so waitFor conditions compare
        // against null instead of throwing.
        return text == null ? null : text.getText().toString();
    }
}
