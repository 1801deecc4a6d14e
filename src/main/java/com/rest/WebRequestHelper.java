/*
 * Builds and sends each backend call through one pattern. It creates a WebRequest with a request
 * id from WebRequestConstants, an endpoint string from a native WebServices method and the POST
 * method. It then attaches either a request model or individual params and sends it with the
 * stored Context and the caller's listener. The listener is how results come back, and the request
 * id lets one shared listener tell the calls apart. Some calls also attach extras such as the page
 * number or the new password.
 */
package com.rest;

import android.content.Context;

import com.app.model.webrequestmodel.ChangeOrderStatusRequestModel;
import com.app.model.webrequestmodel.ChangePasswordRequestModel;
import com.app.model.webrequestmodel.CollectPaymentChangeStatusRequestModel;
import com.app.model.webrequestmodel.LoginRequestModel;
import com.app.model.webrequestmodel.LogoutRequestModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webrequestmodel.PayToRestaurantRequestModel;
import com.app.model.webrequestmodel.RatingRequestModel;
import com.app.model.webrequestmodel.ReviewsRequestModel;
import com.app.model.webrequestmodel.UpdateDeviceTokenRequestModel;
import com.app.model.webrequestmodel.UpdateLocationRequestModel;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;

public class WebRequestHelper implements WebRequestConstants {
    private static final String TAG = "WebRequestHelper";
    /**
     * Set once in the constructor, held for the helper's whole life and passed to every send call.
     */
    private Context context;

    public WebRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * True only for a non-null string with at least one non-whitespace character: null, "" and "
     * " give false, while " a " gives true because only the trimmed copy is tested.
     */
    public boolean isValidString(String s) {
        return (s != null && !s.trim().isEmpty());
    }

    public void updateDeviceToken(UpdateDeviceTokenRequestModel requestModel, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_UPDATE_DEVICE_TOKEN, WebServices.UpdateDeviceToken(), "POST");
        oWebRequest.setRequestModel(requestModel);
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * Sends the login model under ID_LOGIN with nothing else attached, like the other purely
     * model-based calls.
     */
    public void callLogin(LoginRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_LOGIN, WebServices.Login(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }


    public void logout(LogoutRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_LOGOUT, WebServices.Logout(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }

    public void getOrders(OrderRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_ORDER, WebServices.GetOrders(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        // Attaches pageno as an extra next to the model; getReviews does the same with its own
        // model's pageno.
        oWebRequest.addExtra("pageno", oRequestObject.pageno);
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * Sends no model; the only payload is an order_id param, the long turned to decimal text, for
     * example 1024 becomes "1024".
     */
    public void getOrderDetail(long orderId, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_ORDER_DETAIL, WebServices.GetOrderDetail(), "POST");
        oWebRequest.addParam("order_id", String.valueOf(orderId));
        oWebRequest.send(context, webServiceListener);
    }
    public void changeStatus(ChangeOrderStatusRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_CHANGE_STATUS, WebServices.ChangeStatus(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }

    public void changePassword(ChangePasswordRequestModel oRequestModel, WebServiceResponseListener requestListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_CHANGE_PASSWORD, WebServices.ChangePassword(), "POST");
        oWebRequest.setRequestModel(oRequestModel);
        // Reads newpassword from the model right after setting it, so a null model throws
        // NullPointerException here, after the WebRequest was already built.
        oWebRequest.addExtra("password", oRequestModel.newpassword);
        oWebRequest.send(context, requestListener);
    }

    /**
     * Takes no listener and uses the one-argument send, so the caller gets no result from this
     * call.
     */
    public void updateLocation(UpdateLocationRequestModel oRequestObject) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_UPDATE_LOCATION, WebServices.UpdateLocation(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context);
    }

    /**
     * The status text goes through unchanged as the status param, with no check on its value.
     */
    public void onlineOffline(String online, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_ONLINE_OFFLINE, WebServices.OnlineOffline(), "POST");
        oWebRequest.addParam("status", online);
        oWebRequest.send(context, webServiceListener);
    }


    public void ReviewOrder(RatingRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_RATING_ORDER, WebServices.RatingOrder(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }


    /**
     * Posts one fixed test=test param and no model under ID_DASHBOARD_DATE.
     */
    public void getDashboardData(WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_DASHBOARD_DATE, WebServices.DashboardData(), "POST");
        oWebRequest.addParam("test", "test");
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * Shares the request id and endpoint with getDashboardData but sends the caller's model, so a
     * listener handling ID_DASHBOARD_DATE receives responses from both methods.
     */
    public void getReportData(OrderRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_DASHBOARD_DATE, WebServices.DashboardData(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }

    public void getReviews(ReviewsRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_REVIEWS, WebServices.GetReviews(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.addExtra("pageno", oRequestObject.pageno);
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * Same model type as changeStatus, but sent to the ChangeStatusExtra endpoint under
     * ID_CHANGE_STATUS_NEW so its responses can be told apart.
     */
    public void changeStatusNew(ChangeOrderStatusRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_CHANGE_STATUS_NEW, WebServices.ChangeStatusExtra(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * The order_id param is the long's decimal text, built the same way as in getOrderDetail.
     */
    public void payToRestaurant(PayToRestaurantRequestModel oRequestObject, long orderId, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_PAY_TO_RESTAURANT, WebServices.PayToRsetaurant(), "POST");
        oWebRequest.addParam("order_id", String.valueOf(orderId));
        oWebRequest.send(context, webServiceListener);
    }

    public void collectPaymentFromCustomerAndChangeStatus(CollectPaymentChangeStatusRequestModel oRequestObject, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_COLLECT_PAYMENT_AND_CHANGE_STATUS, WebServices.CollectPaymentAndChangeStatus(), "POST");
        oWebRequest.setRequestModel(oRequestObject);
        oWebRequest.send(context, webServiceListener);
    }

    /**
     * Same shape as getOrderDetail but with its own request id and endpoint, so a shared listener
     * can separate the two responses by id.
     */
    public void getGenieOrderDetail(long orderId, WebServiceResponseListener webServiceListener) {
        WebRequest oWebRequest = new WebRequest(WebRequestConstants.ID_GENIE_ORDER_DETAIL, WebServices.GetGenieOrderDetail(), "POST");
        oWebRequest.addParam("order_id", String.valueOf(orderId));
        oWebRequest.send(context, webServiceListener);
    }

}
