/*
 * Jackson-mapped root of a JSON document whose one named key is "Result", bound to a Result object
 * through the annotated accessors. Every other top-level key is handed to the any-setter and
 * stored in additionalProperties, and the any-getter writes those keys back out when serialising.
 * Null fields are left out of the output.
 */
package com.welberix.bentoapp.model.customitem;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Result"
})
public class CustmiseItemPojo {

    @JsonProperty("Result")
    private Result Result;
    // Unknown keys are collected here instead of failing deserialisation, and the map starts empty
    // so the any-setter can always put into it.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("Result")
    public Result getResult() {
        return Result;
    }

    @JsonProperty("Result")
    public void setResult(Result Result) {
        this.Result = Result;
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
