/*
 * Jackson-mapped product record whose JSON keys, such as product_id, product_price and
 * Product_stock, bind through annotated accessors, with every value, price included, kept as a
 * String. Fields marked @JsonIgnore hold state that callers set directly. getTotalPrice and
 * getSubIngredientsTotalPrice parse the price strings as whole numbers and multiply by quantity.
 * Because quantity defaults to 0, setQuantity must be called before either total can be non-zero.
 * Unknown JSON keys collect in additionalProperties.
 */
package com.welberix.bentoapp.model.menu;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.welberix.bentoapp.model.ProductHealthItem;
import com.welberix.bentoapp.model.customitem.Subingredient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "product_id",
        "product_sku",
        "product_name",
        "product_price",
        "product_weight",
        "product_cart_desc",
        "product_short_desc",
        "product_long_desc",
        "product_thumb",
        "product_image",
        "Product_stock",
        "product_customize",
        "product_added_date",
        "product_update_date",
        "product_type",
        "deleted",
        "product_health"
})
public class ProductList {

    @JsonProperty("product_id")
    private String productId;
    @JsonProperty("product_sku")
    private String productSku;
    @JsonProperty("product_name")
    private String productName;
    @JsonProperty("product_price")
    private String productPrice;
    @JsonProperty("product_weight")
    private String productWeight;
    @JsonProperty("product_cart_desc")
    private String productCartDesc;
    @JsonProperty("product_short_desc")
    private String productShortDesc;
    @JsonProperty("product_long_desc")
    private String productLongDesc;
    @JsonProperty("product_thumb")
    private String productThumb;
    @JsonProperty("product_image")
    private String productImage;
    // The key Product_stock begins with a capital letter, unlike the other keys. The annotation
    // string must match the JSON exactly or the field stays null.
    @JsonProperty("Product_stock")
    private String ProductStock;
    @JsonProperty("product_customize")
    private String productCustomize;
    @JsonProperty("product_added_date")
    private String productAddedDate;
    @JsonProperty("product_update_date")
    private String productUpdateDate;
    @JsonProperty("product_type")
    private String productType;
    @JsonProperty("deleted")
    private String deleted;
    // This and the other @JsonIgnore fields are neither read from nor written to JSON, even though
    // public accessors exist, because Jackson ignores the whole property.
    @JsonIgnore
    private String user_id;
    @JsonIgnore
    private String user_name;
    // Starts empty, but a JSON null or setProductHealth(null) replaces it with null.
    @JsonProperty("product_health")
    private List<ProductHealthItem> productHealth = new ArrayList<>();
    @JsonIgnore
    private String orderId;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Entries are the customitem ProductList type, not this class, and getTotalPrice reads each
    // entry's price and quantity. The list is null until set, which getTotalPrice treats as having
    // no add-ons.
    @JsonIgnore
    private List<com.welberix.bentoapp.model.customitem.ProductList> addOnProducts;
    @JsonIgnore
    private String id;
    @JsonIgnore
    private String rating;
    @JsonIgnore
    private String review;

    // Not marked @JsonIgnore, so through its public getter and setter it also maps to a JSON key
    // named quantity. It defaults to 0, which makes both totals 0 until it is set.
    private int quantity = 0;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    // Null until set, which getSubIngredientsTotalPrice treats as having none. Only entries whose
    // isChecked() is true add to the total.
    @JsonIgnore
    private List<Subingredient> subingredients;

    @JsonProperty("product_id")
    public String getProductId() {
        return productId;
    }

    @JsonProperty("product_id")
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @JsonProperty("product_sku")
    public String getProductSku() {
        return productSku;
    }

    @JsonProperty("product_sku")
    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    @JsonProperty("product_name")
    public String getProductName() {
        return productName;
    }

    @JsonProperty("product_name")
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @JsonProperty("product_price")
    public String getProductPrice() {
        return productPrice;
    }

    @JsonProperty("product_price")
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    @JsonProperty("product_weight")
    public String getProductWeight() {
        return productWeight;
    }

    @JsonProperty("product_weight")
    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
    }

    @JsonProperty("product_cart_desc")
    public String getProductCartDesc() {
        return productCartDesc;
    }

    @JsonProperty("product_cart_desc")
    public void setProductCartDesc(String productCartDesc) {
        this.productCartDesc = productCartDesc;
    }

    @JsonProperty("product_short_desc")
    public String getProductShortDesc() {
        return productShortDesc;
    }

    @JsonProperty("product_short_desc")
    public void setProductShortDesc(String productShortDesc) {
        this.productShortDesc = productShortDesc;
    }

    @JsonProperty("product_long_desc")
    public String getProductLongDesc() {
        return productLongDesc;
    }

    @JsonProperty("product_long_desc")
    public void setProductLongDesc(String productLongDesc) {
        this.productLongDesc = productLongDesc;
    }

    @JsonProperty("product_thumb")
    public String getProductThumb() {
        return productThumb;
    }

    @JsonProperty("product_thumb")
    public void setProductThumb(String productThumb) {
        this.productThumb = productThumb;
    }

    @JsonProperty("product_image")
    public String getProductImage() {
        return productImage;
    }

    @JsonProperty("product_image")
    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    @JsonProperty("Product_stock")
    public String getProductStock() {
        return ProductStock;
    }

    @JsonProperty("Product_stock")
    public void setProductStock(String ProductStock) {
        this.ProductStock = ProductStock;
    }

    @JsonProperty("product_customize")
    public String getProductCustomize() {
        return productCustomize;
    }

    @JsonProperty("product_customize")
    public void setProductCustomize(String productCustomize) {
        this.productCustomize = productCustomize;
    }

    @JsonProperty("product_added_date")
    public String getProductAddedDate() {
        return productAddedDate;
    }

    @JsonProperty("product_added_date")
    public void setProductAddedDate(String productAddedDate) {
        this.productAddedDate = productAddedDate;
    }

    @JsonProperty("product_update_date")
    public String getProductUpdateDate() {
        return productUpdateDate;
    }

    @JsonProperty("product_update_date")
    public void setProductUpdateDate(String productUpdateDate) {
        this.productUpdateDate = productUpdateDate;
    }

    @JsonProperty("product_type")
    public String getProductType() {
        return productType;
    }

    @JsonProperty("product_type")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    @JsonProperty("deleted")
    public String getDeleted() {
        return deleted;
    }

    @JsonProperty("deleted")
    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("product_health")
    public List<ProductHealthItem> getProductHealth() {
        return productHealth;
    }

    @JsonProperty("product_health")
    public void setProductHealth(List<ProductHealthItem> productHealth) {
        this.productHealth = productHealth;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<Subingredient> getSubingredients() {
        return subingredients;
    }

    public void setSubingredients(List<Subingredient> subingredients) {
        this.subingredients = subingredients;
    }

    // Computes (base price + each add-on's price × its quantity) × quantity. Example: price 120
    // with add-ons 30×2 and 15×1 at quantity 3 gives (120 + 60 + 15) × 3 = 585. The sums use int
    // and wrap on overflow without any error.
    public int getTotalPrice() {
        int totalPrice = 0;
        // One catch covers the whole calculation: a null or non-numeric price is printed and the
        // running total keeps only what was added before it. A bad base price therefore gives 0,
        // and a bad add-on price drops that add-on and every one after it.
        try {
            totalPrice = Integer.parseInt(productPrice);
            if (addOnProducts != null) {
                for (int i = 0; i < addOnProducts.size(); i++) {
                    int singleQuantityPrice = Integer.parseInt(addOnProducts.get(i).getProductPrice());
                    int totalAddOnQuantityPrice = addOnProducts.get(i).getQuantity() * singleQuantityPrice;
                    totalPrice = totalPrice + totalAddOnQuantityPrice;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Multiplying last means a quantity of 0 gives 0 whatever the prices are.
        return totalPrice * quantity;
    }


    // Follows the same pattern as getTotalPrice, but over checked subingredients and without
    // add-ons: (base price + price of each checked subingredient) × quantity. Example: price 100
    // with checked items at 20 and 15, an unchecked item at 40 and quantity 2 gives (100 + 20 +
    // 15) × 2 = 270.
    public int getSubIngredientsTotalPrice() {
        int totalPrice = 0;
        try {
            totalPrice = Integer.parseInt(productPrice);
            if (subingredients != null) {

                for (int i = 0; i < subingredients.size(); i++) {
                    // Unchecked entries are skipped before their price is parsed, so a malformed
                    // price on an unchecked item cannot cut the sum short.
                    if (subingredients.get(i).isChecked()) {
                        totalPrice = totalPrice + Integer.parseInt(subingredients.get(i).getSubingredientPrice());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalPrice * quantity;
    }


    // Returns the stored list itself, so changes made through it affect later getTotalPrice
    // results.
    public List<com.welberix.bentoapp.model.customitem.ProductList> getAddOnProducts() {
        return addOnProducts;
    }

    public void setAddOnProducts(List<com.welberix.bentoapp.model.customitem.ProductList> addOnProducts) {
        this.addOnProducts = addOnProducts;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
