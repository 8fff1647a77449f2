/*
 * Spinner adapter over plain strings that adds nothing to ArrayAdapter. Each row shows its string
 * in the given row layout.
 */
package com.welberix.bentoapp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain string spinner adapter.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

    public MySpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
