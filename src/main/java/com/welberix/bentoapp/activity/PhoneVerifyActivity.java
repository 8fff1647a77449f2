/*
 * Registers a user by phone: the user enters a mobile number, name and email, and the generate
 * button validates them and POSTs a "send_otp" action. The user then types the received code, and
 * the verify button POSTs "verify_otp" with the mobile number and code. When the server answers
 * statuscode "1", the returned user id is stored under "id" in the "MyName" preferences and
 * AddressActivity opens. The text fields are copied into instance fields before each request, and
 * Volley reads them in getParams when it builds the request body. Both requests share one progress
 * dialog, which is shown before a request is queued and hidden in its callbacks.
 */
package com.welberix.bentoapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneVerifyActivity extends AppCompatActivity implements  View.OnClickListener {
	private ImageView btnBackPress;
	private ImageView closeBtn;
	private CustomTypefaceText textViewTitle;
	private CustomTypefaceText generateText;
	private CustomTypefaceText verifyText;
	private CustomTypefaceEditText otpVerifiedText;
	private CustomTypefaceEditText mobileEDitText;
	/**
	 * Filled by checkValidition, which copies all three values even when validation then fails;
	 * verifyNumber sends whatever number the last validation read.
	 */
	private String mobileNumber;
	private String otpNumber;
	private EditText etName, etEmail;
	private String name, email;
	/**
	 * Holds only the most recently built request; each send replaces it.
	 */
	private StringRequest stringRequest;
	private Context mContext;
	private SharedPreferences mysharedpreferences;
	/**
	 * Shared by both requests; showDialog reuses it while it is showing and hideDialog dismisses
	 * it.
	 */
	private ProgressDialog ringProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_verify);
		init();

	}

	public void init() {

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.verify_phone_activity_action_bar_layout, null);
		textViewTitle = (CustomTypefaceText) actionBarLayout
				.findViewById(R.id.action_bar_title);
		textViewTitle.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setCustomView(actionBarLayout);

		// The layout only has a Toolbar parent after setCustomView, so this lookup must follow it;
		// zero insets let the custom bar span the full width.
		Toolbar parent = (Toolbar) actionBarLayout.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		btnBackPress = (ImageView) actionBarLayout
				.findViewById(R.id.ivPhoneVerifyonBackPress);
		closeBtn = (ImageView) actionBarLayout
				.findViewById(R.id.phone_verifyon_close_btn);
		mobileEDitText = (CustomTypefaceEditText) findViewById(R.id.mobile_number);
		otpVerifiedText = (CustomTypefaceEditText) findViewById(R.id.enter_code);
		etName = (CustomTypefaceEditText) findViewById(R.id.etVerifyName);
		etEmail = (CustomTypefaceEditText) findViewById(R.id.etVerifyEmail);

		generateText = (CustomTypefaceText) findViewById(R.id.generate_code);
		verifyText = (CustomTypefaceText) findViewById(R.id.verify_button);
		// Used by every Toast and by the response callbacks, which run after init.
		mContext = this;
		btnBackPress.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		generateText.setOnClickListener(this);
		verifyText.setOnClickListener(this);

	}

	public void sendLongSMS() {

		String phoneNumber = "5550100123";
		String sms = "Hello World! Now we are going to demonstrate how to send a message with more than 160 characters from your Android application.";
		SmsManager smsm = SmsManager.getDefault();
		// divideMessage splits the fixed text into SMS-sized parts, which are sent as one
		// multipart message; the null arguments mean no sent or delivery notifications.
		ArrayList<String> parts = smsm.divideMessage(sms);
		smsm.sendMultipartTextMessage(phoneNumber, null, parts, null, null);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.ivPhoneVerifyonBackPress:
			{
				finish();
				break;
			}
			case R.id.phone_verifyon_close_btn:
			{
				finish();
				break;
			}
			case R.id.generate_code:
			{
				// The OTP request goes out only when every field passes validation.
				if (checkValidition())
				{
					sendOtp();
				}
				break;
			}
			case R.id.verify_button:
			{
				otpNumber = otpVerifiedText.getText().toString();

				// Only empty input is rejected here; any other text is sent as entered for the
				// server to check.
				if (otpNumber.length() == 0)
				{
					Toast.makeText(mContext, "Please Enter your otp", Toast.LENGTH_LONG).show();
				}
				else
				{
					verifyNumber();
				}
				break;
			}
			default:
			{
				break;
			}

		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast and returns false.
	 * The number check is on length only: "98765" (5 characters) fails, while any string of 10 or
	 * more characters passes.
	 */
	public boolean checkValidition() {
		boolean chekValue = false;
		mobileNumber = mobileEDitText.getText().toString();
		name = etName.getText().toString();
		email = etEmail.getText().toString();

		if (mobileNumber.length() < 10) {

			Toast.makeText(mContext, "Please Enter 10 digit Mobile  Number",
					Toast.LENGTH_LONG).show();

		} else if (name.length() == 0) {

			Toast.makeText(mContext, "Please Enter your name",
					Toast.LENGTH_LONG).show();

		} else if (email.length() == 0) {

			Toast.makeText(mContext, "Please Enter your Email-Id",
					Toast.LENGTH_LONG).show();

		} else if (Utils.isValideEmail(email) == false) {

			Toast.makeText(mContext, "Please Enter valid Email-Id",
					Toast.LENGTH_LONG).show();
		} else {
			chekValue = true;
		}
		return chekValue;

	}

	private void verifyNumber() {

		final boolean isInternetAvailable = Utils
				.checkInternetConnection(PhoneVerifyActivity.this);
		// When no connection is reported, the method returns without a dialog or a message.
		if (isInternetAvailable == true) {
			String url = "https://shop.example/admin/api/api.php";
			RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
			// Shown before queueing; both the success and the error callbacks hide it.
			showDialog("Loading...");
			stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jObject = new JSONObject(response);
								String statusCode = jObject.getString("statuscode");
								// The status is compared as text, ignoring case. With "1",
								// user.user_id is saved and the next screen opens. With "2", only
								// a toast appears and the user stays here. Any other value just
								// hides the dialog.
								if (statusCode.equalsIgnoreCase("1")) {
									String id = jObject.getJSONObject("user").getString("user_id");
									SharedPreferences mysharedpreferences = mContext.getSharedPreferences("MyName", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = mysharedpreferences.edit();
									editor.putString("id", id);
									// commit writes to disk before returning, so the id is already
									// stored when AddressActivity starts.
									editor.commit();
									Intent intent = new Intent(mContext, AddressActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in,R.anim.slid_out);
									// Removes this screen from the back stack so Back from the
									// address screen does not return here.
									finish();
									Toast.makeText(mContext,"Successfully Registered", Toast.LENGTH_LONG).show();
								} else if (statusCode.equalsIgnoreCase("2")) {
									Toast.makeText(mContext,"Successfully Registered", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(mContext,"Unable to Register", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} finally {
								hideDialog();
							}
							Log.e("response", response.toString());

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							logRequestBody();
							hideDialog();
							Log.e("Sam error",error.toString());
							Toast.makeText(mContext,"Some error occured please try again",Toast.LENGTH_LONG).show();
						}
					}) {
				@Override
				public Map<String, String> getParams() throws AuthFailureError {
					// Volley calls this when it builds the form-encoded body, so the values are
					// read from the fields at send time, not when the request is created.
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "verify_otp");
					map.put("mobile", mobileNumber);
					map.put("otp_code", otpNumber);
					return map;
				}
			};

			int socketTimeout = 20000;
			// A 20000 ms timeout with 0 retries means a single attempt, so the backoff multiplier
			// has no effect.
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			stringRequest.setRetryPolicy(policy);
			queue.add(stringRequest);
		}

	}

	private void sendOtp() {

		final boolean isInternetAvailable = Utils
				.checkInternetConnection(PhoneVerifyActivity.this);
		if (isInternetAvailable == true) {
			String url = "https://shop.example/admin/api/api.php";
			RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
			showDialog("Loading...");
			stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jObject = new JSONObject(response);
								String statusCode = jObject.getString("statuscode");
								// Only "1" counts as success here; every other status, and any
								// parse failure below, shows the same error toast.
								if (statusCode.equalsIgnoreCase("1")) {
									Toast.makeText(mContext,"Check your SMS for the Obento OTP.",Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mContext,"Some error occured please try again",Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mContext,"Some error occured please try again",Toast.LENGTH_LONG).show();
							} finally {
								hideDialog();
							}
							Log.e("response", response.toString());

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideDialog();
					Log.e("error", error.toString());
					Toast.makeText(mContext,"Some error occured please try again",Toast.LENGTH_LONG).show();
				}
			}) {
				@Override
				public Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "send_otp");
					map.put("mobile", mobileNumber);
					// The country code is fixed; only the digits the user typed are sent as
					// "mobile".
					map.put("country_code", "+91");
					map.put("email", email);
					map.put("name", name);
					return map;
				}


			};

			int socketTimeout = 20000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			stringRequest.setRetryPolicy(policy);
			queue.add(stringRequest);
		}

	}

	private void logRequestBody() {

	}


	public void showDialog(String msg) {

		// if already a dialog is active, do not create a new one
		if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
		} else {
			ringProgressDialog = ProgressDialog.show(PhoneVerifyActivity.this, null,
					msg, true);

			// Back cannot dismiss it, so it closes only through hideDialog from a callback.
			ringProgressDialog.setCancelable(false);

		}

	}

	/** Dismisses the progress dialog */
	public void hideDialog() {

		// The null check covers a call before any dialog was shown; after dismissal the field
		// still holds the old dialog.
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
		}
	}

}
