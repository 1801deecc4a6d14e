/*
 * Response model wrapping a single ReviewsModel payload beside the base response fields; getData
 * returns null until setData stores one.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ReviewsModel;

public class ReviewsResponseModel extends AppBaseResponseModel
{

    private ReviewsModel data;

    public ReviewsModel getData()
    {
        return data;
    }

    public void setData(ReviewsModel data)
    {
        this.data = data;
    }

}
