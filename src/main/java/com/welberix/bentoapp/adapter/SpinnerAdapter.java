package com.welberix.bentoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welberix.bentoapp.model.SpinnerModel;

import java.util.List;

/**
 * Locality spinner adapter: each row, closed or dropped down, shows the model's area name. The
 * row resource must have a TextView as its root, like android.R.layout.simple_spinner_item.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerModel> {

    public SpinnerAdapter(Context context, int resource, List<SpinnerModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getAreaName());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getAreaName());
        return textView;
    }
}
