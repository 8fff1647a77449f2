/*
 * Renders the shopping cart as a RecyclerView list, one row per ProductList, and lets the user
 * change quantities from the rows. A row whose productCustomize flag is "1" gets an edit button, a
 * subingredient summary, a nested line for each add-on with its own plus and minus buttons, and
 * health totals summed from the subingredients and add-ons. Any other row shows the product's own
 * four health entries. Each button changes the model object in place, sends the new total from the
 * BentoApplication singleton to BaseActivity.setActionPrice, saves the cart and redraws the list.
 * Taking the last unit away asks for confirmation before removing the product and calling
 * UpdateCartListener.
 */
package com.welberix.bentoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Health;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.List;

/**
 * Row objects are changed directly by the click handlers, so every change made here shows in any
 * other holder of the same list.
 */
public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {
    /**
     * The same list reference that the caller passed in and that getProductLists returns; it is
     * never copied.
     */
    private List<ProductList> productLists;
    /**
     * Used for inflating, dialogs and toasts. The edit button casts it to Activity, and price
     * refreshes only happen when it is a BaseActivity.
     */
    private Context context;
    /**
     * Set to true at the start of onBindViewHolder and back to false at its end. Click handlers
     * skip notifyDataSetChanged while it is true, so no refresh is requested in the middle of a
     * bind.
     */
    private boolean onBind;
    /**
     * Optional callback, called only after a product is removed through the confirmation dialog. A
     * null listener is skipped.
     */
    private UpdateCartListener updateCartListener;

    public void setUpdateCartListener(UpdateCartListener updateCartListener) {
        this.updateCartListener = updateCartListener;
    }

    /**
     * Lets the host react when a removal changes the cart's contents, for example to show an empty
     * state.
     */
    public interface UpdateCartListener {
        void updateCart();
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CartListAdapter(Context context, List<ProductList> productLists) {
        this.context = context;
        this.onBind = false;
        this.productLists = productLists;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_cart_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        onBind = true;
        // Running totals for the four health slots of a customizable row. They start at zero on
        // every bind, so values from a previously bound row never carry over.
        int productHealtQtAtIndexZero = 0;
        int productHealtQtAtIndexOne = 0;
        int productHealtQtAtIndexTwo = 0;
        int productHealtQtAtIndexThree = 0;
        final ProductList productList = productLists.get(position);

        // The flag is compared as a string. A null getProductCustomize() would throw here before
        // anything is drawn.
        if (productList.getProductCustomize().equalsIgnoreCase("1")) {
            holder.editOrder.setVisibility(View.VISIBLE);
            holder.editOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the customise screen in edit mode for this product. It replaces the
                    // home_fragment container of the host Activity and is not added to the back
                    // stack.
                    CustmiseItemFragment custmiseItemFragment = new CustmiseItemFragment();
                    // Reads the item at the position captured when the row was bound.
                    custmiseItemFragment.setMenuProductList(productLists.get(position));
                    custmiseItemFragment.setIsEdit(true);
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    fm.beginTransaction().replace(R.id.home_fragment, custmiseItemFragment).commit();
                }
            });
            // Builds "(" + names joined by "+" + ")". For subingredients A and B the result is
            // "(A+B)". With no subingredients the text stays just "(".
            String subTitle = "(";
            List<Subingredient> subingredients = productList.getSubingredients();
            if (subingredients != null && subingredients.size() != 0) {
                for (int i = 0; i < subingredients.size(); i++) {
                    Subingredient subingredientItem = subingredients.get(i);
                    subTitle += subingredientItem.getSubingredientName();
                    List<Health> healthList = subingredientItem.getHealth();
                    // A subingredient adds to the totals only when it has exactly four health
                    // entries. Its quantities are not multiplied, so each one counts once. A
                    // non-numeric value makes parseInt throw.
                    if (healthList != null && healthList.size() == 4) {
                        productHealtQtAtIndexZero += Integer.parseInt(healthList.get(0).getHealthquatity());
                        productHealtQtAtIndexOne += Integer.parseInt(healthList.get(1).getHealthquatity());
                        productHealtQtAtIndexTwo += Integer.parseInt(healthList.get(2).getHealthquatity());
                        productHealtQtAtIndexThree += Integer.parseInt(healthList.get(3).getHealthquatity());
                    }
                    // A "+" goes between names only, so none follows the last one.
                    if ((subingredients.size() - 1) > i) {
                        subTitle += "+";
                    }

                }
                subTitle += ")";
            }
            holder.mTextViewdescrption.setText(subTitle);

            final List<com.welberix.bentoapp.model.customitem.ProductList> addons = productList.getAddOnProducts();
            if (addons != null && addons.size() != 0) {
                // A recycled row may still hold add-on lines from an earlier bind. Clearing them
                // first stops lines from piling up on each rebind.
                if (holder.linearLayoutCustomIngrd.getChildCount() > 0) {
                    holder.linearLayoutCustomIngrd.removeAllViews();
                }
                for (int i = 0; i < addons.size(); i++) {
                    final com.welberix.bentoapp.model.customitem.ProductList addOnItem = addons.get(i);
                    // The matching else breaks out of the loop. The first add-on with quantity
                    // zero or less ends it, so add-ons after it are neither shown nor added to the
                    // health totals.
                    if (addOnItem.getQuantity() > 0) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each add-on gets its own inflated line with quantity, name prefixed by
                        // "+", and line price.
                        LinearLayout customItem = (LinearLayout) inflater.inflate(R.layout.e_cart_cust_ingredient, null);
                        TextView textViewQuantity = (TextView) customItem.findViewById(R.id.item_quantity_txt);
                        textViewQuantity.setText("" + addOnItem.getQuantity());
                        TextView textViewName = (TextView) customItem.findViewById(R.id.product_name);
                        textViewName.setText("+" + addOnItem.getProductName());
                        TextView textViewPrice = (TextView) customItem.findViewById(R.id.product_price);
                        // The line price is the unit price times the quantity. Price "30" with
                        // quantity 2 shows "60". A non-numeric price throws here.
                        textViewPrice.setText("" + Integer.parseInt(addOnItem.getProductPrice()) * addons.get(i).getQuantity());
                        holder.linearLayoutCustomIngrd.addView(customItem);
                        ImageView imageViewDec = (ImageView) customItem.findViewById(R.id.decrment_view);
                        imageViewDec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add-on quantity goes down by one, and only when it is above
                                // zero. The cart total is refreshed before any removal.
                                int quant = addOnItem.getQuantity();
                                if (quant != 0) {
                                    if (quant > 0) {
                                        addOnItem.setQuantity(--quant);
                                        if (context instanceof BaseActivity) {
                                            ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                                        }
                                        // An add-on that reaches zero is removed from the
                                        // product's add-on list, so it disappears on the next
                                        // redraw.
                                        if (quant == 0 && addons.contains(addOnItem)) addons.remove(addOnItem);

                                        // Saving and redrawing the whole list rebuilds this row's
                                        // add-on lines and health totals from the updated model.
                                        if (!onBind) {
                                            BentoApplication.getInstance().saveCart();
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(context, "You can not more decrease", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        });
                        ImageView imageViewInc = (ImageView) customItem.findViewById(R.id.incrment_view);
                        imageViewInc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Increments the add-on quantity with no upper limit, then
                                // refreshes the total, saves and redraws, the same way as the
                                // decrement handler.
                                int quant = addOnItem.getQuantity();
                                quant = quant + 1;
                                addOnItem.setQuantity(quant);
                                int pricePerPiece = 0;
                                try {
                                    pricePerPiece = Integer.parseInt(productList.getProductPrice());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                                }
                                if (!onBind) {
                                    BentoApplication.getInstance().saveCart();
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        // Add-on health values count once per unit. Subingredient totals 10,5,0,2
                        // plus an add-on with 3,0,0,1 at quantity 2 give 16,5,0,4.
                        List<ProductHealthItem> productAddonHealText = addOnItem.getProductHealth();
                        if (productAddonHealText != null && productAddonHealText.size() == 4) {
                            productHealtQtAtIndexZero += Integer.parseInt(productAddonHealText.get(0).getHealthQuantity()) * addOnItem.getQuantity();
                            productHealtQtAtIndexOne += Integer.parseInt(productAddonHealText.get(1).getHealthQuantity()) * addOnItem.getQuantity();
                            productHealtQtAtIndexTwo += Integer.parseInt(productAddonHealText.get(2).getHealthQuantity()) * addOnItem.getQuantity();
                            productHealtQtAtIndexThree += Integer.parseInt(productAddonHealText.get(3).getHealthQuantity()) * addOnItem.getQuantity();
                        }
                    } else break;
                }
            } else {
                // No add-ons, so any lines left from a recycled row are removed.
                if (holder.linearLayoutCustomIngrd != null)
                    holder.linearLayoutCustomIngrd.removeAllViews();
            }

        } else {
            holder.editOrder.setVisibility(View.GONE);
            // A recycled row may still hold the add-on lines of a customizable product.
            holder.linearLayoutCustomIngrd.removeAllViews();
        }
        // These views are made visible on every bind, so a recycled row always shows them.
        holder.mTextViewPrice.setVisibility(View.VISIBLE);
        holder.mTextViewPrice.setText("" + productList.getProductPrice());
        holder.mTextViewTotalPrice.setText("" + productList.getTotalPrice());
        holder.mTextViewProductName.setVisibility(View.VISIBLE);
        holder.mTextViewProductName.setText(productList.getProductName());
        holder.relativeLayout.setVisibility(View.VISIBLE);
        holder.linearLayoutQuantity.setVisibility(View.VISIBLE);
        // getProductHealth() is read before the flag is checked, so it must be non-null for every
        // row. A non-empty list needs at least four entries, because indexes 0 to 3 are read.
        if (productList.getProductHealth().size() > 0 && productList.getProductCustomize().equalsIgnoreCase("0")) {
            int healthQuantity = Integer.parseInt(productList.getProductHealth().get(0).getHealthQuantity());
            // A zero quantity is shown as "-" and any other value as the number followed by "gm".
            // For example, 0 shows "-" and 12 shows "12gm".
            String healtQuantityTxt = healthQuantity == 0 ? "-" : healthQuantity + "gm";
            holder.textViewQuantity1.setText(healtQuantityTxt);
            healthQuantity = Integer.parseInt(productList.getProductHealth().get(1).getHealthQuantity());
            healtQuantityTxt = healthQuantity == 0 ? "-" : healthQuantity + "gm";
            holder.textViewQuantity2.setText(healtQuantityTxt);
            healthQuantity = Integer.parseInt(productList.getProductHealth().get(2).getHealthQuantity());
            healtQuantityTxt = healthQuantity == 0 ? "-" : healthQuantity + "gm";
            holder.textViewQuantity3.setText(healtQuantityTxt);
            healthQuantity = Integer.parseInt(productList.getProductHealth().get(3).getHealthQuantity());
            healtQuantityTxt = healthQuantity == 0 ? "-" : healthQuantity + "gm";
            holder.textViewQuantity4.setText(healtQuantityTxt);


            // The slot labels come from the same four health entries, in the same order as the
            // quantities above.
            holder.textViewProduct1.setText(productList.getProductHealth().get(0).getname());
            holder.textViewProduct2.setText(productList.getProductHealth().get(1).getname());
            holder.textViewProduct3.setText(productList.getProductHealth().get(2).getname());
            holder.textViewProduct4.setText(productList.getProductHealth().get(3).getname());
        } else if (productList.getProductCustomize().equalsIgnoreCase("1")) {
            // Customizable products show the totals summed above. The slot names come from the
            // first subingredient, so it needs at least one subingredient with four health entries.
            final List<Health> productHealth = productList.getSubingredients().get(0).getHealth();
            // Totals are always shown with "gm", including zero, unlike the "-" used for
            // non-customizable rows.
            holder.textViewQuantity1.setText(productHealtQtAtIndexZero + "gm");
            holder.textViewQuantity2.setText(productHealtQtAtIndexOne + "gm");
            holder.textViewQuantity3.setText(productHealtQtAtIndexTwo + "gm");
            holder.textViewQuantity4.setText(productHealtQtAtIndexThree + "gm");
            holder.textViewProduct1.setText(productHealth.get(0).getName());
            holder.textViewProduct2.setText(productHealth.get(1).getName());
            holder.textViewProduct3.setText(productHealth.get(2).getName());
            holder.textViewProduct4.setText(productHealth.get(3).getName());
        }
        // This reads the same object as productList, looked up again by position.
        int quantity = productLists.get(position).getQuantity();
        holder.textViewQuantity.setText("" + quantity);
        holder.imageViewDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quant = productList.getQuantity();
                // Quantities of two or more go down by one. At one, the user is asked whether to
                // remove the product, so the quantity never reaches zero here.
                if (quant > 1) {
                    productList.setQuantity(--quant);
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                    }
                    if (!onBind) {
                        notifyDataSetChanged();
                    }
                } else {
                    // Removal happens later, in the dialog's yes handler. This call only shows the
                    // dialog.
                    checkForDelete(productList);
                }
                // The cart is saved in both branches, including when the dialog is later declined.
                BentoApplication.getInstance().saveCart();
            }
        });
        // Increments the product quantity with no upper limit, refreshes the displayed total,
        // redraws the list, and saves the cart through update().
        holder.imageViewInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quant = productList.getQuantity();
                quant = quant + 1;
                productList.setQuantity(quant);
                int pricePerPiece = 0;
                try {
                    pricePerPiece = Integer.parseInt(productList.getProductPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                }
                if (!onBind) {
                    notifyDataSetChanged();
                }
                update();
            }
        });

        // Binding is finished, so handlers may notify again from now on.
        onBind = false;
    }

    /**
     * Shows a yes/no dialog built from the remove_item_dialog layout. The product is removed only
     * on yes, and no just closes the dialog.
     */
    private void checkForDelete(final ProductList productList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.remove_item_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        final CustomTypefaceText yesBtn = (CustomTypefaceText) dialogView.findViewById(R.id.yes_btn);
        final CustomTypefaceText noBtn = (CustomTypefaceText) dialogView.findViewById(R.id.no_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal goes through the application singleton, not this adapter's list
                // directly. The redraw below relies on that change being visible in productLists.
                BentoApplication.getInstance().removeProduct(productList);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                }
                notifyDataSetChanged();
                // The host is told only after the price and the list have been refreshed.
                if (updateCartListener != null)
                    updateCartListener.updateCart();
                alertDialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Persists the cart through the application singleton. Only the product increment handler
     * calls it, and the other handlers save directly.
     */
    private void update() {
        BentoApplication.getInstance().saveCart();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per product. Add-on lines are drawn inside their parent row, not as separate
        // items.
        return productLists.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so binds do not search the
     * layout again. The four health label/quantity pairs map to fixed slots 1 to 4.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewdescrption;
        public TextView mTextViewPrice;
        private TextView mTextViewTotalPrice;


        public TextView mTextViewProductName;
        private LinearLayout relativeLayout;
        private TextView textViewProduct1;
        private TextView textViewProduct2;
        private TextView textViewProduct3;
        private TextView textViewProduct4;
        private TextView textViewQuantity1;
        private TextView textViewQuantity2;
        private TextView textViewQuantity3;
        private TextView textViewQuantity4;
        private LinearLayout linearLayoutQuantity;
        private LinearLayout linearLayoutCustomIngrd;
        private ImageView imageViewDec;
        private ImageView imageViewInc;
        private TextView textViewQuantity;
        private ImageButton editOrder;

        /**
         * Each lookup expects the id in e_cart_list_item. A missing id leaves the field null, and
         * the bind code would then fail with a NullPointerException.
         */
        public ViewHolder(View v) {
            super(v);
            mTextViewProductName = (TextView) v.findViewById(R.id.product_name);
            mTextViewdescrption = (TextView) v.findViewById(R.id.product_desc);
            mTextViewPrice = (TextView) v.findViewById(R.id.product_price);
            mTextViewTotalPrice = (TextView) v.findViewById(R.id.total_price);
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
            linearLayoutCustomIngrd = (LinearLayout) v.findViewById(R.id.custom_ingrident);

            imageViewDec = (ImageView) v.findViewById(R.id.decrment_view);
            imageViewInc = (ImageView) v.findViewById(R.id.incrment_view);
            textViewQuantity = (TextView) v.findViewById(R.id.item_quantity_txt);
            editOrder = (ImageButton) v.findViewById(R.id.edit_btn);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Returns the live list, so changes a caller makes to it affect what the adapter shows.
     */
    public List<ProductList> getProductLists() {
        return productLists;
    }

    /**
     * Only swaps the reference. No change notification is sent from here.
     */
    public void setProductLists(List<ProductList> productLists) {
        this.productLists = productLists;
    }

}
