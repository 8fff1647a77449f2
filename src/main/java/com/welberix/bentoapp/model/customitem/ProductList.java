/*
 * Jackson-mapped add-on product. Six fields come from the server under snake_case keys, while
 * quantity, parentId and parentName are @JsonIgnore and are set by app code. Null fields are
 * omitted on output, and the price stays a string. Only productCartDesc and productImage have no
 * setter; Jackson fills those two through their annotated fields.
 */
package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.welberix.bentoapp.model.ProductHealthItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-on product of a bento as sent by the server. quantity, parentId and parentName are local
 * state, never read from JSON; quantity starts at 0 until the user adds the add-on.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "product_id",
        "product_name",
        "product_price",
        "product_cart_desc",
        "product_image",
        "product_health"
})
public class ProductList {

    @JsonProperty("product_id")
    private String productId;
    @JsonProperty("product_name")
    private String productName;
    @JsonProperty("product_price")
    private String productPrice;
    @JsonProperty("product_cart_desc")
    private String productCartDesc;
    @JsonProperty("product_image")
    private String productImage;
    // Starts as an empty list rather than null, so callers can iterate it when product_health is
    // missing. An explicit null in the JSON replaces it through the setter.
    @JsonProperty("product_health")
    private List<ProductHealthItem> productHealth = new ArrayList<>();
    // Ignored by Jackson, so a parsed add-on always starts at 0 and a Jackson-written one never
    // carries its count.
    @JsonIgnore
    private int quantity = 0;
    // Along with parentName, this field is lost on any Jackson round trip, so both must be set
    // again after parsing.
    @JsonIgnore
    private String parentId;
    @JsonIgnore
    private String parentName;

    @JsonProperty("product_id")
    public String getProductId() {
        return productId;
    }

    @JsonProperty("product_id")
    public void setProductId(String productId) {
        this.productId = productId;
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

    @JsonProperty("product_cart_desc")
    public String getProductCartDesc() {
        return productCartDesc;
    }

    @JsonProperty("product_image")
    public String getProductImage() {
        return productImage;
    }

    @JsonProperty("product_health")
    public List<ProductHealthItem> getProductHealth() {
        return productHealth;
    }

    @JsonProperty("product_health")
    public void setProductHealth(List<ProductHealthItem> productHealth) {
        this.productHealth = productHealth;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
