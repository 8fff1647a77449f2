/*
 * Collects a name, phone number and message and posts them to the server as a support request.
 * Tapping the submit view checks the three fields in order and stores their text in fields;
 * addSupport then sends a Volley POST whose getParams reads those fields. A success status code
 * clears the form, any other status shows the server's message, and a network failure logs the
 * encoded request body. Views are bound in onCreateView, and the tracker set in onCreate is used
 * in onResume.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SupportFragment extends Fragment implements View.OnClickListener {

    private CustomTypefaceEditText nameEditText,phoneEditText,messageEditText;
    private CustomTypefaceText submitText;
    private Tracker mTracker;
    /**
     * Filled by onClick. getParams reads these fields when the body is built, rather than a copy
     * taken at tap time.
     */
    String nameString,phoneString,messageString;
    /**
     * Kept as a field so logRequestBody can read the body of the most recent request.
     */
    private StringRequest stringRequest;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("SUPPORT");
        super.onCreate(savedInstanceState);
        mTracker = ((BentoApplication) getActivity().getApplication()).getDefaultTracker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewDashboard = inflater.inflate(R.layout.f_support, null, false);
        nameEditText = (CustomTypefaceEditText) viewDashboard.findViewById(R.id.support_name);
        phoneEditText = (CustomTypefaceEditText) viewDashboard.findViewById(R.id.support_phone);
        messageEditText = (CustomTypefaceEditText) viewDashboard.findViewById(R.id.support_message);
        submitText = (CustomTypefaceText) viewDashboard.findViewById(R.id.submittext);
        submitText.setOnClickListener(this);
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        return viewDashboard;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Support");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submittext:
                // Fields are checked in order. The first empty or short one gets focus and a
                // message, and the later fields are not read.
                nameString = nameEditText.getText().toString();
                if (nameString.length() == 0) {
                    nameEditText.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Your Name", Toast.LENGTH_LONG).show();
                }  else {
                    phoneString = phoneEditText.getText().toString();
                    // Only the length is checked, not the characters. For example, "12345" is
                    // rejected, while any ten-character text, such as "98765-4321", is accepted.
                    if (phoneString.length() == 0 || phoneString.length() < 10) {
                        phoneEditText.requestFocus();
                        Toast.makeText(getActivity(), "Please enter Ten digit " +
                                "Phone Number", Toast.LENGTH_LONG).show();
                    } else {
                        messageString = messageEditText.getText().toString();
                        if (messageString.length() == 0) {
                            messageEditText.requestFocus();
                            Toast.makeText(getActivity(), "Please Enter your Message", Toast.LENGTH_LONG).show();
                        } else {
                         // Reached only when all three values passed, so the params below are
                         // never empty strings.
                         addSupport();
                        }
                    }
                }
                break;

        }
    }

    private void addSupport() {

        // Without a connection nothing is sent and no message is shown.
        if(Utils.checkInternetConnection(getActivity()))
        {
            String url= "https://lunchbox.example/admin/api/api.php";
            if(getActivity() instanceof BaseActivity)
            {
                ((BaseActivity)getActivity()).showDialog("Loading...");
            }
            final RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A detached fragment has a null activity, so this instanceof test
                            // fails and the whole response is ignored, including hiding the
                            // dialog.
                            if(getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    // Success requires the string "1" in statuscode. Any other
                                    // value shows statusmessage and keeps the entered text.
                                    if (jObject.getString("statuscode").equalsIgnoreCase("1")) {
                                        nameEditText.setText("");
                                        phoneEditText.setText("");
                                        messageEditText.setText("");
                                        Toast.makeText(getActivity(), "Succesfully Submitted", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(getActivity(), jObject.getString("statusmessage"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.e("response", response.toString());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the encoded form body of the failed request before the error itself.
                    logRequestBody();
					Log.e("Jordan error",error.toString());
                    Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_LONG).show();
                    if(getActivity() instanceof BaseActivity)
                    {
                        ((BaseActivity)getActivity()).hideDialog();
                    }


                }
            }) {

                @Override
                public Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>params = new HashMap<>();
                    // The action field selects the operation at this shared endpoint; the three
                    // values come from the fields onClick filled.
                    params.put("action","add_support");
                    params.put("name",nameString);
                    params.put("phone",phoneString);
                    params.put("message",messageString);

                    return params;
                }

            };

            int socketTimeout = 20000;// 20 seconds
            // One attempt with a 20000 ms timeout and no retries.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }
 /**
  * getBody encodes the params from getParams. The bytes are turned back into text with the
  * platform default charset for the log.
  */
 private void logRequestBody(){
     try {
         Log.e("Jordan Request",new String(stringRequest.getBody()));
     } catch (AuthFailureError authFailureError) {
         authFailureError.printStackTrace();
     }
 }

    /**
     * Sends one Google Analytics event through the tracker set in onCreate.
     */
    private void sendEventOnGoogleAnalytics(String category,String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
}
