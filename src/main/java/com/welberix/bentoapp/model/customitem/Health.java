/*
 * Jackson data class for one health entry of a subingredient, mapping healthid, healthquatity and
 * name. Null fields are left out when it is written.
 */
package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One of a subingredient's four health values; the quantity stays the string the server sends.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "healthid",
        "healthquatity",
        "name"
})
public class Health {

    // Because this field carries its own @JsonProperty, Jackson can still serialize healthid even
    // though it has no getter.
    @JsonProperty("healthid")
    private String healthid;
    @JsonProperty("healthquatity")
    private String healthquatity;
    @JsonProperty("name")
    private String name;

    @JsonProperty("healthid")
    public void setHealthid(String healthid) {
        this.healthid = healthid;
    }

    @JsonProperty("healthquatity")
    public String getHealthquatity() {
        return healthquatity;
    }

    @JsonProperty("healthquatity")
    public void setHealthquatity(String healthquatity) {
        this.healthquatity = healthquatity;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
