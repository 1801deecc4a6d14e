/*
 * Request data with latitude and longitude as doubles plus an area_id.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class UpdateLocationRequestModel extends AppBaseRequestModel
{
    public double latitude;
    public double longitude;
    public long area_id;
}
