package com.app.model;

/**
 * The logged-in delivery man as the login answer gives him; kept as JSON in UserPrefs.
 */
public class UserModel {
    private long id;
    private String token, first_name, last_name, phone, mobile_code, profile_pic, password;
    /**
     * "Y" on duty, "N" off duty.
     */
    private String onduty;
    private long area_id;

    public String getToken() {
        return token;
    }

    public String getFullName() {
        return first_name + " " + last_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullMobile() {
        return mobile_code + " " + phone;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOnDuty() {
        return "Y".equals(onduty);
    }

    public void setOnduty(String onduty) {
        this.onduty = onduty;
    }

    public long getArea_id() {
        return area_id;
    }
}
