/*
 * Shows running orders as a list whose rows come from the shared OrderModel list, with an optional
 * load-more footer after the last order. setLoadMore, getDataCount and getViewType must agree on
 * that footer: when the flag is set, the count grows by one and the extra final position gets view
 * type 404, which getViewHolder turns into the load-more holder. Every other position gets type 1
 * and an order row. Each row binds one order and sends clicks on its four controls back through
 * performItemClick with the row's position.
 */
package com.app.ui.main.runningOrder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.AddressModel;
import com.app.model.CustomerModel;
import com.app.model.OrderModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class RunningOrdersAdapter extends AppBaseRecycleAdapter {

    Context context;
    List<OrderModel> list;
    /**
     * Whether the footer row is currently counted; it changes only through setLoadMore.
     */
    private boolean loadMore = false;

    public RunningOrdersAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The footer lives at index list.size(). An insert or remove is notified only when the flag
     * actually changes.
     */
    public void setLoadMore(boolean isFlag) {
        if (loadMore == isFlag)
            return;
        loadMore = isFlag;
        // The flag is kept even with no list, but there is no row to insert or remove, so no
        // notification is sent.
        if (list == null) {
            return;
        }
        if (loadMore)
            notifyItemInserted(list.size());
        else
            notifyItemRemoved(list.size());
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is an order row; the only other type getViewType returns is the 404 footer, which
        // gets the load-more layout.
        if (1 == viewType)
            return new ViewHolder(inflateLayout(R.layout.list_item_running_order_adapter));
        else
            return new BaseRecycleAdapter.LoadMoreViewHolder(inflateLayout(R.layout.item_load_more));
    }

    @Override
    public int getViewType(int position) {
        if (list == null) {
            return 1;
        }
        // Example: with 5 orders and loadMore set, getDataCount returns 6, position 5 is the
        // footer and positions 0 to 4 are orders.
        if ((loadMore && position == list.size())) {
            return 404;
        } else
            return 1;
    }

    @Override
    public int getDataCount() {
        if (list == null) {
            return 0;
        }
        return loadMore ? list.size() + 1 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private ImageView iv_user_image;
        private TextView tv_name, tv_order_date, tv_order_number, tv_order_price, tv_distance, tv_address,
                tv_order_type, tv_save_btn;
        private LinearLayout ll_view_details, ll_customer_detail;
        private ProgressBar pb_image;
        private RelativeLayout lv_customer_call;
        private ImageView iv_track;
        private CardView cv_distance;

        public ViewHolder(View view) {
            super(view);

            iv_user_image = view.findViewById(R.id.iv_user_image);
            pb_image = view.findViewById(R.id.pb_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_order_date = view.findViewById(R.id.tv_order_date);
            tv_order_number = view.findViewById(R.id.tv_order_number);
            tv_order_price = view.findViewById(R.id.tv_order_price);
            ll_customer_detail = view.findViewById(R.id.ll_customer_detail);
            cv_distance = view.findViewById(R.id.cv_distance);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_address = view.findViewById(R.id.tv_address);
            tv_order_type = view.findViewById(R.id.tv_order_type);
            ll_view_details = view.findViewById(R.id.ll_view_details);
            tv_save_btn = view.findViewById(R.id.tv_save_btn);
            iv_track = view.findViewById(R.id.iv_track);
            lv_customer_call = view.findViewById(R.id.lv_customer_call);
        }

        @Override
        public void setData(int position) {
            // Each clickable view carries the row position as its tag so onClick can pass it on;
            // the tags are set before the null check, so clicks still report a position for a null
            // order.
            ll_view_details.setTag(position);
            ll_view_details.setOnClickListener(this);
            tv_save_btn.setTag(position);
            tv_save_btn.setOnClickListener(this);
            iv_track.setTag(position);
            iv_track.setOnClickListener(this);
            lv_customer_call.setTag(position);
            lv_customer_call.setOnClickListener(this);

            OrderModel model = list.get(position);
            if (model == null) {
                return;
            }

            tv_order_number.setText(model.getInvoice_id());
            tv_order_type.setText(model.getMenu_descriptions());
            CustomerModel customerModel = model.getCustomer_detail();
            // Without customer details the name is cleared and the placeholder shown, so a
            // recycled row keeps nothing of the previous order's customer.
            if (customerModel != null) {
                tv_name.setText(customerModel.getFullName());
                // Loading the image needs the adapter's context to be an AppBaseActivity, because
                // of the cast.
                if (isValidString(customerModel.getImage())) {
                    ((AppBaseActivity) getContext()).loadImage(getContext(), iv_user_image, pb_image,
                            customerModel.getImage(), R.drawable.user_pic);
                } else {
                    // With no usable image URL the progress bar is hidden and the placeholder is
                    // set directly, so a recycled row never shows the previous customer's picture.
                    updateViewVisibitity(pb_image, View.INVISIBLE);
                    iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
                }
            } else {
                tv_name.setText("");
                iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
            }
            tv_order_date.setText(model.getDateTimeText(2, model.getOrder_time()));
            // Built as "Earn: ", the currency symbol resource, a space, then the delivery man's
            // total earning.
            tv_order_price.setText("Earn: " + getContext().getResources().getString(R.string.currency_symbol) + " " + model.getDeliveryManTotalEarning());

            // Genie orders show the drop address and all others the delivery address; either one
            // falls back to an empty string so a recycled row keeps no old address.
            if (model.is_genie()) {
                AddressModel address = model.getDrop_address();
                if (address != null) {
                    tv_address.setText(address.getAddressText());
                } else {
                    tv_address.setText("");
                }
            } else {
                AddressModel address = model.getDelivery_address();
                if (address != null) {
                    tv_address.setText(address.getAddressText());
                } else {
                    tv_address.setText("");
                }
            }

            tv_distance.setText(model.getDistanceText());
        }

        @Override
        public void onClick(View v) {
            // The tag set in setData gives the position, and passing the view as well lets the
            // listener tell which control was tapped.
            performItemClick((int) v.getTag(), v);
        }
    }
}
