/*
 * Response model that adds one DashboardDataModel payload to the base response fields through a
 * plain getter and setter; the payload stays null until set.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.DashboardDataModel;

public class DashboardDataResponseModel extends AppBaseResponseModel
{

    private DashboardDataModel data;

    public DashboardDataModel getData()
    {
        return data;
    }

    public void setData(DashboardDataModel data)
    {
        this.data = data;
    }

}
