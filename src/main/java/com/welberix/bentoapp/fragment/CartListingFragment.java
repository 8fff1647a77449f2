/*
 * Shows the cart's products in a RecyclerView and a checkout button that appears only when the
 * cart total is above zero. The cart data and total are read from the BentoApplication instance.
 * onResume refreshes the price, the list and the button on every return. The adapter calls
 * updateCart after changes so the button is rechecked. Checkout opens the address screen if a
 * saved user id exists, otherwise the phone verification screen.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.activity.PhoneVerifyActivity;
import com.welberix.bentoapp.adapter.CartListAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.recyclerdecoration.SimpleDividerItemDecora;

import java.util.List;

public class CartListingFragment extends Fragment implements CartListAdapter.UpdateCartListener {


    private static final String TAG = "Cart Lsiting Fragment";
    private RecyclerView mRecyclerView;
    private CartListAdapter adapter;
    private TextView textViewCheckout;
    /**
     * Obtained in onCreate and used in onResume, which always runs later in the lifecycle.
     */
    private Tracker mTracker;

    public CartListingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.f_cart_list, null, false);
        mRecyclerView = (RecyclerView) viewDashboard.findViewById(R.id.recycler_view);
        textViewCheckout = (TextView) viewDashboard.findViewById(R.id.checkout_txt);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Resources resources = getActivity().getResources();
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecora(resources));

        textViewCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPhoneVerificationActivity();
            }
        });

        return viewDashboard;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Cart");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setPriceOnActionBar();
        // The list is refreshed before the button is rechecked, so both reflect the same
        // application state.
        setList();
        setCheckoutBtnVisibility();
    }

    /**
     * Do not display checkout button if there is no item in cart
     */
    public void setCheckoutBtnVisibility() {
        // A zero or negative total hides the checkout button. Any positive total shows it.
        if ((((BentoApplication) getActivity().getApplication()).getTotalPrice()) <= 0) {
            textViewCheckout.setVisibility(View.GONE);
        } else {
            textViewCheckout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the products in the cart in the recycler view
     */
    private void setList() {
        List<ProductList> pList = BentoApplication.getInstance().getProductLists();
        // The adapter is created only on the first resume. Later resumes reuse it with the product
        // list reset from the application.
        if (adapter == null) {
            adapter = new CartListAdapter(getActivity(), pList);
            // Registers this fragment so the adapter's cart changes come back through updateCart.
            adapter.setUpdateCartListener(this);
        } else {
            adapter.setProductLists(BentoApplication.getInstance().getProductLists());
        }
        // The view is normally built in onCreateView before onResume, but the adapter is still
        // prepared and notified if it is missing.
        if (mRecyclerView != null) {

            mRecyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Decide wither user have to verify his mobile number or directly landed on choose your location screen
     */
    private void launchPhoneVerificationActivity() {
        // A non-null, non-empty "id" in the "MyName" preferences counts as a verified user and
        // skips phone verification. A missing or empty value sends the user to
        // PhoneVerifyActivity.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        Intent intent;
        if (id != null && id.length() != 0) {
            intent = new Intent(getActivity(), AddressActivity.class);
        } else {
            intent = new Intent(getActivity(), PhoneVerifyActivity.class);
        }
        startActivity(intent);
        // Called right after startActivity so the slide animations apply to this transition.
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
    }

    /**
     * Set the total Amount on actionbar
     */
    private void setPriceOnActionBar() {
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }

    /**
     * Set title of actionbar
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("CART");
        super.onCreate(savedInstanceState);
        BentoApplication application = (BentoApplication) getActivity().getApplication();
        // The shared application tracker, also used by the other screens.
        mTracker = application.getDefaultTracker();
    }


    @Override
    public void updateCart() {
        // Only the checkout button's visibility is recomputed on this callback. The list and the
        // action bar price are refreshed on the next resume.
        setCheckoutBtnVisibility();
    }
}
