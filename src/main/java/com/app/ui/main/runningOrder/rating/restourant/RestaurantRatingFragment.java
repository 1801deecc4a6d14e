/*
 * Forms the restaurant page, the last step of the rating flow. On Done it completes
 * RatingActivity's shared request model, which already holds the customer answers, with the
 * restaurant rating, a trimmed comment and the order's ids. It then sends the model with
 * ReviewOrder, passing this fragment as the callback. The response arrives in
 * onWebRequestResponse, which hands a rating reply to handleChangeOrderStatusResponse. Only a
 * reply with no error and non-null data closes the activity.
 */
package com.app.ui.main.runningOrder.rating.restourant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.OrderModel;
import com.app.model.webresponsemodel.ChangeOrderStatusResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.runningOrder.rating.RatingActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

import java.net.HttpURLConnection;

public class RestaurantRatingFragment extends AppBaseFragment {

    private TextView tv_done;
    private ImageView iv_profile;
    private TextView tv_name, tv_not_now;
    private RatingBar rb_deliver;
    private EditText et_feedback_restaurant;
    /**
     * Kept from initializeComponent so onClick can read the ids; it stays null when there is no
     * current order.
     */
    private OrderModel orderModel;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_restaurant;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_done = getView().findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        iv_profile = getView().findViewById(R.id.iv_profile);
        tv_name = getView().findViewById(R.id.tv_name);
        tv_not_now = getView().findViewById(R.id.tv_not_now);
        rb_deliver = getView().findViewById(R.id.rb_deliver);
        et_feedback_restaurant = getView().findViewById(R.id.et_feedback_restaurant);
        tv_not_now.setText("Rate your overall experience.");

        orderModel = MyApplication.getInstance().getOrderModel();

        if (orderModel != null)
            setData(orderModel);
    }

    private void setData(OrderModel orderModel) {

        // Shows the order's logo when it is a valid string, otherwise the no_image drawable.
        if (isValidString(orderModel.getLogo())) {
            ((AppBaseActivity) getActivity()).loadImage(getActivity(), iv_profile, null, orderModel.getLogo(), R.drawable.no_image, -1);
        } else {
            iv_profile.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.no_image));
        }

        tv_name.setText("How was " + orderModel.getName() + " - " + orderModel.getAddress() + "?");
    }

    @Override
    public void onClick(View v) {
        // Without a current order there are no ids to rate, so Done sends nothing.
        if (v.getId() == R.id.tv_done && orderModel != null) {
            RatingActivity.ratingRequestModel.restaurant_rating = rb_deliver.getRating();
            RatingActivity.ratingRequestModel.restaurant_comment = et_feedback_restaurant.getText().toString().trim();
            RatingActivity.ratingRequestModel.customer_id = orderModel.getCustomer_id();
            RatingActivity.ratingRequestModel.order_id = orderModel.getOrder_id();
            // The restaurant id is taken from the order's own id field.
            RatingActivity.ratingRequestModel.restaurant_id = orderModel.getId();

            displayProgressBar(false, "Wait...");

            getWebRequestHelper().ReviewOrder(RatingActivity.ratingRequestModel, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The progress bar is dismissed before anything else, so it closes for every reply,
        // including a 401 or a different request id.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // A 401 reply stops here, after the base class has handled it.
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        if (webRequest.getWebRequestId() == WebRequestConstants.ID_RATING_ORDER) {
            handleChangeOrderStatusResponse(webRequest);
        }
    }

    private void handleChangeOrderStatusResponse(WebRequest webRequest) {

        ChangeOrderStatusResponseModel restaurantResponseModel = webRequest.getResponsePojo(ChangeOrderStatusResponseModel.class);
        // A null parsed reply is ignored.
        if (restaurantResponseModel == null)
            return;

        if (!restaurantResponseModel.isError()) {
            // A success without data does nothing and leaves the page open, with the progress bar
            // already gone.
            if (restaurantResponseModel.getData() != null) {
                showCustomToast(restaurantResponseModel.getMessage());
                getActivity().finish();
            }
        } else {
            // On error the server message is shown only when it is a valid string.
            String error = restaurantResponseModel.getMessage();
            if (isValidString(error))
                showErrorMsg(error);
        }
    }
}
