/*
 * Login answer whose data is the user that LoginActivity saves on success.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.UserModel;

public class LoginResponseModel extends AppBaseResponseModel
{
    private UserModel data;

    public UserModel getData()
    {
        return data;
    }
}
