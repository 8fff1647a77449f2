/*
 * Shows the progress of the user's most recent order as three stages (confirmed, dispatched,
 * delivered), each with a check image and a label that turns extra-bold once the stage is reached.
 * onCreateView reads the last order id from the shared "MyName" preferences and, when one exists
 * and the device is online, POSTs an order_status request. The status string in the response goes
 * to setStatus, which sets each stage's visibility and typeface. onResume records analytics,
 * clears HomeActivity.openOrderStatus and starts a looping raw-resource video; it relies on
 * onCreateView having already assigned videoView. Messages go to both the log and a long toast.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStatusFragment extends Fragment {

    /**
     * Tag for every log line written by logAndToast.
     */
    private static final String TAG = "Orderstatus Fragment";
    private ImageView confirmedSign;
    private ImageView dispatchedSign;
    private ImageView deliveredSign;
    private TextView confirmTxt;
    private TextView dispatchedTxt;
    private TextView deliveredTxt;
    private TextView headTextView;
    private VideoView videoView;
    /**
     * Held in a field so logRequestBody can read the encoded body after the request is built.
     */
    private StringRequest stringRequest;
    private SharedPreferences mysharedpreferences;
    private String id;
    /**
     * Order id from the "last_order_id" preference; while it is null, no status request is made.
     */
    private String lastOrderId;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike OrderHistoryFragment, super.onCreate runs first here, and no network work starts
        // until the view is created.
        super.onCreate(savedInstanceState);
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).actionBarTitle("ORDER STATUS");

        View viewDashboard = inflater.inflate(R.layout.f_order_status, null, false);
        confirmedSign = (ImageView) viewDashboard.findViewById(R.id.confirmed_sign);
        dispatchedSign = (ImageView) viewDashboard.findViewById(R.id.dispatched_sign);
        deliveredSign = (ImageView) viewDashboard.findViewById(R.id.delivered_sign);
        headTextView = (TextView) viewDashboard.findViewById(R.id.order_status_scr_header_txt);

        confirmTxt = (TextView) viewDashboard.findViewById(R.id.confirmed_txt);
        dispatchedTxt = (TextView) viewDashboard.findViewById(R.id.dispatched_txt);
        deliveredTxt = (TextView) viewDashboard.findViewById(R.id.delivered_txt);

        confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
        dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
        deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));

        // All three checks start hidden and stay hidden until a response reports progress.
        confirmedSign.setVisibility(View.INVISIBLE);
        dispatchedSign.setVisibility(View.INVISIBLE);
        deliveredSign.setVisibility(View.INVISIBLE);

        mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        id = mysharedpreferences.getString("id", null);
        lastOrderId = mysharedpreferences.getString("last_order_id", null);

        // With no stored order, the screen keeps every stage hidden and only the toast explains
        // why.
        if(lastOrderId == null){
            logAndToast( "Order not found. Please place order");
        } else {

            getOrderStatus();
        }

        videoView = (VideoView) viewDashboard.findViewById(R.id.order_status_video_view);
        // Looping can only be set once the MediaPlayer exists, which is why it is done in the
        // prepared callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });

        return viewDashboard;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Order Status");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        // Resets the static flag on HomeActivity each time this screen becomes visible.
        HomeActivity.openOrderStatus = false;
        // Fires a "Bought Bento" event on every resume, in addition to the screen-view hit.
        sendEventOnGoogleAnalytics("Bought Bento", "On Order Status Screenview");
        // The URI is built from the package name and the raw resource id, then set again on each
        // resume, so playback starts from the beginning whenever the screen returns.
        Uri video = Uri.parse("android.resource://com.welberix.bentoapp/" + R.raw.dough_cooking_for_roti);
        videoView.setVideoURI(video);

        videoView.start();
    }


    /**
     * Sends an analytics event.
     *
     * @param category event category
     * @param action   event action
     */

    private void sendEventOnGoogleAnalytics(String category, String action) {
        // Category and action are passed through unchanged; no label or value is attached.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
    /**
     * Requests the status of the last order from the server.
     */
    private void getOrderStatus(){

        // When offline, nothing happens at all: no dialog, no request and no message.
        if(Utils.checkInternetConnection(getActivity())) {

            String url = "https://food-orders.example/admin/api/content.php";

            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).showDialog("Loading...");
            }

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // getActivity() is null once the fragment is detached, so this
                            // instanceof test also skips all handling, including the parse, in
                            // that case.
                            if(getActivity() instanceof BaseActivity) {
                                ((BaseActivity)getActivity()).hideDialog();

                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    String statusCode = jObject.getString("status_code");
                                    // "1" reads the first order's status; "2" with the message
                                    // "Bad Request!" is shown as pending; any other "2" still
                                    // reads order_details; all other codes toast "Error".
                                    if (statusCode.equalsIgnoreCase("1")) {
                                        JSONArray orderArray = jObject.getJSONArray("order_details");
                                        // Only the first element is used; an empty array throws
                                        // and ends in the "Error" toast below.
                                        JSONObject orderObj = orderArray.getJSONObject(0);
                                        String status = orderObj.getString("status");
                                        setStatus(status);
                                    } else if(statusCode.equalsIgnoreCase("2")) {
                                        String status_msg = jObject.getString("status_msg");
                                        if(status_msg.equalsIgnoreCase("Bad Request!")) {
                                           // Lowercase "pending" still matches setStatus's
                                           // case-insensitive "Pending" branch.
                                           setStatus("pending");
                                        } else {
                                            JSONArray orderArray = jObject.getJSONArray("order_details");
                                            JSONObject orderObj = orderArray.getJSONObject(0);
                                            String status = orderObj.getString("status");
                                            setStatus(status);
                                        }
                                    } else {
                                        logAndToast("Error");
                                    }

                                } catch (Exception e) {
                                    // The broad catch turns any failure in parsing or in setStatus
                                    // into the same "Error" toast.
                                    e.printStackTrace();
                                    logAndToast("Error");
                                }

                                // The raw body is logged at error level after handling, whatever
                                // the outcome.
                                Log.e("response", response.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A timeout or a failed connection carries no message.
                            logAndToast(error.getMessage() != null ? error.getMessage() : "Error");
                            // The loading dialog is hidden only after the toast is shown.
                            if(getActivity() instanceof BaseActivity) {
                                ((BaseActivity)getActivity()).hideDialog();
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "order_status");
                    // Never null here, because getOrderStatus is only called after the null check
                    // in onCreateView.
                    params.put("order_id", lastOrderId);

                    return params;
                }
            };

            // One 20-second attempt with no retries.
            int socketTimeout = 20000; // 20 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Stages are cumulative: "delivered" lights all three, "dispatched" the first two, "confirmed"
     * only the first, matched in any letter case. Every other value hides all three and resets the
     * labels to medium, and all of those except "confirmed" also show a toast.
     */
    private void setStatus(String orderStatus) {

        if(orderStatus.equalsIgnoreCase("delivered")){
            confirmedSign.setVisibility(View.VISIBLE);
            dispatchedSign.setVisibility(View.VISIBLE);
            deliveredSign.setVisibility(View.VISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
        } else if(orderStatus.equalsIgnoreCase("dispatched")){
            confirmedSign.setVisibility(View.VISIBLE);
            dispatchedSign.setVisibility(View.VISIBLE);
            deliveredSign.setVisibility(View.INVISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
        } else if(orderStatus.equalsIgnoreCase("confirmed")){
            confirmedSign.setVisibility(View.VISIBLE);
            dispatchedSign.setVisibility(View.INVISIBLE);
            deliveredSign.setVisibility(View.INVISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_EXTRA_BOLD));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
        } else if(orderStatus.equalsIgnoreCase("Cencled")){
            confirmedSign.setVisibility(View.INVISIBLE);
            dispatchedSign.setVisibility(View.INVISIBLE);
            deliveredSign.setVisibility(View.INVISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            logAndToast("Your order has been canceled");
        } else if(orderStatus.equalsIgnoreCase("Pending")){
            confirmedSign.setVisibility(View.INVISIBLE);
            dispatchedSign.setVisibility(View.INVISIBLE);
            deliveredSign.setVisibility(View.INVISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            logAndToast("Order Status is Pending");
        } else {
            logAndToast("Status not found for your last order");
            confirmedSign.setVisibility(View.INVISIBLE);
            dispatchedSign.setVisibility(View.INVISIBLE);
            deliveredSign.setVisibility(View.INVISIBLE);

            confirmTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            dispatchedTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
            deliveredTxt.setTypeface(CustomTypefaceText.getTypefaceByIndex(getActivity(), CustomTypefaceText.RALEWAY_MEDIUM));
        }
    }
    /**
     * Logs the body of the order status request.
     */
    private void logRequestBody(){
        try {
            Log.e("Order status Request",
                    new String(stringRequest.getBody()));
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Logs at info level and shows a long toast using the current activity as the context.
     */
    private void logAndToast(String msg) {
        Log.i(TAG, msg);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

}
