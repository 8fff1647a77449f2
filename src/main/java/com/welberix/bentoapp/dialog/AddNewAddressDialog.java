/*
 * Reuses the edit-address dialog's form to add an address instead of editing one. After the parent
 * builds the dialog, the header and button text are changed. On submit, the fields are validated
 * and an add_address POST goes through the app's shared Volley queue. Both response handlers
 * return early unless the fragment is still attached. A statuscode of 1 reloads the profile
 * through the injected UpdateProfileScreen and closes the dialog; any other status, or a parse
 * error, shows a toast. setUpdateProfileScreen must be called before a successful reply arrives.
 */
package com.welberix.bentoapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.fragment.UpdateProfileScreen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EditAddressDialog's form and checks, empty, adding a new address for the stored user. On
 * success the profile screen is told to reload and the dialog closes.
 */
public class AddNewAddressDialog extends EditAddressDialog {

  private UpdateProfileScreen updateProfileScreen;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The inherited header and button are relabelled only once the parent has built the dialog.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    headerTxt.setText("ADD NEW ADDRESS");
    updateText.setText("ADD");
    return dialog;
  }

  @Override
  protected void onSubmittBtn() {
    if (isAddNewAddressFieldsValid()) {
      String cityString = "Gurgaon";
      // The locality is the area name at the spinner's selected index in localitiesList, so the
      // spinner's order must match that list's order.
      String localityString = localitiesList.get(localitiesSpinner.getSelectedItemPosition()).getAreaName();
      String addressLine1 = addressLineOne.getText().toString();
      String addressLine2 = addressLineTwo.getText().toString();
      addAddress(cityString, localityString, addressLine1, addressLine2);
    }
  }

  private void addAddress(final String city, final String locality,
                          final String adrsLine1, final String adrsLine2) {
    // Without a connection, no request is made and no message is shown.
    if (Utils.checkInternetConnection(getActivity())) {
      String url = "https://api.example/admin/api/api.php";
      RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
      stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          // Volley delivers responses on the main thread even after the dialog has closed. The
          // isAdded check keeps the handler from using getActivity or dismissing a fragment that
          // is detached.
          if (!isAdded()) {
            return;
          }
          try {
            JSONObject responseObj = new JSONObject(response);
            // Only a statuscode equal to the text 1 counts as success. Anything else shows the
            // server's statusmessage in a toast.
            if (responseObj.getString("statuscode").equalsIgnoreCase("1")) {
              Toast.makeText(getActivity(), "Succesfully Added", Toast.LENGTH_LONG).show();
              updateProfileScreen.update();
              dismiss();
            } else {
              showToast("Error in adding address : " + responseObj.getString("statusmessage"));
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
        @Override
        public Map<String, String> getParams() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("action", "add_address");
          // The form values go as POST parameters. The user id comes from the inherited id field.
          params.put("user_id", id);
          params.put("city", city);
          params.put("locality", locality);
          params.put("addressline1", adrsLine1);
          params.put("addressline2", adrsLine2);

          return params;
        }
      };

      int socketTimeout = 20000;
      // Sets a 20000 ms timeout with 0 retries, so an add is sent only once and fails after 20
      // seconds instead of being posted again.
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

      stringRequest.setRetryPolicy(policy);
      queue.add(stringRequest);

    }
  }

  public void setUpdateProfileScreen(UpdateProfileScreen updateProfileScreen) {
    this.updateProfileScreen = updateProfileScreen;
  }
}
