/*
 * Fragment that sets the action bar title and shows the cart total there on every resume. When a
 * connection exists, it loads the privacy page into the web view of the terms layout.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.app.Utils;

/**
 * Shows the backend's privacy page in the terms screen's web view layout.
 */
public class PrivacyPolicyFragment extends Fragment {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("PRIVACY POLICY");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the total reflects cart changes made on other screens.
        setPriceOnActionBar();
    }

    private void setPriceOnActionBar() {
        ((BaseActivity) getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_term_policy, container, false);

        // Offline, the layout is returned without loading anything, so the web view stays blank.
        if (Utils.checkInternetConnection(getActivity())) {
            webView = (WebView) view.findViewById(R.id.terms_and_conditions_web_view);
            // The chrome client and JavaScript are set before loadUrl so that they apply to this
            // page.
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("http://lunchbox.example/Privacy_Policy.html");
        }
        return view;

    }
}
