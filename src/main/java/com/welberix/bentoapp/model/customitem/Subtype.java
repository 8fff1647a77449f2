/*
 * Jackson-mapped JSON group holding an ingredient name and id, a selection count kept as text
 * under noofselection, a list of ProductList entries and a list of Subingredient entries. The
 * lists start empty, so a reply without those keys still yields non-null lists. An explicit JSON
 * null passed to the setters replaces a list with null. Null fields are left out when writing, and
 * unknown keys go to additionalProperties.
 */
package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ingredient_name",
        "product_list",
        "ingredient_id",
        "noofselection",
        "subingredients"
})
public class Subtype {

    @JsonProperty("ingredient_name")
    private String ingredientName;
    @JsonProperty("product_list")
    private List<ProductList> productList = new ArrayList<ProductList>();
    @JsonProperty("ingredient_id")
    private String ingredientId;
    // Held as text and never converted here, so callers that need a count must parse it
    // themselves.
    @JsonProperty("noofselection")
    private String noofselection;
    // Subingredient implements Comparable, so this list can be sorted in its natural order once
    // Subingredient.currentBaseId has been set.
    @JsonProperty("subingredients")
    private List<Subingredient> subingredients = new ArrayList<Subingredient>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("ingredient_name")
    public String getIngredientName() {
        return ingredientName;
    }

    @JsonProperty("ingredient_name")
    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    @JsonProperty("product_list")
    public List<ProductList> getProductList() {
        return productList;
    }

    @JsonProperty("product_list")
    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }

    @JsonProperty("ingredient_id")
    public String getIngredientId() {
        return ingredientId;
    }

    @JsonProperty("ingredient_id")
    public void setIngredientId(String ingredientId) {
        this.ingredientId = ingredientId;
    }

    @JsonProperty("noofselection")
    public String getNoofselection() {
        return noofselection;
    }

    @JsonProperty("noofselection")
    public void setNoofselection(String noofselection) {
        this.noofselection = noofselection;
    }

    @JsonProperty("subingredients")
    public List<Subingredient> getSubingredients() {
        return subingredients;
    }

    // Stores the given list reference rather than copying into the default empty list, so the
    // caller and this object share one list.
    @JsonProperty("subingredients")
    public void setSubingredients(List<Subingredient> subingredients) {
        this.subingredients = subingredients;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
