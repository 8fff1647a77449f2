/*
 * Binds a list of ProductList items into RecyclerView rows showing name, price with a currency
 * sign, an optional short description and a thumbnail loaded through Universal Image Loader. Each
 * row shows one of two layouts. One has a customise button that swaps a CustmiseItemFragment into
 * the home container. The other shows four health entries with a quantity stepper. Stepper clicks
 * change the bound item's quantity, add or remove it through the shared BentoApplication instance,
 * push the new total to a BaseActivity host, rebind the row and then notify the optional Update
 * listener.
 */
package com.welberix.bentoapp.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;

import java.util.List;

public class MenuListAdapter extends
		RecyclerView.Adapter<MenuListAdapter.ViewHolder> {
	
	/**
	 * Callback run at the end of every stepper click, after the host's total has been set;
	 * register it with setPriceUpdateListener.
	 */
	public interface Update{
		
		void onPriceUpdate();
	}
	MenuListPojo menuListPojo = null;
	/**
	 * Customise clicks cast this to Activity. When it is a BaseActivity, it also receives each new
	 * total.
	 */
	private Context context;
	/**
	 * Held by reference, not copied. Bind positions index into it, and getItemCount reports its
	 * size.
	 */
	List<ProductList> productLists;
	
	/**
	 * Shows the default menu icon while loading, for an empty URI and on failure. Caches in memory
	 * and on disk, decodes as RGB_565 and fades in over 300 ms.
	 */
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;
	private final LinearLayoutManager mLayoutManager;
	/**
	 * Read once at construction and put before each price with a space, so "120" shows as the
	 * sign, a space, then 120.
	 */
	private String rupeesString;
	
	/**
	 * May be null; both stepper handlers check for null before calling it.
	 */
	private Update priceUpdateListener;




	public Update getPriceUpdateListener() {
		return priceUpdateListener;
	}

	public void setPriceUpdateListener(Update priceUpdateListener) {
		this.priceUpdateListener = priceUpdateListener;
	}

	public MenuListAdapter(Context context,List<ProductList> productLists) {
		this.context = context;
		this.productLists = productLists;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_list_default_icon)
				.showImageForEmptyUri(R.drawable.menu_list_default_icon)
				.showImageOnFail(R.drawable.menu_list_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		mLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);

		rupeesString = context.getString(R.string.rupees_sign);

	}

	/**
	 * Create an new view holder in case it is not available
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Every row uses the same layout, whatever the view type.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.e_menu_list_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}


	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		// position must be within productLists; the item fetched here is the one the click
		// handlers below capture and change.
		final ProductList productList = productLists.get(position);

		// Set to GONE on null so a recycled holder doesn't keep the last row's text. An empty
		// string still counts as present and stays visible.
		if (productList.getProductShortDesc() != null ) {
			viewHolder.mTextViewdescrption.setVisibility(View.VISIBLE);
			viewHolder.mTextViewdescrption.setText(productList.getProductShortDesc());
		} else {
			viewHolder.mTextViewdescrption.setVisibility(View.GONE);
		}

		viewHolder.mTextViewPrice.setVisibility(View.VISIBLE);
        viewHolder.mTextViewPrice.setText(rupeesString+" "+productList.getProductPrice());
		
		viewHolder.mTextViewProductName.setVisibility(View.VISIBLE);
		viewHolder.mTextViewProductName.setText(productList.getProductName());

        // Quantity rows are used only when the health list is non-empty and the customise flag
        // equals "0", ignoring case. For example, four health entries with flag "0" give the
        // stepper; flag "1" or an empty health list gives the customise button.
        if(!(productList.getProductHealth().size() > 0 && productList.getProductCustomize().equalsIgnoreCase("0"))) {

            viewHolder.mTextViewCustmisation.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutQuantity.setVisibility(View.GONE);
            viewHolder.mTextViewCustmisation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustmiseItemFragment custmiseItemFragment = new CustmiseItemFragment();
                    custmiseItemFragment.setMenuProductList(productList);
                    custmiseItemFragment.setIsEdit(false);
                    // Replaces whatever fragment is in R.id.home_fragment. No back-stack entry is
                    // added, so Back does not return to this list.
                    Activity a = (Activity) context;
                    FragmentManager fragmentManager = a.getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.home_fragment, custmiseItemFragment)
                            .commit();
                }
            });
			// INVISIBLE keeps the health block's space in the row, unlike the GONE used for the
			// other views.
			viewHolder.relativeLayout.setVisibility(View.INVISIBLE);
			viewHolder.linearLayoutQuantity.setVisibility(View.GONE);
			viewHolder.textViewQuantity1.setVisibility(View.GONE);
			viewHolder.textViewQuantity2.setVisibility(View.GONE);
			viewHolder.textViewQuantity3.setVisibility(View.GONE);
			viewHolder.textViewQuantity4.setVisibility(View.GONE);
			viewHolder.textViewProduct1.setVisibility(View.GONE);
			viewHolder.textViewProduct2.setVisibility(View.GONE);
			viewHolder.textViewProduct3.setVisibility(View.GONE);
			viewHolder.textViewProduct4.setVisibility(View.GONE);
		}
        else {

            viewHolder.mTextViewCustmisation.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutQuantity.setVisibility(View.VISIBLE);
            // A holder last bound to a customise row has its health rows hidden.
            viewHolder.textViewQuantity1.setVisibility(View.VISIBLE);
            viewHolder.textViewQuantity2.setVisibility(View.VISIBLE);
            viewHolder.textViewQuantity3.setVisibility(View.VISIBLE);
            viewHolder.textViewQuantity4.setVisibility(View.VISIBLE);
            viewHolder.textViewProduct1.setVisibility(View.VISIBLE);
            viewHolder.textViewProduct2.setVisibility(View.VISIBLE);
            viewHolder.textViewProduct3.setVisibility(View.VISIBLE);
            viewHolder.textViewProduct4.setVisibility(View.VISIBLE);

            // Zero quantities are shown as "-"
            int healthQuantity = Integer.parseInt(productList.getProductHealth().get(0).getHealthQuantity());
            String quantityTxt;
            if(healthQuantity==0){
                quantityTxt="-";
            } else{
                quantityTxt = healthQuantity + "gm";
            }
            viewHolder.textViewQuantity1.setText(quantityTxt);

            healthQuantity = Integer.parseInt(productList.getProductHealth().get(1).getHealthQuantity());
            if(healthQuantity==0){
                quantityTxt="-";
            } else{
                quantityTxt = healthQuantity + "gm";
            }
            viewHolder.textViewQuantity2.setText(quantityTxt);

            healthQuantity = Integer.parseInt(productList.getProductHealth().get(2).getHealthQuantity());
            if(healthQuantity==0){
                quantityTxt="-";
            } else{
                quantityTxt = healthQuantity + "gm";
            }
            viewHolder.textViewQuantity3.setText(quantityTxt);

            healthQuantity = Integer.parseInt(productList.getProductHealth().get(3).getHealthQuantity());
            if(healthQuantity==0){
                quantityTxt="-";
            } else{
                quantityTxt = healthQuantity + "gm";
            }
            viewHolder.textViewQuantity4.setText(quantityTxt);

            // Indexes 0 to 3 line up with the four quantity rows above, so this branch needs at
            // least four health entries; fewer throw IndexOutOfBoundsException.
            viewHolder.textViewProduct1.setText(productList.getProductHealth().get(0).getname());
            viewHolder.textViewProduct2.setText(productList.getProductHealth().get(1).getname());
            viewHolder.textViewProduct3.setText(productList.getProductHealth().get(2).getname());
            viewHolder.textViewProduct4.setText(productList.getProductHealth().get(3).getname());
			// Same object as productList, so this shows the quantity the stepper handlers change.
			viewHolder.textViewQuantity.setText(""+productLists.get(position).getQuantity());


            viewHolder.imageViewDec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements only from above zero, so quantity never goes negative. A click at
                    // zero changes nothing but still notifies the listener below.
                    int quantity = productList.getQuantity();
                    if (quantity > 0) {
                        quantity--;
                        productList.setQuantity(quantity);
						try{
							Integer.parseInt(productList.getProductPrice());

						}catch (Exception e){


							e.printStackTrace();
						}


						if(productList.getQuantity() == 0) {

							// The product is removed only on the step that reaches zero; going
							// from 3 to 2 keeps it.
							BentoApplication.getInstance().removeProduct(productList);
						}
                        // The total is read after the add or remove, so it already includes this
                        // click.
                        if(context instanceof BaseActivity) {
                            ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                        }
                        // position is the one captured when this row was bound. Rebinding it
                        // refreshes textViewQuantity.
                        notifyItemChanged(position);
                    }

					if(priceUpdateListener!=null){

						priceUpdateListener.onPriceUpdate();

					}
                }
            });
            viewHolder.imageViewInc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // No upper bound. Each click increments, including 0 to 1 and 1 to 2.
                        int quantity = productList.getQuantity();
                            quantity++;
                            productList.setQuantity(quantity);

					try{
						Integer.parseInt(productList.getProductPrice());

					}catch (Exception e){

						e.printStackTrace();
					}

					// True after any increment from a non-negative quantity, so addProduct runs on
					// every click, not only the first.
					if(productList.getQuantity() > 0) {

						BentoApplication.getInstance().addProduct(productList);
					}

                    if(context instanceof BaseActivity) {
                        ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                    }

					// Rebinds the row so textViewQuantity shows the new count.
					notifyItemChanged(position);

					if(priceUpdateListener!=null){

						priceUpdateListener.onPriceUpdate();

					}
                }
            });


        }

		// Cancels any pending load for this recycled ImageView first, so a slower earlier image
		// can't land in the newly bound row.
		imageLoader.cancelDisplayTask(viewHolder.mImageViewProductIcon);
		imageLoader.displayImage(productList.getProductThumb(),
				viewHolder.mImageViewProductIcon, options);
		
	}
	private void setQuantity() {
		
		
	}

	@Override
	public int getItemCount() {
		return productLists.size();
	}


	/**
	 * Looks up each row view once when the holder is created, so binding only sets text,
	 * visibility and listeners.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView mImageViewProductIcon;
		public TextView mTextViewProductName;
		public TextView mTextViewCustmisation;
		public TextView mTextViewdescrption;
		public TextView mTextViewPrice;
		private RelativeLayout relativeLayout;
		private TextView textViewProduct1,textViewProduct2,textViewProduct3,textViewProduct4;
		private TextView textViewQuantity1,textViewQuantity2,textViewQuantity3,textViewQuantity4;
		private LinearLayout linearLayoutQuantity;
		private ImageView imageViewDec,imageViewInc;
		private TextView textViewQuantity;



		/**
		 * The stepper and health view ids must exist in e_menu_list_item, because onBindViewHolder
		 * uses these fields in both branches.
		 */
		public ViewHolder(View v) {
			super(v);
			mImageViewProductIcon = (ImageView) v.findViewById(R.id.product_image);
			mTextViewProductName = (TextView) v.findViewById(R.id.product_name);
			mTextViewCustmisation = (TextView)  v.findViewById(R.id.produc_custm_button);
			mTextViewdescrption = (TextView) v.findViewById(R.id.product_descrption);
			mTextViewPrice = (TextView) v.findViewById(R.id.product_price);
			relativeLayout = (RelativeLayout) v.findViewById(R.id.product_health);
			textViewProduct1 = (TextView) v.findViewById(R.id.product_health_item_1);
			textViewProduct2 = (TextView) v.findViewById(R.id.product_health_item_2);
			textViewProduct3 = (TextView) v.findViewById(R.id.product_health_item_3);
			textViewProduct4 = (TextView) v.findViewById(R.id.product_health_item_4);
			textViewQuantity1 = (TextView) v.findViewById(R.id.quality_health_item_1);
			textViewQuantity2 = (TextView) v.findViewById(R.id.quality_health_item_2);
			textViewQuantity3 = (TextView) v.findViewById(R.id.quality_health_item_3);
			textViewQuantity4 = (TextView) v.findViewById(R.id.quality_health_item_4);
			linearLayoutQuantity = (LinearLayout) v.findViewById(R.id.quantity_layout);
			imageViewDec = (ImageView)v.findViewById(R.id.decrment_view);
			imageViewInc = (ImageView)v.findViewById(R.id.incrment_view);
			textViewQuantity = (TextView)v.findViewById(R.id.item_quantity_txt);




			// The whole row is a click target handled by this holder's onClick.
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		}




	}

}
