/*
 * Shows one order's details and lets the user pay the restaurant's share of it. The order passed
 * as JSON in the "DATA" extra supplies only its id. initializeComponent binds the views, sets up
 * the item list and asks the server for the full order. onWebRequestResponse routes each reply by
 * request id. The order-detail reply fills the header, customer, bill and cart list, and stores
 * the model in orderModelRequest, which the call button, the pay button and the payment request
 * all read. Payment goes through RestaurantPaymentDialog: only its confirm callback sends the
 * payment request, and that reply updates the bill's payment status and the pay layout.
 */
package com.app.ui.main.orderDetail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.AddressModel;
import com.app.model.BillDetailModel;
import com.app.model.CartMenuModel;
import com.app.model.CustomerModel;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.PayToRestaurantRequestModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.model.webresponsemodel.PayToRestaurantResponseModel;
import com.app.ui.main.orderDetail.adapter.OrderDetailAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends AppBaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_sub_title;

    private TextView tv_view_receipt;
    private ImageView iv_restaurant_pin;
    private TextView tv_restaurant_name;
    private TextView tv_restaurant_address;

    private ImageView iv_address_type;
    private TextView tv_customer_name;
    private TextView tv_address;

    private ImageView iv_check;

    private RecyclerView recycler_view;
    private OrderDetailAdapter adapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, so the adapter built in
     * initializeRecyclerView keeps pointing at the same instance and only needs
     * notifyDataSetChanged.
     */
    private List<CartMenuModel> list = new ArrayList<>();
    private View view_line;

    private LinearLayout ll_special_comment;
    private TextView tv_special_comment;

    private LinearLayout ll_total_amount;
    private TextView tv_total_amount;

    TextView tv_final_amount_sec;

    LinearLayout ll_final_amount;
    TextView tv_final_amount;

    TextView tv_final_amount_thrd;

    TextView tv_restaurant_total_amount, tv_delivery_amount;
    TextView btn_pay_to_restaurant;
    private TextView customer_phone_txt;

    TextView tv_final_pay_sec;
    TextView  tv_final_pay_sec_note;


    TextView tv_final_pay_thrd;
    private TextView tv_delivery_time;

    TextView tv_final_pay;

    TextView tv_collect_amount;
    LinearLayout ll_collect_amount, ll_final_amount_sec, ll_final_amount_thrd,pay_to_restaurant_lay;

    LinearLayout ll_earn_amount;
    TextView tv_earn_amount;

    private LinearLayout phone_lay;

    /**
     * Parses the launch order from the "DATA" string extra with Gson. It returns null when there
     * are no extras or the string fails isValidString, so every caller must check for null.
     */
    private OrderModel getOrderModel() {

        Bundle bundle = getIntent().getExtras();

        if (null == bundle) {
            return null;
        }

        String dataModel = bundle.getString("DATA");
        if (isValidString(dataModel)) {
            return new Gson().fromJson(dataModel, OrderModel.class);
        }

        return null;
    }

    /**
     * Full order from the latest successful detail reply, and null until that reply arrives. The
     * click handlers and payToRestaurant check it before use.
     */
    OrderModel orderModelRequest;

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);

        tv_view_receipt = (TextView) findViewById(R.id.tv_view_receipt);

        iv_restaurant_pin = (ImageView) findViewById(R.id.iv_restaurant_pin);
        tv_restaurant_name = (TextView) findViewById(R.id.tv_restaurant_name);
        tv_restaurant_address = (TextView) findViewById(R.id.tv_restaurant_address);

        iv_address_type = (ImageView) findViewById(R.id.iv_address_type);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        customer_phone_txt = (TextView) findViewById(R.id.customer_phone_txt);
        ll_special_comment = (LinearLayout) findViewById(R.id.ll_special_comment);

        tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);

        iv_check = (ImageView) findViewById(R.id.iv_check);
        tv_special_comment = (TextView) findViewById(R.id.tv_special_comment);
        // The special comment block and the list divider start hidden. setUpData and
        // handleOrderDetailResponse show them only when there is content.
        updateViewVisibitity(ll_special_comment, View.GONE);

        view_line = findViewById(R.id.view_line);
        updateViewVisibitity(view_line, View.GONE);

        ll_final_amount_sec = (LinearLayout) findViewById(R.id.ll_final_amount_sec);
        tv_final_pay_thrd = (TextView) findViewById(R.id.tv_final_pay_thrd);
        tv_final_amount_thrd = (TextView) findViewById(R.id.tv_final_amount_thrd);

        ll_final_amount = (LinearLayout) findViewById(R.id.ll_final_amount);
        tv_final_pay = (TextView) findViewById(R.id.tv_final_pay);
        tv_final_amount = (TextView) findViewById(R.id.tv_final_amount);

        ll_final_amount_thrd = (LinearLayout) findViewById(R.id.ll_final_amount_thrd);
        tv_final_pay_sec = (TextView) findViewById(R.id.tv_final_pay_sec);
        tv_final_pay_sec_note = (TextView) findViewById(R.id.tv_final_pay_sec_note);
        tv_final_amount_sec = (TextView) findViewById(R.id.tv_final_amount_sec);

        ll_collect_amount = (LinearLayout) findViewById(R.id.ll_collect_amount);
        tv_collect_amount = (TextView) findViewById(R.id.tv_collect_amount);

        ll_earn_amount = (LinearLayout) findViewById(R.id.ll_earn_amount);
        tv_earn_amount = (TextView) findViewById(R.id.tv_earn_amount);

        tv_restaurant_total_amount = (TextView) findViewById(R.id.tv_restaurant_total_amount);
        tv_delivery_amount = (TextView) findViewById(R.id.tv_delivery_amount);

        btn_pay_to_restaurant= (TextView) findViewById(R.id.btn_pay_to_restaurant);
        pay_to_restaurant_lay = (LinearLayout) findViewById(R.id.pay_to_restaurant_lay);

        phone_lay = (LinearLayout) findViewById(R.id.phone_lay);

        btn_pay_to_restaurant.setOnClickListener(this);
        phone_lay.setOnClickListener(this);

        // The balance/refund row stays hidden unless setUpData finds a positive extra or refund
        // amount.
        updateViewVisibitity(ll_final_amount_thrd, View.GONE);

        // The recycler and adapter are set up before the request goes out, so the reply has an
        // adapter to refresh.
        initializeRecyclerView();
        getOrderDetail();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_order_detail_new;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.phone_lay:
                // Both the stored order and its customer must exist, so a tap before the detail
                // reply arrives does nothing.
                if(null != orderModelRequest && null != orderModelRequest.getCustomer_detail()) {
                    makeDirectCall(orderModelRequest.getCustomer_detail().getMobileForCall());
                }
                break;
            case R.id.btn_pay_to_restaurant:
                // The pay layout is only shown after a detail reply, but this guard also covers
                // taps made before the order is stored.
                if (orderModelRequest != null) {
                    makePaymentToRestaurant();
                }
                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Only opens the confirmation dialog, passing the branch commission formatted to two decimals
     * as "amount". The request itself is sent from the dialog's confirm callback.
     */
    private void makePaymentToRestaurant() {

        Bundle bundle = new Bundle();
        bundle.putString("amount", getValueInDecimal(orderModelRequest.getBranch_commission()));
        RestaurantPaymentDialog restaurantPaymentDialog = RestaurantPaymentDialog.getInstance(bundle);
        restaurantPaymentDialog.setRestaurantPaymentDialogListener(new RestaurantPaymentDialog.RestaurantPaymentDialogListener() {
            @Override
            public void onRestaurantPaymentConfirm(String message) {
                payToRestaurant();
            }
        });
        restaurantPaymentDialog.show(getFm(), restaurantPaymentDialog.getClass().getSimpleName());
    }

    /**
     * Sends the whole stored order serialised by Gson, plus its order id, and passes this activity
     * as the listener. The reply is handled by handlePayToRestaurantResponse.
     */
    private void payToRestaurant() {

        // Checked again here because the dialog's callback runs later than the click that opened
        // it.
        if (orderModelRequest == null) {
            return;
        }

        // The progress bar is dismissed at the start of onWebRequestResponse.
        displayProgressBar(false);

        PayToRestaurantRequestModel mPayToRestaurantRequestModel = new PayToRestaurantRequestModel();
        mPayToRestaurantRequestModel.orderModel_val = new Gson().toJson(orderModelRequest);
        getWebRequestHelper().payToRestaurant(mPayToRestaurantRequestModel,orderModelRequest.getOrder_id(), this);
    }

    /**
     * Applies the pattern "0.00", so 12.5 becomes "12.50" and 3 becomes "3.00". DecimalFormat uses
     * the default locale's symbols, so the decimal separator may be a comma. On an exception it
     * falls back to the plain float string.
     */
    public String getValueInDecimal(float amount) {

        DecimalFormat f = new DecimalFormat("0.00");
        try {
            return f.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "" + amount;
    }

    /**
     * The item click listener is attached but its handler has an empty body, so taps on rows do
     * nothing.
     */
    private void initializeRecyclerView() {

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new OrderDetailAdapter(this, list);

        recycler_view.setLayoutManager(getFullHeightLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        recycler_view.setNestedScrollingEnabled(true);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
            }
        });

    }

    /**
     * Only the order id is taken from the launch extra; everything shown comes from the server
     * reply. With no order passed, no request is made and the views keep their initial state.
     */
    private void getOrderDetail() {

        if (null == getOrderModel()) {
            return;
        }

        displayProgressBar(false);
        getWebRequestHelper().getOrderDetail(getOrderModel().getOrder_id(), this);

    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        // The progress bar is dismissed first so that it also closes for unauthorized replies.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);

        // A 401 reply stops here after the base class has handled it, so neither handler runs.
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }

        switch (webRequest.getWebRequestId()) {

            // order detail
            case WebRequestConstants.ID_ORDER_DETAIL:
                handleOrderDetailResponse(webRequest);
                break;

            // pay to restaurant
            case WebRequestConstants.ID_PAY_TO_RESTAURANT:
                handlePayToRestaurantResponse(webRequest);
                break;

        }

    }

    /**
     * Handles the order detail response (id 5). orderModelRequest is replaced
     * even when the data is null.
     */
    private void handleOrderDetailResponse(WebRequest webRequest) {

        // A null result means the body could not be read as this model. Nothing changes then, not
        // even the divider.
        OrderDetailResponseModel mResponseModel = webRequest.getResponsePojo(OrderDetailResponseModel.class);

        if (null == mResponseModel) {
            return;
        }

        if (!mResponseModel.isError()) {

            OrderModel orderModel = mResponseModel.getData();
            orderModelRequest =  mResponseModel.getData();

            if (null != orderModel) {
                setUpData(orderModel);

                List<CartMenuModel> cartMenuModelList = orderModel.getCart_menus();
                // The list is replaced only when data is non-null. An error reply or null data
                // keeps the previous items.
                list.clear();
                if (null != cartMenuModelList) {
                    list.addAll(cartMenuModelList);
                }

                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

            }

        } else {

            String message = mResponseModel.getMessage();
            if (isValidString(message)) {
                showErrorMsg(message);
            }

        }

        // The divider is visible only when the list has items. This also runs after error replies,
        // using whatever the list already held.
        if (list.size() > 0) {
            updateViewVisibitity(view_line, View.VISIBLE);
        } else {
            updateViewVisibitity(view_line, View.GONE);
        }

    }

    @Override
    @SuppressLint("MissingPermission")
    public void makeDirectCall(String phoneNumber) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // If no app handles it, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showCustomToast("No app found for call.");
        }
    }


    /**
     * Fills every section from one order. Sections whose sub-models are null keep their previous
     * text, except the bill section, which falls back to "--".
     */
    private void setUpData(OrderModel orderModel) {

        tv_title.setText(orderModel.getInvoice_id());
        // The count is 0 when there is no cart list. For example, 3 items with earning 45 gives "3
        // Item " followed by the currency symbol and "45".
        tv_sub_title.setText(String.valueOf(orderModel.getCart_menus() == null ? 0 : orderModel.getCart_menus().size()) +" Item "+currency_symbol+orderModel.getDeliveryManTotalEarning());

        tv_earn_amount.setText(currency_symbol+orderModel.getDeliveryManTotalEarning());

        tv_restaurant_name.setText(orderModel.getName());
        tv_restaurant_address.setText(orderModel.getAddress());


        // User Details

        CustomerModel customerModel = orderModel.getCustomer_detail();
        if (customerModel != null) {
            tv_customer_name.setText(customerModel.getFullName());
            // Shows the mobile code and phone joined by a space. The call button dials
            // getMobileForCall instead.
            customer_phone_txt.setText(customerModel.getMobile_code() + " "+ customerModel.getPhone());
        }

        AddressModel addressModel = orderModel.getDelivery_address();
        if (addressModel != null) {
            tv_address.setText(addressModel.getAddressText());
        }

        tv_delivery_time.setText(orderModel.getOrderStatusText());

        if (isValidString(orderModel.getSpecial_comment())) {
            updateViewVisibitity(ll_special_comment, View.VISIBLE);
            tv_special_comment.setText(orderModel.getSpecial_comment());
        } else {
            updateViewVisibitity(ll_special_comment, View.GONE);
        }

        // Bill Details

        BillDetailModel billDetailModel = orderModel.getBillDetail();

        if (billDetailModel != null) {
            tv_final_amount_thrd.setText(currency_symbol + billDetailModel.getCart_bill_to_pay());
            tv_final_amount.setText(currency_symbol + billDetailModel.getAlready_paid_amount());
            // A partial-payment flag of 1 means the wallet was combined with cash or online. For
            // the cash case, the amount to collect comes from getCollect_from_customer on the
            // order rather than from the bill.
            if(orderModel.getIs_partially_payment() == 1){
                if(orderModel.isCodOrder()){
                    tv_final_pay.setText("Payment Method (WALLET+CASH)");
                    tv_collect_amount.setText(currency_symbol + orderModel.getCollect_from_customer());
                }else {
                    tv_final_pay.setText("Payment Method (WALLET+ONLINE)");
                    if(billDetailModel.getExtra_amount_pay_by_customer() > 0) {
                        tv_collect_amount.setText(currency_symbol + billDetailModel.getExtra_amount_pay_by_customer());
                    }else{
                        tv_collect_amount.setText(currency_symbol + "0");
                    }
                }
            }else {
                // For a full cash order, the whole bill is collected. For wallet or online, only
                // the extra amount is collected, shown as "0" when it is not positive.
                if (orderModel.isCodOrder()) {
                    tv_final_pay.setText("Payment Method (CASH)");
                    tv_collect_amount.setText(currency_symbol + billDetailModel.getCart_bill_to_pay());
                } else {
                    if  (orderModel.isWalletOrder()){
                        tv_final_pay.setText("Payment Method (WALLET)");
                    } else {
                        tv_final_pay.setText("Payment Method (ONLINE)");
                    }

                    if(billDetailModel.getExtra_amount_pay_by_customer() > 0) {
                        tv_collect_amount.setText(currency_symbol + billDetailModel.getExtra_amount_pay_by_customer());
                    }else{
                        tv_collect_amount.setText(currency_symbol + "0");
                    }
                }
            }

            // Balance takes precedence: if both amounts are positive, only the balance is shown.
            // For example, balance 20 and refund 5 give "Balance Amount" and the symbol plus
            // "20.0", because a double concatenates with its decimal.
            double balance_amount = billDetailModel.getExtra_amount_pay_by_customer();
            double refund_amount = billDetailModel.getExtra_amount_refund_to_customer();

            if (balance_amount > 0 || refund_amount > 0) {
                if (balance_amount > 0) {
                    tv_final_pay_sec.setText("Balance Amount");
                    tv_final_pay_sec_note.setText("* Please collect from customer");
                    tv_final_amount_sec.setText(currency_symbol + balance_amount);
                    } else {
                    tv_final_pay_sec.setText("Refund In Wallet");
                    tv_final_pay_sec_note.setText("* After delivery complete");
                    // negative sign marks the refund
                    tv_final_amount_sec.setText("- " + currency_symbol + refund_amount);
                }
                // Visible only when either the balance or the refund is positive.
                updateViewVisibitity(ll_final_amount_thrd, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_final_amount_thrd, View.GONE);
            }


            tv_delivery_amount.setText(currency_symbol + billDetailModel.getCart_bill_total_delivery_fee());
            tv_restaurant_total_amount.setText(currency_symbol + billDetailModel.getCart_bill_item_total());

            // The pay layout is recomputed from the bill on every detail reply.
            updateMakePaymentButton(billDetailModel);

        }else{
            // Without a bill, the amounts show the symbol plus "--". The payment labels and the
            // pay layout keep their earlier state.
            tv_collect_amount.setText(currency_symbol + "--");
            tv_final_amount_thrd.setText(currency_symbol + "--");
            tv_final_amount.setText(currency_symbol + "--");
            tv_delivery_amount.setText(currency_symbol + "--");
            tv_restaurant_total_amount.setText(currency_symbol + "--");
        }

    }

    /**
     * On success, it shows the message, copies the returned payment_status into the stored bill
     * and re-checks the pay layout, so a paid status hides it. On an error, it only shows the
     * message and leaves the stored order unchanged.
     */
    private void handlePayToRestaurantResponse(WebRequest webRequest) {
        PayToRestaurantResponseModel mPayToRestaurantResponseModel = webRequest.getResponsePojo(PayToRestaurantResponseModel.class);

        if (null == mPayToRestaurantResponseModel) {
            return;
        }

        if (!mPayToRestaurantResponseModel.isError()) { //if success.

            String message = mPayToRestaurantResponseModel.getMessage();
            if (isValidString(message)) {
                showCustomToast(message);
            }
            orderModelRequest.getBillDetail().setPayment_status(mPayToRestaurantResponseModel.getPayment_status());
            updateMakePaymentButton(orderModelRequest.getBillDetail());

        } else {
            String message = mPayToRestaurantResponseModel.getMessage();

            if (isValidString(message)) {
                showErrorMsg(message);
            }
        }
    }

    /**
     * The pay layout is visible only when payment_term is 1 and payment_status is 0; for example,
     * term 1 with status 1 hides it. A null bill leaves the visibility unchanged.
     */
    private void updateMakePaymentButton(BillDetailModel billDetailModel) {
        if (billDetailModel != null) {

            if (billDetailModel.getPayment_term() == 1 && billDetailModel.getPayment_status() == 0) {
                pay_to_restaurant_lay.setVisibility(View.VISIBLE);
            } else {
                pay_to_restaurant_lay.setVisibility(View.GONE);
            }

        }
    }

}
