/*
 * Request body that carries nothing but the device push token.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class UpdateDeviceTokenRequestModel extends AppBaseRequestModel
{
    public String device_token;
}
