/*
 * Collects a mobile number, asks the server to send a one-time code to it, then posts the number
 * with the code the user typed for verification. On success it stores the returned user id in
 * private preferences and opens AddressActivity. Both requests are form POSTs to the same endpoint
 * through the application-wide Volley queue, and the "action" parameter tells them apart. onClick
 * copies the inputs into mobileNumber and otpNumber before each request, and each request's
 * getParams reads those fields. The stringRequest field keeps the latest request so logRequestBody
 * can print its body.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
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
import com.welberix.bentoapp.activity.AddressActivity;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneVerifyFragment extends Fragment implements View.OnClickListener {

    private CustomTypefaceEditText mobileEDitText;
    CustomTypefaceText generateText,verifyText;
    private CustomTypefaceEditText otpVerifiedText;
    /**
     * Holds whichever request was built last, either sendOtp's or verifyNumber's, so
     * logRequestBody prints the body of the most recent one.
     */
    private StringRequest stringRequest;
    /**
     * Set only when generate is tapped. verifyNumber sends this stored value, so editing the
     * number field after generating a code does not change what is verified.
     */
    private String mobileNumber;
    private String otpNumber;
    SharedPreferences mysharedpreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.fragment_phone_verify, null, false);
        mobileEDitText = (CustomTypefaceEditText) viewDashboard.findViewById(R.id.mobile_number);
        otpVerifiedText = (CustomTypefaceEditText) viewDashboard.findViewById(R.id.enter_code);
        generateText = (CustomTypefaceText) viewDashboard.findViewById(R.id.generate_code);
        verifyText = (CustomTypefaceText) viewDashboard.findViewById(R.id.verify_button);
        generateText.setOnClickListener(this);
        verifyText.setOnClickListener(this);
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        return viewDashboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("VERIFY YOUR NUMBER");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }

    public void sendLongSMS()
    {

        String phoneNumber = "9000000000";

        String message ="Hello World! Now we are going to demonstrate how to send a message with more than 160 characters from your Android application.";
        SmsManager smsManager = SmsManager.getDefault();

        // Split into SMS-sized parts and send them as one multipart message
        ArrayList<String> parts = smsManager.divideMessage(message);
        // No sent or delivery intents are passed, so the outcome of the send is not reported back.
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null,
                null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.generate_code) {
            mobileNumber = mobileEDitText.getText().toString();
            // Only the length is checked, so any input of ten or more characters passes. For
            // example, "98765" (5 characters) shows the toast and sends no request.
            if (mobileNumber.length() < 10) {
                Toast.makeText(getActivity(), "Please Enter Mobile  Number", Toast.LENGTH_LONG).show();
            } else {
                sendOtp();
            }
        } else if (v.getId() == R.id.verify_button) {
            otpNumber = otpVerifiedText.getText().toString();
            // Any non-empty code is sent; the server decides whether it matches.
            if (otpNumber.length() == 0) {
                Toast.makeText(getActivity(), "Please Enter your otp", Toast.LENGTH_LONG).show();
            } else {
                verifyNumber();
            }

        }
    }

    private void verifyNumber() {
        String url = "https://shop.example/admin/api/api.php";
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog("Loading...");
        }
        RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
        // Volley form-encodes the map from getParams into the POST body.
        stringRequest = new StringRequest(StringRequest.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // If the fragment was detached before the response arrived, getActivity is
                        // null and the check fails, so the whole response is skipped: no id is
                        // stored and no navigation happens.
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideDialog();
                            try {
                                JSONObject jObject = new JSONObject(response);
                                // Success requires "statuscode" equal to "1", ignoring case. A
                                // missing "statuscode", "user" or "user_id" key makes getString or
                                // getJSONObject throw, and the catch shows the same failure toast.
                                if (jObject.getString("statuscode").equalsIgnoreCase("1")) {
                                    JSONObject userJchild = jObject.getJSONObject("user");
                                      String id = userJchild.getString("user_id");

                                    SharedPreferences mysharedpreferences = getActivity().getSharedPreferences("MyName",
                                            Context.MODE_PRIVATE);
                                    // Store the user id
                                    SharedPreferences.Editor editor = mysharedpreferences.edit();
                                    editor.putString("id",id);
                                    // commit writes synchronously, so the id is on disk before
                                    // AddressActivity is started on the next line.
                                    editor.commit();
                                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                                    startActivity(intent);
                                    Toast.makeText(getActivity(), "Successfully Registered", Toast.LENGTH_LONG).show();

                                } else {

                                    Toast.makeText(getActivity(),"Unable to Register",Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(getActivity(),"Unable to Register",Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            // The raw response is logged whether or not parsing succeeded.
                            Log.e("response", response.toString());

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // getBody calls getParams again, so this logs the parameters as they stand now,
                // not as they were when the request was sent.
                logRequestBody();
                Log.e("Alex error", error.toString());
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity(), "Unable to Register", Toast.LENGTH_LONG).show();
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideDialog();
                }
            }


        }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "verify_otp");
                params.put("mobile", mobileNumber);
                params.put("otp_code", otpNumber);
                return params;
            }

        };
        int socketTimeout = 20000;//20 seconds
        // Zero retries means a timeout goes straight to the error listener instead of posting the
        // code again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        queue.add(stringRequest);
    }

    private void sendOtp() {
        String url = "https://shop.example/admin/api/api.php";
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog("Loading...");
        }
        RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
        stringRequest = new StringRequest(StringRequest.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike verifyNumber, the body is logged here before the attachment
                        // check.
                        logRequestBody();
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideDialog();
                             try {
                                 JSONObject jObject = new JSONObject(response);
                                // Only statuscode "1" gives the user feedback. Other codes and
                                // parse failures show nothing, though the dialog has already been
                                // hidden.
                                if  (jObject.getString("statuscode").equalsIgnoreCase("1")) {
                                    Toast.makeText(getActivity(), "You Will Receive OTP On your \n Provided Number", Toast.LENGTH_LONG).show();

                                }
                             }catch (Exception e) {
                                 e.printStackTrace();
                             }
                                                            Log.e("response", response.toString());

                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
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
                params.put("action", "send_otp");
                params.put("mobile", mobileNumber);
                // The country code, email and name are constants; only the mobile number comes
                // from user input.
                params.put("country_code", "+91");
                params.put("email", "aaa@aa.cc");
                params.put("name", "ssss");


                return params;
            }

        };
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        queue.add(stringRequest);
    }


    private void logRequestBody() {
        try {
            // new String uses the platform default charset. An AuthFailureError from building the
            // body is only printed, so logging never interrupts a listener.
            Log.e("Request", new String(stringRequest.getBody()));
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }
}
