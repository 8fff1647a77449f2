/*
 * Shows a dialog where the user rates an order with stars and text and posts the review to the
 * server. onCreateDialog reads the user id from preferences and wires the submit view; each click
 * calls postReview, which builds a form POST with the rating, the review text and the order id
 * given through setOrderId. While the request runs, the host activity's loading dialog is shown if
 * the host is a BaseActivity, and a status code of 1 closes the dialog.
 */
package com.welberix.bentoapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Null when no id is stored; postReview then refuses to send.
   */
  private String userId;
  private SharedPreferences mysharedpreferences;
  private RatingBar ratingBar;
  private CustomTypefaceEditText reviewEdtTxt;
  private CustomTypefaceText submitTxt;
  /**
   * Sent as order_id; stays null unless setOrderId was called.
   */
  private String orderId;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_review, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);

    mysharedpreferences = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
    userId = mysharedpreferences.getString("id", null);

    ratingBar = (RatingBar) view.findViewById(R.id.review_dialog_rating_bar);
    submitTxt = (CustomTypefaceText) view.findViewById(R.id.submit_txt);
    reviewEdtTxt = (CustomTypefaceEditText) view.findViewById(R.id.review_dialog_edt_txt);
    // Only the submit view registers this listener, so every onClick means submit.
    submitTxt.setOnClickListener(this);
    return builder.create();
  }

  private void postReview() {
    // A missing user id stops here with a toast; no request or loading dialog is started.
    if (userId == null) {
      Toast.makeText(getActivity(), "Invalid User", Toast.LENGTH_SHORT).show();
    } else if (Utils.checkInternetConnection(getActivity())) {
      // Trimmed once when the request is built; getParams later reuses this captured value.
      final String review = reviewEdtTxt.getText().toString().trim();

      String url = "https://api.example/admin/api/api.php";
      if (getActivity() instanceof BaseActivity) {
        ((BaseActivity) getActivity()).showDialog("Loading...");
      }
      RequestQueue requestQueue = BentoApplication.getInstance().getRequestQueue();
      StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          // Skips all UI work if the dialog was removed before the response arrived, since
          // getActivity would then be null.
          if (!isAdded()) {
            return;
          }
          if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
          }
          Log.i("RESPONSE", response);
          try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.getString("statuscode").equalsIgnoreCase("1")) {
              Toast.makeText(getActivity(), "Thank you boss.", Toast.LENGTH_SHORT).show();
              dismiss();
            } else {
              Toast.makeText(getActivity(), "Error: " + responseObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
            }
          } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error in parsing", Toast.LENGTH_SHORT).show();
          }
        }
      }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // Logs before the isAdded check, so failures are recorded even after the dialog is gone;
          // String.valueOf turns a missing message into "null".
          Log.i("Error", String.valueOf(error.getMessage()));
          if (!isAdded()) {
            return;
          }
          if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
          }
          Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }) {

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("action", "add_rating");
          params.put("user_id", userId);
          // The float rating becomes text by concatenation, e.g. 3.5 stars gives "3.5" and 4 stars
          // gives "4.0".
          params.put("rating", "" + ratingBar.getRating());
          params.put("review", review);
          params.put("order_id", orderId);
          return params;
        }
      };
      // 20 s timeout with 0 retries, so each submit makes one attempt.
      int socketTimeout = 20000;
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

      stringRequest.setRetryPolicy(policy);
      requestQueue.add(stringRequest);

      // Runs after queueing, but getBody rebuilds the body from getParams, reading the rating bar
      // again at that moment.
      logRequestBody(stringRequest);

    }
  }

  // Logs the body of the given request.
  private void logRequestBody(StringRequest stringRequest) {
    try {
      Log.e("Alex Request", new String(stringRequest.getBody()));
    } catch (AuthFailureError authFailureError) {
      authFailureError.printStackTrace();
    }
  }

  /**
   * Must be called before the user submits, because the value is read only when the request body
   * is built.
   */
  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  @Override
  public void onClick(View v) {
    postReview();
  }
}
