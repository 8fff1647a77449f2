/*
 * Builds the bento customization screen. It fetches one product's ingredient groups from the
 * server and shows one group at a time (base, sauce, veggies, add-ons) in a single RecyclerView,
 * keeping the application cart in step with the user's picks. setMenuProductList and setIsEdit
 * must be called before the request is sent and its response arrives. The response fills the four
 * ingredient lists, selection limits and parent ids, optionally pre-checks an existing bento, then
 * opens the base tab. Each adapter reports changes through update(), which gathers every checked
 * ingredient, adds or removes the bento in the cart, and moves to the first group still short of
 * its limit.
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
 * Implements UpdateSubigrdentList so each CustmiseItemAdapter can report a change back through
 * update(); the fragment registers itself on whichever adapter is currently attached.
 */
public class MultipleMenuFragment extends Fragment implements View.OnClickListener,UpdateSubigrdentList {

    private RecyclerView mRecyclerView;
    /**
     * One adapter per group, created on the first visit to that tab and then reused, so the same
     * adapter is attached again when the user returns to a group.
     */
    private CustmiseItemAdapter sauceAdapter;
    private CustmiseItemAdapter baseAdapter;
    private CustmiseItemAdapter vaggieAdapter;
    private CustmiseItemAdapter addOnsAdapter;
    private TextView textViewBase;
    private TextView textViewSauces;
    private TextView textViewVeggie;
    private TextView textViewCheckOut;
    private TextView textViewAddOns;
    private TextView textViewAddAnotherBento;
    private View underlineOfTxtAddons;
    private View underlineOfTxtBase;
    private View underlineOfTxtSauces;
    private View underlineOfTxtVeggies;
    private LinearLayout layoutCheckout;
    /**
     * Paint flags of each tab title as inflated, captured in onCreateView before any styling is
     * applied.
     */
    private  int basePaintFlags ;
    private int saucePaintFlag;
    private int vaggiePaintFlag;
    private int adOnsPaintFlag;

    private static final String TAG = "CustmItem Fragmnet";
    private CustomTypefaceText textViewSelect;
    private Tracker mTracker;
    /**
     * Sent as product_id in the request body; taken from the bento in setMenuProductList.
     */
    private String productId;
    /**
     * Group ids and names come from the response's subtypes and are handed to each adapter's
     * constructor.
     */
    private String addOnsParentId;
    private String addOnsParentName;
    private String baseParentId;
    private String baseParentName;
    private String sauceParentId;
    private String sauceParentName;
    private String vaggiParentId;
    private String vaggiParentName;
    private SharedPreferences preferences;
    private Animation animation;
    /**
     * Ingredient lists from the response: subtype 0 gives the add-ons, 1 the base, 2 the sauce and
     * 3 the veggies. They stay null until the response arrives.
     */
    private List<ProductList> addOnsIngridents;
    private List<Subingredient> baseIngridents;
    private List<Subingredient> veggiIngridents;
    private List<Subingredient> sauceIngridents;
    /**
     * Required pick counts per group, parsed from the response and defaulting to 1 until then.
     * Their sum is the number of subingredients a complete bento must have.
     */
    private int noOfSelectionBaseItem = 1;
    private int noOfSelectionSauceItem = 1;
    private int noOfSelectionVeggieItem = 1;
    /**
     * Tab currently shown, one of the *_ITEM constants; -1 means none yet, so the first
     * selectionItem call always builds a tab.
     */
    private int lastView = -1;
    public static final int BASE_ITEM = 1;
    public static final int SAUCE_ITEM = 2;
    public static final int VEGGIE_ITEM = 3;
    public static final int ADDONS_ITEM = 4;
    private AlphaAnimation alphaAnimation;
    /**
     * The bento being built or edited; its subingredients and add-ons are what is added to or
     * removed from the cart.
     */
    private com.welberix.bentoapp.model.menu.ProductList menuProductList;
    /**
     * True when an existing bento is reopened, so its saved picks are pre-checked after loading.
     */
    private boolean isEdit;
    /**
     * Add-ons of the edited bento, replaced in setEditData by the matching entries of
     * addOnsIngridents.
     */
    List<ProductList> editAddOns = new ArrayList<>();

    /**
     * Positions of pre-checked items in each group, stored as strings and filled by setEditData;
     * for example, a match at index 2 adds "2".
     */
    private List<String> baseCheckedList = new ArrayList<>();
    private List<String> sauceCheckedList = new ArrayList<>();
    private List<String> veggieCheckedList = new ArrayList<>();
    /**
     * To check which under line visible bellow the text View
     */
    private enum TxtUnderLines
    {
        /**
         * HIDE_ALL matches no case in showTxtUnderlinesVisiblity, so choosing it leaves all four
         * underlines hidden.
         */
        ADDONS_TXT_UNDER_LINE,VEGGES_TXT_UNDER_LINE,
        SAUCES_TXT_UNDE_RLINE,BASE_TXT_UNDER_LINE,HIDE_ALL
    }


    @Override
    public void onResume() {
        // Reports the screen view and refreshes the action-bar price each time the fragment
        // resumes, so the price shown matches the application's current cart total.
        super.onResume();
        mTracker.setScreenName("Menu Bento");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setPriceOnActionBar();
    }

    /**
     * Shows the application's cart total in the host's action bar; the cast requires the host
     * activity to be a BaseActivity.
     */
    private void setPriceOnActionBar(){

        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent view group, so no layout params from a container are applied
        // to the root.
        View viewDashboard = inflater.inflate(R.layout.f_custmise_item,null,false);
        mRecyclerView = (RecyclerView)viewDashboard.findViewById(R.id.recycler_view);
        textViewBase = (TextView)viewDashboard.findViewById(R.id.product_base);
        textViewSauces = (TextView)viewDashboard.findViewById(R.id.product_sauces);
        textViewVeggie = (TextView)viewDashboard.findViewById(R.id.product_veggie);
        textViewAddOns = (TextView)viewDashboard.findViewById(R.id.product_addon);

        underlineOfTxtAddons = viewDashboard.findViewById(R.id.product_addons_underline);
        underlineOfTxtBase =viewDashboard.findViewById(R.id.product_base_underline);
        underlineOfTxtSauces =viewDashboard.findViewById(R.id.product_sauces_underline);
        underlineOfTxtVeggies = viewDashboard.findViewById(R.id.product_veggies_underline);
        textViewSelect = (CustomTypefaceText)viewDashboard.findViewById(R.id.product_select);
        textViewSelect.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);
        textViewCheckOut =(TextView)viewDashboard.findViewById(R.id.checkout_txt);
        textViewAddAnotherBento = (TextView)viewDashboard.findViewById(R.id.add_another_bento_txt);
        layoutCheckout = (LinearLayout)viewDashboard.findViewById(R.id.layout_checkout);

        // Keeps each tab title's original paint flags before the typefaces below are reset to
        // normal.
        basePaintFlags = textViewBase.getPaintFlags();
        saucePaintFlag = textViewSauces.getPaintFlags();
        vaggiePaintFlag = textViewVeggie.getPaintFlags();
        adOnsPaintFlag = textViewAddOns.getPaintFlags();

        textViewAddOns.setTypeface(null, Typeface.NORMAL);
        textViewSauces.setTypeface(null, Typeface.NORMAL);
        textViewVeggie.setTypeface(null, Typeface.NORMAL);
        textViewBase.setTypeface(null, Typeface.NORMAL);

        textViewAddOns.setOnClickListener(this);
        textViewBase.setOnClickListener(this);
        textViewSauces.setOnClickListener(this);
        textViewVeggie.setOnClickListener(this);
        textViewCheckOut.setOnClickListener(this);
        textViewAddAnotherBento.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recycler_view_animator);
        // This preferences file is also read by launchPhoneVerificationActivity and
        // addAnotherBento, which look up the stored user id and the customizable product JSON.
        preferences= getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        // All underlines start hidden; the base underline appears once the response opens the base
        // tab.
        showTxtUnderlinesVisiblity(TxtUnderLines.HIDE_ALL);
        return viewDashboard;
    }


    /**
     * Pre-checks the edited bento's picks. Each saved subingredient is matched by id, ignoring
     * case, against the group its parent id selects, then flagged and given the saved parent id
     * and name, and its position is recorded. Ids with no match, or with a parent id outside 2 to
     * 4, change nothing. Parent ids must be numeric, because Integer.parseInt throws on any other
     * text.
     */
    private void setEditData(){
        List<Subingredient> subingredients = menuProductList.getSubingredients();


        // The server's parent ids: 2 = base, 3 = sauce, 4 = veggie
        for(Subingredient su : subingredients){
            switch (Integer.parseInt(su.getParentId())){
                case 2:
                    for(int j=0; j< baseIngridents.size(); j++){
                        if(su.getSubingredientId().equalsIgnoreCase(baseIngridents.get(j).getSubingredientId())){
                            baseIngridents.get(j).setIsChecked(true);
                            baseCheckedList.add("" + j);
                            baseIngridents.get(j).setParentName(su.getParentName());
                            baseIngridents.get(j).setParentId(su.getParentId());
                            break;
                        }
                    }
                    break;
                case 3:
                    for(int k=0; k< sauceIngridents.size(); k++){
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
                    for(int l=0; l< veggiIngridents.size(); l++){
                        if(su.getSubingredientId().equalsIgnoreCase(veggiIngridents.get(l).getSubingredientId())){
                            veggiIngridents.get(l).setIsChecked(true);
                            veggiIngridents.get(l).setParentName(su.getParentName());
                            veggiIngridents.get(l).setParentId(su.getParentId());
                            veggieCheckedList.add("" + l);
                            break;
                        }
                    }
                    break;
            }
        }
        // Add-ons are rebuilt from the freshly loaded list, carrying over each saved quantity and
        // parent; saved add-ons missing from the new list are dropped. Example: with A and B saved
        // but only B loaded, the result holds just B with B's saved quantity.
        List<ProductList> tmpAddonList = new ArrayList<>();
        editAddOns = menuProductList.getAddOnProducts();

        for(ProductList editAddOnItem : editAddOns) {

            for(ProductList addOn : addOnsIngridents) {

                if(addOn.getProductId().equalsIgnoreCase(editAddOnItem.getProductId())){
                    addOn.setQuantity(editAddOnItem.getQuantity());
                    addOn.setParentName(editAddOnItem.getParentName());
                    addOn.setParentId(editAddOnItem.getParentId());
                    tmpAddonList.add(addOn);
                    break;
                }
            }
        }
        // Refilled from tmpAddonList and set back on the bento, so the bento holds only the
        // matched add-on objects.
        editAddOns.clear();
        editAddOns.addAll(tmpAddonList);
        menuProductList.setAddOnProducts(editAddOns);
        // Runs the same cart update a user change triggers, so the pre-checked bento is added to
        // or removed from the cart and the price is refreshed.
        update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        BentoApplication application = (BentoApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        ((BaseActivity)getActivity()).actionBarTitle("BENTO");
        // With no connection nothing is requested and no dialog is shown, and the ingredient lists
        // stay null.
        if (Utils.checkInternetConnection(getActivity())) {

            String url = "https://api.lunchbox.example/admin/api/content.php";

            if(getActivity() instanceof BaseActivity)
                ((BaseActivity)getActivity()).showDialog("Loading...");

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The response can arrive after the fragment is detached; without this
                            // guard getActivity() would return null in the calls below.
                            if (!isAdded()) {
                                return;
                            }
                            // The response must hold at least four subtypes in a fixed order:
                            // add-ons, base, sauce, veggies. Selection counts arrive as strings
                            // and are parsed into ints here.
                            CustmiseItemPojo custmiseItemPojo = JacksonJSONParser.parse(response, CustmiseItemPojo.class);
                            List<CsutomizeProduct> csutomizeProduct = custmiseItemPojo.getResult().getCsutomizeProduct();
                            List<Subtype> subtypes = csutomizeProduct.get(0).getSubtype();
                            noOfSelectionBaseItem =Integer.parseInt(subtypes.get(1).getNoofselection());
                            noOfSelectionSauceItem =Integer.parseInt(subtypes.get(2).getNoofselection());
                            noOfSelectionVeggieItem =Integer.parseInt(subtypes.get(3).getNoofselection());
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

                            // Edit data is applied only after every list and parent field above is
                            // set, because setEditData reads them and ends by calling update().
                            if(isEdit){
                                /**
                                 * set data here
                                 */
                                setEditData();

                            }
                            // Runs after setEditData, whose update() may already have opened
                            // another tab. When lastView is not BASE_ITEM this switches to the
                            // base tab, so loading always ends on base; if base is already shown,
                            // the call does nothing.
                            selectionItem(BASE_ITEM);

                            if(getActivity() instanceof BaseActivity)
                                ((BaseActivity)getActivity()).hideDialog();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    // The loading dialog is hidden on both success and error, so it never stays up
                    // after a response. A timeout or a failed connection carries no message.
                    logAndToast(error.getMessage() != null ? error.getMessage() : "Some error occured please try again");
                    if(getActivity() instanceof BaseActivity)
                        ((BaseActivity)getActivity()).hideDialog();
                }
            }) {

                @Override
                public Map<String, String> getParams() throws AuthFailureError {

                    // The request body names the action and the product whose ingredient groups
                    // are wanted. productId is read when Volley asks for the params, so
                    // setMenuProductList must have run by then.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "getCustomIngredientWithProduct");
                    params.put("product_id",productId);
                    return params;
                }

            };
            // A 20-second timeout with zero retries means one slow attempt goes straight to the
            // error listener.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,1);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Must be called before the response arrives; it decides whether setEditData runs and whether
     * the adapters receive pre-checked positions.
     */
    public void setIsEdit(boolean isEdit){
        this.isEdit = isEdit;
    }

    /**
     * Show under line Bellow text textview
     * @param underLine which text view you choose show under line using this enum
     */
    private void showTxtUnderlinesVisiblity(TxtUnderLines underLine) {
        underlineOfTxtBase.setVisibility(View.INVISIBLE);
        underlineOfTxtSauces.setVisibility(View.INVISIBLE);
        underlineOfTxtVeggies.setVisibility(View.INVISIBLE);
        underlineOfTxtAddons.setVisibility(View.INVISIBLE);
        switch (underLine)
        {
            case BASE_TXT_UNDER_LINE:
                underlineOfTxtBase.setVisibility(View.VISIBLE);

                break;
            case SAUCES_TXT_UNDE_RLINE:
                underlineOfTxtSauces.setVisibility(View.VISIBLE);
                break;
            case VEGGES_TXT_UNDER_LINE:
                underlineOfTxtVeggies.setVisibility(View.VISIBLE);
                break;
            case ADDONS_TXT_UNDER_LINE:
                underlineOfTxtAddons.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Switches the single RecyclerView to one group. It sets the underline, attaches that group's
     * adapter, reports a screen view, animates the list, sets the prompt, records lastView and
     * refreshes the checkout bar. Each branch runs only when the group differs from lastView, so
     * selecting the current tab again does not re-attach the adapter or replay the animation. This
     * happens, for example, after a check inside that tab when update() picks the same group. Any
     * other value does nothing.
     */
    private void selectionItem(int selection){

        switch (selection){

            case BASE_ITEM:
                if(lastView !=BASE_ITEM){
                    showTxtUnderlinesVisiblity(TxtUnderLines.BASE_TXT_UNDER_LINE);
                    baseViewCreate();
                    mTracker.setScreenName("Bento Base");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    if(lastView !=BASE_ITEM)
                    mRecyclerView.startAnimation(animation);
                    textViewSelect.setText("Choose your Base");
                    lastView = BASE_ITEM;
                    showCheckOutLayout();
                }

                break;
            case SAUCE_ITEM:
                if(lastView != SAUCE_ITEM){
                    mTracker.setScreenName("Bento Sauce");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.SAUCES_TXT_UNDE_RLINE);
                    sauceViewCreate();
                    if(lastView !=SAUCE_ITEM)
                    mRecyclerView.startAnimation(animation);
                    textViewSelect.setText("Select a Sauce ");
                    lastView = SAUCE_ITEM;
                    showCheckOutLayout();
                }
                break;

            case VEGGIE_ITEM:

                if(lastView != VEGGIE_ITEM){

                    mTracker.setScreenName("Bento Veggies");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.VEGGES_TXT_UNDER_LINE);
                    vaggieViewCreate();
                    if(lastView !=VEGGIE_ITEM)
                    mRecyclerView.startAnimation(animation);
                    lastView = VEGGIE_ITEM;
                    textViewSelect.setText(" Pick four Veggies ");
                    showCheckOutLayout();
                }
                break;

            case ADDONS_ITEM:

                if(lastView != ADDONS_ITEM){
                    mTracker.setScreenName("Bento Addons");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    showTxtUnderlinesVisiblity(TxtUnderLines.ADDONS_TXT_UNDER_LINE);
                    textViewSelect.setText("Add Garnishings/More Veggies (optional)");
                    addOnsViewCreate();
                    if(lastView !=ADDONS_ITEM)
                    mRecyclerView.startAnimation(animation);
                    lastView = ADDONS_ITEM;
                    showCheckOutLayout();
                }
                break;
            default:
                break;

        }

    }

    /**
     * The checkout bar shows only while the cart total is above zero; selectionItem refreshes it
     * on each tab switch.
     */
    private void showCheckOutLayout(){
        if(BentoApplication.getInstance().getTotalPrice()>0){
            layoutCheckout.setVisibility(View.VISIBLE);
        }
        else{
            layoutCheckout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the base adapter once from the group's id, name, limit and ingredients, then
     * re-registers this fragment as listener and attaches it. In edit mode the positions from
     * setEditData are applied only when the adapter is created.
     */
    private void baseViewCreate(){
         if(baseAdapter == null){
             baseAdapter = new CustmiseItemAdapter(getActivity(),baseParentId,baseParentName,
                     noOfSelectionBaseItem,baseIngridents,BASE_ITEM);
             if(baseCheckedList!=null && isEdit){
                 baseAdapter.setCheckedList(baseCheckedList);
             }
         }

        baseAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(baseAdapter);
    }


    private void sauceViewCreate(){
        if(sauceAdapter == null){
            sauceAdapter = new CustmiseItemAdapter(getActivity(),sauceParentId,sauceParentName,
                    noOfSelectionSauceItem,sauceIngridents,1);
            if(sauceCheckedList!=null && isEdit){
                sauceAdapter.setCheckedList(sauceCheckedList);
            }
        }
        sauceAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(sauceAdapter);
    }

    private void vaggieViewCreate(){
        if(vaggieAdapter == null){
            vaggieAdapter = new CustmiseItemAdapter(getActivity(),vaggiParentId,vaggiParentName,
                    noOfSelectionVeggieItem,veggiIngridents,1);
            if(veggieCheckedList!=null && isEdit){
                vaggieAdapter.setCheckedList(veggieCheckedList);
            }
        }
        vaggieAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(vaggieAdapter);
    }

    /**
     * The add-ons adapter uses a constructor that takes the bento itself instead of a selection
     * limit; in edit mode it also receives the matched add-ons from setEditData.
     */
    private void addOnsViewCreate(){
        if(addOnsAdapter == null){
            addOnsAdapter = new CustmiseItemAdapter(getActivity(),addOnsParentId,addOnsParentName,
                    ADDONS_ITEM,addOnsIngridents,menuProductList);
            if(editAddOns!=null && isEdit){
                addOnsAdapter.setAddOnProducts(editAddOns);
            }
        }
        addOnsAdapter.registerUpdate(this);
        mRecyclerView.setAdapter(addOnsAdapter);
    }

    /**
     * Dispatches by view id: the four group titles switch tabs, the checkout text starts checkout,
     * and the add-another text starts a new bento.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == textViewAddOns.getId()){
             selectionItem(ADDONS_ITEM);
        }
        else if(v.getId() == textViewVeggie.getId()){
             selectionItem(VEGGIE_ITEM);
        }
        else if(v.getId() == textViewBase.getId()){
             selectionItem(BASE_ITEM);
        }
        else if(v.getId() == textViewSauces.getId()){
             selectionItem(SAUCE_ITEM);
        }
        else if(v.getId() == textViewCheckOut.getId()){
            launchPhoneVerificationActivity();
        }
        else if(v.getId() == textViewAddAnotherBento.getId()){
            addAnotherBento();
        }
    }

    /**
     * Collects every checked ingredient in veggie, sauce, base order and makes the cart match. The
     * bento is added when the count equals the sum of the three limits and removed otherwise.
     * Example: limits 1, 1 and 4 need 6 picks. With 1 base, 1 sauce and 3 veggies checked (5
     * picks), the bento is removed from the cart and the veggie tab opens.
     */
    private void addSubingridents(){

        List<Subingredient> addSubingredients = new ArrayList<>();
        int vChecked=0;
        int sChecked=0;
        int bChecked=0;
        for(int i=0; i< veggiIngridents.size(); i++){

            if(veggiIngridents.get(i).isChecked()){
              addSubingredients.add(veggiIngridents.get(i));
                vChecked++;
            }
        }


        for(int i=0; i< sauceIngridents.size(); i++){

            if(sauceIngridents.get(i).isChecked()){
                addSubingredients.add(sauceIngridents.get(i));
                sChecked++;
            }
        }

        for(int i=0; i< baseIngridents.size(); i++){

            if(baseIngridents.get(i).isChecked()){
                addSubingredients.add(baseIngridents.get(i));
                // Each checked base stores its id in the static Subingredient.currentBaseId before
                // the sauces are sorted by their natural ordering; with several checked bases, the
                // last one's id remains.
                Subingredient.currentBaseId = baseIngridents.get(i).getSubingredientId();
                Collections.sort(sauceIngridents);
                bChecked++;
            }
        }

        // With nothing checked, the bento keeps its previous subingredients. It is still removed
        // from the cart below unless all three limits are zero.
        if(addSubingredients.size()>0){
            menuProductList.setSubingredients(addSubingredients);
        }

        if(addSubingredients.size()!=noOfSelectionBaseItem+noOfSelectionSauceItem+noOfSelectionVeggieItem)
        {
            BentoApplication.getInstance().removeProduct(menuProductList);
        }
        else {
            BentoApplication.getInstance().addProduct(menuProductList);
        }

        // The cart is saved and the action-bar price updated after every change, whether the bento
        // was added or removed.
        BentoApplication.getInstance().saveCart();
        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());

        // Opens the first group whose pick count differs from its limit, checking base, then
        // sauce, then veggies; when all three match, the add-ons tab follows.
        if(bChecked == noOfSelectionBaseItem ){
            if(sChecked == noOfSelectionSauceItem){
                if(vChecked == noOfSelectionVeggieItem){
                    selectionItem(ADDONS_ITEM);
                }
                else {
                    selectionItem(VEGGIE_ITEM);
                }

            }
            else {
                selectionItem(SAUCE_ITEM);
            }

        }
        else {
            selectionItem(BASE_ITEM);
        }
    }

    private void setSorting()
    {
        for(int i=0; i< sauceIngridents.size(); i++){

            Subingredient subingredient = sauceIngridents.get(i);


        }
    }

    /**
     * Starts checkout. A non-empty stored user id leads to AddressActivity; a missing or empty id
     * leads to PhoneVerifyActivity first. Both open with the slide transition.
     */
    private void launchPhoneVerificationActivity(){

        Intent intent;
        SharedPreferences preferences= getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);

        if(id != null && id.length()!= 0){
            intent = new Intent(getActivity(),AddressActivity.class);
        }
        else {
            intent = new Intent (getActivity(), PhoneVerifyActivity.class);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
    }

    /**
     * Starts a fresh bento by replacing this fragment with a new one built from the customizable
     * product saved as JSON in preferences. The new fragment is not in edit mode, so nothing is
     * pre-checked. If no JSON is stored or it parses to null, only a toast is shown.
     */
    private void addAnotherBento(){
        sendEventOnGoogleAnalytics("Add another bento", "On Add another bento click from bento screen");

        com.welberix.bentoapp.model.menu.ProductList custProductObj = null;
        String custProductJson = preferences.getString("CustomizableProduct", null);

        if(custProductJson != null) {
            Gson gson = new Gson();
            custProductObj = gson.fromJson(custProductJson, com.welberix.bentoapp.model.menu.ProductList.class);
        }

        if(custProductObj == null) {
            logAndToast("Can't find customizable product. Please go to MENU");
        } else {
            MultipleMenuFragment fragment = new MultipleMenuFragment();
            fragment.setMenuProductList(custProductObj);
            fragment.setIsEdit(false);
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();

        }
    }

    /**
     * Sends one analytics event with the given category and action through the shared tracker.
     */
    private void sendEventOnGoogleAnalytics(String category, String action) {

        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Called by the registered adapters after a selection changes, and by setEditData once the
     * pre-checks are applied.
     */
    @Override
    public void update() {
        addSubingridents();
    }

    /**
     * Logs the message and shows it as a short toast centered on screen; it needs the fragment
     * attached, because the toast uses getActivity().
     */
    private void logAndToast(String msg) {

        Log.i(TAG, msg);
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Stores the bento and its product id. It must be called before the fragment is created,
     * because the request in onCreate sends productId.
     */
    public void  setMenuProductList(com.welberix.bentoapp.model.menu.ProductList menuProductList){
        this.menuProductList = menuProductList;
        productId = menuProductList.getProductId();
    }
}
