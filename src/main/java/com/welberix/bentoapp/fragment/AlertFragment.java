/*
 * Support-library dialog fragment that shows the dialog_alert_address_unit layout as its content.
 */
package com.welberix.bentoapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welberix.bentoapp.R;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class AlertFragment extends DialogFragment {

    private ListView addressListView;
    public AlertFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window hosts the view and the layout's root
        // parameters are not applied against a container.
        View view = inflater.inflate(R.layout.dialog_alert_address_unit,null,false);
        return view;
    }
}
