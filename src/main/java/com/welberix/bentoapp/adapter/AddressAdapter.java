/*
 * Binds a list of AddressBean entries to list rows and reuses row views through a holder kept in
 * each view's tag. Each row shows four address parts joined by commas. It also shows an edit text
 * whose clicks are passed, with the row position, to the most recently set EditAddressListener.
 */
package com.welberix.bentoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.model.AddressBean;

import java.util.ArrayList;

/**
 * Lists the profile's saved addresses, one line each, with an edit control that hands the row's
 * position to the EditAddressListener.
 */
public class AddressAdapter extends BaseAdapter {

	public interface EditAddressListener {
		void editAddress(int position);
	}

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<AddressBean> list;
	private EditAddressListener editAddressListener;

	/**
	 * Keeps the caller's list itself, so changes made to that list show once the adapter is told
	 * to refresh.
	 */
	public AddressAdapter(final Context context, final ArrayList<AddressBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setEditAddressListener(EditAddressListener editAddressListener) {
		this.editAddressListener = editAddressListener;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final AddressBean beanClass = list.get(position);
		viewHolder viewholder;
		// A row is inflated only when there is no recycled view. The holder is stored as the
		// view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewholder = new viewHolder();
			convertView = inflater.inflate(R.layout.e_profile_address_item,
					parent, false);
			viewholder.addressText = (TextView) convertView
					.findViewById(R.id.profile_address_txt);
			viewholder.editText = (TextView) convertView
					.findViewById(R.id.profile_address_edit);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		// For example, parts A, B, C and D give "A, B, C, D". Java string concatenation writes a
		// null part as the text null.
		String addr = beanClass.addressLineONe + ", " + beanClass.addressLineTwo + ", " + beanClass.locality + ", " + beanClass.city;
		viewholder.addressText.setText(addr);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was built for. If no listener has been set, the click does
		// nothing.
		viewholder.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editAddressListener != null) {
					editAddressListener.editAddress(position);
				}
			}
		});
		return convertView;
	}

	public class viewHolder {
		TextView addressText;
		TextView editText;
	}

}
