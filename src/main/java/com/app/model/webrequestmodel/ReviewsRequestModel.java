/*
 * Request data holding only a page number, used for paging a reviews listing.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class ReviewsRequestModel extends AppBaseRequestModel
{

    public int pageno;

}
