package com.welberix.bentoapp.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One of a product's four health values. The JSON key healthid is held as productId, and the
 * quantity is kept as the string the server sends.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "healthid",
        "healthquatity",
        "name"
})
public class ProductHealthItem {

    @JsonProperty("healthid")
    private String productId;
    @JsonProperty("healthquatity")
    private String healthQuantity;
    @JsonProperty("name")
    private String name;

    @JsonProperty("healthid")
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @JsonProperty("healthquatity")
    public String getHealthQuantity() {
        return healthQuantity;
    }

    @JsonProperty("healthquatity")
    public void setHealthQuantity(String healthQuantity) {
        this.healthQuantity = healthQuantity;
    }

    @JsonProperty("name")
    public String getname() {
        return name;
    }

    @JsonProperty("name")
    public void setname(String name) {
        this.name = name;
    }
}
