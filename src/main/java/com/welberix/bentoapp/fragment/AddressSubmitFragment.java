/*
 * Shows an address form whose sector spinner is filled from the sector_array string resource.
 * Pressing submit swaps the activity's home_fragment container to a PlaceOrderFragment. onCreate
 * sets the action bar title before the view is built.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.adapter.MySpinnerAdapter;

import java.util.Arrays;

public class AddressSubmitFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.fragment_address_form,null,false);
        Spinner spinner = (Spinner)viewDashboard.findViewById(R.id.spinner_sec);
        String[] sectorArray = getActivity().getResources().getStringArray(R.array.sector_array);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.e_spinner_item,Arrays.asList(sectorArray));
        // The closed spinner uses the platform simple_list_item_1 layout. The drop-down rows use
        // e_spinner_item_drop_down, set on the next line. Both show the same sector strings.
        MySpinnerAdapter adapter = new MySpinnerAdapter(getActivity(),
                android.R.layout.simple_list_item_1, Arrays.asList(sectorArray));
        adapter.setDropDownViewResource(R.layout.e_spinner_item_drop_down);
        spinner.setAdapter(adapter);
        viewDashboard.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PlaceOrderFragment();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // Added to the back stack, so Back returns to this form. The back-stack entry is
                // named with PhoneVerifyFragment's simple name, not this class's.
                fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).addToBackStack(PhoneVerifyFragment.class.getSimpleName()).commit();
            }
        });
        return  viewDashboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getActionBar().setTitle("ADDRESS FORM");
        super.onCreate(savedInstanceState);
    }
}
