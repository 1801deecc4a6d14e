/*
 * Forms the customer page of the rating flow. It fills its header from the order held by
 * MyApplication. On Next it stores the customer's star rating and comment in RatingActivity's
 * shared request model, then switches to page 1, the restaurant page. Nothing is sent from here;
 * the request goes out from the restaurant page.
 */
package com.app.ui.main.runningOrder.rating.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.OrderModel;
import com.app.ui.MyApplication;
import com.app.ui.main.runningOrder.rating.RatingActivity;

public class CustomerFragment extends AppBaseFragment {

    private TextView tv_next;
    private ImageView iv_profile;
    private TextView tv_name, tv_not_now;
    private RatingBar rb_deliver;
    private EditText et_deliver_main;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_customer;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_next = getView().findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        iv_profile = getView().findViewById(R.id.iv_profile);
        tv_name = getView().findViewById(R.id.tv_name);
        tv_not_now = getView().findViewById(R.id.tv_not_now);
        rb_deliver = getView().findViewById(R.id.rb_deliver);
        et_deliver_main = getView().findViewById(R.id.et_deliver_main);
        tv_not_now.setText("Your feedback helps improve the customer experience.");

        // With no current order the header keeps its layout defaults, but Next still records the
        // rating.
        OrderModel orderModel = MyApplication.getInstance().getOrderModel();

        if (orderModel != null)
            setData(orderModel);
    }

    /**
     * Uses the customer's image when it is a valid string and the no_image drawable otherwise,
     * then asks about the customer by first and last name.
     */
    private void setData(OrderModel orderModel) {
        if (isValidString(orderModel.getCustomer_detail().getImage())) {
            ((AppBaseActivity) getActivity()).loadImage(getActivity(), iv_profile, null, orderModel.getCustomer_detail().getImage(), R.drawable.logo_opacity_50, -1);

        } else {
            iv_profile.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.no_image));
        }

        tv_name.setText("How was " + orderModel.getCustomer_detail().getFirst_name() + " " + orderModel.getCustomer_detail().getLast_name() + " Customer?");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {

            RatingActivity.ratingRequestModel.customer_rating = rb_deliver.getRating();
            // The comment is stored as typed, without trimming.
            RatingActivity.ratingRequestModel.customer_comment = et_deliver_main.getText().toString();

            // This needs RatingActivity to have set its static listener, which happens in its
            // initializeComponent.
            RatingActivity.ratingPageChnage.pagenumber(1);
        }
    }
}
