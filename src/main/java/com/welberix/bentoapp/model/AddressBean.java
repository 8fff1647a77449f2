/*
 * Mutable holder of address text: two address lines, locality, city, a combined address string and
 * an id, all in public fields and with no behaviour.
 */
package com.welberix.bentoapp.model;

public class AddressBean {
    public String addressLineONe;
    public String addressLineTwo;
    public String locality;
    public String city;
    public String address;
    public String id;
}
