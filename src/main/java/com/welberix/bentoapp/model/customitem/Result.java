/*
 * Jackson root payload of the customise response, holding the list of CsutomizeProduct under the
 * key csutomize_product.
 */
package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the customise response: the customizable products, each with its ingredient groups.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "csutomize_product"
})
public class Result {

    // Defaults to an empty list, so a response without the key gives no products instead of null.
    // With no setter, Jackson fills this field directly.
    @JsonProperty("csutomize_product")
    private List<CsutomizeProduct> csutomizeProduct = new ArrayList<CsutomizeProduct>();

    @JsonProperty("csutomize_product")
    public List<CsutomizeProduct> getCsutomizeProduct() {
        return csutomizeProduct;
    }
}
