/*
 * Runs the checkout screen. It shows the cart total, lets the user apply a coupon that a server
 * call checks, and places the order either as cash on delivery or after a Mobikwik wallet payment.
 * onCreate reads the address, time, delivery and eat options from the intent, and the user id from
 * the "MyName" preferences. setPrice rebuilds netPrice from the application's cart total and the
 * coupon fields that the coupon response writes. orderPlace sends those fields and the cart as one
 * JSON string in a POST. On the wallet path, onClick calls initMobikwik, which calls openMobikwk
 * to start the SDK for a result, and onActivityResult places the order only when the SDK returns
 * status 0.
 */
package com.welberix.bentoapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import com.mobikwik.sdk.MobikwikSDK;
import com.mobikwik.sdk.lib.MKTransactionResponse;
import com.mobikwik.sdk.lib.Transaction;
import com.mobikwik.sdk.lib.TransactionConfiguration;
import com.mobikwik.sdk.lib.User;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakePayment extends AppCompatActivity implements View.OnClickListener{

    /**
     * Chooses the payment_method value sent with the order, and whether a transaction_id goes with
     * it.
     */
    enum PaymentMode{
        MOBIKWIK, COD;        
    }

    private static final String TAG = "Make Paymewnt Activity";
    /**
     * Compared, ignoring case, with the "deleiveryOptions" extra, and also sent as the
     * delivery_option value.
     */
    public static final String SCHEDULE = "schedule";
    public static final String HAVE_IT_NOW = "have it now";
    /**
     * Preference key, in the "MyName" file, that holds the order id of the last successful order.
     */
    public static final String LAST_ORDER_ID = "last_order_id";
    /**
     * Marks the Mobikwik SDK launch, so onActivityResult reacts only to that result.
     */
    private static final int REQ_CODE = 123;

    /**
     * Created on the first showDialog call and then reused; hideDialog only hides it.
     */
    private ProgressDialog  ringProgressDialog;
    private SharedPreferences mysharedpreferences;
    private Intent intent;
    /**
     * Holds the most recent coupon or order request; logRequestBody reads its body.
     */
    private StringRequest stringRequest;

    private String addressId;
    private String id;
    private String orderDeleiveryOption;
    private String orderEatOption;
    private String orderPlaceTime;
    private String lastOrderId;
    /**
     * Set by initMobikwik before the SDK starts, and later sent as transaction_id once the wallet
     * reports success.
     */
    private String mobikwikOrderId;

    private CustomTypefaceText netPriceTxt;
    private CustomTypefaceText placeOrder;
    private CustomTypefaceEditText coupneCodeEdtTxt;
    private CustomTypefaceText applyCoupneBtn;
    private RadioGroup radioGroup;
    private String rupeesSign;
    /**
     * Payable amount in whole rupees after any coupon; setPrice rewrites it, and both the order
     * request and the wallet transaction amount read it.
     */
    private int netPrice;
    /**
     * True only after the server accepts a coupon; any edit to the coupon field sets it back to
     * false.
     */
    private boolean isValidCoupneApplied;
    private String responseCoupneCode;
    private String coupneAmount;
    private int couponPercentage;
    /**
     * Picks the discount formula in setPrice: true means couponPercentage is used, false means
     * coupneDiscount is subtracted.
     */
    private boolean isPercentageAvailable;
    /**
     * Kept as the server's string and parsed as a double only when an absolute discount is
     * applied.
     */
    private String coupneDiscount;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_place_order);

        // The layout is inflated without a parent; the action bar attaches it in setCustomView.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.make_payment_activity_action_bar, null);
        CustomTypefaceText actionBarTitle = (CustomTypefaceText) actionBarLayout.findViewById(R.id.action_bar_title);
        actionBarTitle.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setCustomView(actionBarLayout);

        // The custom view only has the Toolbar as its parent after setCustomView, so this must
        // come afterwards; zero insets let the custom title span the full bar width.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        placeOrder=(CustomTypefaceText)findViewById(R.id.place_order);
        netPriceTxt = (CustomTypefaceText) findViewById(R.id.price_text);
        applyCoupneBtn = (CustomTypefaceText) findViewById(R.id.apply_button);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // COD starts checked, so the place-order switch finds a matching case unless the user
        // changes the selection.
        radioGroup.check(R.id.cod);
        coupneCodeEdtTxt = (CustomTypefaceEditText) findViewById(R.id.enter_coupon_code);
        placeOrder.setOnClickListener(this);
        applyCoupneBtn.setOnClickListener(this);
        mysharedpreferences = this.getSharedPreferences("MyName", Context.MODE_PRIVATE);
        // Null if no id was ever stored; it is sent as user_id in both requests.
        id = mysharedpreferences.getString("id", null);
        intent = getIntent();
        addressId=intent.getStringExtra("addressid");
        orderPlaceTime=intent.getStringExtra("newTime");
        orderDeleiveryOption=intent.getStringExtra("deleiveryOptions");
        orderEatOption=intent.getStringExtra("eatOption");
        rupeesSign = getString(R.string.rupees_sign);
        // Any change to the coupon text drops the applied coupon and shows the undiscounted price,
        // so a discount only counts while the text it was checked against is unchanged.
        coupneCodeEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isValidCoupneApplied = false;
                setPrice();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mTracker = ((BentoApplication) getApplication()).getDefaultTracker();
    }

    /**
     * Uses the focused view's window token; if no view has focus, the keyboard is left as it is.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Recomputes the price every time the screen returns, so changes made to the cart elsewhere
     * show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Payment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setPrice();
    }

    /**
     * Always starts from the current cart total, so calling this again never stacks a discount.
     * For a percentage coupon, 250 at 10 gives 250*90=22500, then 22500/100=225.
     */
    private void setPrice() {
        netPrice = BentoApplication.getInstance().getTotalPrice();
        if(isValidCoupneApplied && coupneDiscount !=null){
            if(isPercentageAvailable){
                // Multiplying before dividing keeps precision in integer math; the final division
                // truncates, for example 199 at 15 percent gives 16915/100=169.
                netPrice = netPrice *(100 - couponPercentage);
                netPrice = netPrice/100;
            }else {
                // The cast drops any fraction after the subtraction, for example 250 minus "30.5"
                // gives 219.5 and then 219; a non-numeric string throws NumberFormatException.
                netPrice = (int) (netPrice - Double.parseDouble(coupneDiscount));
            }
        }
        netPriceTxt.setText(rupeesSign + " "+netPrice);
    }

    /**
     * Public with a View parameter, so a layout onClick attribute can call it; it only forwards to
     * the normal back handling.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    /**
     * Posts the trimmed code and the raw cart total to the server and stores the coupon details it
     * returns; with no connection it returns without any message.
     */
    private void hitApplyCoupneAPI(final String coupneCode){
        if (Utils.checkInternetConnection(this)) {
            String url = "https://shop.example/admin/api/content.php";
            final RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            showDialog("Loading...");
            // Volley delivers this callback on the main thread, so it can update the views and
            // dialogs directly.
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        String statusCode = jObject.getString("error");
                        // An "error" value of "1" means the coupon was accepted, "5" gets a "Hmmm"
                        // button, and any other value is treated as a rejection; each branch
                        // recomputes the price before showing the message.
                        if(statusCode.equalsIgnoreCase("1")){
                            isValidCoupneApplied = true;
                            JSONObject coupneDetail = jObject.getJSONObject("coupan_detail");
                            responseCoupneCode = coupneDetail.getString("coupon_code");
                            coupneAmount = coupneDetail.getString("coupon_amt");
                            couponPercentage = coupneDetail.getInt("coupon_amt_per");
                            // Only the value "per", in any case, selects the percentage formula;
                            // any other value means an absolute amount.
                            isPercentageAvailable = coupneDetail.getString("coupon_active_per_absolute").equalsIgnoreCase("per");
                            coupneDiscount = coupneDetail.getString("coupon_discount");
                            // The price is updated before the dialog opens, so the new total is
                            // already shown behind it.
                            setPrice();
                            showCoupneApiResponseDialog(jObject.getString("Message"), "OK");
                        }else if(statusCode.equalsIgnoreCase("5")){
                            isValidCoupneApplied = false;
                            setPrice();
                            showCoupneApiResponseDialog(jObject.getString("Message"), "Hmmm");
                        }else {
                            isValidCoupneApplied = false;
                            setPrice();
                            showCoupneApiResponseDialog(jObject.getString("Message"), "OK");
                        }
                    } catch (Exception e) {
                        Toast.makeText(MakePayment.this, "Error occured. Please try again",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } finally {
                        hideDialog();
                    }
                    Log.e("response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog is hidden before the toast; error.getMessage() can be
                    // null, which gives an empty toast.
                    hideDialog();
                    Log.e("Alex error", error.toString());
                    Toast.makeText(MakePayment.this, error.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
            ) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("action", "apply_coupon");
                        params.put("order_amount", BentoApplication.getInstance().getTotalPrice()+"");
                        params.put("user_id", id);
                        params.put("coupon_code", coupneCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            // A 20-second timeout with zero retries means each POST is sent at most once.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Does nothing if the message or the button text is null or empty; otherwise it fills the
     * shared dialog layout, and the user can cancel the dialog.
     */
    private void showCoupneApiResponseDialog(String msg, String btnTxt) {
        if (msg == null || msg.length() == 0 || btnTxt == null || btnTxt.length() == 0)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.chef_timing_dialog, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        CustomTypefaceText okBtn = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_ok_btn);
        okBtn.setText(btnTxt);
        CustomTypefaceText msgTxt = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_msg_txt);
        msgTxt.setText(msg);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Cannot be cancelled, so the user has to press the button, which returns RESULT_OK, sets the
     * static HomeActivity.openOrderStatus flag and closes this screen.
     */
    private void showOderPlacedDialog(String msg, String btnTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.chef_timing_dialog, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        CustomTypefaceText okBtn = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_ok_btn);
        okBtn.setText(btnTxt);
        CustomTypefaceText msgTxt = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_msg_txt);
        msgTxt.setText(msg);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                HomeActivity.openOrderStatus = true;
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Posts the whole order under action "saveOrder"; a status_code of "1" saves the returned
     * order id, empties the cart and shows the closing dialog, while any other status only shows
     * status_msg.
     */
    private void orderPlace(final PaymentMode paymentMode) {
        if (Utils.checkInternetConnection(this)) {
            String url = "https://shop.example/admin/api/content.php";
            final RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            showDialog("Loading...");
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.getString("status_code").equalsIgnoreCase("1")) {
                            lastOrderId = jObject.getString("order_id");
                            // The order id is saved before the cart is cleared; on failure neither
                            // happens, so the cart stays for another try.
                            saveLastOrderId(lastOrderId);
                            ((BentoApplication)getApplication()).clearCart();
                            showOderPlacedDialog(jObject.getString("status_msg"), "OK");
                        } else {
                            Toast.makeText(MakePayment.this, jObject.getString("status_msg"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MakePayment.this, "Unable to Register",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } finally {
                        hideDialog();
                    }
                    Log.e("response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideDialog();
                    Log.e("Alex error", error.toString());
                    Toast.makeText(MakePayment.this, error.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
            ) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Everything runs inside one try block, so if a step throws before the last
                    // two puts, the stack trace is printed and an empty map is returned.
                    JSONObject orderDetails = new JSONObject();
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        orderDetails.put("address_id", addressId);
                        orderDetails.put("source", "android");
                        //apply coupne values
                        if(isValidCoupneApplied){
                            orderDetails.put("coupon_active_per_absolute", isPercentageAvailable?"per":"abs");
                            orderDetails.put("coupon_code", responseCoupneCode);
                            orderDetails.put("coupon_amount", coupneAmount);
                        }
                        // net_amount is the discounted value from the last setPrice call, while
                        // total_amount below is read fresh from the cart.
                        orderDetails.put("net_amount", netPrice+"");
                        orderDetails.put("select_option", orderEatOption);

                        // Any option other than "schedule", in any case, is sent as "now" with an
                        // empty schedule_time.
                        if (orderDeleiveryOption.equalsIgnoreCase(SCHEDULE)) {
                            orderDetails.put("delivery_option", SCHEDULE);
                            orderDetails.put("schedule_time", orderPlaceTime);
                        } else {
                            orderDetails.put("delivery_option", "now");
                            orderDetails.put("schedule_time", "");
                        }
                        orderDetails.put("user_id", id);
                        switch (paymentMode) {
                            case COD:
                                orderDetails.put("payment_method", "COD");
                                break;
                            case MOBIKWIK:
                                orderDetails.put("payment_method", "MOBIKWIK");
                                // the wallet's order id, so the server can check the payment with Mobikwik
                                orderDetails.put("transaction_id", mobikwikOrderId);
                                break;
                        }
                        orderDetails.put("total_amount", BentoApplication.getInstance().getTotalPrice() + "");

                        List<ProductList> productLists = BentoApplication.getInstance().getProductLists();
                        JSONArray finalProductLis = new JSONArray();
                        // One JSON object per cart line; quantity, price and the customize flag
                        // are sent as strings.
                        for (int i = 0; i < productLists.size(); i++) {
                            ProductList product = productLists.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_id", product.getProductId());
                            jsonObject.put("product_quantity", product.getQuantity() + "");
                            jsonObject.put("product_price", product.getProductPrice() + "");
                            jsonObject.put("product_customize", product.getProductCustomize() + "");
                            // Only products whose customize flag is "1" get bento_details:
                            // subingredients with a fixed quantity of 1, then add-ons with their
                            // own quantity, in one array told apart by "type".
                            if (product.getProductCustomize().equalsIgnoreCase("1")) {
                                List<Subingredient> subingredients = productLists.get(i).getSubingredients();
                                List<com.welberix.bentoapp.model.customitem.ProductList> addonsList = productLists.get(i).getAddOnProducts();

                                JSONArray bentoDetail = new JSONArray();
                                // A null or empty list is skipped, but bento_details is still
                                // added, as an empty array if both lists are empty.
                                if (subingredients != null && subingredients.size() > 0)
                                    for (int j = 0; j < subingredients.size(); j++) {
                                        JSONObject jsonObjectSubIngr = new JSONObject();
                                        Subingredient subingredientItem = subingredients.get(j);
                                        jsonObjectSubIngr.put("subingredient_name", subingredientItem.getSubingredientName());
                                        jsonObjectSubIngr.put("subingredient_id", subingredientItem.getSubingredientId());
                                        jsonObjectSubIngr.put("type",subingredientItem.getParentName());
                                        jsonObjectSubIngr.put("product_price", subingredientItem.getSubingredientPrice());
                                        jsonObjectSubIngr.put("product_qty", 1);
                                        bentoDetail.put(jsonObjectSubIngr);
                                    }
                                if (addonsList != null && addonsList.size() > 0)
                                    for (int j = 0; j < addonsList.size(); j++) {
                                        JSONObject jsonObjectAddOn = new JSONObject();
                                        com.welberix.bentoapp.model.customitem.ProductList addOnsItem = addonsList.get(j);
                                        jsonObjectAddOn.put("product_id",addOnsItem.getProductId());
                                        jsonObjectAddOn.put("product_name",addOnsItem.getProductName());
                                        jsonObjectAddOn.put("product_price",addOnsItem.getProductPrice());
                                        jsonObjectAddOn.put("product_qty", addOnsItem.getQuantity());
                                        jsonObjectAddOn.put("type",addOnsItem.getParentName());
                                        bentoDetail.put(jsonObjectAddOn);
                                    }
                                jsonObject.put("bento_details", bentoDetail);
                            }
                            finalProductLis.put(jsonObject);
                        }
                        orderDetails.put("product_list", finalProductLis);

                        // The whole order goes as a single form field holding the JSON text.
                        params.put("order_details", orderDetails.toString());
                        params.put("action", "saveOrder");
                        System.out.println("params" + params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        } else {
            logAndToast(TAG, "No internet connection. Order not placed");
        }
    }

    /**
     * apply() writes to storage in the background and does not report failures.
     */
    private void saveLastOrderId(String order_id) {
        mysharedpreferences.edit().putString(LAST_ORDER_ID, order_id).apply();
    }

    /**
     * getBody builds the body from getParams, so calling this runs the parameter building again;
     * the bytes are decoded with the platform's default charset.
     */
    private void logRequestBody() {
        try {
            Log.e("Alex Request",
                    new String(stringRequest.getBody()));
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.apply_button:
                hideKeyBoard();
                onApplyCoupneClick();
                break;
            case R.id.place_order:
                sendEventOnGoogleAnalytics("Sold", "On Place Order (Make payment Screen ) click");
                hideKeyBoard();
                // Returns -1 when no radio button is checked, which matches no case, so nothing
                // happens.
                int id = radioGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.cod:
                        orderPlace(PaymentMode.COD);
                        break;
                    case R.id.mobikwik:
                        Random random = new Random();
                        // A random long becomes the wallet order id for this attempt; it can be
                        // negative, giving a string that starts with "-".
                        initMobikwik(random.nextLong() + "");
                        break;
                }
                break;
        }
    }

    /**
     * Sends one analytics event with the given category and action.
     */
    private void sendEventOnGoogleAnalytics(String category, String action){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).build());
    }
    /**
     * Trimming means a code made only of spaces counts as empty and shows the prompt instead of
     * calling the server.
     */
    private void onApplyCoupneClick() {
        String code = coupneCodeEdtTxt.getText().toString().trim();
        if(code.length() < 1){
            logAndToast(TAG, "Please enter coupon code");
        }else{
            hitApplyCoupneAPI(code);
        }
    }

    /**
     * Logs at info level under the given tag and shows the same text in a short toast.
     */
    public void logAndToast(String tag, String msg) {
        Log.i(tag, msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first call uses msg; later calls show the existing dialog again with its first
     * message.
     */
    public void showDialog(String msg) {
        if (ringProgressDialog == null) {
            ringProgressDialog = ProgressDialog
                    .show(this, null, msg, true);
            ringProgressDialog.setCancelable(false);
        } else {
            ringProgressDialog.show();
        }
    }

    /**
     * Hides rather than dismisses, so showDialog can show the same instance again.
     */
    public void hideDialog() {
        if (ringProgressDialog != null)
            ringProgressDialog.hide();
    }

    /**
     * Stores the order id for the later transaction_id, then builds the SDK configuration with
     * wallet debit, the checksum and response endpoints, merchant details and mode "1".
     */
    private void initMobikwik(String orderId) {
        mobikwikOrderId = orderId;
        TransactionConfiguration config = new TransactionConfiguration();
        config.setDebitWallet(true);
        config.setChecksumUrl("http://203.0.113.10/staging/app_staging/api/sdkchecksum.php");
        config.setPgResponseUrl("http://203.0.113.10/staging/app_staging/api/sdkresponse.php");
        config.setMerchantName("DemoMerchant");
        config.setMbkId("YOUR_MBK_ID");
        config.setAllowMixedContent(true);
        config.setMode("1");
        openMobikwk(config, orderId);
    }

    /**
     * The user is built from the stored mobile number, or an empty string if none is stored, plus
     * an empty email; the amount is netPrice as a string.
     */
    private void openMobikwk(TransactionConfiguration config, String orderId) {
        String mobileNumber = getSharedPreferences("MyName", Context.MODE_PRIVATE).getString("mobile_number", "");
        String emailId = "";
        User user = new User(emailId, mobileNumber);
        Transaction transaction = Transaction.Factory.newTransaction(user, orderId, netPrice + "");
        Intent intent = new Intent(this, MobikwikSDK.class);
        intent.putExtra("MK_EXT_TXN_CONFIG", config);
        intent.putExtra("MK_EXT_TXN", transaction);
        startActivityForResult(intent, REQ_CODE);
    }

    /**
     * Acts only on this screen's request code when result data is present; statusCode is parsed as
     * an int, so a non-numeric value throws, and codes other than 0 and 1 are ignored.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (reqCode == REQ_CODE && data != null) {
            MKTransactionResponse response = (MKTransactionResponse)
                    data.getSerializableExtra("MK_EXT_TXN_RESP");
            switch (Integer.parseInt(response.statusCode)) {
                // 0: transaction successful
                case 0:

                    // The order is saved only after the wallet confirms payment, so its
                    // transaction_id refers to a paid wallet order.
                    orderPlace(PaymentMode.MOBIKWIK);
                    break;

                case 1:
                    // Shows the SDK's status message first, then a general failure toast.
                    logAndToast(TAG, "Respse Status Message : "+response.statusMessage);
                    logAndToast(TAG, "Transaction failed");
                    break;
            }
        }
    }
}
