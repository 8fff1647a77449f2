/*
 * Mutable address holder with public id, full-address, two address-line, locality and city fields.
 * It implements Serializable so it can be passed in serialised form. It offers an empty
 * constructor and one that fills all six fields.
 */
package com.welberix.bentoapp.model.menu;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class DialogAddressBean implements Serializable {
    public String id;
    public String address;
    public String addressLineONe;
    public String addressLineTwo;
    public String locality;
    public String city;

    public DialogAddressBean() {
    }

    public DialogAddressBean(String id, String address, String addressLineONe, String addressLineTwo, String locality, String city) {
        this.id = id;
        this.address = address;
        this.addressLineONe = addressLineONe;
        this.addressLineTwo = addressLineTwo;
        this.locality = locality;
        this.city = city;
    }
}
