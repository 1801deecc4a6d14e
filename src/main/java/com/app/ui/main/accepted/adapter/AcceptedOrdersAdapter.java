/*
 * Shows the accepted orders as cards and can add one load-more footer row after the last order.
 * getDataCount and getViewType must agree on where the footer is: it exists only while loadMore is
 * true, and it sits at index list.size(). setLoadMore keeps the view in step by announcing that
 * row as inserted or removed. Each card's ViewHolder fills its views from one OrderModel and tags
 * every clickable view with its position. Clicks then go to performItemClick with that position.
 */
package com.app.ui.main.accepted.adapter;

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

public class AcceptedOrdersAdapter extends AppBaseRecycleAdapter {

    Context context;
    /**
     * This is the caller's list, held by reference, so binds read whatever it holds when they run.
     */
    List<OrderModel> list;
    /**
     * When true, one extra row past the last order shows the footer.
     */
    private boolean loadMore = false;

    public AcceptedOrdersAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Toggles the footer and notifies the change at its index, list.size(). The same value again
     * changes nothing. With a null list, only the flag is stored.
     */
    public void setLoadMore(boolean loadMore) {
        if (this.loadMore == loadMore) {
            return;
        }
        this.loadMore = loadMore;
        if (list == null) {
            return;
        }
        if (this.loadMore) {
            // The footer index is the old order count. With 5 orders it is inserted at position 5,
            // right after index 4.
            notifyItemInserted(list.size());
        } else {
            notifyItemRemoved(list.size());
        }
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

        // 1 = order item, anything else = load-more footer
        if (1 == viewType) {
            // Order rows use the accepted-order card layout. Every other type gets the shared
            // load-more layout.
            return new ViewHolder(inflateLayout(R.layout.list_item_accepted_order_adapter_new));
        }

        return new BaseRecycleAdapter.LoadMoreViewHolder(inflateLayout(R.layout.item_load_more));

    }

    @Override
    public int getViewType(int position) {
        if (list == null) {
            // A null list gives a count of 0, so this value is not used for any real row.
            return 1;
        }
        if (loadMore && position == list.size()) {
            // This value only has to differ from 1, because getViewHolder turns every non-1 type
            // into the footer. With loadMore on and 3 orders, positions 0 to 2 return 1 and
            // position 3 returns 404.
            return 404;
        }
        return 1;
    }

    @Override
    public int getDataCount() {
        if (list == null) {
            return 0;
        } else if (this.loadMore) {
            // This adds one row for the footer, so the count stays in step with getViewType.
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    /**
     * Binds one order card. It looks up its child views once and refills them on every bind.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        private LinearLayout ll_customer_detail, ll_view_details;
        private CardView cv_distance;
        private TextView tv_order_number, tv_order_type, tv_name, tv_order_date, tv_order_price, tv_distance, tv_address, tv_save_btn,tv_reach_btn;
        private ImageView iv_user_image, iv_track;
        private ProgressBar pb_image;
        private RelativeLayout lv_customer_call;

        public ViewHolder(View v) {
            super(v);
            iv_user_image = v.findViewById(R.id.iv_user_image);
            pb_image = v.findViewById(R.id.pb_image);
            tv_name = v.findViewById(R.id.tv_name);
            tv_order_date = v.findViewById(R.id.tv_order_date);
            tv_order_number = v.findViewById(R.id.tv_order_number);
            tv_order_price = v.findViewById(R.id.tv_order_price);
            ll_customer_detail = v.findViewById(R.id.ll_customer_detail);
            cv_distance = v.findViewById(R.id.cv_distance);
            tv_distance = v.findViewById(R.id.tv_distance);
            tv_address = v.findViewById(R.id.tv_address);
            tv_order_type = v.findViewById(R.id.tv_order_type);
            ll_view_details = v.findViewById(R.id.ll_view_details);
            tv_save_btn = v.findViewById(R.id.tv_save_btn);
            iv_track = v.findViewById(R.id.iv_track);
            tv_reach_btn = v.findViewById(R.id.tv_reach_btn);
            lv_customer_call = v.findViewById(R.id.lv_customer_call);

        }

        @Override
        public void setData(int pos) {
            // Tags and listeners are set again on every bind, since holders are recycled. onClick
            // reads the tag back as the position. They are set before the null check, so the views
            // stay clickable even when the model is null.
            ll_view_details.setTag(pos);
            ll_view_details.setOnClickListener(this);
            tv_save_btn.setTag(pos);
            tv_save_btn.setOnClickListener(this);
            iv_track.setTag(pos);
            iv_track.setOnClickListener(this);

            tv_reach_btn.setTag(pos);
            tv_reach_btn.setOnClickListener(this);
            lv_customer_call.setTag(pos);
            lv_customer_call.setOnClickListener(this);

            // The footer uses LoadMoreViewHolder, so pos here is always an order index below
            // list.size().
            OrderModel model = list.get(pos);
            if (model == null) {
                return;
            }
            tv_order_number.setText(model.getInvoice_id());
            tv_order_type.setText(model.getMenu_descriptions());
            CustomerModel customerModel = model.getCustomer_detail();

            if (customerModel != null) {
                tv_name.setText(customerModel.getFullName());
                if (isValidString(customerModel.getImage())) {
                    ((AppBaseActivity) getContext()).loadImage(getContext(), iv_user_image, pb_image, customerModel.getImage(), R.drawable.user_pic);
                } else {
                    // No image URL means no load, so the spinner is hidden and the placeholder is
                    // shown.
                    updateViewVisibitity(pb_image, View.INVISIBLE);
                    iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
                }
            } else {
                // The name is cleared so a recycled card does not keep the previous customer's
                // name.
                tv_name.setText("");
                iv_user_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user_pic));
            }
            tv_order_date.setText(model.getDateTimeText(2,model.getOrder_time()));
            // Builds text like "Earn: <currency symbol> <earning>", with a space between the
            // symbol and the amount.
            tv_order_price.setText("Earn: " + getContext().getResources().getString(R.string.currency_symbol) + " " + model.getDeliveryManTotalEarning());

            // Genie orders show the drop address and all others show the delivery address. A
            // missing address clears the text so a recycled card shows nothing stale.
            if (model.is_genie()) {
                AddressModel drop_address = model.getDrop_address();
                if (drop_address != null) {
                    tv_address.setText(drop_address.getAddressText());
                } else {
                    tv_address.setText("");
                }
            } else {
                AddressModel delivery_address = model.getDelivery_address();
                if (delivery_address != null) {
                    tv_address.setText(delivery_address.getAddressText());
                } else {
                    tv_address.setText("");
                }
            }
            tv_distance.setText(model.getDistanceText());
            // Only a status equal to "OD", ignoring case, shows the reach button and hides the
            // save button. A null status or any other value does the reverse. The reach button's
            // label depends on the genie flag.
            if (model.getNew_status() != null && model.getNew_status().equalsIgnoreCase("OD")) {
                if (model.is_genie()) {
                    tv_reach_btn.setText("Reached At Pickup Point");
                } else {
                    tv_reach_btn.setText("Reached At Restaurant");
                }
                tv_reach_btn.setVisibility(View.VISIBLE);
                tv_save_btn.setVisibility(View.GONE);
            } else {
                tv_reach_btn.setVisibility(View.GONE);
                tv_save_btn.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onClick(View v) {
            // Every clickable view gets an Integer tag in setData, so this unboxing cast holds.
            int pos = (int) v.getTag();
            performItemClick(pos, v);
        }

    }
}
