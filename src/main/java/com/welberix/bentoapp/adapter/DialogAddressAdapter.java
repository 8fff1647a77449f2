/*
 * Shows each DialogAddressBean as one text row that joins address line one, line two, locality and
 * city with commas, and reuses inflated rows through a holder kept in the view tag.
 */
package com.welberix.bentoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.model.menu.DialogAddressBean;

import java.util.ArrayList;

public class DialogAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<DialogAddressBean> list;

	public DialogAddressAdapter(final Context context,
			final ArrayList<DialogAddressBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final DialogAddressBean beanClass = list.get(position);
		viewHolder viewholder;
		// A new row is inflated only when there is no view to reuse, and the holder kept in its
		// tag saves the findViewById call on reuse.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewholder = new viewHolder();
			convertView = inflater.inflate(R.layout.dialog_alert_address_unit,
					parent, false);
			
			viewholder.addressText = (TextView) convertView
					.findViewById(R.id.addressid);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();

		}
		// The fields are joined in a fixed order, so values A, B, C and D give "A, B, C, D"; a
		// null field shows as the text "null".
		String addr=beanClass.addressLineONe+", "+beanClass.addressLineTwo+", "+beanClass.locality+ ", "+beanClass.city;
		viewholder.addressText.setText(addr);
		return convertView;
	}

	public class viewHolder {
		TextView addressText;
	}

}
