/*
 * Builds the custom bento screen, where the user picks base, sauce and veggie ingredients and
 * optional add-ons for the product held in menuProductList. onCreate posts the product id to the
 * content endpoint. The response handler fills four ingredient lists and their per-category
 * selection limits, and in edit mode first re-applies the saved choices. It then shows the base
 * tab. Each tab reuses one lazily built adapter, and each adapter calls update() back. That
 * rebuilds the product's ingredients, adds or removes it from the shared cart, saves the cart,
 * refreshes the price and moves to the first incomplete tab.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.google.gson.Gson;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.activity.PhoneVerifyActivity;
import com.welberix.bentoapp.adapter.CustmiseItemAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.interfece.UpdateSubigrdentList;
import com.welberix.bentoapp.model.customitem.CsutomizeProduct;
import com.welberix.bentoapp.model.customitem.CustmiseItemPojo;
import com.welberix.bentoapp.model.customitem.ProductList;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.customitem.Subtype;
import com.welberix.bentoapp.parser.JacksonJSONParser;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter callback through update(), so any check change in a tab flows back into
 * addSubingridents and the cart.
 */
public class CustmiseItemFragment extends Fragment implements View.OnClickListener, UpdateSubigrdentList {

    private final static String TAG = "CustmItem Fragmnet";
    /**
     * Tab identifiers compared against lastView by selectionItem; ADDONS_ITEM is also passed to
     * the add-ons adapter's constructor.
     */
    public static final int BASE_ITEM = 1;
    public static final int SAUCE_ITEM = 2;
    public static final int VEGGIE_ITEM = 3;
    public static final int ADDONS_ITEM = 4;
    private TextView textViewBase, textViewSauces, textViewVeggie, textViewAddOns;
    private View underlineOfTxtAddons, underlineOfTxtBase, underlineOfTxtSauces, underlineOfTxtVeggies;
    private CustomTypefaceText textViewSelect;
    private TextView textViewCheckOut, textViewAddAnotherBento;
    private LinearLayout layoutCheckout;
    private RecyclerView mRecyclerView;
    private Animation animation;
    /**
     * These limits stay at 1 until the server response replaces them with the noofselection values
     * of the matching subtypes.
     */
    private int noOfSelectionBaseItem = 1;
    private int noOfSelectionSauceItem = 1;
    private int noOfSelectionVeggieItem = 1;
    /**
     * -1 matches no tab, so the first selectionItem call always builds and shows its list.
     */
    private int lastView = -1;
    private int basePaintFlags, saucePaintFlag, vaggiePaintFlag, adOnsPaintFlag;
    private AlphaAnimation alphaAnimation;

    private List<Subingredient> baseIngridents;

    /**
     * Each entry is a list index stored as a string, such as "3" for the fourth ingredient; they
     * are filled only by setEditData and handed to adapters only when isEdit is true.
     */
    private List<String> baseCheckedList = new ArrayList<String>();
    private List<String> sauceCheckedList = new ArrayList<String>();
    private List<String> veggieCheckedList = new ArrayList<String>();
    private com.welberix.bentoapp.model.menu.ProductList menuProductList;
    private Tracker mTracker;
    private String baseParentId, baseParentName;

    private List<Subingredient> sauceIngridents;
    private String sauceParentId, sauceParentName;

    private List<Subingredient> veggiIngridents;
    private String vaggiParentId, vaggiParentName;

    private List<ProductList> addOnsIngridents;
    private String addOnsParentId, addOnsParentName;

    private SharedPreferences preferences;
    /**
     * Each adapter is created on the first visit to its tab and then reused, so switching tabs
     * keeps the checked state held in the adapter and its ingredient objects.
     */
    private CustmiseItemAdapter baseAdapter, sauceAdapter, vaggieAdapter, addOnsAdapter;
    private boolean isEdit;
    private enum TxtUnderLines {
        ADDONS_TXT_UNDER_LINE, VEGGES_TXT_UNDER_LINE, SAUCES_TXT_UNDE_RLINE, BASE_TXT_UNDER_LINE, HIDE_ALL
    }
    private String productId;
    /**
     * Holds the saved add-ons in edit mode; setEditData narrows it to those present in the fetched
     * add-on list.
     */
    List<ProductList> editAddOns = new ArrayList<>();

    /**
     * The screen view is re-sent and the price re-read on every resume, since the cart total may
     * have changed while the fragment was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Custom Bento");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setPriceOnActionBar();
    }

    /**
     * Assumes the host is a BaseActivity; the cast fails with any other activity.
     */
    private void setPriceOnActionBar(){
        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters from the root of f_custmise_item
        // are not resolved against the container.
        View viewDashboard = inflater.inflate(R.layout.f_custmise_item, null, false);

        mRecyclerView = (RecyclerView) viewDashboard.findViewById(R.id.recycler_view);

        textViewBase = (TextView) viewDashboard.findViewById(R.id.product_base);
        textViewSauces = (TextView) viewDashboard.findViewById(R.id.product_sauces);
        textViewVeggie = (TextView) viewDashboard.findViewById(R.id.product_veggie);
        textViewAddOns = (TextView) viewDashboard.findViewById(R.id.product_addon);

        underlineOfTxtAddons = viewDashboard.findViewById(R.id.product_addons_underline);
        underlineOfTxtBase = viewDashboard.findViewById(R.id.product_base_underline);
        underlineOfTxtSauces = viewDashboard.findViewById(R.id.product_sauces_underline);
        underlineOfTxtVeggies = viewDashboard.findViewById(R.id.product_veggies_underline);

        textViewSelect = (CustomTypefaceText) viewDashboard.findViewById(R.id.product_select);
        textViewSelect.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);

        textViewCheckOut = (TextView) viewDashboard.findViewById(R.id.checkout_txt);
        textViewAddAnotherBento = (TextView)viewDashboard.findViewById(R.id.add_another_bento_txt);
        layoutCheckout = (LinearLayout) viewDashboard.findViewById(R.id.layout_checkout);

        basePaintFlags = textViewBase.getPaintFlags();
        saucePaintFlag = textViewSauces.getPaintFlags();
        vaggiePaintFlag = textViewVeggie.getPaintFlags();
        adOnsPaintFlag = textViewAddOns.getPaintFlags();

        textViewAddOns.setTypeface(null, Typeface.NORMAL);
        textViewSauces.setTypeface(null, Typeface.NORMAL);
        textViewVeggie.setTypeface(null,Typeface.NORMAL);
        textViewBase.setTypeface(null, Typeface.NORMAL);

        textViewAddOns.setOnClickListener(this);
        textViewBase.setOnClickListener(this);
        textViewSauces.setOnClickListener(this);
        textViewVeggie.setOnClickListener(this);
        textViewCheckOut.setOnClickListener(this);
        textViewAddAnotherBento.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);


        animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.recycler_view_animator);

        // Same preferences file that launchPhoneVerificationActivity reads for "id" and
        // addAnotherBento reads for "CustomizableProduct".
        preferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        // All underlines start hidden; selectionItem reveals one once the server data has arrived.
        showTxtUnderlinesVisiblity(TxtUnderLines.HIDE_ALL);
        return viewDashboard;
    }

    /**
     * Marks the previously chosen ingredients of an edited bento inside the freshly fetched lists,
     * so it must run after those lists are set and before any adapter is built.
     */
    private void setEditData(){
        List<Subingredient> subingredients = menuProductList.getSubingredients();
        for(Subingredient su:subingredients){
            // Parent ids 2, 3 and 4 map to base, sauce and veggies; any other id is ignored. A
            // non-numeric id makes parseInt throw NumberFormatException.
            switch (Integer.parseInt(su.getParentId())){
                case 2:
                    for(int j=0;j<baseIngridents.size();j++){
                        // Ids are matched case-insensitively, and the break keeps only the first
                        // match, so each saved ingredient checks at most one row.
                        if(su.getSubingredientId().equalsIgnoreCase(baseIngridents.get(j).getSubingredientId())){
                            baseIngridents.get(j).setIsChecked(true);
                            // The index is kept as a string; a match at position 2 adds "2" for
                            // baseAdapter.setCheckedList.
                            baseCheckedList.add("" + j);
                            baseIngridents.get(j).setParentName(su.getParentName());
                            baseIngridents.get(j).setParentId(su.getParentId());
                            break;
                        }
                    }
                    break;
                case 3:
                    for(int k=0;k<sauceIngridents.size();k++){
                        if(su.getSubingredientId().equalsIgnoreCase(sauceIngridents.get(k).getSubingredientId())){
                            sauceIngridents.get(k).setIsChecked(true);
                            sauceIngridents.get(k).setParentName(su.getParentName());
                            sauceIngridents.get(k).setParentId(su.getParentId());
                            sauceCheckedList.add("" + k);
                            break;
                        }
                    }
                    break;
                case 4:
                    for(int l=0;l<veggiIngridents.size();l++){
                        if(su.getSubingredientId().equalsIgnoreCase(veggiIngridents.get(l).getSubingredientId())){
                            veggiIngridents.get(l).setIsChecked(true);
                            veggiIngridents.get(l).setParentName(su.getParentName());
                            veggiIngridents.get(l).setParentId(su.getParentId());
                            veggieCheckedList.add(""+l);
                            break;
                        }
                    }
                    break;
            }
        }


        // Only saved add-ons that also exist in the fetched add-on list survive; their quantity
        // and parent data are copied onto the fetched object, which then replaces the saved entry.
        List<ProductList> tmpAddonList = new ArrayList<>();
        editAddOns = menuProductList.getAddOnProducts();
        for (ProductList editAddOnItem : editAddOns) {
            for (ProductList addOn : addOnsIngridents) {
                if (addOn.getProductId().equalsIgnoreCase(editAddOnItem.getProductId())) {
                    addOn.setQuantity(editAddOnItem.getQuantity());
                    addOn.setParentName(editAddOnItem.getParentName());
                    addOn.setParentId(editAddOnItem.getParentId());
                    tmpAddonList.add(addOn);
                    break;
                }
            }
        }
        // tmpAddonList is filled before this clear, so clearing editAddOns, the list taken from
        // menuProductList, does not lose the matches.
        editAddOns.clear();
        editAddOns.addAll(tmpAddonList);
        menuProductList.setAddOnProducts(editAddOns);
        // Runs addSubingridents at once so the cart reflects the restored choices; it may switch
        // tabs, but onResponse then calls selectionItem(BASE_ITEM) afterwards.
        update();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is taken here, so onResume, selectionItem and sendEventOnGoogleAnalytics
        // depend on onCreate having run.
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();
        ((BaseActivity) getActivity()).actionBarTitle("BENTO");
        // Without a connection no request is made, the ingredient lists stay null and no tab is
        // ever shown.
        if (Utils.checkInternetConnection(getActivity())) {
            String url = "https://lunchbox.example/admin/api/content.php";
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showDialog("Loading...");
            }
            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity;
                            // getActivity would then be null, so the reply is dropped.
                            if (!isAdded()) {
                                return;
                            }
                            CustmiseItemPojo custmiseItemPojo = JacksonJSONParser.parse(response, CustmiseItemPojo.class);
                            List<CsutomizeProduct> csutomizeProduct = custmiseItemPojo.getResult().getCsutomizeProduct();
                            // Only the first customizable product is read, and its subtypes are
                            // taken by position: 0 is add-ons, 1 is base, 2 is sauce and 3 is
                            // veggies. Fewer than four subtypes throws IndexOutOfBoundsException.
                            List<Subtype> subtypes = csutomizeProduct.get(0).getSubtype();

                            // A non-numeric noofselection throws NumberFormatException here,
                            // before any list is assigned.
                            noOfSelectionBaseItem = Integer.parseInt(subtypes.get(1).getNoofselection());
                            noOfSelectionSauceItem = Integer.parseInt(subtypes.get(2).getNoofselection());
                            noOfSelectionVeggieItem = Integer.parseInt(subtypes.get(3).getNoofselection());

                            addOnsIngridents = subtypes.get(0).getProductList();
                            baseIngridents = subtypes.get(1).getSubingredients();
                            sauceIngridents = subtypes.get(2).getSubingredients();
                            veggiIngridents = subtypes.get(3).getSubingredients();

                            addOnsParentId = subtypes.get(0).getIngredientId();
                            addOnsParentName = subtypes.get(0).getIngredientName();

                            baseParentId = subtypes.get(1).getIngredientId();
                            baseParentName = subtypes.get(1).getIngredientName();

                            sauceParentId = subtypes.get(2).getIngredientId();
                            sauceParentName = subtypes.get(2).getIngredientName();

                            vaggiParentId = subtypes.get(3).getIngredientId();
                            vaggiParentName = subtypes.get(3).getIngredientName();
                            // isEdit must be set before the reply arrives, as addAnotherBento does
                            // through setIsEdit before the transaction.
                            if(isEdit){
                                setEditData();
                            }
                            // Showing the base tab needs the views from onCreateView, which must
                            // exist by the time the reply is handled.
                            selectionItem(CustmiseItemFragment.BASE_ITEM);
                            if(getActivity() instanceof  BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same detach guard as the success path, so the toast never runs without an
                    // activity.
                    if (!isAdded()) {
                        return;
                    }
                    // A timeout or a failed connection carries no message.
                    logAndToast(error.getMessage() != null ? error.getMessage() : "Some error occured please try again");
                    if(getActivity() instanceof  BaseActivity) {
                        ((BaseActivity) getActivity()).hideDialog();
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "getCustomIngredientWithProduct");
                    // productId comes from setMenuProductList, which must be called before
                    // onCreate; otherwise this value is null.
                    params.put("product_id", productId);
                    return params;
                }

            };
            // A 20000 ms socket timeout with 0 retries means one attempt only; a slow server
            // reaches onErrorResponse after about 20 seconds.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);

        }
    }

    /**
     * Read only when the server reply is handled and when adapters are first built.
     */
    public void setIsEdit(boolean isEdit){
        this.isEdit = isEdit;
    }

    /**
     * Hides all four underlines first, so exactly one shows for a tab value and none for HIDE_ALL.
     */
    private void showTxtUnderlinesVisiblity(TxtUnderLines underLine) {
        underlineOfTxtBase.setVisibility(View.INVISIBLE);
        underlineOfTxtSauces.setVisibility(View.INVISIBLE);
        underlineOfTxtVeggies.setVisibility(View.INVISIBLE);
        underlineOfTxtAddons.setVisibility(View.INVISIBLE);
        switch (underLine) {

            case ADDONS_TXT_UNDER_LINE:
                underlineOfTxtAddons.setVisibility(View.VISIBLE);
                break;
            case BASE_TXT_UNDER_LINE:
                underlineOfTxtBase.setVisibility(View.VISIBLE);
                break;
            case VEGGES_TXT_UNDER_LINE:
                underlineOfTxtVeggies.setVisibility(View.VISIBLE);
                break;
            case SAUCES_TXT_UNDE_RLINE:
                underlineOfTxtSauces.setVisibility(View.VISIBLE);
                break;
            case HIDE_ALL:
                break;
        }

    }

    /**
     * Switches the recycler view to the list for tab i, sending a screen view, starting the enter
     * animation and updating the prompt and checkout bar. A repeat call for the tab already shown
     * does nothing.
     */
    private void selectionItem(int i) {
        
        switch (i) {
            
            case BASE_ITEM:
                if (lastView != BASE_ITEM) {
                    showTxtUnderlinesVisiblity(TxtUnderLines.BASE_TXT_UNDER_LINE);
                    baseViewCreate();
                    mTracker.setScreenName("Bento Base");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    if (lastView != BASE_ITEM) {
                        mRecyclerView.startAnimation(animation);
                    }
                    textViewSelect.setText("Choose your Base");
                    // Recording lastView here is what makes a second tap on the same tab a no-op.
                    lastView = BASE_ITEM;
                    showCheckOutLayout();
                }
                break;
            case SAUCE_ITEM:
                if (lastView != SAUCE_ITEM) {
                    mTracker.setScreenName("Bento Sauce");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.SAUCES_TXT_UNDE_RLINE);
                    sauceViewCreate();
                    if (lastView != SAUCE_ITEM) {
                        mRecyclerView.startAnimation(animation);
                    }
                    textViewSelect.setText("Select a Sauce ");
                    lastView = SAUCE_ITEM;
                    showCheckOutLayout();
                }
                break;
            case VEGGIE_ITEM:
                if (lastView != VEGGIE_ITEM) {
                    mTracker.setScreenName("Bento Veggies");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.VEGGES_TXT_UNDER_LINE);
                    vaggieViewCreate();
                    if (lastView != VEGGIE_ITEM) {
                        mRecyclerView.startAnimation(animation);
                    }
                    lastView = VEGGIE_ITEM;
                    textViewSelect.setText(" Pick four Veggies ");
                    showCheckOutLayout();
                }
                break;
            case ADDONS_ITEM:
                if (lastView != ADDONS_ITEM) {
                    mTracker.setScreenName("Bento Addons");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.ADDONS_TXT_UNDER_LINE);
                    textViewSelect.setText("Add Garnishings/More Veggies (optional)");
                    addOnsViewCreate();
                    if (lastView != ADDONS_ITEM) {
                        mRecyclerView.startAnimation(animation);
                    }
                    lastView = ADDONS_ITEM;

                    showCheckOutLayout();
                }
                break;
        }
    }

    /**
     * The checkout bar is shown only while the cart total is above zero, such as 0.0 giving GONE
     * and 8.5 giving VISIBLE.
     */
    private void showCheckOutLayout(){
        if (BentoApplication.getInstance().getTotalPrice() > 0) {
            layoutCheckout.setVisibility(View.VISIBLE);
        } else {
            layoutCheckout.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode the saved indices are passed only when the adapter is first built; later visits
     * reuse the same adapter.
     */
    private void baseViewCreate() {
        if (baseAdapter == null) {
            baseAdapter = new CustmiseItemAdapter(getActivity(), baseParentId,baseParentName, noOfSelectionBaseItem, baseIngridents, BASE_ITEM);
            if(baseCheckedList != null && isEdit) {
                baseAdapter.setCheckedList(baseCheckedList);
            }
        }
        // The callback is registered on every visit, not only at creation.
        baseAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(baseAdapter);
    }

    private void sauceViewCreate() {
        if (sauceAdapter == null) {
            sauceAdapter = new CustmiseItemAdapter(getActivity(), sauceParentId, sauceParentName, noOfSelectionSauceItem, sauceIngridents, BASE_ITEM);
            if(sauceCheckedList != null && isEdit) {
                sauceAdapter.setCheckedList(sauceCheckedList);
            }
        }
        sauceAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(sauceAdapter);
    }

    private void vaggieViewCreate() {

        if (vaggieAdapter == null) {
            vaggieAdapter = new CustmiseItemAdapter(getActivity(), vaggiParentId,vaggiParentName,
                    noOfSelectionVeggieItem, veggiIngridents, BASE_ITEM);
            if(veggieCheckedList != null && isEdit) {
                vaggieAdapter.setCheckedList(veggieCheckedList);
            }
        }
        vaggieAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(vaggieAdapter);
    }

    private void addOnsViewCreate() {
        if (addOnsAdapter == null) {
            // The add-ons adapter gets menuProductList itself, unlike the ingredient adapters,
            // which get a selection limit and a list.
            addOnsAdapter = new CustmiseItemAdapter(getActivity(), addOnsParentId, addOnsParentName, ADDONS_ITEM, addOnsIngridents,menuProductList);
            if(editAddOns != null && isEdit) {
                addOnsAdapter.setAddOnProducts(editAddOns);
            }
        }
        addOnsAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(addOnsAdapter);
    }

    /**
     * Tabs are told apart by view id, so the six click targets need distinct ids in the layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == textViewAddOns.getId()) {
            selectionItem(ADDONS_ITEM);
        } else if (v.getId() == textViewVeggie.getId()) {
            selectionItem(VEGGIE_ITEM);
        } else if (v.getId() == textViewBase.getId()) {
            selectionItem(BASE_ITEM);
        } else if (v.getId() == textViewSauces.getId()) {
            selectionItem(SAUCE_ITEM);
        } else if (v.getId() == textViewCheckOut.getId()) {
            launchPhoneVerificationActivity();
        }else if(v.getId() == textViewAddAnotherBento.getId()){
            addAnotherBento();
        }
    }

    /**
     * Collects every checked ingredient from veggies, sauces and base, in that order, and uses the
     * counts to decide whether the bento is complete.
     */
    private void addSubingridents() {
        List<Subingredient> addSubingredients = new ArrayList<Subingredient>();
        int sChecked = 0;
        int vChecked = 0;
        int bChecked = 0;
        for (int i = 0; i < veggiIngridents.size(); i++) {
            if (veggiIngridents.get(i).isChecked()) {
                addSubingredients.add(veggiIngridents.get(i));
                vChecked++;
            }
        }

        for (int i = 0; i < sauceIngridents.size(); i++) {
            if (sauceIngridents.get(i).isChecked()) {
                addSubingredients.add(sauceIngridents.get(i));
                sChecked++;
            }
        }

        for (int i = 0; i < baseIngridents.size(); i++) {
            if (baseIngridents.get(i).isChecked()) {
                addSubingredients.add(baseIngridents.get(i));
                // Records the chosen base id in a static field of Subingredient before the sauce
                // list is sorted.
                Subingredient.currentBaseId = baseIngridents.get(i).getSubingredientId();
                Collections.sort(sauceIngridents);
                bChecked++;
            }
         }
        // With nothing checked, the product keeps its earlier ingredient list.
        if(addSubingredients.size() > 0) {
            menuProductList.setSubingredients(addSubingredients);
        }
        // The bento stays in the cart only when the checked total equals the sum of the limits.
        // With limits 1, 1 and 4, six checks add it, while five remove it.
        if(addSubingredients.size() != (noOfSelectionBaseItem+noOfSelectionSauceItem+noOfSelectionVeggieItem)) {
            BentoApplication.getInstance().removeProduct(menuProductList);
        }else {
            BentoApplication.getInstance().addProduct(menuProductList);
        }
        // The cart is saved and the price shown on both paths, so a removal is persisted too.
        BentoApplication.getInstance().saveCart();
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        // Sends the user to the first category still short of its limit. With base 1 of 1, sauce 1
        // of 1 and veggies 2 of 4, the veggie tab opens; when all three are full, the add-ons tab
        // opens.
        if(bChecked == noOfSelectionBaseItem){
            if(sChecked == noOfSelectionSauceItem){
                if(vChecked == noOfSelectionVeggieItem){
                    selectionItem(ADDONS_ITEM);
                }else {
                    selectionItem(VEGGIE_ITEM);
                }
            }else {
                selectionItem(SAUCE_ITEM);
            }
        }else {
            selectionItem(BASE_ITEM);
        }
    }

    private void setSorting(){
        for(int i=0;i<sauceIngridents.size();i++){
            Subingredient subingredient = sauceIngridents.get(i);
         }
    }

    /**
     * A missing or empty "id" in preferences sends the user to phone verification; any stored
     * value goes straight to the address screen.
     */
    private void launchPhoneVerificationActivity() {
        SharedPreferences prefs = getActivity().getSharedPreferences("MyName",
                Context.MODE_PRIVATE);
        String phone = prefs.getString("id", null);
        Intent intent;
        if (phone == null || phone.length() == 0) {
            intent = new Intent(getActivity(), PhoneVerifyActivity.class);

        } else {
            intent = new Intent(getActivity(), AddressActivity.class);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in,
                R.anim.slid_out);
    }

    /**
     * Replaces this screen with a fresh, non-edit custom bento built from the product JSON stored
     * under "CustomizableProduct".
     */
    private void addAnotherBento(){
        sendEventOnGoogleAnalytics("Add another bento", "On Add another bento click from bento screen");
        // When that key is absent, custProductObj stays null and only a toast is shown.
        String custProductJson = preferences.getString("CustomizableProduct", null);
        com.welberix.bentoapp.model.menu.ProductList custProductObj = null;
        if (custProductJson != null) {
            Gson gson = new Gson();
            custProductObj = gson.fromJson(
                    custProductJson, com.welberix.bentoapp.model.menu.ProductList.class);
        }
        if (custProductObj == null) {
            // for custom bento item
            logAndToast("Can't find customizable product. Please go to MENU");
        } else {
            // setMenuProductList is called before the transaction commits, so productId is set by
            // the time the new fragment's onCreate posts it.
            CustmiseItemFragment fragment = new CustmiseItemFragment();
            fragment.setMenuProductList(custProductObj);
            fragment.setIsEdit(false);
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.home_fragment, fragment)
                    .commit();
        }
    }

    private void sendEventOnGoogleAnalytics(String category, String action){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }


    /**
     * Called by the adapters after a selection change, and by setEditData once the saved choices
     * are restored.
     */
    @Override
    public void update() {
        addSubingridents();
    }


    /**
     * Logs the message and shows it as a short toast centred on screen.
     */
    private void logAndToast(String msg) {
        Log.i(TAG, msg);
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Throws NullPointerException on a null argument, since the product id is read straight away
     * for the request in onCreate.
     */
    public void setMenuProductList(com.welberix.bentoapp.model.menu.ProductList menuProductList) {
        this.menuProductList = menuProductList;
        productId = menuProductList.getProductId();
    }
}
