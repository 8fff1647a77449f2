/*
 * Binds a list of ProductList entries to review rows in a RecyclerView. Each row shows a product
 * name, a description line, a read-only rating, the reviewer's name and text, four health
 * quantities and a quantity. onBindViewHolder follows one of two paths: products whose customise
 * flag is "1" get a subtitle built from their sub-ingredient names and one inflated row per
 * add-on, with health quantities summed over sub-ingredients and add-ons, while other products use
 * their own health list. Tapping the description puts a CustmiseItemFragment into the activity's
 * home_fragment container in edit mode, and checkForDelete removes a product through
 * BentoApplication after a confirmation dialog.
 */
package com.welberix.bentoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Health;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.List;

/**
 * Rows use the reviews_list_item layout, and the row count is the size of productLists, which is
 * stored by reference rather than copied.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder>
{
	MenuListPojo menuListPojo = null;
	private Context context;
	/**
	 * Kept from the constructor, but the description click handler takes its manager from the
	 * context instead, so that context must be an Activity for the cast to succeed.
	 */
	private FragmentManager fragmentManager;
	List<ProductList> productLists;
	/**
	 * Set to true while onBindViewHolder runs and reset at the end of each binding.
	 */
	private boolean onBind = false;

	public ReviewsAdapter(Context context, List<ProductList> productLists, FragmentManager fragmentManager)
	{
		this.context       = context;
		this.productLists  = productLists;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_list_item, parent, false);

		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position)
	{	onBind = true;
		// Running totals for the four health slots, filled only on the customisable path; on every
		// other path they stay zero.
		int productHealtQtAtIndexZero = 0;
		int productHealtQtAtIndexOne = 0;
		int productHealtQtAtIndexTwo = 0;
		int productHealtQtAtIndexThree = 0;
		ProductList productList = productLists.get(position);

		if (productList.getProductShortDesc() != null)
		{
			holder.mTextViewdescrption.setVisibility(View.VISIBLE);
			holder.mTextViewdescrption.setText(productList.getProductShortDesc());
			// When tapped, the listener looks up the product again at the bound position, then
			// replaces the home_fragment container with a fragment opened for editing.
			holder.mTextViewdescrption.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					CustmiseItemFragment fragment = new CustmiseItemFragment();
					fragment.setMenuProductList(productLists.get(position));
					fragment.setIsEdit(true);
					FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();
				}
			});
		}
		else
		{
			// A recycled holder may still show another product's description and open it.
			holder.mTextViewdescrption.setText("");
			holder.mTextViewdescrption.setOnClickListener(null);
		}
		// getProductCustomize must not be null. Any value other than "1", including "0", takes
		// this branch, which hides the add-on list and shows the plain price.
		if (!productList.getProductCustomize().equalsIgnoreCase("1"))
		{

			holder.linearLayoutCustomIngrd.setVisibility(View.GONE);
			// The total-price view is hidden for every row further down, so this text is set but
			// not displayed.
			holder.mTextViewTotalPrice.setText(productList.getProductPrice() + "");

		}
		else
		{
			List<Subingredient> subingredients = productList.getSubingredients();
			String subTitle = "";
			// Example: names Rice and Egg give "(Rice+Egg)". An empty or null list leaves the
			// subtitle empty, which still overwrites any description set above, while the click
			// listener stays attached.
			if (subingredients != null && subingredients.size() != 0)
			{
				subTitle += "(";
				for (int i = 0; i < subingredients.size(); i++)
				{
					Subingredient subingredientItem = subingredients.get(i);
					subTitle += subingredientItem.getSubingredientName();

					List<Health> health = subingredientItem.getHealth();
					// A sub-ingredient adds to the totals only when it has exactly four health
					// entries. Quantities are parsed as integers, so non-numeric text throws a
					// NumberFormatException out of this method.
					if (health != null && health.size() == 4)
					{
						productHealtQtAtIndexZero += Integer.parseInt(health.get(0).getHealthquatity());
						productHealtQtAtIndexOne += Integer.parseInt(health.get(1).getHealthquatity());
						productHealtQtAtIndexTwo += Integer.parseInt(health.get(2).getHealthquatity());
						productHealtQtAtIndexThree += Integer.parseInt(health.get(3).getHealthquatity());

					}
					// Puts a plus between names but not after the last one.
					if (subingredients.size() - 1 > i)
					{
						subTitle += "+";
					}
				}
				subTitle += ")";

			}
			holder.mTextViewdescrption.setText(subTitle);





			List<com.welberix.bentoapp.model.customitem.ProductList> addons = productList.getAddOnProducts();
			if (addons != null && addons.size() != 0)
			{
				// Recycled holders still carry add-on rows from an earlier binding, or have them
				// hidden, so those rows are shown and cleared before new ones are appended.
				holder.linearLayoutCustomIngrd.setVisibility(View.VISIBLE);
				if (holder.linearLayoutCustomIngrd.getChildCount() > 0)
				{
					holder.linearLayoutCustomIngrd.removeAllViews();
				}
				for (int i = 0; i < addons.size(); i++)
				{
					final com.welberix.bentoapp.model.customitem.ProductList addOnItem = addons.get(i);
					LayoutInflater    inflater    = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					LinearLayout customItem = (LinearLayout) inflater.inflate(R.layout.e_cart_cust_ingredient, null);

					final TextView textViewQuantity = (TextView) customItem.findViewById(R.id.item_quantity_txt);
					textViewQuantity.setText(addOnItem.getQuantity() + "");
					final TextView textViewName = (TextView) customItem.findViewById(R.id.product_name);
					textViewName.setText("+" + addOnItem.getProductName());
					final TextView textViewPrice = (TextView) customItem.findViewById(R.id.product_price);
					// Example: price "40" with quantity 3 shows 120, although the price view is
					// hidden on the next line.
					textViewPrice.setText(Integer.parseInt(addOnItem.getProductPrice()) * addOnItem.getQuantity() + "");

					textViewPrice.setVisibility(View.GONE);
					holder.linearLayoutCustomIngrd.addView(customItem);

					final ImageView imageViewDec = (ImageView) customItem.findViewById(R.id.decrment_view);
					// In each add-on row the quantity layout and both step buttons are hidden, and
					// the name gets a layout weight of 3.
					final LinearLayout linearLayout = (LinearLayout) customItem.findViewById(R.id.quantity_layout);
					linearLayout.setVisibility(View.GONE);
					textViewName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,3.0f));
					imageViewDec.setVisibility(View.GONE);
					final ImageView imageViewInc = (ImageView) customItem.findViewById(R.id.incrment_view);
					imageViewInc.setVisibility(View.GONE);
					List<ProductHealthItem> productHealth = addOnItem.getProductHealth();
					// Add-on health is multiplied by the add-on's quantity. Example:
					// sub-ingredients giving 20 in slot one, plus an add-on with 5 and quantity 2,
					// make 30, shown as "30gm".
					if (productHealth != null && productHealth.size() == 4)
					{
						productHealtQtAtIndexZero += Integer.parseInt(productHealth.get(0).getHealthQuantity()) * addOnItem.getQuantity();
						productHealtQtAtIndexOne += Integer.parseInt(productHealth.get(1).getHealthQuantity()) * addOnItem.getQuantity();
						productHealtQtAtIndexTwo += Integer.parseInt(productHealth.get(2).getHealthQuantity()) * addOnItem.getQuantity();
						productHealtQtAtIndexThree += Integer.parseInt(productHealth.get(3).getHealthQuantity()) * addOnItem.getQuantity();
					}

				}
				// For customisable products the total comes from getTotalPrice, not from the
				// add-on prices computed above.
				holder.mTextViewTotalPrice.setText(productList.getTotalPrice() + "");

			}
			else
			{
				// With no add-ons, rows left over from an earlier binding of this holder are
				// dropped.
				holder.linearLayoutCustomIngrd.removeAllViews();
			}

		}
		holder.mTextViewTotalPrice.setVisibility(View.GONE);
		// The rating string is parsed as a float, so null or non-numeric text throws here.
		holder.ratingBar.setRating(Float.parseFloat(productList.getRating()));
		holder.mTextViewUserName.setText(productList.getUser_name());
		holder.mTextViewReview.setText(productList.getReview());

		holder.mTextViewProductName.setVisibility(View.VISIBLE);
		holder.mTextViewProductName.setText(productList.getProductName());
		holder.relativeLayout.setVisibility(View.VISIBLE);
		holder.linearLayoutQuantity.setVisibility(View.VISIBLE);
		// Health labels come from the product's own list only when customise is "0" and it holds
		// all four entries.
		if(productList.getProductHealth().size()>3 && productList.getProductCustomize().equalsIgnoreCase("0"))
		{
		holder.textViewQuantity1.setText(productList.getProductHealth().get(0).getHealthQuantity() + "gm");
		holder.textViewQuantity2.setText(productList.getProductHealth().get(1).getHealthQuantity() + "gm");
		holder.textViewQuantity3.setText(productList.getProductHealth().get(2).getHealthQuantity() + "gm");
		holder.textViewQuantity4.setText(productList.getProductHealth().get(3).getHealthQuantity() + "gm");
		holder.textViewProduct1.setText(productList.getProductHealth().get(0).getname());
		holder.textViewProduct2.setText(productList.getProductHealth().get(1).getname());
		holder.textViewProduct3.setText(productList.getProductHealth().get(2).getname());
		holder.textViewProduct4.setText(productList.getProductHealth().get(3).getname());
		}
		else

		{

				// Customisable rows show the summed totals but take the four names from the first
				// add-on's health list. With no add-ons, the exception comes after the totals are
				// set, and the names stay as they were.
				try
				{
					// A customise value other than "0" or "1" also lands here, with zero totals,
					// because it skipped the summing branch.
					holder.textViewQuantity1.setText(productHealtQtAtIndexZero + "gm");
					holder.textViewQuantity2.setText(productHealtQtAtIndexOne + "gm");
					holder.textViewQuantity3.setText(productHealtQtAtIndexTwo + "gm");
					holder.textViewQuantity4.setText(productHealtQtAtIndexThree + "gm");
					// The product is looked up again by position. A null add-on list, or fewer
					// than four health entries, throws and ends the block partway through.
					List<ProductHealthItem> productHealth  = productLists.get(position).getAddOnProducts().get(0).getProductHealth();
					holder.textViewProduct1.setText(productHealth.get(0).getname());
					holder.textViewProduct2.setText(productHealth.get(1).getname());
					holder.textViewProduct3.setText(productHealth.get(2).getname());
					holder.textViewProduct4.setText(productHealth.get(3).getname());
				}catch (Exception e)
				{

				}

		}

		int quantity = productLists.get(position).getQuantity();

		holder.textViewQuantity.setText(quantity + "");
		onBind = false;

	}

	/**
	 * On Yes, removes the product through BentoApplication, passes the new total to setActionPrice
	 * when the context is a BaseActivity, and rebinds every row. On No, nothing changes.
	 */
	private void checkForDelete(final ProductList productList)
	{
		new AlertDialog.Builder(context)
				.setTitle("Remove Item !")
				.setMessage("Do you want to remove this item from cart?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						BentoApplication.getInstance().removeProduct(productList);
						if (context instanceof BaseActivity)
						{
							((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
						}
						// The dialog knows only the product and not its position, so every row is
						// refreshed.
						notifyDataSetChanged();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// do nothing
					}
				})
				.show();
	}

	@Override
	public int getItemCount()
	{
		// productLists must not be null. Its size is read on each call, so changes to the same
		// list take effect after a notify.
		return productLists.size();
	}

	// inner class to hold a reference to each item of RecyclerView
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public CustomTypefaceText mTextViewProductName;
		public TextView mTextViewdescrption;
		public TextView mTextViewPrice;

		private RatingBar ratingBar;
		/**
		 * relativeLayout is bound to the product_health view, and linearLayoutCustomIngrd holds
		 * the inflated add-on rows.
		 */
		private LinearLayout relativeLayout, linearLayoutQuantity,linearLayoutCustomIngrd;

		private CustomTypefaceText mTextViewUserName;
		private CustomTypefaceText mTextViewReview;
		private TextView textViewQuantity1;
		private TextView textViewQuantity2;
		private TextView textViewQuantity3;
		private TextView textViewProduct1;
		private TextView textViewProduct2;
		private TextView textViewProduct3;
		private TextView textViewProduct4;
		private TextView textViewQuantity4;
		private TextView textViewQuantity;
		private TextView mTextViewTotalPrice;



		/**
		 * Each view is looked up once per holder. The rating bar is made non-clickable and
		 * non-focusable so it only displays a value. The price, total-price, upper_view and
		 * lower_view views start hidden, and the holder registers itself as the row's click
		 * listener.
		 */
		public ViewHolder(View v)
		{
			super(v);

			mTextViewProductName = (CustomTypefaceText) v.findViewById(R.id.product_name);
			mTextViewdescrption  = (TextView) v.findViewById(R.id.product_desc);
			mTextViewPrice       = (TextView) v.findViewById(R.id.product_price);
			mTextViewTotalPrice       = (TextView) v.findViewById(R.id.total_price);

			relativeLayout           = (LinearLayout) v.findViewById(R.id.product_health);

			textViewProduct1 = (TextView) v.findViewById(R.id.product_health_item_1);
			textViewProduct2 = (TextView) v.findViewById(R.id.product_health_item_2);
			textViewProduct3 = (TextView) v.findViewById(R.id.product_health_item_3);
			textViewProduct4 = (TextView) v.findViewById(R.id.product_health_item_4);
			textViewQuantity1 = (TextView) v.findViewById(R.id.quality_health_item_1);
			textViewQuantity2 = (TextView) v.findViewById(R.id.quality_health_item_2);
			textViewQuantity3 = (TextView) v.findViewById(R.id.quality_health_item_3);
			textViewQuantity4 = (TextView) v.findViewById(R.id.quality_health_item_4);
			linearLayoutQuantity = (LinearLayout) v.findViewById(R.id.quantity_layout);
			linearLayoutCustomIngrd = (LinearLayout) v.findViewById(R.id.custom_ingrident);

			textViewQuantity = (TextView) v.findViewById(R.id.item_quantity_txt);

			ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
			ratingBar.setClickable(false);
			ratingBar.setFocusable(false);
			mTextViewUserName = (CustomTypefaceText)v.findViewById(R.id.user_name_txt);
			mTextViewUserName.setTypefaceByIndex(CustomTypefaceText.RALEWAY_EXTRA_BOLD);
			mTextViewReview = (CustomTypefaceText)v.findViewById(R.id.review_txt);
			mTextViewReview.setTypefaceByIndex(CustomTypefaceText.RALEWAY_LIGHT);
			v.setOnClickListener(this);
			mTextViewPrice.setVisibility(View.GONE);
			mTextViewTotalPrice.setVisibility(View.GONE);
			v.findViewById(R.id.lower_view).setVisibility(View.GONE);
			v.findViewById(R.id.upper_view).setVisibility(View.GONE);
		}

		/**
		 * Row taps arrive here and have no effect.
		 */
		@Override
		public void onClick(View v)
		{
		}
	}
}
