/*
 * Jackson-mapped JSON item carrying a name, id, image, price, short description and a
 * recommended-id string, plus a checked flag and a parent id and name. Its natural order, used
 * when a list is sorted, puts items whose recommended-id string contains the shared static
 * currentBaseId ahead of those that don't. The checked flag and the price string feed
 * ProductList.getSubIngredientsTotalPrice, which adds the price of each checked item. Unknown JSON
 * keys are kept in additionalProperties.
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
        "subingredient_name",
        "subingredient_id",
        "subingredient_image",
        "subingredient_price",
        "health",
        "subingredient_short_desc",
        "sub_ingredient_recommended_id",
})
public class Subingredient implements Comparable<Subingredient>{
    // Shared by every instance and read by compareTo. It must be set to the id being matched
    // before a list is sorted, because a null value makes String.contains throw
    // NullPointerException.
    @JsonIgnore
    public static String currentBaseId;
    @JsonProperty("subingredient_name")
    private String sbingredientName;
    @JsonProperty("subingredient_id")
    private String subingredientId;
    @JsonProperty("subingredient_image")
    private String subingredientImage;
    @JsonProperty("subingredient_price")
    private String subingredientPrice;
    @JsonProperty("subingredient_short_desc")
    private String subingredient_short_desc;
    // Read by compareTo through String.contains, so it must be non-null on every item in a list
    // being sorted.
    @JsonProperty("sub_ingredient_recommended_id")
    private String sub_ingredient_recommended_id;
    @JsonProperty("health")
    private boolean isChecked = false;
    private List<Health> health = new ArrayList<Health>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Together with parentName, this is marked @JsonIgnore, so it is never filled from JSON and is
    // set only by callers.
    @JsonIgnore
    private String parentId;
    @JsonIgnore
    private String parentName;
    @JsonIgnore
    private int quantity = 1;


    @JsonProperty("subingredient_name")
    public String getSubingredientName() {
        return sbingredientName;
    }

    @JsonProperty("subingredient_name")
    public void setSubingredientName(String subingredientName) {
        this.sbingredientName = subingredientName;
    }

    @JsonProperty("subingredient_id")
    public String getSubingredientId() {
        return subingredientId;
    }

    @JsonProperty("subingredient_id")
    public void setSubingredientId(String subingredientId) {
        this.subingredientId = subingredientId;
    }

    @JsonProperty("subingredient_image")
    public String getSubingredientImage() {
        return subingredientImage;
    }

    @JsonProperty("subingredient_image")
    public void setSubingredientImage(String subingredientImage) {
        this.subingredientImage = subingredientImage;
    }

    @JsonProperty("health")
    public List<Health> getHealth() {
        return health;
    }

    @JsonProperty("health")
    public void setHealth(List<Health> health) {
        this.health = health;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Selection state: ProductList.getSubIngredientsTotalPrice adds this item's price only when
    // this returns true.
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    // Kept as text. ProductList parses it as a whole number with Integer.parseInt when totalling
    // checked items.
    @JsonProperty("subingredient_price")
    public String getSubingredientPrice() {
        return subingredientPrice;
    }

    @JsonProperty("subingredient_price")
    public void setSubingredientPrice(String subingredientPrice) {
        this.subingredientPrice = subingredientPrice;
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


    public String getSubingredient_short_desc() {
        return subingredient_short_desc;
    }

    public void setSubingredient_short_desc(String subingredient_short_desc) {
        this.subingredient_short_desc = subingredient_short_desc;
    }

    public String getSub_ingredient_recommended_id() {
        return sub_ingredient_recommended_id;
    }

    public void setSub_ingredient_recommended_id(String sub_ingredient_recommended_id) {
        this.sub_ingredient_recommended_id = sub_ingredient_recommended_id;
    }

    // Orders items by one test: whether their recommended-id string contains currentBaseId.
    // Matches sort before non-matches, and two matches or two non-matches compare equal, so a
    // stable sort such as List.sort keeps their incoming order within each group. Example with
    // currentBaseId 7: A holds "7,9" and B holds "4", so A.compareTo(B) returns -1 and A comes
    // first, while B.compareTo(A) returns 1. The test is a substring match, so 7 also matches
    // "17".
    @Override
    public int compareTo(Subingredient newItem) {
        // Throws NullPointerException if newItem, either recommended id, or currentBaseId is null.
        boolean newItemHaveBaseId = newItem.getSub_ingredient_recommended_id().contains(currentBaseId);
        boolean thisItemHaveBaseId = sub_ingredient_recommended_id.contains(currentBaseId);
        if (newItemHaveBaseId && thisItemHaveBaseId){
            return 0;
        }
        if (!newItemHaveBaseId && !thisItemHaveBaseId){
            return 0;
        }
        if (newItemHaveBaseId && !thisItemHaveBaseId){
            return 1;
        }

        return -1;
    }
}
