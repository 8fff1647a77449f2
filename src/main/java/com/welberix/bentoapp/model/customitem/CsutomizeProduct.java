package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * A customizable product as its ingredient groups (add-ons, base, sauces, veggies, in server order).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "subtype"
})
public class CsutomizeProduct {

    @JsonProperty("subtype")
    private List<Subtype> subtype = new ArrayList<Subtype>();

    @JsonProperty("subtype")
    public List<Subtype> getSubtype() {
        return subtype;
    }
}
