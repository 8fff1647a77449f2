/*
 * Shows a list of product reviews fetched from the server. onCreate starts one POST request
 * through the shared Volley queue and shows a loading dialog. parseReviews turns the response into
 * ProductList objects, including nested sub-ingredients, add-ons and health entries, and binds
 * them to a new ReviewsAdapter on the RecyclerView. The request starts before onCreateView runs,
 * so the productLists field carries data between the two: whichever runs last binds the current
 * list. onResume sends analytics hits and refreshes the action bar price.
 */
package com.welberix.bentoapp.fragment;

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
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.adapter.ReviewsAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Health;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.recyclerdecoration.SimpleDividerItemDecora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {

    /**
     * Backing list for the adapter. parseReviews replaces this reference rather than filling it,
     * so onCreateView shows parsed data only if the response arrived first. After every parse a
     * new adapter is bound.
     */
    List<ProductList> productLists = new ArrayList<ProductList>();
    ReviewsAdapter adapter;
    private SharedPreferences mysharedpreferences;
    /**
     * Read from the "MyName" preferences in onCreateView; it is null when no id was stored.
     */
    private String id;
    private RecyclerView mRecyclerView;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).actionBarTitle("REVIEWS");
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();
        // Starts the request before any view exists. For that reason the response path checks
        // mRecyclerView for null before binding.
        getReviews();
    }

    /**
     * Sends the review request only when Utils reports a connection. Otherwise it does nothing: no
     * dialog, no request and no message appear, and the list stays as it is.
     */
    private void getReviews() {
        if (Utils.checkInternetConnection(getActivity())) {
            String url = "https://lunchbox.example/admin/api/content.php?action=getReview";
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showDialog("Loading...");
            }
            final RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Once the fragment is detached, getActivity returns null. The
                            // callback therefore returns before parsing or touching the activity.
                            if (!isAdded()) {
                                return;
                            }
                            // Parsing and binding happen before the dialog is hidden, so the list
                            // is in place when the loading indicator goes away.
                            parseReviews(response);
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    // Shows Volley's error message for the failed request, which can be null for
                    // some failures.
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideDialog();
                    }
                }
            }) {

                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {
                    // The POST carries no form fields; the query string alone selects the action.
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

            };

            int socketTimeout = 20000;// 20 seconds
            // Zero retries means a single attempt that fails after 20000 ms without a response.
            // The backoff multiplier has no effect when there are no retries.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            queue.add(stringRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // of f_order_history.
        View viewDashboard = inflater.inflate(R.layout.f_order_history, null, false);
        mRecyclerView = (RecyclerView) viewDashboard.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Resources resources = getActivity().getResources();
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecora(resources));
        // Binds whatever productLists holds at this moment: an empty list if the request is still
        // running, or the parsed reviews if it has already finished.
        adapter = new ReviewsAdapter(getActivity(), productLists, getChildFragmentManager());
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }

        mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        id = mysharedpreferences.getString("id", null);
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        return viewDashboard;
    }

    /**
     * Expects {"order_details":[...]}, where each entry has the string keys read below. A missing
     * key throws JSONException, which ends the loop at that entry and jumps to the error message.
     */
    private void parseReviews(String response) {


        try {
            // Parse json response and add products to list
            JSONObject jsonObject = new JSONObject(response);
            JSONArray order_details = jsonObject.getJSONArray("order_details");
            // Replaced only after order_details is found. A response without that array leaves the
            // previous list in place, while entries added before a later JSONException stay in the
            // new list.
            productLists = new ArrayList<ProductList>();
            for (int i = 0; i < order_details.length(); i++) {
                JSONObject productObj = order_details.getJSONObject(i);
                ProductList product = new ProductList();
                product.setId(productObj.getString("id"));
                product.setRating(productObj.getString("rating"));
                product.setReview(productObj.getString("review"));
                product.setUser_id(productObj.getString("user_id"));
                product.setUser_name(productObj.getString("name"));
                product.setOrderId(productObj.getString("order_id"));
                product.setProductId(productObj.getString("product_id"));
                product.setProductCustomize(productObj.getString("product_customize"));
                // qty must be a decimal integer string such as "2". Integer.parseInt throws
                // NumberFormatException otherwise, and that is not a JSONException.
                product.setQuantity(Integer.parseInt(productObj.getString("qty")));
                product.setProductPrice(productObj.getString("product_price"));
                product.setProductAddedDate(productObj.getString("created_date"));
                product.setProductName(productObj.getString("product_name"));
                product.setProductImage(productObj.getString("product_image"));

                // Customized products (product_customize "1", in any letter case) that also have
                // bento_details get sub-ingredients and add-ons. All other products, including
                // customized ones without bento_details, must carry product_health directly.
                if (product.getProductCustomize().equalsIgnoreCase("1") && productObj.has("bento_details")) {
                    JSONArray bentoDetail = productObj.getJSONArray("bento_details");
                    List<Subingredient> subingredients = new ArrayList<Subingredient>();
                    List<com.welberix.bentoapp.model.customitem.ProductList> addOnProducts = new ArrayList<com.welberix.bentoapp.model.customitem.ProductList>();
                    for (int j = 0; j < bentoDetail.length(); j++) {

                        JSONObject bentoItem = bentoDetail.getJSONObject(j);
                        String parentName = bentoItem.getString("type");

                        // An item whose type is AddOns, in any letter case, becomes an add-on
                        // product with parent id "1" and reads its health data from
                        // product_health. Every other type becomes a sub-ingredient and reads its
                        // health data from health.
                        if (parentName.equalsIgnoreCase("AddOns")) {
                            com.welberix.bentoapp.model.customitem.ProductList addOnItem = new com.welberix.bentoapp.model.customitem.ProductList();
                            addOnItem.setParentName(parentName);
                            addOnItem.setProductName(bentoItem.getString("product_name"));
                            addOnItem.setProductId(bentoItem.getString("product_id"));
                            addOnItem.setProductPrice(bentoItem.getString("product_price"));
                            addOnItem.setQuantity(Integer.parseInt(bentoItem.getString("qty")));
                            addOnItem.setParentName(parentName);
                            addOnItem.setParentId("1");

                            List<ProductHealthItem> healthList = new ArrayList<ProductHealthItem>();

                            JSONArray healthJsonArray = bentoItem.getJSONArray("product_health");
                            for (int k = 0; k < healthJsonArray.length(); k++) {
                                JSONObject healthJsonItem = healthJsonArray.getJSONObject(k);
                                ProductHealthItem healthItem = new ProductHealthItem();
                                // Key spellings such as healthquatity must match the response
                                // exactly, or getString throws.
                                healthItem.setProductId(healthJsonItem.getString("healthid"));
                                healthItem.setHealthQuantity(healthJsonItem.getString("healthquatity"));
                                healthItem.setname(healthJsonItem.getString("name"));
                                healthList.add(healthItem);
                            }
                            addOnItem.setProductHealth(healthList);

                            addOnProducts.add(addOnItem);
                        } else {
                            Subingredient subingredientItem = new Subingredient();
                            subingredientItem.setSubingredientName(bentoItem.getString("subingredient_name"));
                            subingredientItem.setSubingredientId(bentoItem.getString("subingredient_id"));
                            subingredientItem.setSubingredientPrice(bentoItem.getString("subingredient_price"));
                            subingredientItem.setParentName(parentName);

                            List<Health> healthList = new ArrayList<Health>();

                            JSONArray healthJsonArray = bentoItem.getJSONArray("health");
                            for (int k = 0; k < healthJsonArray.length(); k++) {
                                JSONObject healthJsonItem = healthJsonArray.getJSONObject(k);
                                Health healthItem = new Health();
                                healthItem.setHealthid(healthJsonItem.getString("healthid"));
                                healthItem.setHealthquatity(healthJsonItem.getString("healthquatity"));
                                healthItem.setName(healthJsonItem.getString("name"));
                                healthList.add(healthItem);
                            }
                            subingredientItem.setHealth(healthList);

                            // Unlike the AddOns test, this switch is case-sensitive. "Base" maps
                            // to "2", "Sauces" to "3" and "Veggies" to "4", while "base" or any
                            // other type leaves the parent id unset.
                            switch (parentName) {
                                case "Base":
                                    subingredientItem.setParentId("2");
                                    break;

                                case "Sauces":
                                    subingredientItem.setParentId("3");
                                    break;

                                case "Veggies":
                                    subingredientItem.setParentId("4");
                                    break;
                                default:

                                    break;
                            }

                            subingredients.add(subingredientItem);
                        }
                    }

                    // Both lists are set even when empty; for example, a bento made only of AddOns
                    // entries gets an empty sub-ingredient list.
                    product.setSubingredients(subingredients);
                    product.setAddOnProducts(addOnProducts);

                } else {
                    List<ProductHealthItem> healthList = new ArrayList<ProductHealthItem>();

                    // Non-custom products read their health entries from the product object
                    // itself, not from nested items.
                    JSONArray healthJsonArray = productObj.getJSONArray("product_health");
                    for (int k = 0; k < healthJsonArray.length(); k++) {
                        JSONObject healthJsonItem = healthJsonArray.getJSONObject(k);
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

        } catch (JSONException e) {
            e.printStackTrace();
            // After this message the method still rebuilds the adapter, so a partial list can be
            // shown. If the list is empty, the "No Reviews found" message follows as well.
            Toast.makeText(getActivity(), "Some error occured. Please Try again", Toast.LENGTH_LONG).show();
        }
        // Each parse binds a new adapter rather than updating the old one. The null check covers a
        // response that arrives before onCreateView has set mRecyclerView.
        adapter = new ReviewsAdapter(getActivity(), productLists, getChildFragmentManager());
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
        // Covers both an empty order_details array and a parse that failed before any entry was
        // added.
        if (productLists.size() < 1) {
            Toast.makeText(getActivity(), "No Reviews found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set on the shared tracker before the hit is sent, so the screen view
        // is recorded as Reviews.
        mTracker.setScreenName("Reviews");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        // Also records a Google Analytics event with category "Exploring Options" on every resume.
        sendEventOnGoogleAnalytics("Exploring Options", "On review screenview");
    }


    /**
     * Sends one Google Analytics event through the tracker obtained in onCreate, so it must not
     * run before onCreate.
     */
    private void sendEventOnGoogleAnalytics(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
}
