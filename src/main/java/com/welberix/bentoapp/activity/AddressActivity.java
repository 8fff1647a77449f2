/*
 * Collects a delivery address plus order preferences, then opens the payment screen and passes its
 * result back to whoever started this screen. onCreate starts two POST requests at once: one fills
 * the locality spinner and the other loads saved addresses and preselects the last one. A single
 * progress dialog is shared between them and is hidden only after both flags are cleared. The user
 * either picks a saved address from a list dialog or types a new one. Submit validates the form,
 * posts a new address first if needed, and then starts MakePayment with the address id, schedule
 * time, cutlery choice and delivery option.
 */
package com.welberix.bentoapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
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
import com.welberix.bentoapp.adapter.DialogAddressAdapter;
import com.welberix.bentoapp.adapter.SpinnerAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.model.SpinnerModel;
import com.welberix.bentoapp.model.menu.DialogAddressBean;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Passed to startActivityForResult and checked in onActivityResult so only the payment
     * screen's reply is acted on.
     */
    public static final int PAYMENT_ACTIVITY_REQUEST_CODE = 11;
    private CustomTypefaceEditText addressLineOne, addressLineTwo;
    private Tracker mTracker;
    private ListView listView;
    private DialogAddressAdapter dialogAdapter;
    /**
     * Filled from the get_profile response and appended to after a successful add_address; list
     * positions match the rows of the saved-address dialog and the index given to selectAddress.
     */
    private ArrayList<DialogAddressBean> addressList = new ArrayList<>();
    private Dialog dialog;
    private String selectedAddressLineOne;
    private String selectedAddressLineTwo;
    private CustomTypefaceText localityText, exisitingAddressesBtn,
            newAddressBtn, submitText, cancelText, scheduleDateTxt,
            scheduleTimeTxt, priceTxt;
    private CustomTypefaceText hintTv;
    private Spinner localitiesSpinner;
    private SpinnerAdapter adapter;
    private SharedPreferences mysharedpreferences;
    /**
     * User id read from shared preferences key "id" and sent as user_id by both get_profile and
     * add_address; it is null when nothing is stored.
     */
    private String id;
    private ProgressDialog ringProgressDialog;
    /**
     * Holds whichever request was built most recently, and logRequestBody reads its body. Because
     * onCreate builds the locality request first and the profile request second, logging from
     * either of those callbacks prints the profile request unless addAddress has since replaced
     * it.
     */
    private StringRequest stringRequest;
    private AddressActivity activity = null;
    private RelativeLayout dateId, timeId;
    public RadioGroup group, prefer;
    /**
     * Cutlery choice, "fork" by default and switched by the prefer radio group; sent to the
     * payment screen as eatOption.
     */
    private String selectOption = "fork";
    private LinearLayout timeAndDateLayout;
    /**
     * Index 0 always holds the "Choose Locality" placeholder added in onCreate, so real localities
     * start at 1 and validation treats position 0 or below as no choice.
     */
    public ArrayList<SpinnerModel> localitiesList = new ArrayList<>();
    private Calendar cal;
    private int day;
    private int month;
    private int year;
    private int hour;
    private int min;
    private String time;
    private String date;
    /**
     * Either "Have Now" or "schedule"; the validator compares it ignoring case, so "schedule"
     * matches its "Schedule" check.
     */
    private String deliveryOption = "Have Now";
    private String scheduleTime;
    private String concatTime;
    /**
     * A non-null, non-empty value means a saved address is selected, and submit then goes straight
     * to payment without adding one. The new-address button clears it.
     */
    private String addressId;
    private String cityString;
    private String areaString;
    private String addressLineString;
    /**
     * Each flag is set true when its request starts and false in both its success and error
     * callbacks. The shared progress dialog is dismissed only once both are false, so it stays up
     * until the slower request finishes.
     */
    private boolean loadingLocalities;
    private boolean loadingExisitingAddresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_address_form);

        // The custom action bar view is inflated without a parent; it supplies the title and the
        // price text used by setPriceOnActionBar.
        final ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.activity_address_action_bar_layout, null);

        ((CustomTypefaceText) actionBarLayout.findViewById(R.id.action_bar_title))
                .setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setCustomView(actionBarLayout);

        // Setting the toolbar's content insets to zero removes the default start and end padding
        // around the custom view.
        final Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        hintTv = (CustomTypefaceText) findViewById(R.id.hint_tv);
        exisitingAddressesBtn = (CustomTypefaceText) findViewById(R.id.existing_address_btn);
        newAddressBtn = (CustomTypefaceText) findViewById(R.id.new_addres_btn);
        localityText = (CustomTypefaceText) findViewById(R.id.city_name);
        submitText = (CustomTypefaceText) findViewById(R.id.submit_button);
        cancelText = (CustomTypefaceText) findViewById(R.id.cancle_button);
        dateId = (RelativeLayout) findViewById(R.id.timeid);
        timeId = (RelativeLayout) findViewById(R.id.timelayout);
        timeAndDateLayout = (LinearLayout) findViewById(R.id.time_date_layout);
        scheduleDateTxt = (CustomTypefaceText) findViewById(R.id.schedule_date_text);
        scheduleTimeTxt = (CustomTypefaceText) findViewById(R.id.schedule_time_text);
        priceTxt = (CustomTypefaceText) actionBarLayout.findViewById(R.id.price_txt);
        hintTv.setTypefaceByIndex(CustomTypefaceText.RALEWAY_MEDIUM_ITALIC);

        activity = AddressActivity.this;
        addressLineOne = (CustomTypefaceEditText) findViewById(R.id.address_line_1);
        addressLineTwo = (CustomTypefaceEditText) findViewById(R.id.address_line_2);
        submitText.setOnClickListener(this);
        newAddressBtn.setOnClickListener(this);
        dateId.setOnClickListener(this);
        timeId.setOnClickListener(this);

        group = (RadioGroup) findViewById(R.id.order_schedule);
        prefer = (RadioGroup) findViewById(R.id.need_checkbox_grp);

        // Maps the checked button's position among its siblings rather than its id: position 0
        // means fork, and any other position means ChopSticks. Reordering the buttons in the
        // layout changes the result.
        prefer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);

                if (index == 0) {
                    selectOption = "fork";
                } else {
                    selectOption = "ChopSticks";
                }
            }
        });

        // Position 0 selects immediate delivery and hides the date/time pickers; any other
        // position selects scheduling and shows them.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);

                if (index == 0) {
                    deliveryOption = "Have Now";
                    timeAndDateLayout.setVisibility(View.GONE);
                } else {
                    deliveryOption = "schedule";
                    timeAndDateLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // Checking the default button may fire the listener above. The two lines after it set the
        // same state directly, so the form starts hidden and in "Have Now" mode either way.
        group.check(R.id.change_500_txt);
        timeAndDateLayout.setVisibility(View.GONE);
        deliveryOption = "Have Now";
        localitiesSpinner = (Spinner) findViewById(R.id.spinner_sec);
        mysharedpreferences = getSharedPreferences("MyName", Context.MODE_PRIVATE);
        id = mysharedpreferences.getString("id", null);

        // Both requests start before the adapter is built. Volley delivers responses on the main
        // thread after onCreate returns, so the adapter and the placeholder at index 0 already
        // exist when getLoclities appends to the list and calls notifyDataSetChanged.
        getLoclities();
        getExistingAddresses();
        localitiesList.add(new SpinnerModel("Choose Locality"));
        adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, localitiesList);
        localitiesSpinner.setAdapter(adapter);
        // Passing false selects the placeholder without animating.
        localitiesSpinner.setSelection(0, false);
        localitiesSpinner.setOnItemSelectedListener(onItemSelectedListener);
        exisitingAddressesBtn.setOnClickListener(this);
        newAddressBtn.setOnClickListener(this);

        //Google analytic tracking for address form
        BentoApplication application = (BentoApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // [START screen_view_hit]
        mTracker.setScreenName("Address Form");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

        setPriceOnActionBar();
    }

    private void setPriceOnActionBar() {
        final String rupeesSign = getString(R.string.rupees_sign);
        priceTxt.setText(rupeesSign + BentoApplication.getInstance().getTotalPrice());
    }

    /**
     * Spinner selection changes are not acted on; the submit path reads the selected position
     * directly.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Ids for the framework-managed dialogs opened with showDialog(int); onCreateDialog treats any
     * id other than DATE_PICKER_DIALOG as the time picker.
     */
    static final private int DATE_PICKER_DIALOG = 1;
    static final private int TIME_PICKER_DIALOG = 2;

    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        // The framework calls onCreateDialog once per id and reuses that dialog on later
        // showDialog calls. The initial date and time therefore come from the moment each picker
        // is first opened.
        Calendar c = Calendar.getInstance();

        if (id == DATE_PICKER_DIALOG)
        {

            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);

            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the value
            // is passed without adjustment.
            return new DatePickerDialog(this, datePickerListener, year, month, day);

        } else
        {
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);

            // The false argument makes the picker use the 12-hour clock.
            return new TimePickerDialog(this, timePickerListener, hour, min,
                    false);
        }

    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // the picker reports months starting from 0
            date = (selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
            // Month and day are not zero-padded, so single-digit values produce one-digit fields
            // in the year-month-day string.
            scheduleDateTxt.setText(date);

        }

    };

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view,
                              int selectedHour,
                              int selectedMinute) {

            // The 24-hour value sent to the payment screen is zero-padded, so hour 9 and minute 5
            // give "09:05"; the text shown to the user is built separately below.
            time = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);

            int hour = selectedHour;

            String am_pm = "";
            // Converts to a 12-hour display. Hour 0 becomes 12 AM, hour 12 becomes 0 and is then
            // shown as 12 PM, and hour 15 becomes 03 PM.
            if (hour >= 12) {
                hour = hour - 12;
                am_pm = "PM";
            } else {
                am_pm = "AM";
            }

            String hourT = String.format("%02d", hour == 0 ? 12 : hour);
            String minT = String.format("%02d", selectedMinute);

            scheduleTimeTxt.setText(hourT + ":" + minT + " " + am_pm);

        }
    };

    /**
     * Dispatches by view id for the click listeners registered in onCreate.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.existing_address_btn) {
            // The picker dialog opens only when at least one saved address has loaded; otherwise
            // the user is prompted to add one.
            if (addressList.size() > 0) {
                showExistingDialogs(AddressActivity.this, "yes", false);
            } else {
                showToast("No address found. Please add new address");
            }

        } else if (v.getId() == R.id.new_addres_btn) {
            // Starting a new address clears and unlocks the fields and resets the spinner to the
            // placeholder. Clearing addressId makes submit create an address instead of reusing
            // the selected one.
            addressLineOne.setText("");
            addressLineTwo.setText("");
            setAddressFieldEditable(true);
            localitiesSpinner.setSelection(0);
            addressId = null;
        } else if (v.getId() == R.id.submit_button) {
            onSubmittBtn();

        } else if (v.getId() == R.id.timeid) {
            // Records which picker was opened before showing it.
            tick = 1;
            showDialog(DATE_PICKER_DIALOG);
        } else if (v.getId() == R.id.timelayout) {
            tick = 2;
            showDialog(TIME_PICKER_DIALOG);
        }
    }

    /**
     * Submit flow: validate everything; if a saved address is selected go to payment, otherwise
     * post the new address, whose success callback opens payment.
     */
    private void onSubmittBtn() {
        if (isAllFieldsValid()) {
            if (addressId != null && !addressId.equalsIgnoreCase("")) {
                gotoMakePaymentActivity(addressId);
            } else {
                // This passes without showing toasts, because isAllFieldsValid only returns true
                // on this path after the same check succeeded.
                if (isAddNewAddressFieldsValid()) {
                    final String cityString = "Gurgaon";
                    // The locality name is taken from localitiesList at the spinner's position;
                    // the validation above guarantees the position is past the placeholder.
                    final String localityString = localitiesList.get(localitiesSpinner.getSelectedItemPosition()).getAreaName();
                    final String addressLine1 = addressLineOne.getText().toString();
                    final String addressLine2 = addressLineTwo.getText().toString();
                    addAddress(cityString, localityString, addressLine1, addressLine2);
                }
            }
        }
    }

    private void gotoMakePaymentActivity(String addressId) {
        final Intent intent = new Intent(this, MakePayment.class);
        // Date and time from the pickers are joined with a space, for example a picked date
        // followed by "09:05".
        intent.putExtra("newTime", (date + " " + time));
        intent.putExtra("eatOption", selectOption);
        intent.putExtra("deleiveryOptions", deliveryOption);
        intent.putExtra("addressid", addressId);
        /*Starting activity for result to know payment status
        *requestCode : identification for which activity result has come
        */
        startActivityForResult(intent, PAYMENT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment passes RESULT_CANCELED back to the caller but keeps this screen open
        // for another try. A successful payment passes RESULT_OK and closes this screen so the
        // caller receives it.
        if (requestCode == PAYMENT_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                //If payment gets cancelled :
                setResult(RESULT_CANCELED);
            } else if (resultCode == RESULT_OK) {
                //If payment done successfully :
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Requires either a selected saved address or valid new-address fields, and for scheduled
     * delivery also a picked date and time. Each failed check shows one toast and returns false at
     * once.
     */
    private boolean isAllFieldsValid() {
        boolean returnValue = false;
        // Short-circuiting means the new-address checks, with their toasts, run only when no saved
        // address is selected.
        if ((addressId != null && !addressId.equalsIgnoreCase("")) || isAddNewAddressFieldsValid()) {
            if (deliveryOption.equalsIgnoreCase("Schedule")) {
                if (date == null || date.length() == 0) {
                    showToast("Select schedule date");
                    return returnValue;
                } else if (time == null || time.length() == 0) {
                    showToast("Select schedule time");
                    return returnValue;
                }
            }
            returnValue = true;
        }
        return returnValue;
    }

    private boolean isAddNewAddressFieldsValid() {
        boolean valid = false;

        // Position 0 is the placeholder and -1 means nothing is selected; both are rejected.
        if (localitiesSpinner.getSelectedItemPosition() <= 0) {
            showToast("Select Locality");
        } else if (addressLineOne.getText().toString().trim().length() < 1) {
            showToast("Please fill address line one");
        } else if (addressLineTwo.getText().toString().trim().length() < 1) {
            showToast("Please fill address line two");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds a fresh dialog on every call over the current addressList. Tapping a row selects the
     * address at that position and then closes the dialog.
     */
    public void showExistingDialogs(Activity activity, String msg, boolean yesOrno) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_existing_address);
        listView = (ListView) dialog.findViewById(R.id.existingaddress);
        dialogAdapter = new DialogAddressAdapter(this, addressList);
        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                selectAddress(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the address lines into the fields, records the address id, and moves the spinner to
     * the locality whose name matches ignoring case. The loop does not stop at the first hit, so
     * the last match wins, and with no match the spinner stays where it was. The fields are then
     * locked so a saved address is not edited.
     */
    private void selectAddress(int position) {
        selectedAddressLineOne = addressList.get(position).addressLineONe;
        selectedAddressLineTwo = addressList.get(position).addressLineTwo;
        addressLineOne.setText(selectedAddressLineOne);
        addressLineTwo.setText(selectedAddressLineTwo);
        addressId = addressList.get(position).id;
        final String locality = addressList.get(position).locality;
        for (int i = 0; i < localitiesList.size(); i++) {
            if (localitiesList.get(i).getAreaName().equalsIgnoreCase(locality)) {
                localitiesSpinner.setSelection(i);
            }
        }
        setAddressFieldEditable(false);
    }

    /**
     * Enabling restores focus in touch mode and disabling removes focusability. Both address
     * fields and their clickability follow the flag, and the spinner's clickability and focus
     * follow it too.
     */
    private void setAddressFieldEditable(boolean editable) {
        localitiesSpinner.setClickable(editable);
        addressLineOne.setClickable(editable);
        if (editable) {
            addressLineOne.setFocusableInTouchMode(editable);
            addressLineTwo.setFocusableInTouchMode(editable);
            localitiesSpinner.setFocusableInTouchMode(editable);
        } else {
            addressLineOne.setFocusable(editable);
            addressLineTwo.setFocusable(editable);
            localitiesSpinner.setFocusable(editable);
        }
        addressLineOne.setEnabled(editable);
        addressLineTwo.setEnabled(editable);
        addressLineTwo.setClickable(editable);
    }

    private void getExistingAddresses() {
        // With no connection, no request is sent and the saved-address list stays empty.
        if (Utils.checkInternetConnection(this)) {
            String url = "https://api.example/admin/api/api.php";
            showDialog("Loading...");
            loadingExisitingAddresses = true;
            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingExisitingAddresses = false;
                    logRequestBody();
                    try {
                        final JSONObject jObject = new JSONObject(response);
                        String statusCode = jObject.getString("statuscode");
                        // Only status "1" fills the list; any other status leaves it empty without
                        // a message.
                        if (statusCode.equalsIgnoreCase("1")) {
                            final JSONObject userObject = jObject.getJSONObject("user");
                            final String name = userObject.getString("name");
                            Log.e("name", name);
                            final String number = userObject.getString("mobile");
                            final String email = userObject.getString("email");
                            Log.e("email", email);
                            // Every key is read with getString or getJSONArray, which throw when
                            // the key is missing. The catch below then shows a parse error, and
                            // beans added before the failing entry stay in the list.
                            final JSONArray ressArray = userObject.getJSONArray("address");
                            for (int i = 0; i < ressArray.length(); i++) {
                                final DialogAddressBean addressBean = new DialogAddressBean();
                                final JSONObject addressObj = ressArray.getJSONObject(i);
                                addressBean.id = addressObj.getString("address_id");
                                addressBean.address = addressObj.getString("address");
                                addressBean.addressLineONe = addressObj.getString("addressline1");
                                addressBean.addressLineTwo = addressObj.getString("addressline2");
                                addressBean.locality = addressObj.getString("locality");
                                addressBean.city = addressObj.getString("city");
                                addressList.add(addressBean);
                            }
                            // Preselecting the last address sets addressId and locks the fields,
                            // so a user with saved addresses can submit directly.
                            if (addressList != null && addressList.size() > 0) {
                                selectAddress(addressList.size() - 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("Error in parsing");
                    } finally {
                        // Runs after both a successful parse and a failed one, but hides the
                        // shared dialog only if the locality request has also finished.
                        if (!loadingLocalities && !loadingExisitingAddresses) {
                            hideDialog();
                        }
                    }
                    Log.e("response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingExisitingAddresses = false;
                    // A failed request still clears its flag, so the shared dialog cannot stay up
                    // waiting for it.
                    if (!loadingLocalities && !loadingExisitingAddresses) {
                        hideDialog();
                    }
                    logRequestBody();
                    Log.e("Tomas error", error.toString());
                    Toast.makeText(AddressActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "get_profile");
                    params.put("user_id", id);
                    return params;
                }

            };

            // Each request waits up to 20 seconds and is not retried, because the retry count is
            // 0.
            final int socketTimeout = 20000;//20 seconds
            final RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    private void addAddress(final String city, final String locality, final String adrsLine1, final String adrsLine2) {
        if (Utils.checkInternetConnection(this)) {
            String url = "https://api.example/admin/api/api.php";
            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        final JSONObject jObject = new JSONObject(response);
                        String statusCode = jObject.getString("statuscode");
                        if (statusCode.equalsIgnoreCase("1")) {
                            // The new id arrives under "data". It is stored, appended as a bean so
                            // it appears in the saved-address dialog, and selected, which locks
                            // the fields before payment starts.
                            addressId = jObject.getJSONObject("data").getString("address_id");
                            final DialogAddressBean dialogAddressBean = new DialogAddressBean();
                            dialogAddressBean.id = addressId;
                            dialogAddressBean.addressLineONe = adrsLine1;
                            dialogAddressBean.addressLineTwo = adrsLine2;
                            dialogAddressBean.city = city;
                            dialogAddressBean.locality = locality;
                            addressList.add(addressList.size(), dialogAddressBean);
                            selectAddress(addressList.size() - 1);
                            gotoMakePaymentActivity(jObject.getJSONObject("data").getString("address_id"));
                        } else {
                            // A non-success status shows the server's statusmessage, and addressId
                            // stays unset so the user can submit again.
                            showToast("Error in adding new address : " + jObject.getString("statusmessage"));
                        }
                        Log.e("response", response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("Error in parsing");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logRequestBody();
                    Log.e("Tomas error", error.toString());
                    Toast.makeText(AddressActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "add_address");
                    params.put("user_id", id);
                    params.put("city", city);
                    params.put("locality", locality);
                    params.put("addressline1", adrsLine1);
                    params.put("addressline2", adrsLine2);
                    return params;
                }

            };

            final int socketTimeout = 20000;//20 seconds
            final RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);

        }
    }

    /**
     * Edit field of the dialog built by alertDialogBox, stored when that dialog is created.
     */
    EditText alert;

    /**
     * Shows a dialog with a transparent background whose OK and cancel buttons both just dismiss
     * it; yesOrno decides whether back or an outside touch can cancel it.
     */
    public void alertDialogBox(Activity activity, String msg, boolean yesOrno) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        alert = (EditText) dialog.findViewById(R.id.updateedit);
        dialog.setCancelable(yesOrno);
        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
        okbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button cancel = (Button) dialog.findViewById(R.id.cancelbtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Set to 1 before the date picker opens and 2 before the time picker opens.
     */
    int tick = 0;

    /**
     * Fetches locality names with action get_locality and appends them after the placeholder. It
     * shares the progress dialog and the flag protocol with getExistingAddresses.
     */
    private void getLoclities() {
        if (Utils.checkInternetConnection(this)) {
            String url = "https://api.example/admin/api/content.php";
            loadingLocalities = true;
            showDialog("Loading...");
            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingLocalities = false;
                    // The dialog check runs before parsing and again in the finally block; both
                    // run after the flag is cleared.
                    if (!loadingLocalities && !loadingExisitingAddresses) {
                        hideDialog();
                    }
                    logRequestBody();
                    try {
                        final JSONObject jObject = new JSONObject(response);
                        String statusCode = jObject.getString("status_code");
                        // The "locality" object is read before the status is checked, so a
                        // response without it throws and ends in the parse-error toast even when
                        // the status is not "1".
                        final JSONObject localityObject = jObject.getJSONObject("locality");
                        if (statusCode.equalsIgnoreCase("1")) {
                            // Only the array under the "Gurgaon" key is read; each element is a
                            // plain locality name string.
                            final JSONArray ressArray = localityObject.getJSONArray("Gurgaon");
                            for (int i = 0; i < ressArray.length(); i++) {
                                final SpinnerModel addressBean = new SpinnerModel();
                                addressBean.setAreaName(ressArray.getString(i));
                                localitiesList.add(addressBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("Error in parsing");
                    } finally {
                        if (!loadingLocalities && !loadingExisitingAddresses) {
                            hideDialog();
                        }
                    }
                    Log.e("response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingLocalities = false;
                    if (!loadingLocalities && !loadingExisitingAddresses) {
                        hideDialog();
                    }
                    logRequestBody();
                    Log.e("Tomas error", error.toString());
                    Toast.makeText(AddressActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "get_locality");
                    return params;
                }

            };

            final int socketTimeout = 20000;//20 seconds
            final RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);

        }
    }

    private void logRequestBody() {
        try {
            // Volley builds a POST body from getParams as a URL-encoded form, so this logs the
            // form parameters that were sent.
            Log.e("Tomas Request", (new String(stringRequest.getBody())));
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * This overload of the framework's showDialog(int) takes a message. A new spinner dialog is
     * created only when none is showing, which lets two concurrent loads share one. It cannot be
     * dismissed by the user.
     */
    public void showDialog(String msg) {
        if (ringProgressDialog == null || !ringProgressDialog.isShowing()) {
            ringProgressDialog = ProgressDialog.show(this, null,
                    msg, true);
            ringProgressDialog.setCancelable(false);
        }
    }

    public void hideDialog() {
        // The reference is kept after dismissal; showDialog sees it is no longer showing and
        // creates a new one next time.
        if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands off to the standard back handling; the view argument is not used.
     */
    public void onBackPress(final View view) {
        onBackPressed();
    }
}
