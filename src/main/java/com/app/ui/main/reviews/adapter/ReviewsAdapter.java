/*
 * Shows a list of orders as review rows, each with the customer's name and photo, invoice number,
 * order date, delivery earnings, the delivery man's review comment and star rating. An optional
 * load-more footer can follow the rows. The adapter keeps the caller's list by reference, so
 * changes to that list need matching notifications. setLoadMore flips the footer on and off.
 * getDataCount and getViewType both read that flag to place the footer at index list.size(), and
 * getViewHolder turns each type into the matching holder.
 */
package com.app.ui.main.reviews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerModel;
import com.app.model.CustomerReviewsModel;
import com.app.model.OrderModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class ReviewsAdapter extends AppBaseRecycleAdapter {
    Context context;
    /**
     * When true, one footer row is counted after the last order.
     */
    private boolean loadMore = false;
    List<OrderModel> list;

    public ReviewsAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The footer sits at index list.size(), so only that row is announced as inserted or removed.
     * The same value again notifies nothing, so the footer count only flips between 0 and 1.
     */
    public void setLoadMore(boolean loadMore) {
        if (this.loadMore == loadMore) {
            return;
        }
        this.loadMore = loadMore;
        // With no list there are no rows to announce; the flag is still stored, and getDataCount
        // reports 0 anyway.
        if (this.list == null) {
            return;
        }
        if (loadMore) {
            notifyItemInserted(this.list.size());
        } else {
            notifyItemRemoved(this.list.size());
        }
    }

    /**
     * Type 1 gets a review row; any other type gets the load-more footer, and getViewType produces
     * only 404 besides 1.
     */
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (1 == viewType) {
            return new ViewHolder(inflateLayout(R.layout.list_item_review_adapter));
        }
        return new LoadMoreViewHolder(inflateLayout(R.layout.item_load_more));
    }

    public BaseViewHolder getViewHolder() {
        return null;
    }

    /**
     * With 3 orders and loadMore true, positions 0 to 2 are type 1 and position 3 is 404; with
     * loadMore false every position is type 1.
     */
    public int getViewType(int position) {
        if (this.list == null) {
            return 1;
        }
        if (!this.loadMore || position != this.list.size()) {
            return 1;
        }
        return 404;
    }

    /**
     * With 3 orders this returns 4 while loadMore is true and 3 otherwise, so the footer is the
     * only extra row.
     */
    public int getDataCount() {
        if (this.list == null) {
            return 0;
        }
        if (this.loadMore) {
            return this.list.size() + 1;
        }
        return this.list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private ImageView iv_user_image;
        private ProgressBar pb_image;
        private TextView tv_name, tv_order_number, tv_order_date, tv_order_price, tv_address, tv_distance, tv_order_type;
        private LinearLayout ll_customer_detail, ll_view_details;
        private RatingBar rb_manu;
        private CardView cv_distance;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_user_image = (ImageView) itemView.findViewById(R.id.iv_user_image);
            pb_image = (ProgressBar) itemView.findViewById(R.id.pb_image);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_order_date = (TextView) itemView.findViewById(R.id.tv_order_date);
            tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
            tv_order_price = (TextView) itemView.findViewById(R.id.tv_order_price);
            ll_customer_detail = (LinearLayout) itemView.findViewById(R.id.ll_customer_detail);
            cv_distance = (CardView) itemView.findViewById(R.id.cv_distance);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_order_type = (TextView) itemView.findViewById(R.id.tv_order_type);
            ll_view_details = (LinearLayout) itemView.findViewById(R.id.ll_view_details);
            rb_manu = (RatingBar) itemView.findViewById(R.id.rb_manu);

        }

        /**
         * Binds one order; position must be below list.size(), which holds for type 1 rows because
         * the footer alone sits at list.size().
         */
        public void setData(int position) {

            // The position is stored on the clickable view so onClick can read it back without
            // asking the adapter.
            ll_view_details.setTag(position);
            ll_view_details.setOnClickListener(this);

            OrderModel orderModel = list.get(position);
            if (orderModel != null) {
                tv_order_number.setText(orderModel.getInvoice_id());
                CustomerModel customerModel = orderModel.getCustomer_detail();
                if (customerModel != null) {
                    tv_name.setText(customerModel.getFullName());
                    // A usable image path is loaded through the activity, with user_pic as
                    // fallback; getContext() must be an AppBaseActivity or the cast throws.
                    if (isValidString(customerModel.getImage())) {
                        ((AppBaseActivity) getContext()).loadImage(getContext(), iv_user_image, pb_image, customerModel.getImage(), R.drawable.user_pic);
                    } else {
                        updateViewVisibitity(pb_image, View.INVISIBLE);
                        iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
                    }
                } else {
                    // Rows are reused, so fields are reset here to stop a previous order's name
                    // showing through.
                    tv_name.setText("");
                    iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
                }

                tv_order_date.setText(orderModel.getDateTimeText(2, orderModel.getOrder_time()));
                // An earning of 150 shows as "Earn: " followed by the currency_symbol string, a
                // space and 150.
                tv_order_price.setText("Earn: " + getContext().getResources().getString(R.string.currency_symbol) + " " + orderModel.getDeliveryManTotalEarning());


                CustomerReviewsModel customerReviewsModel = orderModel.getCustomer_reviews();
                // A null or empty comment hides the text with GONE and clears it, so a reused row
                // never keeps an older comment.
                if (customerReviewsModel.getDeliveryman_comment() != null && !customerReviewsModel.getDeliveryman_comment().equals("")) {
                    updateViewVisibitity(tv_order_type, View.VISIBLE);
                    tv_order_type.setText(customerReviewsModel.getDeliveryman_comment());
                }else {
                    updateViewVisibitity(tv_order_type, View.GONE);
                    tv_order_type.setText("");

                }

                // The rating arrives as text: "4.5" sets 4.5 stars, while text that fails to
                // parse, or a null value, sets 0.
                if (customerReviewsModel.getDeliveryman_rating() != null) {
                    try {
                        rb_manu.setRating(Float.parseFloat(customerReviewsModel.getDeliveryman_rating()));
                    } catch (Exception e) {
                        rb_manu.setRating(0);
                    }
                } else {
                    rb_manu.setRating(0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tag set in setData is an Integer, so the cast yields the row position passed on
            // to the item click.
            this.performItemClick((Integer) v.getTag(), v);
        }
    }

}
