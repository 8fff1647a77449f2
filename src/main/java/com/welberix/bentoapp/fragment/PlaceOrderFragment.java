/*
 * Posts an order to the server when the place-order button is tapped. The order holds fixed
 * customer fields, the application's total price, and two JSON arrays built from the application's
 * product list. One array has an entry per product; the other has an entry per chosen
 * subingredient or add-on, each tagged with its product id. The request goes through the shared
 * Volley queue with a progress dialog that is hidden on either outcome. The success response is
 * only logged, never parsed.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.ProductList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderFragment extends Fragment {

    /**
     * Holds the last order request so logRequestBody can print its encoded body.
     */
    private StringRequest stringRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.f_place_order, null, false);
        // Each tap builds and queues a separate order request.
        viewDashboard.findViewById(R.id.place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPlace();
            }
        });

        return viewDashboard;
    }

    private void orderPlace() {
        String url = "https://orders.example/test/public/api/place-order";
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog("Loading...");
        }
        RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
        stringRequest = new StringRequest(StringRequest.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logRequestBody();
                        // The response body is not inspected; any successful HTTP reply counts as
                        // done, and the dialog closes only if the host is still a BaseActivity.
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideDialog();

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Once the fragment is detached, getActivity is null, so the listener returns
                // before logging, toasting or hiding the dialog.
                if (!isAdded()) {
                    return;
                }
                logRequestBody();
                Log.e("Alex error", error.toString());
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideDialog();
                }
            }


        }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", "alex@mail.example");
                params.put("user_first_name", "Alex");
                params.put("user_last_name", "Sample");
                params.put("user_city", "gurgaon");
                params.put("user_state", "harayana");
                params.put("user_country", "india");
                params.put("user_phone", "+919000000000");
                params.put("user_zip", "100001");
                params.put("user_address", "12 Example Street");
                params.put("delivery_address", "12 Example Street");
                params.put("transection_id", "1234567");
                // Concatenating with "" turns the numeric total into its string form for the form
                // field.
                params.put("total_amount", "" + BentoApplication.getInstance().getTotalPrice());
                params.put("order_status", "confirmed");
                params.put("method_type", "1");
                List<ProductList> productLists = BentoApplication.getInstance().getProductLists();
                try {
                    // products_ingredient is one flat list across all products; product_id links
                    // each entry back to its product. For example, two products where the first
                    // has 2 subingredients and 1 add-on and the second has none gives products 2
                    // entries and products_ingredient 3, all carrying the first product's id.
                    JSONArray jsonArrayProduct = new JSONArray();
                    JSONArray jsonArraySubingr = new JSONArray();
                    for (int i = 0; i <productLists.size(); i++) {

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("product_id", productLists.get(i).getProductId());
                        // Quantity and price are sent as strings, not JSON numbers.
                        jsonObject.put("product_quantity", "" + productLists.get(i).getQuantity());
                        jsonObject.put("product_price", "" + productLists.get(i).getProductPrice());

                        jsonArrayProduct.put(jsonObject);
                        List<Subingredient> subingredients = productLists.get(i).getSubingredients();
                        List<com.welberix.bentoapp.model.customitem.ProductList> addOnProducts = productLists.get(i).getAddOnProducts();
                         // A null or empty list adds nothing for that product.
                         if (subingredients != null && subingredients.size() > 0) {
                             for (int j = 0; j < subingredients.size(); j++) {
                                 JSONObject jsonObjectSubIngr = new JSONObject();

                                 jsonObjectSubIngr.put("product_id", productLists.get(i).getProductId());
                                 jsonObjectSubIngr.put("ingredient_catid", subingredients.get(j).getParentId());
                                 jsonObjectSubIngr.put("ingredient_subcat_id", subingredients.get(j).getSubingredientId());

                                 jsonArraySubingr.put(jsonObjectSubIngr);
                             }
                         }

                        if (addOnProducts != null && addOnProducts.size() > 0 ) {
                            for (int j = 0; j < addOnProducts.size(); j++) {
                                JSONObject jsonObjectSubIngr = new JSONObject();

                                jsonObjectSubIngr.put("product_id", productLists.get(i).getProductId());
                                jsonObjectSubIngr.put("ingredient_catid", addOnProducts.get(j).getParentId());
                                // Add-ons use the same entry shape as subingredients: the parent
                                // id is the category and the add-on's own product id is the
                                // subcategory.
                                jsonObjectSubIngr.put("ingredient_subcat_id", addOnProducts.get(j).getProductId());

                                jsonArraySubingr.put(jsonObjectSubIngr);
                            }
                        }

                    }
                    // Both arrays become strings because form parameters can only hold string
                    // values.
                    params.put("products", jsonArrayProduct.toString());
                    params.put("products_ingredient",jsonArraySubingr.toString());
                    Log.e("Alex", jsonArrayProduct.toString());
                    Log.e("alex", jsonArraySubingr.toString() );

                } catch (Exception e) {
                     // A null product list, or any exception while building JSON, also lands here.
                     e.printStackTrace();
                     // no order goes out without its products; the error listener reports it
                     throw new AuthFailureError("Unable to build the order", e);
                }
                return params;
            }

        };
        int socketTimeout = 20000;//20 seconds
        // Zero retries means Volley does not resend the order after a timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        queue.add(stringRequest);
    }

    private void logRequestBody() {
        try {
            // getBody runs getParams again, which rebuilds and re-logs both arrays. If that build
            // fails, the AuthFailureError is caught and printed here.
            Log.e("Alex Request", new String(stringRequest.getBody()));
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
