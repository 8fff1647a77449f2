/*
 * Fetches the signed-in user's past orders with one POST through the shared Volley queue and lists
 * them in a vertical RecyclerView. onCreate reads the user id from the private "MyName"
 * preferences and starts the request before any view exists. On a success code, parseOrderHistory
 * turns the order_details array into ProductList models, including nested bento sub-ingredients
 * and add-ons for customized items, and attaches a new adapter. The productLists field and the
 * adapter are shared with onCreateView, so whichever of the two runs last decides which list the
 * recycler shows. Server messages and errors appear in a one-button dialog.
 */
package com.welberix.bentoapp.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.welberix.bentoapp.adapter.OrderHistoryAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Health;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.recyclerdecoration.SimpleDividerItemDecora;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment {

    /**
     * Used only as the log tag when the parsed history is empty.
     */
    private static final String TAG = "Order History Fragment";
    private RecyclerView mRecyclerView;
    /**
     * User id read from the "id" preference; null when that key has never been stored, and sent as
     * the userid request parameter.
     */
    private String id;
    private SharedPreferences mysharedpreferences;
    /**
     * Replaced by a new instance on each parse rather than appended to, so an adapter built
     * earlier keeps the old, empty list.
     */
    List<ProductList> productLists = new ArrayList<>();
    OrderHistoryAdapter adapter;
    /**
     * Analytics tracker taken from the application; onResume uses it to send a screen-view hit.
     */
    private Tracker mTracker;

    /**
     * The request is started here, before onCreateView, so its response may arrive before or after
     * the recycler exists; both paths build an adapter to cover either order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).actionBarTitle("ORDER HISTORY");
        // Same preference file and "id" key that OrderStatusFragment reads.
        mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        id = mysharedpreferences.getString("id", null);
        getOrderHistory();
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests the user's order history from the server.
     */

    private void getOrderHistory() {

        // One endpoint serves several operations; the "action" parameter in getParams selects the
        // order history.
        String url = "https://food-orders.example/admin/api/content.php";

        // The loading dialog and its later hiding go through BaseActivity, so each call is skipped
        // when the host is some other activity.
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showDialog("Loading...");
        }

        RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has been detached;
                        // getActivity() would then be null and the dialog calls below would fail,
                        // so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String statusCode = jsonObject.getString("status_code");

                            // "0" is a server-reported failure whose status_msg is shown; "1" is
                            // success; any other status_code matches neither branch and nothing
                            // more is done here.
                            if (statusCode.equalsIgnoreCase("0")) {
                                if(getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).hideDialog();
                                }
                                showDialog(jsonObject.getString("status_msg"),"OK");
                            }
                            else if(statusCode.equalsIgnoreCase("1")){
                                // Parsing runs before the loading dialog is hidden, so the list
                                // and the dialog change in the same callback.
                                parseOrderHistory(jsonObject);
                                if(getActivity() instanceof BaseActivity) {
                                    ((BaseActivity)getActivity()).hideDialog();
                                }
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks status_code or
                            // status_msg; parseOrderHistory catches its own JSONExceptions, so
                            // those do not land here.
                            e.printStackTrace();
                            if(getActivity() instanceof BaseActivity) {
                                ((BaseActivity)getActivity()).hideDialog();
                            }
                            showDialog("Some error occured. Please Try again","OK");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detach guard as the success path.
                        if (!isAdded()) {
                            return;
                        }
                        if(getActivity() instanceof BaseActivity) {
                            ((BaseActivity)getActivity()).hideDialog();
                        }

                        showDialog("Some error occured. Please Try again","OK");
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body when the request is sent.
                Map<String, String> params = new HashMap<>();
                params.put("action", "orderHistory");
                params.put("userid", id);
                return params;
            }
        };

        // A 20-second timeout with zero retries gives a single attempt, so the backoff multiplier
        // never takes effect.
        int socketTimeout = 20000; // 20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);

    }

    private void showDialog(String msg, String btnTxt) {

        // An empty or null message shows nothing; for example a status_code of "0" with status_msg
        // "" produces no dialog.
        if (msg == null || msg.length() == 0 || btnTxt == null || btnTxt.length() == 0)
            return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Reuses the chef timing dialog layout for a generic message plus one button.
        View view = getActivity().getLayoutInflater().inflate(R.layout.chef_timing_dialog, null);
        builder.setView(view);
        // The dialog is created before the click listener so the listener can capture it and
        // dismiss it.
        final AlertDialog alertDialog = builder.create();

        final CustomTypefaceText okBtn = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_ok_btn);
        okBtn.setText(btnTxt);

        final CustomTypefaceText msgTxt = (CustomTypefaceText) view.findViewById(R.id.timing_dialog_msg_txt);
        msgTxt.setText(msg);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Cancelable, so the back key also closes the dialog without pressing the button.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewDashboard = inflater.inflate(R.layout.f_order_history, null, false);

        mRecyclerView = (RecyclerView) viewDashboard.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Resources resources = getActivity().getResources();
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecora(resources));

        // Binds whatever productLists currently holds: empty if the response has not been parsed
        // yet, or the parsed list if it already has.
        adapter = new OrderHistoryAdapter(getActivity(),productLists, getChildFragmentManager());
        // The recycler was found in the layout just inflated, so this check only matters if the
        // layout lacks that id.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }

        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());

        return viewDashboard;
    }

    /**
     * Maps the order_details array to ProductList models and rebinds the recycler. If an exception
     * occurs mid-loop, the products parsed so far stay in productLists and are still shown,
     * because the adapter is rebuilt after the catch.
     */
    private void parseOrderHistory(JSONObject jsonObject){
        try {
            // A missing order_details key throws before productLists is replaced, so the previous
            // list is rebound unchanged.
            JSONArray order_details = jsonObject.getJSONArray("order_details");
            productLists = new ArrayList<>();

            for (int i = 0; i < order_details.length(); i++) {
                JSONObject productObj = order_details.getJSONObject(i);
                ProductList product = new ProductList();

                product.setId(productObj.getString("id"));
                product.setOrderId(productObj.getString("order_id"));
                product.setProductId(productObj.getString("product_id"));
                product.setProductCustomize(productObj.getString("product_customize"));
                // qty arrives as a string and is parsed here; this handler only catches
                // JSONException.
                product.setQuantity(Integer.parseInt(productObj.getString("qty")));
                product.setProductPrice(productObj.getString("product_price"));
                product.setProductAddedDate(productObj.getString("created_date"));
                product.setProductName(productObj.getString("product_name"));
                product.setProductImage(productObj.getString("product_image"));


                // Only items with product_customize "1" that also carry bento_details are treated
                // as bento builds; a customized item without bento_details takes the plain branch
                // and must carry product_health instead.
                if(product.getProductCustomize().equalsIgnoreCase("1") && productObj.has("bento_details")) {
                    JSONArray bentoDetail = productObj.getJSONArray("bento_details");
                    List<Subingredient> subingredients = new ArrayList<>();
                    List<com.welberix.bentoapp.model.customitem.ProductList> addOnProducts = new ArrayList<>();
                    for (int j = 0; j < bentoDetail.length(); j++) {

                        JSONObject bentoItem =  bentoDetail.getJSONObject(j);
                        // The type field splits entries: "AddOns" in any letter case becomes an
                        // add-on product, and every other type becomes a sub-ingredient.
                        String parentName = bentoItem.getString("type");

                        if(!parentName.equalsIgnoreCase("AddOns")) {
                            Subingredient subingredientItem = new Subingredient();
                            subingredientItem.setSubingredientName(bentoItem.getString("subingredient_name"));
                            subingredientItem.setSubingredientId(bentoItem.getString("subingredient_id"));
                            subingredientItem.setSubingredientPrice(bentoItem.getString("subingredient_price"));
                            subingredientItem.setParentName(parentName);

                            List<Health> healthList = new ArrayList<>();
                            // Each sub-ingredient entry must carry a health array, or a
                            // JSONException ends the whole parse.
                            JSONArray healthJsonArray = bentoItem.getJSONArray("health");

                            for(int k=0; k< healthJsonArray.length();k++){
                                JSONObject healthJsonItem =  healthJsonArray.getJSONObject(k);
                                Health healthItem = new Health();
                                healthItem.setHealthid(healthJsonItem.getString("healthid"));
                                healthItem.setHealthquatity(healthJsonItem.getString("healthquatity"));
                                healthItem.setName(healthJsonItem.getString("name"));
                                healthList.add(healthItem);
                            }
                            subingredientItem.setHealth(healthList);

                            // This switch is case-sensitive, unlike the AddOns test above; "Base",
                            // "Sauces" and "Veggies" get ids 2, 3 and 4, while a type such as
                            // "base" or "Protein" gets no parent id.
                            switch (parentName){
                                case "Base": subingredientItem.setParentId("2");
                                    break;
                                case "Sauces": subingredientItem.setParentId("3");
                                    break;
                                case "Veggies": subingredientItem.setParentId("4");
                                    break;
                            }

                            subingredients.add(subingredientItem);
                        } else {
                            com.welberix.bentoapp.model.customitem.ProductList addOnItem = new com.welberix.bentoapp.model.customitem.ProductList();
                            addOnItem.setParentName(parentName);
                            addOnItem.setProductName(bentoItem.getString("product_name"));
                            addOnItem.setProductId(bentoItem.getString("product_id"));
                            addOnItem.setProductPrice(bentoItem.getString("product_price"));
                            addOnItem.setQuantity(Integer.parseInt(bentoItem.getString("qty")));
                            addOnItem.setParentName(parentName);
                            // Add-ons use parent id 1, alongside ids 2 to 4 for the sub-ingredient
                            // groups.
                            addOnItem.setParentId("1");

                            List<ProductHealthItem> healthList = new ArrayList<>();
                            JSONArray healthJsonArray = bentoItem.getJSONArray("product_health");

                            for(int k=0; k< healthJsonArray.length();k++){
                                JSONObject healthJsonItem =  healthJsonArray.getJSONObject(k);
                                ProductHealthItem healthItem = new ProductHealthItem();
                                // The health id is stored through setProductId on
                                // ProductHealthItem.
                                healthItem.setProductId(healthJsonItem.getString("healthid"));
                                healthItem.setHealthQuantity(healthJsonItem.getString("healthquatity"));
                                healthItem.setname(healthJsonItem.getString("name"));
                                healthList.add(healthItem);
                            }
                            addOnItem.setProductHealth(healthList);
                            addOnProducts.add(addOnItem);
                        }

                    }
                    product.setSubingredients(subingredients);
                    product.setAddOnProducts(addOnProducts);
                } else {
                    List<ProductHealthItem> healthList = new ArrayList<>();
                    JSONArray healthJsonArray = productObj.getJSONArray("product_health");

                    for(int k=0; k< healthJsonArray.length();k++){
                        JSONObject healthJsonItem =  healthJsonArray.getJSONObject(k);
                        ProductHealthItem healthItem = new ProductHealthItem();
                        healthItem.setProductId(healthJsonItem.getString("healthid"));
                        healthItem.setHealthQuantity(healthJsonItem.getString("healthquatity"));
                        healthItem.setname(healthJsonItem.getString("name"));
                        healthList.add(healthItem);
                    }
                    product.setProductHealth(healthList);
                }

                productLists.add(product);
            }

            // An empty array still reaches the rebind below, so the recycler shows no rows and a
            // toast explains why.
            if(productLists.size() == 0){
                ((BaseActivity)getActivity()).logAndToast(TAG,"Apparently, you haven't tried the bento yet. Thai Curry with Udon Noodles is a must have.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showDialog("Some error occured. Please Try again","OK");
        }

        // A new adapter is created rather than notifying the old one, because productLists now
        // points to a different list instance.
        adapter = new OrderHistoryAdapter(getActivity(), productLists, getChildFragmentManager());
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-view hit is sent on every resume, not just once per creation.
        mTracker.setScreenName("Order History");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }
}
