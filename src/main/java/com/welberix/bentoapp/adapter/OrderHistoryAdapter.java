/*
 * Shows past order items in a RecyclerView, one row per entry of the backing list. For each row,
 * onBindViewHolder fills in the name, price and quantity, builds a subtitle from the item's
 * subingredients, inflates a read-only row for each add-on, and sums four nutrition quantities
 * from subingredients and add-ons. Those totals are shown when the item does not carry its own
 * four entries. Taps on a row open the customise screen, reorder the item into the cart held by
 * BentoApplication, or open a review dialog. checkForDelete removes an item from that same cart
 * after the user confirms.
 */
package com.welberix.bentoapp.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.dialog.ReviewDialog;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Health;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {
    /**
     * Read by position during binding; the adapter never adds or removes entries, so callers must
     * send a notify call after they change the list.
     */
    List<ProductList> productLists;
    private Context context;
    MenuListPojo menuListPojo = null;
    /**
     * Set true at the start of onBindViewHolder and false at its end, so it is true only while a
     * row is being bound.
     */
    private boolean onBind = false;
    /**
     * Used only to show the review dialog; the description tap gets the activity's own fragment
     * manager instead.
     */
    private FragmentManager fragmentManager;

    /**
     * Stores the references as given. The click handlers cast the context to Activity and
     * BaseActivity, so it must be a BaseActivity or those taps throw ClassCastException.
     */
    public OrderHistoryAdapter(Context context, List<ProductList> productLists, FragmentManager fragmentManager) {
        this.context = context;
        this.productLists = productLists;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public OrderHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply and
        // the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        onBind = true;
        // Running totals for the four nutrition slots. They restart at zero on each bind and only
        // grow in the customisable branch below.
        int productHealtQtAtIndexZero = 0;
        int productHealtQtAtIndexOne = 0;
        int productHealtQtAtIndexTwo = 0;
        int productHealtQtAtIndexThree = 0;
        // Final so the click listeners created below can use the item this holder is bound to.
        final ProductList productList = productLists.get(position);
        if (productList.getProductShortDesc() != null) {
            holder.mTextViewdescrption.setVisibility(View.VISIBLE);
            holder.mTextViewdescrption.setText(productList.getProductShortDesc());
            holder.mTextViewdescrption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustmiseItemFragment fragment = new CustmiseItemFragment();
                    fragment.setMenuProductList(productLists.get(position));
                    fragment.setIsEdit(true);
                    // The context must be an Activity for this cast. The customise fragment
                    // replaces whatever is in home_fragment, in edit mode, for the item at the
                    // position captured at bind time.
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();
                }
            });
        } else {
            // A recycled holder may still show another item's description and open its product.
            holder.mTextViewdescrption.setText("");
            holder.mTextViewdescrption.setOnClickListener(null);
        }
        // Only "1" marks a customisable item. getProductCustomize must not return null, because
        // equalsIgnoreCase is called on it.
        if (productList.getProductCustomize().equalsIgnoreCase("1")) {
            List<Subingredient> subingredients = productList.getSubingredients();
            // Subingredients rice and egg give "(rice+egg)". A null or empty list leaves the empty
            // string, which replaces the description set above.
            String subTitle = "";
            if (subingredients != null && subingredients.size() != 0) {
                subTitle = subTitle + "(";
                for (int i = 0; i < subingredients.size(); i++) {
                    Subingredient subingredientItem = subingredients.get(i);
                    subTitle = subTitle + subingredientItem.getSubingredientName();
                    List<Health> health = subingredientItem.getHealth();
                    // Only lists of exactly four entries count, and each quantity must be a
                    // numeric string or parseInt throws out of the bind. For example, rice with
                    // 10,5,3,2 and egg with 4,1,0,0 give totals of 14,6,3,2.
                    if (health != null && health.size() == 4) {
                        productHealtQtAtIndexZero = productHealtQtAtIndexZero + Integer.parseInt(health.get(0).getHealthquatity());
                        productHealtQtAtIndexOne = productHealtQtAtIndexOne + Integer.parseInt(health.get(1).getHealthquatity());
                        productHealtQtAtIndexTwo = productHealtQtAtIndexTwo + Integer.parseInt(health.get(2).getHealthquatity());
                        productHealtQtAtIndexThree = productHealtQtAtIndexThree + Integer.parseInt(health.get(3).getHealthquatity());
                    }
                    // Adds a "+" after every name except the last.
                    if (subingredients.size() - 1 > i) {
                        subTitle = subTitle + "+";
                    }
                }
                subTitle = subTitle + ")";
            }
            holder.mTextViewdescrption.setText(subTitle);
            List<com.welberix.bentoapp.model.customitem.ProductList> addons = productList.getAddOnProducts();
            if (addons != null && addons.size() != 0) {
                // A recycled holder can still carry add-on rows from an earlier bind, or have them
                // hidden. They are cleared here so new rows don't pile up.
                holder.linearLayoutCustomIngrd.setVisibility(View.VISIBLE);
                if (holder.linearLayoutCustomIngrd.getChildCount() > 0) {
                    holder.linearLayoutCustomIngrd.removeAllViews();
                }
                for (int i = 0; i < addons.size(); i++) {
                    com.welberix.bentoapp.model.customitem.ProductList addOnItem = addons.get(i);

                    LayoutInflater inflater = (LayoutInflater)
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each add-on gets its own row, inflated with no parent and then added to the
                    // holder's container.
                    LinearLayout customItem = (LinearLayout) inflater.inflate(R.layout.e_cart_cust_ingredient, null);
                    TextView textViewQuantity = (TextView) customItem.findViewById(R.id.item_quantity_txt);
                    textViewQuantity.setText(addOnItem.getQuantity() + "");
                    TextView textViewName = (TextView) customItem.findViewById(R.id.product_name);
                    textViewName.setText("+" + addOnItem.getProductName());
                    TextView textViewPrice = (TextView) customItem.findViewById(R.id.product_price);
                    // The line price is unit price times quantity, so "30" with quantity 2 shows
                    // 60. The price string must parse as an int.
                    textViewPrice.setText("" + (Integer.parseInt(addOnItem.getProductPrice()) * addons.get(i).getQuantity()));
                    holder.linearLayoutCustomIngrd.addView(customItem);

                    ImageView imageViewDec = (ImageView) customItem.findViewById(R.id.decrment_view);
                    // Both stepper icons in the add-on row are hidden, so quantities can't be
                    // changed from the history list.
                    imageViewDec.setVisibility(View.GONE);
                    ImageView imageViewInc = (ImageView) customItem.findViewById(R.id.incrment_view);
                    imageViewInc.setVisibility(View.GONE);

                    List<ProductHealthItem> productHealth = addOnItem.getProductHealth();
                    // Add-on nutrition is scaled by the add-on's quantity. An add-on with 1,1,1,1
                    // and quantity 2 raises the example totals from 14,6,3,2 to 16,8,5,4.
                    if (productHealth != null && productHealth.size() == 4) {
                        productHealtQtAtIndexZero = productHealtQtAtIndexZero + (Integer.parseInt(productHealth.get(0).getHealthQuantity()) * addOnItem.getQuantity());
                        productHealtQtAtIndexOne = productHealtQtAtIndexOne + (Integer.parseInt(productHealth.get(1).getHealthQuantity()) * addOnItem.getQuantity());
                        productHealtQtAtIndexTwo = productHealtQtAtIndexTwo + (Integer.parseInt(productHealth.get(2).getHealthQuantity()) * addOnItem.getQuantity());
                        productHealtQtAtIndexThree = productHealtQtAtIndexThree + (Integer.parseInt(productHealth.get(3).getHealthQuantity()) * addOnItem.getQuantity());
                    }
                }
                // Shows the price of a single unit: a total of 300 for quantity 2 shows 150.
                holder.mTextViewTotalPrice.setText("" + productList.getTotalPrice() / productList.getQuantity());
            } else {
                // With no add-ons, the container is emptied and the base product price is shown.
                holder.linearLayoutCustomIngrd.removeAllViews();
                holder.mTextViewTotalPrice.setText("" + productList.getProductPrice());
            }
        } else {
            // Any item not marked "1" hides the add-on container and shows the base product price.
            holder.linearLayoutCustomIngrd.setVisibility(View.GONE);
            holder.mTextViewTotalPrice.setText("" + productList.getProductPrice());
        }

        // Reordering puts this same ProductList object into the cart. A customisable item has its
        // quantity set to 1 first, which also changes the quantity this list shows on its next
        // bind. A plain item is added only if its quantity is at least one. The action-bar price
        // is refreshed in every case, even when nothing was added.
        holder.haveAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productList.getProductCustomize().equalsIgnoreCase("1")) {
                    productList.setQuantity(1);
                    BentoApplication.getInstance().addProduct(productList);
                    ((BaseActivity) context).gotoCart();
                } else {
                    if (productList.getQuantity() >= 1) {
                        BentoApplication.getInstance().addProduct(productList);
                        ((BaseActivity) context).gotoCart();
                    }
                }
                ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());

            }
        });

        holder.reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the review dialog under the tag "REVIEW" through the adapter's fragment
                // manager, then passes it this item's id.
                ReviewDialog reviewDialog = new ReviewDialog();
                reviewDialog.show(fragmentManager,"REVIEW");
                reviewDialog.setOrderId(productList.getId());
            }
        });

        // These views are made visible on every bind, whatever the item type.
        holder.mTextViewPrice.setVisibility(View.VISIBLE);
        holder.mTextViewPrice.setText("" + productList.getProductPrice());
        holder.mTextViewProductName.setVisibility(View.VISIBLE);
        holder.mTextViewProductName.setText(productList.getProductName());
        holder.relativeLayout.setVisibility(View.VISIBLE);
        holder.linearLayoutQuantity.setVisibility(View.VISIBLE);
        // A plain item with all four nutrition entries shows its own values.
        if (productList.getProductHealth().size() > 3 && productList.getProductCustomize().equalsIgnoreCase("0")) {
            // Each quantity gets a "gm" suffix. getProductHealth must not return null, because the
            // check above calls size on it.
            holder.textViewQuantity1.setText(productList.getProductHealth().get(0).getHealthQuantity() + "gm");
            holder.textViewQuantity2.setText(productList.getProductHealth().get(1).getHealthQuantity() + "gm");
            holder.textViewQuantity3.setText(productList.getProductHealth().get(2).getHealthQuantity() + "gm");
            holder.textViewQuantity4.setText(productList.getProductHealth().get(3).getHealthQuantity() + "gm");
            holder.textViewProduct1.setText(productList.getProductHealth().get(0).getname());
            holder.textViewProduct2.setText(productList.getProductHealth().get(1).getname());
            holder.textViewProduct3.setText(productList.getProductHealth().get(2).getname());
            holder.textViewProduct4.setText(productList.getProductHealth().get(3).getname());
        } else {
            // This branch is also reached by plain items with fewer than four entries and by any
            // customise value other than "0". Plain items never add to the totals, so such an item
            // shows 0gm in every slot.
            try {
                // The totals are shown first. Slot names come from the first add-on's nutrition
                // list; with no add-ons, a null list or fewer than four entries, the exception is
                // swallowed and the names stay as they were.
                holder.textViewQuantity1.setText(productHealtQtAtIndexZero + "gm");
                holder.textViewQuantity2.setText(productHealtQtAtIndexOne + "gm");
                holder.textViewQuantity3.setText(productHealtQtAtIndexTwo + "gm");
                holder.textViewQuantity4.setText(productHealtQtAtIndexThree + "gm");
                List<ProductHealthItem> productHealth = productList.getAddOnProducts().get(0).getProductHealth();
                holder.textViewProduct1.setText(productHealth.get(0).getname());
                holder.textViewProduct2.setText(productHealth.get(1).getname());
                holder.textViewProduct3.setText(productHealth.get(2).getname());
                holder.textViewProduct4.setText(productHealth.get(3).getname());

            } catch (Exception exception) {

            }
        }
        // Reads the same list entry as productList, so this is the quantity as it stands after any
        // earlier reorder.
        int quantity = productLists.get(position).getQuantity();
        holder.textViewQuantity.setText("" + quantity);
        onBind = false;
    }

    /**
     * Asks for confirmation before removing the item from the application's cart. On Yes, it
     * refreshes the action-bar price when the context is a BaseActivity and then rebinds every row
     * from the unchanged backing list. On No, it only closes the dialog.
     */
    private void checkForDelete(final ProductList productList) {
        new android.app.AlertDialog.Builder(context)
                .setTitle("Remove Item !")
                .setMessage("Do you want to remove this item from cart?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BentoApplication.getInstance().removeProduct(productList);
                        if (context instanceof BaseActivity)
                            ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the backing list, so it changes only when the caller
        // changes that list.
        return productLists.size();
    }

    /**
     * Looks up every view in the row layout once, so binding only sets text, visibility and
     * listeners. The holder registers itself as the click listener of the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewProductName, mTextViewdescrption, mTextViewPrice;
        private LinearLayout relativeLayout,
                linearLayoutQuantity, linearLayoutCustomIngrd;
        private TextView mTextViewTotalPrice, textViewProduct1, textViewProduct2, textViewProduct3, textViewProduct4,
                textViewQuantity1, textViewQuantity2, textViewQuantity3, textViewQuantity4, textViewQuantity;
        private CustomTypefaceText reviewBtn, haveAgainBtn;

        public ViewHolder(View v) {
            super(v);
            mTextViewProductName = (TextView) v.findViewById(R.id.product_name);
            mTextViewdescrption = (TextView) v.findViewById(R.id.product_desc);
            mTextViewPrice = (TextView) v.findViewById(R.id.product_price);
            mTextViewTotalPrice = v.findViewById(R.id.total_price);
            relativeLayout = (LinearLayout) v.findViewById(R.id.product_health);
            textViewProduct1 = (TextView) v.findViewById(R.id.product_health_item_1);
            textViewProduct2 = (TextView) v.findViewById(R.id.product_health_item_2);
            textViewProduct3 = (TextView) v.findViewById(R.id.product_health_item_3);
            textViewProduct4 = (TextView) v.findViewById(R.id.product_health_item_4);
            textViewQuantity1 = (TextView) v.findViewById(R.id.quality_health_item_1);
            textViewQuantity2 = (TextView) v.findViewById(R.id.quality_health_item_2);
            textViewQuantity3 = (TextView) v.findViewById(R.id.quality_health_item_3);
            textViewQuantity4 = (TextView) v.findViewById(R.id.quality_health_item_4);
            linearLayoutQuantity = (LinearLayout) v.findViewById(R.id.quantity_layout);
            linearLayoutCustomIngrd = v.findViewById(R.id.custom_ingrident);
            textViewQuantity = v.findViewById(R.id.item_quantity_txt);
            reviewBtn = v.findViewById(R.id.review_btn);
            haveAgainBtn = v.findViewById(R.id.have_again_btn);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
