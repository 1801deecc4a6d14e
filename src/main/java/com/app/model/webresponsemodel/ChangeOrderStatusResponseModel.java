/*
 * Response whose data is a single order, readable only through getData and null when absent.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.OrderModel;

public class ChangeOrderStatusResponseModel extends AppBaseResponseModel
{
    private OrderModel data;

    public OrderModel getData()
    {
        return data;
    }
}
