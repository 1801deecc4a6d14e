/*
 * Request filters for an order listing: from_date and to_date strings, a page number and a status.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class OrderRequestModel extends AppBaseRequestModel
{

    public String from_date;

    public String to_date;
    public int pageno;
    public String status;
}
