/*
 * Jackson payload of a menu category response, holding its products under product_list.
 */
package com.welberix.bentoapp.model.menu;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of a menu category response: the category's products.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "product_list"
})
public class Result {

    // Empty by default and filled through the annotated field, since there is no setter. The
    // getter returns this same list.
    @JsonProperty("product_list")
    private List<ProductList> productList = new ArrayList<ProductList>();

    @JsonProperty("product_list")
    public List<ProductList> getProductList() {
        return productList;
    }
}
