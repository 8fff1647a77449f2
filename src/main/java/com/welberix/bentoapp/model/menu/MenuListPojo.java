package com.welberix.bentoapp.model.menu;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Wrapper for a menu category response, whose payload sits under the capitalised key Result.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Result"
})
public class MenuListPojo {

    @JsonProperty("Result")
    private Result Result;

    @JsonProperty("Result")
    public Result getResult() {
        return Result;
    }
}
