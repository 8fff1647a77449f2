/*
 * Binds the rows of a customisation step in a RecyclerView and turns taps into changes on the
 * model objects shown. The constructor used sets only one mode's list, so option must match that
 * constructor for getItemCount and onBindViewHolder to read a non-null list. Each bind fills in
 * the name, description, up to four health rows and an image, then attaches click or check
 * listeners that capture the row position. Add-on taps change a product's quantity and whether it
 * is in addOnProducts. Checkbox taps go through checkUpdate, which treats checkedList as the
 * source of truth and copies it into each subingredient's checked flag. After either kind of
 * change, the code pushes the current total price to a BaseActivity host, calls the registered
 * UpdateSubigrdentList and asks the RecyclerView to rebind.
 */
package com.welberix.bentoapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.welberix.bentoapp.interfece.UpdateSubigrdentList;
import com.welberix.bentoapp.model.customitem.ProductList;
import com.welberix.bentoapp.model.customitem.Subingredient;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists choices for one customisation step in one of two modes. When option is ADDONS_ITEM, it
 * lists add-on products from productLists with +/- quantity buttons. Any other option lists
 * subingredients with checkboxes, and at most numberOfSelection of them can be checked at once.
 */
public class CustmiseItemAdapter extends RecyclerView.Adapter<CustmiseItemAdapter.ViewHolder> {


    private List<Subingredient> subingredients;
    /**
     * Holds the positions of checked subingredient rows as decimal strings, in the order
     * checkUpdate keeps them; checkUpdate never grows it past numberOfSelection, though
     * setCheckedList can supply a longer list.
     */
    private List<String> checkedList;
    private Activity context;
    /**
     * Cap on the size of checkedList in subingredient mode; only the first constructor sets it.
     */
    private int numberOfSelection;
    private String parentId;
    private String parentName;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private UpdateSubigrdentList updateSubigrdentList;
    /**
     * True only while onBindViewHolder runs, so checkUpdate can skip notifyDataSetChanged when it
     * is reached from inside a bind.
     */
    private boolean onBind = false;
    private List<ProductList> productLists;
    /**
     * Mode switch, compared with CustmiseItemFragment.ADDONS_ITEM in getItemCount and
     * onBindViewHolder.
     */
    private int option;
    private String rupeesString;
    private com.welberix.bentoapp.model.menu.ProductList menuProductList;
    /**
     * Products added by the + button and not yet brought back to zero by the - button; handed to
     * menuProductList in the add-on constructor and in setAddOnProducts.
     */
    private List<ProductList> addOnProducts;

    /**
     * Subingredient mode. productLists stays null here, so option must not be ADDONS_ITEM.
     */
    public CustmiseItemAdapter(
            final Activity context,
            final String parentId,
            final String parentName,
            final int numberOfSelection,
            final List<Subingredient> subingredients,
            final int option) {
        this.context = context;
        this.parentId = parentId;
        this.parentName = parentName;
        this.numberOfSelection = numberOfSelection;
        checkedList = new ArrayList<>();
        this.subingredients = subingredients;
        this.option = option;
        imageLoaderInit();
        // Prefix for prices in add-on rows, read once here rather than on every bind.
        rupeesString = context.getString(R.string.rupees_sign);
    }

    /**
     * Add-on mode. subingredients stays null here, so option must be ADDONS_ITEM. menuProductList must be
     * non-null.
     */
    public CustmiseItemAdapter(final Activity context,
                               final String parentId,
                               final String parentName,
                               final int option, final List<ProductList> productLists,
                               final com.welberix.bentoapp.model.menu.ProductList productList) {

        this.context = context;
        this.parentId = parentId;
        this.parentName = parentName;
        this.productLists = productLists;
        this.option = option;
        this.menuProductList = productList;
        addOnProducts = new ArrayList<>();
        // A fresh empty list goes to menuProductList each time this adapter is built;
        // setAddOnProducts can replace it later.
        menuProductList.setAddOnProducts(addOnProducts);
        imageLoaderInit();
        rupeesString = context.getString(R.string.rupees_sign);
    }


    /**
     * Only the first listener is kept; later calls are ignored once one is set, and nothing here
     * clears it.
     */
    public void registerUpdate(final UpdateSubigrdentList updateSubigrdentList) {
        if (this.updateSubigrdentList == null) {
            this.updateSubigrdentList = updateSubigrdentList;
        }
    }

    private void imageLoaderInit() {
        // A single placeholder drawable covers loading, an empty URI and failure. RGB_565 uses 2
        // bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory, and images fade in
        // over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.custom_list_default_icon)
                .showImageForEmptyUri(R.drawable.custom_list_default_icon)
                .showImageOnFail(R.drawable.custom_list_default_icon)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton, and every adapter instance calls init on it
        // with a default configuration built from the host activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public CustmiseItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both modes share one row layout, and onBindViewHolder shows or hides the checkbox,
        // quantity controls and badge for each mode. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_custmise_item, parent, false);

        CustmiseItemAdapter.ViewHolder vh = new CustmiseItemAdapter.ViewHolder(itemView);
        return vh;
    }


    /**
     * Looks up each row's child views once, so binding does not repeat findViewById. The layout
     * has fixed slots for four health name and quantity pairs, which is why the bind loops fill
     * nothing after index 3.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView mTextViewProductName;
        public ImageView mImageViewProductIcon;
        public TextView mTextViewdescrption;
        public TextView mTextViewPrice;
        private RelativeLayout relativeLayout;
        private LinearLayout linearLayoutQuantity;
        private TextView textViewProduct1;
        private TextView textViewProduct2;
        private TextView textViewProduct3;
        private TextView textViewProduct4;
        private TextView textViewQuantity1;
        private TextView textViewQuantity2;
        private TextView textViewQuantity3;
        private TextView textViewQuantity4;
        private CheckBox checkBox;
        private ImageView imageViewDec;
        private ImageView imageViewInc;
        private TextView textViewQuantity;
        private ImageView recommended;

        public ViewHolder(View v) {
            super(v);

            mImageViewProductIcon = (ImageView) v.findViewById(R.id.product_image);
            mTextViewProductName = (TextView) v.findViewById(R.id.product_name);
            mTextViewdescrption = (TextView) v.findViewById(R.id.product_descrption);
            mTextViewPrice = (TextView) v.findViewById(R.id.product_price);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.product_health);
            linearLayoutQuantity = (LinearLayout) v.findViewById(R.id.quantity_layout);

            textViewProduct1 = (TextView) v.findViewById(R.id.product_health_item_1);
            textViewProduct2 = (TextView) v.findViewById(R.id.product_health_item_2);
            textViewProduct3 = (TextView) v.findViewById(R.id.product_health_item_3);
            textViewProduct4 = (TextView) v.findViewById(R.id.product_health_item_4);
            textViewQuantity1 = (TextView) v.findViewById(R.id.quality_health_item_1);
            textViewQuantity2 = (TextView) v.findViewById(R.id.quality_health_item_2);
            textViewQuantity3 = (TextView) v.findViewById(R.id.quality_health_item_3);
            textViewQuantity4 = (TextView) v.findViewById(R.id.quality_health_item_4);

            checkBox = (CheckBox) v.findViewById(R.id.checkbox);

            imageViewDec = (ImageView) v.findViewById(R.id.decrment_view);
            imageViewInc = (ImageView) v.findViewById(R.id.incrment_view);
            textViewQuantity = (TextView) v.findViewById(R.id.item_quantity_txt);

            recommended = (ImageView) v.findViewById(R.id.recommended);

        }
    }


    @Override
    public void onBindViewHolder(final CustmiseItemAdapter.ViewHolder vh, final int position) {


        // Set before any listener can run and cleared at the end of the bind, so checkUpdate can
        // tell it was reached from inside a bind.
        onBind = true;
        if (option == CustmiseItemFragment.ADDONS_ITEM) {
            vh.recommended.setVisibility(View.GONE);
            // INVISIBLE hides the checkbox but keeps its space in the row, unlike GONE.
            vh.checkBox.setVisibility(View.INVISIBLE);
            vh.linearLayoutQuantity.setVisibility(View.VISIBLE);
            vh.mTextViewProductName.setText(productLists.get(position).getProductName());
            vh.mTextViewdescrption.setText(productLists.get(position).getProductCartDesc());
            vh.mTextViewPrice.setVisibility(View.VISIBLE);
            vh.mTextViewPrice.setText(rupeesString + " " + productLists.get(position).getProductPrice());


            // Only the first four health entries have slots, so any entry past index 3 matches no
            // branch and is skipped. Each quantity is parsed as an int, so a non-numeric string
            // throws NumberFormatException; 0 is shown as "-" and, for example, "12" as "12gm".
            for (int index = 0; index < productLists.get(position).getProductHealth().size(); index++) {


                int healthQuantity;
                String healtQuantityTxt;
                if (index == 0) {

                    healthQuantity = Integer.parseInt(productLists.get(position).getProductHealth().get(0).getHealthQuantity());

                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }

                    vh.textViewQuantity1.setText(healtQuantityTxt);
                    vh.textViewProduct1.setText(productLists.get(position).getProductHealth().get(0).getname());
                } else if (index == 1) {
                    healthQuantity = Integer.parseInt(productLists.get(position).getProductHealth().get(1).getHealthQuantity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity2.setText(healtQuantityTxt);
                    vh.textViewProduct2.setText(productLists.get(position).getProductHealth().get(1).getname());

                } else if (index == 2) {
                    healthQuantity = Integer.parseInt(productLists.get(position).getProductHealth().get(2).getHealthQuantity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity3.setText(healtQuantityTxt);
                    vh.textViewProduct3.setText(productLists.get(position).getProductHealth().get(2).getname());

                } else if (index == 3) {
                    healthQuantity = Integer.parseInt(productLists.get(position).getProductHealth().get(3).getHealthQuantity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity4.setText(healtQuantityTxt);
                    vh.textViewProduct4.setText(productLists.get(position).getProductHealth().get(3).getname());
                }

            }
            // Cancels any load still pending for this recycled ImageView, so an image requested
            // for an earlier row does not land here.
            imageLoader.cancelDisplayTask(vh.mImageViewProductIcon);
            if (productLists.get(position).getProductImage() != null) {
                imageLoader.displayImage(productLists.get(position).getProductImage()
                        , vh.mImageViewProductIcon, displayOptions);
            }
            // The count is read from the model, so the rebind after notifyItemChanged shows the
            // updated value.
            vh.textViewQuantity.setText("" + productLists.get(position).getQuantity());
            // The handler captures this bind's position; each notifyItemChanged rebinds the row
            // and replaces the handler.
            vh.imageViewDec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ProductList productList = productLists.get(position);


                    int quant = productList.getQuantity();
                    // Zero is a floor: a tap at 0 changes nothing and fires no update. At 1, a tap
                    // sets the quantity to 0 and takes the product out of addOnProducts.
                    if (quant != 0) {

                        quant--;
                        productList.setQuantity(quant);

                        if (quant == 0 && addOnProducts.contains(productList)) {
                            addOnProducts.remove(productList);

                        }
                        // Called after the model has changed, so the total read from
                        // BentoApplication is taken after this tap has been applied.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                        }
                        if (updateSubigrdentList != null) {
                            updateSubigrdentList.update();
                        }
                        notifyItemChanged(position);
                    }

                }
            });

            vh.imageViewInc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ProductList productList = productLists.get(position);
                    int quant = productList.getQuantity();
                    quant++;
                    productList.setQuantity(quant);
                    // The first tap on a product puts it in addOnProducts and stamps it with this
                    // step's parent id and name; later taps only raise the quantity. For example,
                    // going from 0 to 1 adds it, while going from 1 to 2 leaves the list as it is.
                    if (!addOnProducts.contains(productList)) {
                        addOnProducts.add(productList);
                        productList.setParentId(parentId);
                        productList.setParentName(parentName);
                    }

                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setActionPrice(BentoApplication.getInstance().getTotalPrice());
                    }
                    if (updateSubigrdentList != null) {
                        updateSubigrdentList.update();
                    }
                    notifyItemChanged(position);
                }
            });
        } else {
            vh.mTextViewProductName.setText(subingredients.get(position).getSubingredientName());
            vh.mTextViewdescrption.setText(subingredients.get(position).getSubingredient_short_desc());
            // The recommended badge shows only when parentId equals "3" and
            // Subingredient.currentBaseId, a static shared by all instances, has been set. The
            // test is a substring match, so a recommended id of "2,5" with a currentBaseId of "5"
            // shows the badge.
            if (parentId.equalsIgnoreCase("3") && Subingredient.currentBaseId != null) {

                String recommendedId = subingredients.get(position).getSub_ingredient_recommended_id();
                if (recommendedId != null && recommendedId.length() >= 1) {
                    if (recommendedId.contains(Subingredient.currentBaseId)) {
                        vh.recommended.setVisibility(View.VISIBLE);
                    } else vh.recommended.setVisibility(View.GONE);
                } else vh.recommended.setVisibility(View.GONE);

            } else vh.recommended.setVisibility(View.GONE);


            // INVISIBLE hides the +/- controls but keeps their space in the row.
            vh.linearLayoutQuantity.setVisibility(View.INVISIBLE);
            // Follows the same four-slot rule and "-"/"gm" formatting as add-on mode, read through
            // the Subingredient health getters.
            for (int index = 0; index < subingredients.get(position).getHealth().size(); index++) {


                int healthQuantity;
                String healtQuantityTxt;
                if (index == 0) {
                    healthQuantity = Integer.parseInt(subingredients.get(position).getHealth().get(0).getHealthquatity());

                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity1.setText(healtQuantityTxt);
                    vh.textViewProduct1.setText(subingredients.get(position).getHealth().get(0).getName());
                } else if (index == 1) {
                    healthQuantity = Integer.parseInt(subingredients.get(position).getHealth().get(1).getHealthquatity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity2.setText(healtQuantityTxt);
                    vh.textViewProduct2.setText(subingredients.get(position).getHealth().get(1).getName());

                } else if (index == 2) {
                    healthQuantity = Integer.parseInt(subingredients.get(position).getHealth().get(2).getHealthquatity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }

                    vh.textViewQuantity3.setText(healtQuantityTxt);
                    vh.textViewProduct3.setText(subingredients.get(position).getHealth().get(2).getName());

                } else if (index == 3) {
                    healthQuantity = Integer.parseInt(subingredients.get(position).getHealth().get(3).getHealthquatity());
                    if (healthQuantity == 0) {
                        healtQuantityTxt = "-";
                    } else {
                        healtQuantityTxt = healthQuantity + "gm";
                    }
                    vh.textViewQuantity4.setText(healtQuantityTxt);
                    vh.textViewProduct4.setText(subingredients.get(position).getHealth().get(3).getName());
                }

            }
            if (subingredients.get(position).getSubingredientImage() != null) {
                imageLoader.displayImage(subingredients.get(position).getSubingredientImage()
                        , vh.mImageViewProductIcon, displayOptions);
            }


            // The listener is cleared first because a recycled holder still carries the previous
            // row's listener, and setChecked would fire it with that row's position.
            vh.checkBox.setOnCheckedChangeListener(null);
            // Shows the model flag, which checkUpdate keeps in step with checkedList.
            vh.checkBox.setChecked(subingredients.get(position).isChecked());

            vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    checkUpdate(position, state);
                }
            });


        }

        onBind = false;


    }


    /**
     * Updates checkedList for a checkbox change at position, then rewrites every subingredient's
     * checked flag from it, so a row whose entry was dropped shows unchecked on the next rebind.
     */
    private void checkUpdate(final int position, final Boolean state) {

        if (state) {
            // When the selection is full, the rotation below plus the add and remove at the end
            // keep the size at numberOfSelection. With a cap of 1, ["2"] and a tap on 5 give
            // ["5"]; with a cap of 2, ["1","2"] and a tap on 5 give ["2","5"].
            if (checkedList.size() == numberOfSelection) {

                String last = checkedList.get(checkedList.size() - 1);
                String temp;
                for (int index = checkedList.size() - 1; index > 0; index--) {
                    temp = last;
                    last = checkedList.get(index);
                    checkedList.remove(index);
                    checkedList.add(index - 1, temp);

                }
                checkedList.add(checkedList.size() - 1, position + "");
                checkedList.remove(checkedList.size() - 1);

            } else if (checkedList.size() < numberOfSelection) {
                // Below the cap, the position is appended. If the list is already over the cap,
                // which setCheckedList allows, nothing is added and the loop below turns the flag
                // off again.
                checkedList.add(position + "");
            }
        } else {
            // The argument is a String, so this calls remove(Object) and drops the matching entry
            // rather than removing by index.
            checkedList.remove(position + "");
        }

        // Also stamps parentId and parentName on every subingredient, checked or not.
        for (int index = 0; index < getItemCount(); index++) {
            subingredients.get(index).setIsChecked(checkedList.contains(index + ""));
            subingredients.get(index).setParentId(parentId);
            subingredients.get(index).setParentName(parentName);
        }


        if (updateSubigrdentList != null) {
            updateSubigrdentList.update();
        }
        // Every row is rebound, since a row dropped from a full selection changes too.
        if (!onBind) {
            notifyDataSetChanged();
        }
    }

    private void checkRemoveProd() {

        boolean status = false;
        for (int i = 0; i < productLists.size(); i++) {
            if (productLists.get(i).getQuantity() > 1) {
                status = true;
            }

        }
        if (!status) {
            addOnProducts.removeAll(addOnProducts);

        }

    }

    @Override
    public int getItemCount() {
        // Picks the current mode's list. The other list is null when the matching constructor was
        // used, so option must agree with the constructor.
        return option == CustmiseItemFragment.ADDONS_ITEM ? productLists.size() : subingredients.size();
    }

    /**
     * Replaces checkedList with the caller's list of position strings; the subingredient flags
     * follow it only on the next checkUpdate.
     */
    public void setCheckedList(final List<String> checkedList) {
        this.checkedList = checkedList;
    }

    /**
     * Replaces addOnProducts and hands the same list to menuProductList, so later + and - taps act
     * on it. Only valid in add-on mode, since menuProductList is null otherwise.
     */
    public void setAddOnProducts(List<ProductList> addOnProducts) {
        this.addOnProducts = addOnProducts;
        menuProductList.setAddOnProducts(addOnProducts);
    }
}
