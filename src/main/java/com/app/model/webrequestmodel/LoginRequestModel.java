/*
 * Request body that LoginActivity fills with the trimmed phone and password, country code, push
 * token and device type.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class LoginRequestModel extends AppBaseRequestModel
{
    public String phone;
    public String password;
    public String country_code;
    public String device_token;
    public String device_type;
}
