/*
 * Binds an order's cart items to a list. The adapter keeps the caller's list by reference and
 * reports its size as the row count. Every row uses one layout and one view type. Each holder,
 * when bound, reads its item from that list and shows the name, the quantity and a
 * currency-prefixed price.
 */
package com.app.ui.main.orderDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CartMenuModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * One row per cart item of an order: name, quantity and price.
 */
public class OrderDetailAdapter extends AppBaseRecycleAdapter {

    Context context;
    List<CartMenuModel> list;

    public OrderDetailAdapter(Context context, List<CartMenuModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.list_item_order_detail));
    }

    @Override
    public int getViewType(int position) {
        // Every row has the same type, so one layout serves all positions.
        return 1;
    }

    @Override
    public int getDataCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private TextView tv_name, tv_quantity, tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(int position) {
            // The item is read from the stored reference at bind time, so changes the caller makes
            // show after a notify.
            CartMenuModel cartMenuModel = list.get(position);
            tv_name.setText(cartMenuModel.getName());
            tv_quantity.setText(cartMenuModel.getQuantity());
            // Builds the currency symbol, a space, then the price, for example symbol + " 120".
            tv_price.setText(getContext().getResources().getString(R.string.currency_symbol) + " " + cartMenuModel.getPrice());
        }
    }
}
