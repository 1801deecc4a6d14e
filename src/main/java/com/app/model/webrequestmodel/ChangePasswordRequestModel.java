/*
 * Request data carrying the old and the new password strings for a password change.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class ChangePasswordRequestModel extends AppBaseRequestModel
{
    public String oldpassword;
    public String newpassword;
}
