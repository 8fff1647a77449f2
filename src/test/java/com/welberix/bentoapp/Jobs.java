package com.welberix.bentoapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.parser.JacksonJSONParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the job tests share: a fresh backend stand-in and app state, screens, clicks and waits. */
public final class Jobs {

    private Jobs() {}

    /** Fresh stand-in state and no order status left over from another test (a static flag). */
    public static void reset() {
        Backend.start();
        Backend.reset();
        HomeActivity.openOrderStatus = false;
    }

    /** Idles the main looper until the condition holds, as Volley's answers arrive on it. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** HomeActivity opened at a drawer position, as MenuActivity and LandingActivity open it. */
    public static HomeActivity home(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fragment_type", position);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.home_fragment);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The row at this position of a list, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A holder of the list's adapter bound to one position, then reused for another, as a recycled row is. */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView list, int first, int then) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /**
     * With the stand-in's answers held (Backend.hold), leaves the screen with the given step and
     * waits until it is gone; then lets the answers come and hands them over.
     */
    public static void leaveBeforeAnswers(Fragment left, Runnable leave) {
        leave.run();
        waitFor(() -> left.getActivity() == null);
        Backend.hold(false);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyName", Context.MODE_PRIVATE);
    }

    /** The activity that the given one started last, built and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Posts a form to the stand-in's api.php or content.php, as the app does; its JSON answer. */
    public static JSONObject post(String php, String... namesAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://lunchbox.example/admin/api/" + php).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user of the stand-in (send_otp, verify_otp) with an address "House i, Lane i" in each locality, its id stored. */
    public static String user(String... localities) {
        try {
            post("api.php", "action", "send_otp", "mobile", "9876543210", "country_code", "91", "name", "Asha",
                    "email", "asha@example.com");
            String id = post("api.php", "action", "verify_otp", "mobile", "9876543210", "otp_code",
                    Backend.lastOtp("9876543210")).getJSONObject("user").getString("user_id");
            for (int i = 0; i < localities.length; i++) {
                post("api.php", "action", "add_address", "user_id", id, "city", "Gurgaon", "locality", localities[i],
                        "addressline1", "House " + i, "addressline2", "Lane " + i);
            }
            prefs().edit().putString("id", id).commit();
            return id;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Puts a row of a menu action's answer, parsed as MenuFragment parses it, in the cart. */
    public static void addToCart(String action, int row) {
        String menu = post("content.php", "action", action).toString();
        ProductList product = JacksonJSONParser.parse(menu, MenuListPojo.class).getResult().getProductList().get(row);
        BentoApplication.getInstance().addProduct(product);
    }

    /** Taps the action-bar price of the home screen, then checkout in the cart: the screen that starts. */
    public static <T extends Activity> T checkout(HomeActivity home, Class<T> type) {
        click(view(home, R.id.price_layout));
        click(view(home, R.id.checkout_txt));
        return started(home, type);
    }
}
