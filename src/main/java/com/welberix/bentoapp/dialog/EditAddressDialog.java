/*
 * Shows a dialog for editing one saved address: it loads locality names from the server into a
 * spinner, prefills the fields from the DialogAddressBean in its arguments, and posts the edited
 * address back. onCreateDialog builds the views and starts the locality request, whose response
 * appends names after a placeholder entry and then calls selectAddress to prefill. The update
 * button validates with isAddNewAddressFieldsValid, then updateAddress posts the form; a status
 * code of 1 dismisses the dialog and notifies the parent profile fragment. Both requests share the
 * stringRequest field, which logRequestBody reads.
 */
package com.welberix.bentoapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.adapter.SpinnerAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.fragment.CoustmerProfileFragment;
import com.welberix.bentoapp.model.SpinnerModel;
import com.welberix.bentoapp.model.menu.DialogAddressBean;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Holds whichever request was built last, the locality request or the update request;
   * logRequestBody logs the body of this one.
   */
  protected StringRequest stringRequest;
  /**
   * Index 0 is the placeholder added in onCreateDialog and server localities follow from index 1,
   * so spinner positions map directly onto this list.
   */
  public ArrayList<SpinnerModel> localitiesList = new ArrayList<SpinnerModel>();
  /**
   * User id read from the "MyName" preferences, null when none is stored; sent as user_id in the
   * update.
   */
  protected String id;
  protected CustomTypefaceEditText cityText, addressLineOne, addressLineTwo;
  protected CustomTypefaceText updateText,  cancelText ,headerTxt;
  protected Spinner localitiesSpinner;
  private SpinnerAdapter adapter;
  private boolean loadingLocalities;
  private SharedPreferences mysharedpreferences;
  private ProgressDialog ringProgressDialog;
  private String selectedAddressLineOne;
  private String selectedAddressLineTwo;

  /**
   * The address being edited; onCreateDialog restores it from the "address" argument, so
   * setAddressBean must run before the dialog is created.
   */
  private DialogAddressBean addressBean;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without arguments addressBean stays null, and the locality response then skips the prefill.
    if (getArguments() != null) {
      addressBean = (DialogAddressBean) getArguments().getSerializable("address");
    }
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_address, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);
    mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
    updateText = (CustomTypefaceText) view.findViewById(R.id.update_addres_btn);
    cancelText = (CustomTypefaceText) view.findViewById(R.id.cancel_btn);
    headerTxt = (CustomTypefaceText) view.findViewById(R.id.edit_adrs_dialog_header);
    headerTxt.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);
    addressLineOne = (CustomTypefaceEditText) view.findViewById(R.id.address_line_1);
    addressLineTwo = (CustomTypefaceEditText) view.findViewById(R.id.address_line_2);
    updateText.setOnClickListener(this);
    cancelText.setOnClickListener(this);
    localitiesSpinner = (Spinner) view.findViewById(R.id.spinner_sec);

    mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
    id = mysharedpreferences.getString("id", null);
    // Volley delivers the response on the main thread, which is busy until this method returns, so
    // the placeholder below still lands at index 0 and the adapter exists before the response
    // appends names and notifies it.
    getLoclities();
    localitiesList.add(new SpinnerModel("Choose Locality"));

    adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, localitiesList);
    localitiesSpinner.setAdapter(adapter);
    // Passing false selects the placeholder without animating.
    localitiesSpinner.setSelection(0, false);

    localitiesSpinner.setOnItemSelectedListener(onItemSelectedListener);

    return builder.create();
  }

  /**
   * Both callbacks do nothing; the chosen position is read straight from the spinner on submit.
   */
  AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  };

  /**
   * Only the update and cancel views register this listener, so the two cases cover every click.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.update_addres_btn: {
        onSubmittBtn();
        break;
      }
      case R.id.cancel_btn: {
        dismiss();
        break;
      }

    }
  }

  /**
   * Runs only after validation passes. The city is always sent as Gurgaon, the only array read
   * from the locality response, and the locality name is looked up in the list at the spinner's
   * position.
   */
  protected void onSubmittBtn() {
    if (isAddNewAddressFieldsValid()) {
      String cityString = "Gurgaon";
      String localityString = localitiesList.get(localitiesSpinner.getSelectedItemPosition()).getAreaName();
      String addressLine1 = addressLineOne.getText().toString();
      String addressLine2 = addressLineTwo.getText().toString();
      String addressId = addressBean.id;
      updateAddress(addressId, cityString, localityString, addressLine1, addressLine2);
    }
  }

  /**
   * Checks in order and toasts only the first failure. Position 0 is the placeholder and -1 means
   * nothing is selected, so both fail; a line of only spaces fails the trimmed length test, though
   * the untrimmed text is what gets sent.
   */
  protected boolean isAddNewAddressFieldsValid() {
    boolean valid = false;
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
   * Prefills both lines and selects the locality whose name matches ignoring case; the loop does
   * not stop at a match, so if several names match the last one is selected, and with no match the
   * spinner stays on the placeholder.
   */
  private void selectAddress(DialogAddressBean addressBean) {
    selectedAddressLineOne =addressBean.addressLineONe;
    selectedAddressLineTwo =addressBean.addressLineTwo;

    addressLineOne.setText(selectedAddressLineOne);
    addressLineTwo.setText(selectedAddressLineTwo);
    String locality = addressBean.locality;
    for (int i = 0; i < localitiesList.size(); i++) {
      if (localitiesList.get(i).getAreaName().equalsIgnoreCase(locality)) {
        localitiesSpinner.setSelection(i);
      }
    }
  }

  /**
   * Enabling calls setFocusableInTouchMode(true), which also makes the views focusable; disabling
   * calls setFocusable(false), which also clears focusability in touch mode. Clickable and enabled
   * follow the flag in both cases.
   */
  private void setAddressFieldEditable(boolean isEditable) {
    localitiesSpinner.setClickable(isEditable);
    localitiesSpinner.setFocusable(isEditable);
    addressLineOne.setClickable(isEditable);
    if (isEditable) {
      addressLineOne.setFocusableInTouchMode(isEditable);
      addressLineTwo.setFocusableInTouchMode(isEditable);
    } else {
      addressLineOne.setFocusable(isEditable);
      addressLineTwo.setFocusable(isEditable);
    }
    addressLineOne.setEnabled(isEditable);
    addressLineTwo.setEnabled(isEditable);
    addressLineTwo.setClickable(isEditable);
  }

  private void updateAddress(final String addressId, final String city, final String locality,
                             final String adrsLine1, final String adrsLine2) {
    // Without a connection nothing is sent.
    if (Utils.checkInternetConnection(getActivity())) {
      String url = "https://api.example/admin/api/api.php";
      RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
      stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          // The response can arrive after the dialog has been removed; returning early avoids
          // working with a null activity.
          if (!isAdded()) {
            return;
          }
          try {
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.getString("statuscode").equalsIgnoreCase("1")) {
              Toast.makeText(getActivity(), "Succesfully Updated", Toast.LENGTH_LONG).show();
              // dismiss only schedules removal, so getParentFragment still returns the profile
              // fragment on the next line; the cast requires the dialog to be shown through that
              // fragment's child fragment manager.
              dismiss();
              ((CoustmerProfileFragment) getParentFragment()).addressUpdated();

            } else {
              // Any other status shows the server's statusmessage; if that key is missing,
              // getString throws and the parsing toast appears instead.
              showToast("Error in updating address : " + responseObj.getString("statusmessage"));
            }
            Log.e("response", response.toString());

          } catch (JSONException e) {
            e.printStackTrace();
            showToast("Error in parsing");
          }
        }
      }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (!isAdded()) {
            return;
          }
          logRequestBody();
          Log.e("Alex error", error.toString());
          Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
      }) {
        // Volley form-encodes this map as the POST body, and calls it again whenever
        // logRequestBody asks for the body.
        @Override
        public Map<String, String> getParams() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("action", "update_profile");
          params.put("user_id", id);
          params.put("city", city);
          params.put("locality", locality);
          params.put("addressline1", adrsLine1);
          params.put("addressline2", adrsLine2);
          params.put("address_id", addressId);
          params.put("update_field", "address");

          return params;
        }
      };

      // 20 s timeout with 0 retries: a slow or failed attempt goes straight to onErrorResponse, so
      // the backoff multiplier never comes into play.
      int socketTimeout = 20000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

      stringRequest.setRetryPolicy(policy);
      queue.add(stringRequest);

    }
  }

  /**
   * Shows a non-cancelable progress dialog while fetching the locality names, which arrive as a
   * JSON array under locality.Gurgaon.
   */
  private void getLoclities() {
    if (Utils.checkInternetConnection(getActivity())) {
      String url = "https://api.example/admin/api/content.php";
      showDialog("Loading...");
      RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
      stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          loadingLocalities = false;
          hideDialog();
          logRequestBody();
          try {
            JSONObject jObject = new JSONObject(response);
            String statusCode = jObject.getString("status_code");
            // The locality object is read before the status test, so a response without it goes to
            // the catch block whatever its status code.
            JSONObject localityObject = jObject.getJSONObject("locality");
            if (statusCode.equalsIgnoreCase("1")) {
              JSONArray ressArray = localityObject.getJSONArray("Gurgaon");
              for (int i = 0; i < ressArray.length(); i++) {
                // This SpinnerModel local is scoped to the loop body; the addressBean tested after
                // the loop is the field.
                SpinnerModel addressBean = new SpinnerModel();
                addressBean.setAreaName(ressArray.getString(i));
                localitiesList.add(addressBean);
              }
              adapter.notifyDataSetChanged();
              // Prefill runs only once the list is filled, because selectAddress matches names
              // against it.
              if (addressBean != null) {
                selectAddress(addressBean);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            showToast("Error in parsing");
          }
          finally {
            hideDialog();
          }
          Log.e("response", response.toString());
        }
      }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // Hides the progress dialog so the user is not left behind the non-cancelable spinner;
          // the list keeps only the placeholder.
          hideDialog();
          logRequestBody();
          Log.e("Alex error", error.toString());
          Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
      }) {
        @Override
        public Map<String, String> getParams() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("action", "get_locality");
          return params;
        }
      };

      int socketTimeout = 20000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

      stringRequest.setRetryPolicy(policy);
      queue.add(stringRequest);

    }

  }

  // Logs the body of the last request sent.
  protected void logRequestBody() {
    try {
      // getBody rebuilds the body from getParams, so it shows the values captured when that
      // request was created.
      Log.e("Alex Request", new String(stringRequest.getBody()));
    } catch (AuthFailureError authFailureError) {
      authFailureError.printStackTrace();
    }
  }


  /**
   * Makes a new progress dialog only when none is showing, so repeated calls don't stack;
   * setCancelable(false) keeps it up until hideDialog.
   */
  public void showDialog(String msg) {
    if (ringProgressDialog == null || !ringProgressDialog.isShowing()) {
      ringProgressDialog = ProgressDialog.show(getActivity(), null, msg, true);
      ringProgressDialog.setCancelable(false);
    }
  }

  public void hideDialog() {
    // The reference is kept after dismissing; showDialog replaces it once it is no longer showing.
    if (ringProgressDialog != null) {
      ringProgressDialog.dismiss();
    }
  }

  protected void showToast(String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  public DialogAddressBean getAddressBean() {
    return addressBean;
  }

  // Kept in the arguments too, so a dialog the system recreates still knows its address.
  public void setAddressBean(DialogAddressBean addressBean) {
    this.addressBean = addressBean;
    // A fresh Bundle replaces any earlier arguments.
    Bundle arguments = new Bundle();
    arguments.putSerializable("address", addressBean);
    setArguments(arguments);
  }
}
