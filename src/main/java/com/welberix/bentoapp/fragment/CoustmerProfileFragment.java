/*
 * Shows the signed-in customer's name, mobile number, email and saved addresses, and lets each be
 * changed, all through POST requests to one API endpoint sent with Volley. getProfile fetches the
 * user by the id stored in shared preferences, fills the three text fields and rebuilds
 * addressList behind the list adapter. Every update or add request reloads the screen through
 * getProfile when it succeeds. A profile edit starts in onClick, which sets one counter flag to 1
 * and opens the edit dialog; updateProfile then reads that flag to choose the field name it sends.
 * Each network method stores its request in stringRequest, so its body can be logged.
 */
package com.welberix.bentoapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.adapter.AddressAdapter;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;
import com.welberix.bentoapp.dialog.AddNewAddressDialog;
import com.welberix.bentoapp.dialog.EditAddressDialog;
import com.welberix.bentoapp.model.AddressBean;
import com.welberix.bentoapp.model.menu.DialogAddressBean;
import com.welberix.bentoapp.widget.CustomTypefaceEditText;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's edit callback to open an address editor for a row, and
 * UpdateProfileScreen so a child dialog can be handed this fragment and ask it to reload.
 */
public class CoustmerProfileFragment extends Fragment implements View.OnClickListener, AddressAdapter.EditAddressListener, UpdateProfileScreen {

    /**
     * Backing list shared with addressAdapter. The update methods clear it before sending, and
     * only a successful get_profile response refills it, so editAddress positions refer to the
     * last loaded profile.
     */
    private ArrayList<AddressBean> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;
    /**
     * Reassigned by every request-building method; logRequestBody logs the body of whichever
     * request was assigned here last.
     */
    private StringRequest stringRequest;

    private CustomTypefaceText addAnotherAddressTxt;
    private ImageButton nameImage, phoneImage, emailImage;
    private EditText nameEditText, numberEditText, mailEDitText;
    EditText alert;
    /**
     * Values are copied from the dialogs when OK is pressed and read later by getParams, which
     * Volley calls when it encodes the request.
     */
    private String updateString, cityString, areaString, addressid, addressLineString, addressLineTwo;
    /**
     * User id loaded from shared preferences in onCreateView and sent as user_id in every request;
     * it stays null if no id was stored.
     */
    private String id;
    private ListView addressListView;
    /**
     * Flags for which profile field the open dialog edits. onClick sets one of them to 1, and
     * Cancel or a successful update resets them to 0. updateProfile checks them in the order name,
     * phone, email, address.
     */
    private int nameCount = 0, phoneCount = 0, emailCount = 0, addressCount = 0;
    private SharedPreferences mysharedpreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("PROFILE");
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent and no attach, the XML layout_* attributes of the layout root are not
        // applied against the container.
        View viewDashboard = inflater.inflate(R.layout.f_coustmer_profile, null, false);

        mysharedpreferences = getActivity().getSharedPreferences("MyName",
                Context.MODE_PRIVATE);
        // Read before getProfile below, because that request's getParams sends this id.
        id = mysharedpreferences.getString("id", null);

        nameEditText = (EditText) viewDashboard.findViewById(R.id.nameedit);
        numberEditText = (EditText) viewDashboard.findViewById(R.id.phoneedit);
        mailEDitText = (EditText) viewDashboard.findViewById(R.id.emailtext);
        addressListView = (ListView) viewDashboard.findViewById(R.id.addressid);

        nameImage = (ImageButton) viewDashboard.findViewById(R.id.nameimage);
        phoneImage = (ImageButton) viewDashboard.findViewById(R.id.phoneimage);
        emailImage = (ImageButton) viewDashboard
                .findViewById(R.id.emailimage);
        addAnotherAddressTxt = (CustomTypefaceText) viewDashboard.findViewById(R.id.add_another_adrs_txt);
        nameImage.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
        emailImage.setOnClickListener(this);
        addAnotherAddressTxt.setOnClickListener(this);
        // getProfile runs before the adapter is created on the next line. This works because
        // Volley posts the response to the main thread later, by which time addressAdapter exists.
        getProfile();
        addressAdapter = new AddressAdapter(getActivity(), addressList);
        // Registers this fragment so the adapter can call editAddress with a row position.
        addressAdapter.setEditAddressListener(this);
        return viewDashboard;
    }

    /**
     * Does nothing when Utils.checkInternetConnection reports no connection: the fields keep their
     * text and no loading dialog appears.
     */
    private void getProfile() {
        if (Utils.checkInternetConnection(getActivity())) {

            String url = "https://restaurant.example/admin/api/api.php";

            // The loading dialog is shown only on a BaseActivity host; the response and error
            // callbacks hide it under the same check.
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showDialog("Loading...");

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            // Each call builds a fresh request and replaces stringRequest, so the earlier request
            // object is no longer referenced here.
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            logRequestBody();
                            // The reply is handled only while the fragment is still attached to a
                            // BaseActivity. After detach getActivity() returns null, instanceof is
                            // false, and the response is ignored.
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    String statusCode = jObject
                                            .getString("statuscode");
                                    // Only statuscode "1" updates the screen; any other value
                                    // changes nothing on it.
                                    if (statusCode
                                            .equalsIgnoreCase("1")) {

                                        JSONObject userObject = jObject.getJSONObject("user");

                                        String name = userObject.getString("name");
                                        Log.e("name", name);
                                        String mobileNumber = userObject.getString("mobile");
                                        String email = userObject.getString("email");
                                        // Email and mobile are saved in the same preferences file
                                        // that holds the id, under user_email and mobile_number.
                                        SharedPreferences sh_prefer = getActivity().getSharedPreferences("MyName", Context.MODE_PRIVATE);
                                        sh_prefer.edit().putString("user_email", email).apply();
                                        sh_prefer.edit().putString("mobile_number", mobileNumber).apply();
                                        Log.e("email", email);

                                        JSONArray ressArray = userObject.getJSONArray("address");
                                        // The list is cleared before refilling so that reloads
                                        // after an update do not duplicate rows. A missing key in
                                        // any address throws JSONException, which is caught below;
                                        // the list is then left partly filled, and the text fields
                                        // are not set.
                                        addressList.clear();
                                        for (int i = 0; i < ressArray.length(); i++) {
                                            AddressBean addressBean = new AddressBean();
                                            JSONObject addressObj = ressArray.getJSONObject(i);
                                            addressBean.id = addressObj.getString("address_id");
                                            addressBean.address = addressObj.getString("address");
                                            addressBean.addressLineONe = addressObj.getString("addressline1");
                                            addressBean.addressLineTwo = addressObj.getString("addressline2");
                                            addressBean.locality = addressObj.getString("locality");
                                            addressBean.city = addressObj.getString("city");
                                            addressList.add(addressBean);
                                        }
                                        // The adapter is attached here, once the data is in place.
                                        // Later reloads reattach the same adapter, and
                                        // notifyDataSetChanged redraws the rows.
                                        addressListView.setAdapter(addressAdapter);
                                        addressAdapter.notifyDataSetChanged();

                                        nameEditText.setText(name);
                                        numberEditText.setText(mobileNumber);
                                        mailEDitText.setText(email);
                                    }
                                } catch (Exception e) {
                                    // Parse errors are printed to the log and otherwise ignored,
                                    // so the screen keeps whatever was set before the failure.
                                    e.printStackTrace();
                                }
                                Log.e("response", response.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures show Volley's error message as a long toast and
                    // hide the loading dialog.
                    logRequestBody();
                    Log.e("Sam error", error.toString());
                    Toast.makeText(getActivity(),
                            error.getMessage(),
                            Toast.LENGTH_LONG).show();
                    if (getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).hideDialog();
                }
            }) {

                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {
                    // Volley calls this when it encodes the body, so it sends whatever id holds at
                    // that moment.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "get_profile");
                    params.put("user_id", id);
                    return params;
                }

            };
            // One 20000 ms attempt with 0 retries, so a slow server fails after twenty seconds
            // instead of being tried again. The backoff multiplier only grows the timeout between
            // retries, so it has no effect here.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Logs the form-encoded body that Volley builds from stringRequest's getParams. For a profile
     * fetch with id 42 this logs action=get_profile&user_id=42, with pairs in HashMap order. The
     * AuthFailureError that getBody declares is only printed.
     */
    private void logRequestBody() {

        try {
            String body = new String(stringRequest.getBody());
            Log.e("Request", body);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
      ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());

    }

    /**
     * Single-field editor: value prefills the box and msg becomes its hint. Callers set the
     * matching count flag first, because OK calls updateProfile, which picks the field name from
     * those flags.
     */
    public void showUpdateProfileDialog(Activity activity, String msg,
                                boolean cancelable, String value) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_alert);
        // The transparent window background replaces the default dialog background, so only the
        // layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Applied after setContentView, so the dialog spans the full width but is only as tall as
        // its content.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Stored in the shared alert field, which the OK handler reads; opening another dialog
        // that assigns alert replaces this reference.
        alert = (CustomTypefaceEditText) dialog.findViewById(R.id.updateedit);
        alert.setText(value);
        alert.setHint(msg);


        dialog.setCancelable(cancelable);

        final CustomTypefaceText button = ((CustomTypefaceText) dialog
                .findViewById(R.id.okbtn));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text goes into updateString before the request is built, since
                // getParams reads it later. An empty box still sends an empty update_value.
                updateString = alert.getText().toString().trim();
                updateProfile();
                // The dialog closes at once; the loading dialog shown by updateProfile covers the
                // wait.
                dialog.dismiss();
            }
        });

        final CustomTypefaceText cancelButton = ((CustomTypefaceText) dialog
                .findViewById(R.id.cancelbtn));
        // if button is clicked, close the custom dialog and forget the field being edited

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears all three profile flags so a later edit does not inherit this selection;
                // addressCount is left unchanged.
                nameCount = phoneCount = emailCount = 0;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Collects city, area and two address lines into fields, then calls updateAddress, whose
     * getParams reads them when the request is sent.
     */
    public void openEditAddressDialog(Activity activity, String msg,
                                      boolean cancelable) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_address_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final CustomTypefaceEditText cityEditText = (CustomTypefaceEditText) dialog.findViewById(R.id.city_name);
        // The box with id address_line_3 feeds areaString, which is sent as locality.
        final CustomTypefaceEditText areaEditText = (CustomTypefaceEditText) dialog.findViewById(R.id.address_line_3);
        final CustomTypefaceEditText addressLineOne = (CustomTypefaceEditText) dialog.findViewById(R.id.address_line_1);
        final CustomTypefaceEditText addressLIneTwo = (CustomTypefaceEditText) dialog.findViewById(R.id.address_line_2);

        dialog.setCancelable(cancelable);

        final Button button = ((Button) dialog.findViewById(R.id.okbtn));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied untrimmed, unlike in the profile dialog.
                cityString = cityEditText.getText().toString();
                areaString = areaEditText.getText().toString();
                addressLineString = addressLineOne.getText().toString();
                addressLineTwo = addressLIneTwo.getText().toString();
                updateAddress();

                dialog.dismiss();
            }
        });

        final Button cancelButton = ((Button) dialog.findViewById(R.id.cancelbtn));
        // if button is clicked, close the custom dialog

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each edit button sets only its own flag and prefills the dialog with that field's current
     * text. The dialogs are non-cancelable, so Back does not close them; only OK or Cancel does.
     */
    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.nameimage) {

            nameCount = 1;

            showUpdateProfileDialog(
                    getActivity(), "Name", false, nameEditText.getText().toString().trim());


        } else if (v.getId() == R.id.phoneimage) {

            phoneCount = 1;

            showUpdateProfileDialog(
                    getActivity(), "Mobile number", false, numberEditText.getText().toString().trim());


        } else if (v.getId() == R.id.emailimage) {

            emailCount = 1;

            showUpdateProfileDialog(
                    getActivity(), "Email address", false, mailEDitText.getText().toString().trim());
        } else if (v.getId() == R.id.add_another_adrs_txt) {
            // New addresses go through AddNewAddressDialog in the child fragment manager, with
            // this fragment given as its UpdateProfileScreen.
            AddNewAddressDialog addNewAddressDialog = new AddNewAddressDialog();
            addNewAddressDialog.setUpdateProfileScreen(this);
            addNewAddressDialog.show(getChildFragmentManager(), "Add New Address");
        }
    }


    /**
     * Reuses the single-field alert layout for free text; OK stores it in updateString and sends
     * it through addAddress.
     */
    public void showAddAddressDialog(Activity activity, String msg, boolean cancelable) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert = (EditText) dialog.findViewById(R.id.updateedit);

        dialog.setCancelable(cancelable);

        Button button = ((Button) dialog.findViewById(R.id.okbtn));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateString = alert.getText().toString().trim();

                addAddress();

                dialog.dismiss();
            }
        });

        Button cancelButton = ((Button) dialog.findViewById(R.id.cancelbtn));
        // if button is clicked, close the custom dialog

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * The visible address list is cleared before sending and stays empty until getProfile refills
     * it. If the request fails, the list stays empty until the next successful load.
     */
    private void updateAddress() {
        if (Utils.checkInternetConnection(getActivity())) {
            addressList.clear();
            addressAdapter.notifyDataSetChanged();

            String url = "https://restaurant.example/admin/api/api.php";

            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showDialog("Loading...");

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The reply body is not parsed. Any successful HTTP response resets
                            // every flag and reloads the profile, provided the fragment is still
                            // attached.
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();

                                nameCount = 0;
                                phoneCount = 0;
                                emailCount = 0;
                                addressCount = 0;
                                getProfile();

                                Log.e("response", response.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    logRequestBody();
                    Log.e("Sam error", error.toString());
                    Toast.makeText(
                            getActivity(),
                            error.getMessage(),
                            Toast.LENGTH_LONG).show();
                    if (getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).hideDialog();

                }
            }) {

                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {

                    // A new map is built on each call; a HashMap keeps one value per key, so the
                    // second put of city below rewrites the same entry.
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("action", "updateAddress ");
                    params.put("user_id", id);
                    params.put("city", cityString);
                    params.put("locality", areaString);
                    params.put("address_id", addressid);

                    params.put("city", cityString);
                    params.put("addressline1", addressLineString);
                    params.put("addressline2", addressLineTwo);
                    // Logs updateString, which this address request does not send.
                    Log.e("stringupdate", "" + updateString);


                    return params;

                }


            };
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Short toast on the host activity.
     */
    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the text in updateString as update_value under action add_address. Like the other
     * update paths, it clears the list first and reloads everything through getProfile on success.
     */
    private void addAddress() {
        if (Utils.checkInternetConnection(getActivity())) {
            addressList.clear();
            addressAdapter.notifyDataSetChanged();

            String url = "https://restaurant.example/admin/api/api.php";

            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showDialog("Loading...");

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            logRequestBody();
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();

                                // updateString was set by the dialog before this request was
                                // built, so it is not null here.
                                Log.e("name", updateString);


                                nameCount = 0;
                                phoneCount = 0;
                                emailCount = 0;
                                addressCount = 0;
                                getProfile();

                                Log.e("response", response.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    logRequestBody();
                    Log.e("Sam error", error.toString());
                    Toast.makeText(
                            getActivity(),
                            error.getMessage(),
                            Toast.LENGTH_LONG).show();
                    if (getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).hideDialog();

                }
            }) {

                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();


                    params.put("action", "add_address");
                    params.put("user_id", id);

                    Log.e("stringupdate", "" + updateString);

                    params.put("update_value", updateString);


                    return params;

                }


            };
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }


    // ------------------------ Hitting after editing ------------------------------
    private void updateProfile() {
        if (Utils.checkInternetConnection(getActivity())) {
            addressList.clear();
            addressAdapter.notifyDataSetChanged();

            String url = "https://restaurant.example/admin/api/api.php";

            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showDialog("Loading...");

            RequestQueue queue = BentoApplication.getInstance().getRequestQueue();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideDialog();

                                nameCount = 0;
                                phoneCount = 0;
                                emailCount = 0;
                                addressCount = 0;
                                getProfile();

                                Log.e("response", response.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    logRequestBody();
                    Log.e("Sam error", error.toString());
                    Toast.makeText(
                            getActivity(),
                            error.getMessage(),
                            Toast.LENGTH_LONG).show();
                    if (getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).hideDialog();

                }
            }) {

                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();


                    params.put("action", "update_profile");

                    // the field being edited decides which profile field is sent
                    if (nameCount == 1) {

                        params.put("update_field", "name");
                    } else if (phoneCount == 1) {

                        params.put("update_field", "mobile_no");
                    } else if (emailCount == 1) {

                        params.put("update_field", "email ");

                    } else if (addressCount == 1) {

                        params.put("update_field", "address");
                    }
                    params.put("user_id", id);

                    // Sent as trimmed by the dialog's OK handler.
                    params.put("update_value", updateString);


                    return params;

                }


            };
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    @Override
    public void editAddress(int position) {
        // position must be within addressList, which is empty between an update request and its
        // reload.
        AddressBean addressBean = addressList.get(position);
        EditAddressDialog editAddressDialog = new EditAddressDialog();
        // Copies the tapped row's six fields into a DialogAddressBean for EditAddressDialog, shown
        // in the child fragment manager.
        editAddressDialog.setAddressBean(new DialogAddressBean(addressBean.id,
                addressBean.address, addressBean.addressLineONe, addressBean.addressLineTwo, addressBean.locality, addressBean.city));
        editAddressDialog.show(getChildFragmentManager(), "EditProfile");
    }

    /**
     * Reloads the whole profile, addresses included, from the server.
     */
    public void addressUpdated() {
        getProfile();
    }

    @Override
    public void update() {
        getProfile();
    }
}
