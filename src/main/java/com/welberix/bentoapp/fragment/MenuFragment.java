/*
 * Shows the bento menu as a list and leads the user either to checkout or to starting a new
 * customized bento. On creation it first asks the content API whether a popup should be shown. The
 * answer, a failed request or the popup's OK button then leads to loadMenu, which fetches the
 * products for the action given to newInstance. viewCreate copies the quantities the application
 * already holds into the fresh products and hands them to MenuListAdapter, registered so it can
 * reach onPriceUpdate, which keeps the checkout bar in step with the application's total price.
 * The customizable product is kept as JSON in the "MyName" preferences, where addAnotherBento
 * reads it back.
 */
package com.welberix.bentoapp.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.activity.PhoneVerifyActivity;
import com.welberix.bentoapp.adapter.MenuListAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.parser.JacksonJSONParser;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the adapter's Update calls and for clicks on the two buttons of the checkout bar.
 * The host activity must be a BaseActivity, since several methods cast to it without a check.
 */
public class MenuFragment extends Fragment implements MenuListAdapter.Update, View.OnClickListener {

	private RecyclerView mRecyclerView;
    /**
     * Bar holding both buttons; it is shown only while the application's total price is above
     * zero.
     */
    private LinearLayout layoutCheckout;
    private TextView checkOutBtn, addAnotherBentoBtn;
    private ProgressDialog pd;
    private SharedPreferences preferences;
    /**
     * Content action read from the arguments in onCreate; it is appended to the menu URL and
     * compared, ignoring case, with "getAllBento".
     */
    String mAction;
    private Tracker mTracker;

    /**
     * The action is appended to the content URL, and "getAllBento" decides whether the popup
     * applies. It is kept in the arguments, so a fragment the system recreates has it too.
     */
    public static MenuFragment newInstance(String action) {
        MenuFragment menuFragment = new MenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString("action", action);
        menuFragment.setArguments(arguments);
        return menuFragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment manager.
		View viewDashboard = inflater.inflate(R.layout.f_menu, null, false);
		mRecyclerView = (RecyclerView) viewDashboard.findViewById(R.id.recycler_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
        layoutCheckout = (LinearLayout) viewDashboard.findViewById(R.id.layout_checkout);
        checkOutBtn = (TextView) viewDashboard.findViewById(R.id.checkout_txt);
        addAnotherBentoBtn = (TextView) viewDashboard.findViewById(R.id.add_another_bento_txt);
        checkOutBtn.setOnClickListener(this);
        addAnotherBentoBtn.setOnClickListener(this);
        // The same "MyName" file holds the saved customizable product and the "id" read at
        // checkout.
        preferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
		return viewDashboard;
	}

    /**
     * Pushes the application-wide total onto the action bar; onCreate, initPopUp and onResume all
     * call it.
     */
    private void setPriceOnActionBar() {
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }

    /**
     * Each time the screen returns, a screen-view hit is sent and both the action bar price and
     * the checkout bar are recomputed from the application's total.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Bento Menu");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setPriceOnActionBar();
        onPriceUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances built by newInstance, and mAction must be
        // set before initPopUp compares it.
        mAction = getArguments().getString("action");
        ((BaseActivity) getActivity()).actionBarTitle("MENU");
        setPriceOnActionBar();
        // The tracker must exist before onResume, which sends a hit through it.
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();
        // The popup check runs first; the menu itself is requested only from its answer or failure, or from
        // the popup's OK button. It runs in onCreate, so it starts before the view exists.
        initPopUp();
    }

    /**
     * Fetches the products for mAction and lists them. Without a connection it returns with no
     * request and no message. The loading dialog is hidden only after viewCreate has set the
     * adapter, or in the error handler.
     */
    private void loadMenu() {
        if (Utils.checkInternetConnection(getActivity())) {

				String url = "https://lunchbox.example/admin/api/content.php?action=" + mAction;
				
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).showDialog("Loading...");
				}
				RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						url, new Response.Listener<String>() {
		
							@Override
							public void onResponse(String response) {
								// The reply can arrive after the fragment has left its activity,
								// when getActivity would be null, so the result is dropped.
								if (!isAdded()) {
									return;
								}
								MenuListPojo menuListPojo = JacksonJSONParser.parse(response, MenuListPojo.class);
                                // an answer the parser can't read lists nothing
                                List<ProductList> productList = menuListPojo != null ? menuListPojo.getResult().getProductList() : new ArrayList<ProductList>();
                                if (menuListPojo != null) {
                                    // remember the customizable product for "add another bento"
								    for (int i = 0; i < productList.size(); i++) {
                                        // If several products are flagged "1", each commit
                                        // overwrites the last, so the final one in list order is
                                        // kept.
                                        if (productList.get(i).getProductCustomize().equalsIgnoreCase("1")) {
                                            Gson gson = new Gson();
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("CustomizableProduct", gson.toJson(productList.get(i)));
                                            editor.commit();
								        }
                                    }
                                }
                                viewCreate(productList);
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
						if (getActivity() instanceof BaseActivity) {
							((BaseActivity) getActivity()).hideDialog();
						}
						Toast.makeText(getActivity(), "Some error occured please try again", Toast.LENGTH_LONG).show();
					}
		
				});
						
				// A 20000 ms timeout with zero retries means one attempt: a timeout goes straight
				// to the error listener, and the backoff multiplier never applies.
				int socketTimeout = 20000;//20 seconds
				RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				stringRequest.setRetryPolicy(policy);	
				queue.add(stringRequest);
			}
	}

    /**
     * Chooses the next screen at checkout: a missing or empty "id" in "MyName" sends the user to
     * PhoneVerifyActivity, any other value to AddressActivity, both with the slide animation.
     */
    private void launchPhoneVerificationActivity() {
        String id = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE).getString("id", null);
        Intent intent;
        if (id == null || id.length() == 0) {
             intent = new Intent(getActivity(), PhoneVerifyActivity.class);
        } else {
             intent = new Intent(getActivity(), AddressActivity.class);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
    }

	/**
	 * Copies the application's quantities into the freshly parsed products before showing them.
	 * Each product flagged "0" whose id matches, ignoring case, an entry in the list
	 * getProductLists returned takes that entry's quantity and then takes its place at the same
	 * index. Example: a fetched product with id "12" matching the entry at index 3 with quantity 2
	 * gets quantity 2 and becomes index 3. Products flagged otherwise pass through unchanged.
	 */
	private void viewCreate(List<ProductList> productLists) {

        BentoApplication application = (BentoApplication) getActivity().getApplication();
        List<ProductList> productListsFromApplication = application.getProductLists();
        for (int i = 0; i < productLists.size(); i++) {
            if (productLists.get(i).getProductCustomize().equalsIgnoreCase("0")) {
                for (int j = 0; j < productListsFromApplication.size(); j++) {
                    if (productLists.get(i).getProductId().equalsIgnoreCase(productListsFromApplication.get(j).getProductId())) {
                        productLists.get(i).setQuantity(productListsFromApplication.get(j).getQuantity());
                        // Removing and then inserting at j keeps the list's size and order, so the
                        // index loop stays valid.
                        productListsFromApplication.remove(j);
                        productListsFromApplication.add(j, productLists.get(i));
                    }
                }
            }
        }
        MenuListAdapter menuListAdapter = new MenuListAdapter(getActivity(), productLists);
		// Registering this fragment lets the adapter call onPriceUpdate.
		menuListAdapter.setPriceUpdateListener(this);
		mRecyclerView.setAdapter(menuListAdapter);
		
    
	}

    /**
     * Shows the checkout bar only when the total is above zero, so a total of 0 hides it; onResume
     * calls it, and it is the adapter's Update callback.
     */
    @Override
    public void onPriceUpdate() {
        if (BentoApplication.getInstance().getTotalPrice() > 0) {
            layoutCheckout.setVisibility(View.VISIBLE);
        } else {
            layoutCheckout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_txt :
                launchPhoneVerificationActivity();
                break;
            case R.id.add_another_bento_txt :
                sendEventOnGoogleAnalytics("Saw Bento", "On Start customizing click");
                addAnotherBento();
                break;
            // Ids other than the two buttons are ignored.
            default:
        }
    }

    /**
     * Sends one analytics event with the given category and action and no label or value.
     */
    private void sendEventOnGoogleAnalytics(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Opens the customization screen for the product loadMenu saved. If nothing was saved, or the
     * JSON parses to null, a toast asks the user to open the menu first. The new fragment, with
     * edit mode off, replaces whatever is in home_fragment and is not added to the back stack.
     */
    private void addAnotherBento() {
        ProductList custProductObj = null;
        String custProductJson = preferences.getString("CustomizableProduct", null);
        if (custProductJson != null) {
            Gson gson = new Gson();
            custProductObj = gson.fromJson(custProductJson, ProductList.class);
        }
        if (custProductObj == null ) {
            Toast.makeText(getActivity(), "Can't find customizable product. Please go to MENU", Toast.LENGTH_LONG).show();
        } else {
            CustmiseItemFragment fragment = new CustmiseItemFragment();
            fragment.setMenuProductList(custProductObj);
            fragment.setIsEdit(false);
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();
        }

    }

    /**
     * Asks the content API, with action get_popup, whether to show a notice before the menu.
     * Without a connection nothing is requested, so loadMenu is not reached from here either.
     */
    private void initPopUp() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("MENU");
        setPriceOnActionBar();
        if (Utils.checkInternetConnection(getActivity())) {

            String url = "https://lunchbox.example/admin/api/content.php?action=get_popup";

            // The loading dialog appears here only for getAllBento; for other actions loadMenu
            // shows its own.
            if (getActivity() instanceof BaseActivity && mAction.equalsIgnoreCase("getAllBento")) {
                ((BaseActivity) getActivity()).showDialog("Loading...");
            }
            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideDialog();
                    }
                    try {
                        // A body that is not a JSON object, or lacks status_code, throws
                        // JSONException and so still reaches loadMenu.
                        JSONObject jsonObject = new JSONObject(response);
                        // the popup is only considered for the full bento menu
                        if (jsonObject.getString("status_code").equalsIgnoreCase("0")
                                || !mAction.equalsIgnoreCase("getAllBento")) {
                            loadMenu();
                        } else if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {

                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();
                            }
                            // Only the first popup entry is read; an empty array throws
                            // JSONException and falls back to loadMenu as well.
                            JSONArray popupData = jsonObject.getJSONArray("popup");
                            if (popupData.getJSONObject(0).getString("show_popup").equalsIgnoreCase("1")) {
                                String popUpString = popupData.getJSONObject(0).getString("popup_text");
                                showInitPopUp(popUpString);
                            } else {
                                loadMenu();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // the menu does not depend on a popup that can't be read
                        loadMenu();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideDialog();
                    }
                    // the menu is asked for all the same; its own request reports a failure
                    loadMenu();
                }

            });

            int socketTimeout = 20000;//20 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Shows the popup text, or the kitchen_close_txt string when the text is null or empty. The
     * dialog can't be cancelled, so the OK button is the only way on, and it starts loadMenu
     * before dismissing.
     */
    private void showInitPopUp(String msg) {
        String text;
        if (msg == null || msg.length() == 0) {
            text = getActivity().getString(R.string.kitchen_close_txt);
        } else {
            text = msg;
        }
        final Dialog builder = new Dialog(getActivity());
        builder.setContentView(R.layout.chef_timing_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CustomTypefaceText okBtn = (CustomTypefaceText) builder.findViewById(R.id.timing_dialog_ok_btn);
        CustomTypefaceText msgTxt = (CustomTypefaceText) builder.findViewById(R.id.timing_dialog_msg_txt);
        msgTxt.setText(text);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenu();
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
