/*
 * A customer as the server sends it, with helpers that join the name parts and the phone parts.
 */
package com.app.model;

public class CustomerModel {
    private String first_name, last_name, mobile_code, phone, image;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFullName() {
        return first_name + " " + last_name;
    }

    public String getMobile_code() {
        return mobile_code;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Joined with no space, e.g. code "+1" and phone "5550100" give "+15550100", a single string
     * for the dialer.
     */
    public String getMobileForCall() {
        return mobile_code + phone;
    }

    public String getImage() {
        return image;
    }
}
