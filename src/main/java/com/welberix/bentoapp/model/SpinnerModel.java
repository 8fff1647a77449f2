/*
 * Holds one locality's area name for the address spinners. The no-argument constructor leaves the
 * name null until setAreaName fills it.
 */
package com.welberix.bentoapp.model;

/**
 * One locality row of the address spinners.
 */
public class SpinnerModel {

    private String areaName;

    public SpinnerModel() {
    }

    public SpinnerModel(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
