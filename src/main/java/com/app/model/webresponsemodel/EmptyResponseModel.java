package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

/**
 * An answer without data; active is the duty state the online_offline answer gives.
 */
public class EmptyResponseModel extends AppBaseResponseModel
{
    private boolean active;

    public boolean isActive()
    {
        return active;
    }
}
