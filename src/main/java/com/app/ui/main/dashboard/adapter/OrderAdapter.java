/*
 * Shows a list of orders in a recycler list, with an optional trailing load-more row. getDataCount
 * and getViewType together make index list.size() the footer only while loadMore is true, and
 * getViewHolder then inflates either an order row or the footer layout from that type. Order rows
 * fill their text fields from the OrderModel at their position. Clicks on the details area and the
 * two buttons go back through performItemClick, with the bound position stored as each view's tag.
 * The list is held by reference, so the caller's changes to it show up here and need matching
 * notify calls.
 */
package com.app.ui.main.dashboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.AddressModel;
import com.app.model.OrderModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class OrderAdapter extends AppBaseRecycleAdapter {

    Context context;

    /**
     * Shared with the caller, not owned; it may be null, which reads as zero items.
     */
    List<OrderModel> list;

    /**
     * While true, one extra row is counted after the last order.
     */
    private boolean loadMore = false;


    public OrderAdapter(Context context, List<OrderModel> orderModelList) {
        this.context = context;
        list = orderModelList;
    }

    /**
     * The footer slot is always at index list.size(), so that is the position reported as inserted
     * or removed. The same value again, or a null list, notifies nothing.
     */
    public void setLoadMore(boolean isloadMore) {
        if (this.loadMore == isloadMore) {
            return;
        }
        this.loadMore = isloadMore;

        // The flag still changes when the list is null, but getDataCount reports 0 either way, so
        // there is no row to notify about.
        if (list == null) {
            return;
        }
        if (this.loadMore) {
            notifyItemInserted(list.size());
        } else {
            notifyItemRemoved(list.size());
        }
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, not just 404, gets the load-more holder.
        if (1 == viewType) {
            return new ViewHolder(inflateLayout(R.layout.list_item_order_adapter));
        } else {
            return new LoadMoreViewHolder(inflateLayout(R.layout.item_load_more));
        }
    }

    // 1 = order item, 404 = trailing load-more row
    @Override
    public int getViewType(int position) {
        if (list == null) {
            return 1;
        } else {
            // With 5 orders and loadMore true, positions 0 to 4 are type 1 and position 5 is type
            // 404.
            if (loadMore && position == list.size()) {
                return 404;
            }
            return 1;
        }
    }

    @Override
    public int getDataCount() {
        if (list == null) {
            return 0;
        } else {
            // With 5 orders this gives 6 while loading more and 5 otherwise.
            return (loadMore) ? list.size() + 1 : list.size();
        }
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private ImageView iv_user_image;
        private ProgressBar pb_image;
        private TextView tv_name,
                tv_order_date,
                tv_order_number;
        private LinearLayout ll_customer_detail;

        private CardView cv_distance;
        private TextView tv_distance;
        private TextView tv_address;
        private TextView tv_order_price;
        private TextView tv_menu_des;
        private LinearLayout ll_view_details;
        private TextView tv_save_btn,
                tv_cancel_btn;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            iv_user_image = (ImageView) itemLayoutView.findViewById(R.id.iv_user_image);
            pb_image = (ProgressBar) itemLayoutView.findViewById(R.id.pb_image);
            tv_name = (TextView) itemLayoutView.findViewById(R.id.tv_name);
            tv_order_date = (TextView) itemLayoutView.findViewById(R.id.tv_order_date);
            tv_order_number = (TextView) itemLayoutView.findViewById(R.id.tv_order_number);
            tv_order_price = (TextView) itemLayoutView.findViewById(R.id.tv_order_price);
            ll_customer_detail = (LinearLayout) itemLayoutView.findViewById(R.id.ll_customer_detail);
            cv_distance = (CardView) itemLayoutView.findViewById(R.id.cv_distance);
            tv_distance = (TextView) itemLayoutView.findViewById(R.id.tv_distance);
            tv_address = itemLayoutView.findViewById(R.id.tv_address);
            tv_menu_des = itemLayoutView.findViewById(R.id.tv_menu_des);
            ll_view_details = (LinearLayout) itemLayoutView.findViewById(R.id.ll_view_details);
            tv_save_btn = (TextView) itemLayoutView.findViewById(R.id.tv_save_btn);
            tv_cancel_btn = (TextView) itemLayoutView.findViewById(R.id.tv_cancel_btn);
        }

        @Override
        public void setData(int position) {
            // Tags are reset on every bind because holders are reused for other positions, and a
            // stale tag would report the wrong row to onClick.
            ll_view_details.setTag(position);
            ll_view_details.setOnClickListener(this);

            tv_save_btn.setTag(position);
            tv_save_btn.setOnClickListener(this);

            tv_cancel_btn.setTag(position);
            tv_cancel_btn.setOnClickListener(this);

            // Only order rows reach this bind, since the footer position gets a
            // LoadMoreViewHolder, so position is below list.size().
            OrderModel orderModel = list.get(position);
            if (null != orderModel) {
                tv_order_number.setText(orderModel.getInvoice_id());
                tv_name.setText(orderModel.getName());
                tv_order_date.setText(orderModel.getDateTimeText(2,orderModel.getOrder_time()));
                tv_order_price.setText("Earn: "+getContext().getResources().getString(R.string.currency_symbol)+" "+orderModel.getDeliveryManTotalEarning());

                // Genie orders show the drop address and all others show the delivery address. A
                // missing address sets empty text so a reused row does not keep the previous
                // order's address.
                if (orderModel.is_genie()) {
                    AddressModel addressModel = orderModel.getDrop_address();
                    if (addressModel != null) {
                        tv_address.setText(addressModel.getAddressText());
                    } else {
                        tv_address.setText("");
                    }
                } else {
                    AddressModel addressModel = orderModel.getDelivery_address();
                    if (addressModel != null) {
                        tv_address.setText(addressModel.getAddressText());
                    } else {
                        tv_address.setText("");
                    }
                }
                tv_distance.setText(orderModel.getDistanceText());
            }
        }

        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in setData, unboxed here to pass along with the
            // clicked view.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
