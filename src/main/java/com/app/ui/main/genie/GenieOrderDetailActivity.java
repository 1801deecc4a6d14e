/*
 * Shows one genie order to the delivery person and lets them phone the pickup, drop or customer
 * contact and pay the restaurant. The launching intent supplies the order as JSON, but only its
 * order id is used to request the full order from the server. initializeComponent binds the views,
 * sets up the item list and sends that request. onWebRequestResponse routes the reply to
 * handleOrderDetailResponse, which stores the order in orderModelRequest and fills the screen
 * through setUpData. Every click action and the pay-to-restaurant flow read orderModelRequest, so
 * they do nothing until a detail response has set it.
 */
package com.app.ui.main.genie;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.AddressModel;
import com.app.model.BillDetailModel;
import com.app.model.CartMenuModel;
import com.app.model.CustomerModel;
import com.app.model.GenieCategoryModel;
import com.app.model.GenieVehicleModel;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.PayToRestaurantRequestModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.model.webresponsemodel.PayToRestaurantResponseModel;
import com.app.ui.main.orderDetail.RestaurantPaymentDialog;
import com.app.ui.main.orderDetail.adapter.OrderDetailAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on AppBaseActivity, which supplies the layout hook, view-visibility helper,
 * progress bar, web request helper and currency_symbol used throughout. The many view fields below
 * are bound once in initializeComponent and later written by setUpData and the payment handlers.
 */
public class GenieOrderDetailActivity
        extends AppBaseActivity {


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
    private TextView customer_phone_txt;
    private ImageView iv_check;
    private TextView tv_delivery_time;

    private LinearLayout ll_special_comment;
    private TextView tv_special_comment;

    private RecyclerView recycler_view;

    private View view_line;


    private LinearLayout ll_final_amount_sec;
    private TextView tv_final_pay_thrd;
    private TextView tv_final_amount_thrd;
    private LinearLayout ll_final_amount;
    private TextView tv_final_pay;
    private TextView tv_final_amount;

    private LinearLayout ll_final_amount_thrd;
    private TextView tv_final_pay_sec;
    private TextView tv_final_pay_sec_note;
    private TextView tv_final_amount_sec;

    private LinearLayout ll_collect_amount;
    private TextView tv_collect_amount;
    private LinearLayout ll_earn_amount;
    private TextView tv_earn_amount;

    private TextView tv_restaurant_total_amount;
    private TextView tv_delivery_amount;


    private ImageView iv_pickup_address_type;
    private TextView tv_pickup_address_type;
    private TextView tv_pickup_address;
    private TextView tv_address_name_txt;
    private TextView tv_address_phone_txt;
    private LinearLayout ll_pickup_customer_details;

    private ImageView iv_drop_address_type;
    private TextView tv_drop_address_type;
    private TextView tv_drop_address;
    private TextView tv_drop_address_name_txt;
    private TextView tv_drop_address_phone_txt;
    private LinearLayout ll_drop_customer_details;

    private TextView tv_task;
    private TextView tv_vehicle;

    private RelativeLayout ll_loader;
    private LinearLayout ll_loader_charge;
    private TextView tv_loader_charge;
    /**
     * Tapping it opens the restaurant payment dialog, but only after the order detail has loaded.
     */
    TextView btn_pay_to_restaurant;

    /**
     * Container for the pay button; updateMakePaymentButton shows it only while the stored bill
     * still needs the restaurant paid.
     */
    LinearLayout pay_to_restaurant_lay;
    private LinearLayout phone_lay;
    /**
     * Order returned by the detail request, shared by onClick, the payment flow and the payment
     * response. It is replaced on every non-error detail response, even when that response carries
     * no data, which turns the click actions off again.
     */
    OrderModel orderModelRequest;

    /**
     * Rebuilds the OrderModel from the intent extra "DATA" with Gson. It returns null when there
     * are no extras or the string fails isValidString, and the caller then skips the server
     * request.
     */
    private OrderModel getOrderModel () {
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            String orderModel = bundle.getString("DATA");
            if ( isValidString(orderModel) ) {
                Gson gson = new Gson();
                return gson.fromJson(orderModel, OrderModel.class);
            }
        }
        return null;
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_genie_order_detail;
    }

    /**
     * The order of steps matters: every view must be bound and the adapter created before
     * getOrderDetail runs, because the response callback writes into these fields and into the
     * adapter's list.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();

        this.iv_back = (ImageView)findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(this);

        this.tv_title = (TextView)findViewById(R.id.tv_title);
        this.tv_sub_title = (TextView)findViewById(R.id.tv_sub_title);
        this.tv_view_receipt = (TextView)findViewById(R.id.tv_view_receipt);

        this.iv_restaurant_pin = (ImageView)findViewById(R.id.iv_restaurant_pin);
        this.tv_restaurant_name = (TextView)findViewById(R.id.tv_restaurant_name);
        this.tv_restaurant_address = (TextView)findViewById(R.id.tv_restaurant_address);

        this.iv_address_type = (ImageView)findViewById(R.id.iv_address_type);
        this.tv_customer_name = (TextView)findViewById(R.id.tv_customer_name);
        this.tv_address = (TextView)findViewById(R.id.tv_address);
        this.customer_phone_txt = (TextView)findViewById(R.id.customer_phone_txt);
        this.iv_check = (ImageView)findViewById(R.id.iv_check);
        this.tv_delivery_time = (TextView)findViewById(R.id.tv_delivery_time);

        this.ll_special_comment = (LinearLayout)findViewById(R.id.ll_special_comment);
        this.tv_special_comment = (TextView)findViewById(R.id.tv_special_comment);
        // Hidden by default; setUpData shows it only when the order has a non-empty special
        // comment.
        this.updateViewVisibitity(ll_special_comment,View.GONE);

        this.view_line = findViewById(R.id.view_line);
        // Divider stays hidden until the detail response brings at least one cart item.
        this.updateViewVisibitity(view_line,View.GONE);

        this.ll_final_amount_sec = (LinearLayout)findViewById(R.id.ll_final_amount_sec);
        this.tv_final_pay_thrd = (TextView)findViewById(R.id.tv_final_pay_thrd);
        this.tv_final_amount_thrd = (TextView)findViewById(R.id.tv_final_amount_thrd);

        this.ll_final_amount = (LinearLayout)findViewById(R.id.ll_final_amount);
        this.tv_final_pay = (TextView)findViewById(R.id.tv_final_pay);
        this.tv_final_amount = (TextView)findViewById(R.id.tv_final_amount);

        this.ll_final_amount_thrd = (LinearLayout)findViewById(R.id.ll_final_amount_thrd);
        this.tv_final_pay_sec = (TextView)findViewById(R.id.tv_final_pay_sec);
        this.tv_final_pay_sec_note = (TextView)findViewById(R.id.tv_final_pay_sec_note);
        this.tv_final_amount_sec = (TextView)findViewById(R.id.tv_final_amount_sec);

        this.ll_collect_amount = (LinearLayout)findViewById(R.id.ll_collect_amount);
        this.tv_collect_amount = (TextView)findViewById(R.id.tv_collect_amount);

        this.ll_earn_amount = (LinearLayout)findViewById(R.id.ll_earn_amount);
        this.tv_earn_amount = (TextView)findViewById(R.id.tv_earn_amount);

        this.tv_restaurant_total_amount = (TextView)findViewById(R.id.tv_restaurant_total_amount);
        this.tv_delivery_amount = (TextView)findViewById(R.id.tv_delivery_amount);

        // Both the pay button and the phone row use this activity as their listener, so onClick
        // sorts them by view id.
        btn_pay_to_restaurant = findViewById(R.id.btn_pay_to_restaurant);
        pay_to_restaurant_lay = findViewById(R.id.pay_to_restaurant_lay);

        phone_lay = findViewById(R.id.phone_lay);
        btn_pay_to_restaurant.setOnClickListener(this);
        phone_lay.setOnClickListener(this);

        this.iv_pickup_address_type = (ImageView) findViewById(R.id.iv_pickup_address_type);
        this.tv_pickup_address_type = (TextView) findViewById(R.id.tv_pickup_address_type);
        this.tv_pickup_address = (TextView) findViewById(R.id.tv_pickup_address);
        this.tv_address_name_txt = (TextView) findViewById(R.id.tv_address_name_txt);
        this.tv_address_phone_txt = (TextView) findViewById(R.id.tv_address_phone_txt);
        this.ll_pickup_customer_details = (LinearLayout) findViewById(R.id.ll_pickup_customer_details);

        this.iv_drop_address_type = (ImageView) findViewById(R.id.iv_drop_address_type);
        this.tv_drop_address_type = (TextView) findViewById(R.id.tv_drop_address_type);
        this.tv_drop_address = (TextView) findViewById(R.id.tv_drop_address);
        this.tv_drop_address_name_txt = (TextView) findViewById(R.id.tv_drop_address_name_txt);
        this.tv_drop_address_phone_txt = (TextView) findViewById(R.id.tv_drop_address_phone_txt);
        this.ll_drop_customer_details = (LinearLayout) findViewById(R.id.ll_drop_customer_details);

        this.tv_task = (TextView)findViewById(R.id.tv_task);
        this.tv_vehicle = (TextView)findViewById(R.id.tv_vehicle);

        this.ll_loader = (RelativeLayout) findViewById(R.id.ll_loader);
        this.ll_loader_charge = (LinearLayout) findViewById(R.id.ll_loader_charge);
        this.tv_loader_charge = (TextView) findViewById(R.id.tv_loader_charge);


        // The whole pickup and drop detail rows are tap targets that dial the matching address
        // phone.
        this.ll_pickup_customer_details.setOnClickListener(this);
        this.ll_drop_customer_details.setOnClickListener(this);

        // Balance/refund row starts hidden; setUpData shows it only when the bill has an extra
        // payment or a refund.
        this.updateViewVisibitity(ll_final_amount_thrd,View.GONE);

        this.initializeRecyclerView();
        // Runs last, after the list and every view exist.
        this.getOrderDetail();
    }
    /**
     * Each action except back is guarded by a null check on orderModelRequest, so taps made before
     * the detail response arrives are ignored. The customer row dials getMobileForCall, not the
     * code-plus-phone text shown in customer_phone_txt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_pay_to_restaurant:
                if (orderModelRequest != null) {
                    makePaymentToRestaurant();
                }
                break;
            case R.id.ll_pickup_customer_details:
                if ( this.orderModelRequest != null && this.orderModelRequest.getPick_address() != null ) {
                    this.makeDirectCall(this.orderModelRequest.getPick_address().getPhone());
                }
                break;
            case R.id.ll_drop_customer_details:
                if ( this.orderModelRequest != null && this.orderModelRequest.getDrop_address()!= null ) {
                    this.makeDirectCall(this.orderModelRequest.getDrop_address().getPhone());
                }
                break;
            case R.id.phone_lay:
                if ( this.orderModelRequest != null && this.orderModelRequest.getCustomer_detail() != null ) {
                    this.makeDirectCall(this.orderModelRequest.getCustomer_detail().getMobileForCall());
                }
                break;

        }
    }
    /**
     * Closes the screen with fade animations in place of the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }
    /**
     * Backing list handed to the adapter once; handleOrderDetailResponse clears and refills this
     * same instance so the adapter keeps seeing it.
     */
    private List<CartMenuModel> list = new ArrayList<>();
    private OrderDetailAdapter adapter;

    /**
     * Uses a full-height linear layout manager so the item list can sit inside the scrolling
     * detail page.
     */
    private void initializeRecyclerView() {

        this.recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        this.adapter = new OrderDetailAdapter(this,list);
        this.recycler_view.setLayoutManager(getFullHeightLinearLayoutManager());
        this.recycler_view.setAdapter(this.adapter);

        this.recycler_view.setNestedScrollingEnabled(true);
        ItemClickSupport.addTo(this.recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            }
        });

    }

    /**
     * If the intent carries no usable order, no request is sent and the screen keeps its default
     * views. The extra is parsed a second time to read the order id; only that id is sent.
     */
    private void getOrderDetail() {

        OrderModel orderModel = this.getOrderModel();
        if ( orderModel == null ) {
            return;
        }

        displayProgressBar(false);
        getWebRequestHelper().getGenieOrderDetail(this.getOrderModel().getOrder_id(), this);
    }

    /**
     * The progress bar is dismissed for every response before the base class sees it. A 401 stops
     * here, and request ids other than the two below are ignored.
     */
    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if ( webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            return;
        }
        int requestId = webRequest.getWebRequestId();
        switch (requestId) {
            // genie order detail
            case WebRequestConstants.ID_GENIE_ORDER_DETAIL:
                handleOrderDetailResponse(webRequest);
                break;
            // pay to restaurant
            case WebRequestConstants.ID_PAY_TO_RESTAURANT:
                handlePayToRestaurantResponse(webRequest);
                break;


        }
    }
    /**
     * A null response object returns at once and leaves the divider untouched. An error response
     * shows its message and keeps the old list. In both remaining paths the divider follows the
     * list size, e.g. three cart items make it visible and an empty list hides it.
     */
    private void handleOrderDetailResponse(WebRequest webRequest){
        OrderDetailResponseModel responseModel = webRequest.getResponsePojo(OrderDetailResponseModel.class);
        if ( responseModel == null ) {
            return;
        }
        if ( !responseModel.isError() ) {


            OrderModel orderModel = responseModel.getData();
            // Stored even when null, which disables the click actions until a later response
            // brings an order.
            orderModelRequest = responseModel.getData();

            if ( orderModel != null ) {
                setUpData(orderModel);
                List<CartMenuModel> menuModels = orderModel.getCart_menus();
                // Cleared before refilling so a repeated response does not duplicate items; an
                // order without cart menus ends with an empty list.
                list.clear();
                if ( menuModels != null ) {
                    list.addAll(menuModels);
                }
                if ( adapter != null ) {
                    adapter.notifyDataSetChanged();
                }
            }

        } else {
            String errorMsg = responseModel.getMessage();
            if ( isValidString(errorMsg) ) {
                showErrorMsg(errorMsg);
            }
        }
        if ( this.list.size() > 0 ) {
            this.updateViewVisibitity(view_line,View.VISIBLE);
        } else {
            this.updateViewVisibitity(view_line,View.GONE);
        }
    }
    /**
     * Fills each section from its own sub-model and leaves the views of any section whose
     * sub-model is null as they were. The subtitle joins item count and earning, e.g. two cart
     * menus, symbol "$" and an earning that prints as "40" give "2 Item $40".
     */
    private void setUpData ( OrderModel orderModel ) {
        this.tv_title.setText(orderModel.getInvoice_id());
        // A missing cart list counts as zero items instead of failing.
        int itemCount = orderModel.getCart_menus() != null ? orderModel.getCart_menus().size() : 0;
        this.tv_sub_title.setText(String.valueOf(itemCount) + " Item " +currency_symbol + orderModel.getDeliveryManTotalEarning());
        this.tv_earn_amount.setText(currency_symbol + orderModel.getDeliveryManTotalEarning());
        this.tv_restaurant_name.setText(orderModel.getName());
        this.tv_restaurant_address.setText(orderModel.getAddress());

        CustomerModel customerModel = orderModel.getCustomer_detail();
        if ( customerModel != null ) {
            this.tv_customer_name.setText(customerModel.getFullName());
            this.customer_phone_txt.setText(customerModel.getMobile_code() + " " +customerModel.getPhone());
        }

        AddressModel addressMlocal = orderModel.getDelivery_address();
        if ( addressMlocal != null ) {
            this.tv_address.setText(addressMlocal.getAddressText());
        }

        addressMlocal = orderModel.getPick_address();
        if ( addressMlocal != null ) {
            this.tv_pickup_address_type.setText(addressMlocal.getTitle());
            this.tv_pickup_address.setText(addressMlocal.getAddressText());
            this.tv_address_name_txt.setText(addressMlocal.getName());
            this.tv_address_phone_txt.setText(addressMlocal.getPhone());
        }

        addressMlocal = orderModel.getDrop_address();
        if ( addressMlocal != null ) {
            this.tv_drop_address_type.setText(addressMlocal.getTitle());
            this.tv_drop_address.setText(addressMlocal.getAddressText());
            this.tv_drop_address_name_txt.setText(addressMlocal.getName());
            this.tv_drop_address_phone_txt.setText(addressMlocal.getPhone());
        }


        GenieCategoryModel genieCategoryModel = orderModel.getCategory();
        if ( genieCategoryModel != null ) {
            this.tv_task.setText(genieCategoryModel.getName());
        }
        GenieVehicleModel genieVehicleModel = orderModel.getVehicle();
        // Stays empty unless the vehicle has the off-loader option selected; its value later
        // decides whether the loader rows are shown.
        String loaderAmount = "";
        if ( genieVehicleModel != null ) {
            this.tv_vehicle.setText(genieVehicleModel.getName());
            if (genieVehicleModel.isSelected_off_loader()) {
                loaderAmount = genieVehicleModel.getOff_loader_price();
            }
        }
        this.tv_delivery_time.setText(orderModel.getGenieOrderStatusText());
        if (this.isValidString(orderModel.getSpecial_comment())){
            this.updateViewVisibitity(ll_special_comment,View.VISIBLE);
            this.tv_special_comment.setText(orderModel.getSpecial_comment());
        } else {
            this.updateViewVisibitity(ll_special_comment,View.GONE);
        }


        // All amount rows, the pay button and the loader rows are set only when the order has bill
        // details.
        BillDetailModel billDetailModel = orderModel.getBillDetail();
        if ( billDetailModel != null ) {
            this.tv_final_amount_thrd.setText(currency_symbol + billDetailModel.getCart_bill_to_pay());
            this.tv_final_amount.setText(currency_symbol + billDetailModel.getAlready_paid_amount());
            // For a cash order the full cart bill is to be collected. Otherwise only the
            // customer's extra amount is collected, and a zero or negative extra shows as "0".
            if (orderModel.isCodOrder()) {
                this.tv_final_pay.setText("Payment Method (CASH)");
                this.tv_collect_amount.setText(currency_symbol + billDetailModel.getCart_bill_to_pay());
            } else {
                if (orderModel.isWalletOrder()) {
                    this.tv_final_pay.setText("Payment Method (WALLET)");
                } else {
                    this.tv_final_pay.setText("Payment Method (ONLINE)");
                }
                if (billDetailModel.getExtra_amount_pay_by_customer() > 0) {
                    this.tv_collect_amount.setText(currency_symbol + billDetailModel.getExtra_amount_pay_by_customer());
                } else {
                    this.tv_collect_amount.setText(currency_symbol + "0");
                }
            }

            // A positive extra payment wins over a refund: with extra 5 and refund 3 the row shows
            // "Balance Amount" and 5.0. The refund is shown only when the extra is not positive,
            // e.g. refund 3 gives "- $3.0", since doubles print with a decimal part.
            double available_balance = billDetailModel.getExtra_amount_pay_by_customer();
            double refund_amount = billDetailModel.getExtra_amount_refund_to_customer();
            if ( available_balance > 0 || refund_amount > 0 ) {
                if ( available_balance > 0 ) {
                    this.tv_final_pay_sec.setText("Balance Amount");
                    this.tv_final_pay_sec_note.setText("* Please collect from customer");
                    this.tv_final_amount_sec.setText(currency_symbol + available_balance);
                } else {
                    this.tv_final_pay_sec.setText("Refund In Wallet");
                    this.tv_final_pay_sec_note.setText("* After delivery complete");
                    this.tv_final_amount_sec.setText("- " +currency_symbol + refund_amount);
                }
                this.updateViewVisibitity(ll_final_amount_thrd,View.VISIBLE);

            } else {
                this.updateViewVisibitity(ll_final_amount_thrd,View.GONE);
            }

            this.tv_delivery_amount.setText(currency_symbol + billDetailModel.getCart_bill_total_delivery_fee());
            this.tv_restaurant_total_amount.setText(currency_symbol + billDetailModel.getCart_bill_item_total());


            // Sets the pay-to-restaurant button from this bill's payment term and status.
            updateMakePaymentButton(billDetailModel);

            // Both loader rows follow the off-loader price: a non-empty price shows them with the
            // symbol prefixed, otherwise both are hidden.
            if ( this.isValidString(loaderAmount)) {
                this.updateViewVisibitity(ll_loader,View.VISIBLE);
                this.updateViewVisibitity(ll_loader_charge,View.VISIBLE);
                this.tv_loader_charge.setText(this.currency_symbol + loaderAmount);
            } else {
                this.updateViewVisibitity(ll_loader,View.GONE);
                this.updateViewVisibitity(ll_loader_charge,View.GONE);
            }

        } else {
            // Without bill details the amounts show "--" placeholders, while the balance row,
            // loader rows and pay button keep their current visibility.
            this.tv_collect_amount.setText(this.currency_symbol + "--");
            this.tv_final_amount_thrd.setText(this.currency_symbol + "--");
            this.tv_final_amount.setText(this.currency_symbol + "--");
            this.tv_delivery_amount.setText(this.currency_symbol + "--");
            this.tv_restaurant_total_amount.setText(this.currency_symbol + "--");
        }
    }

    /**
     * Passes the branch commission to the dialog as text with two decimals, e.g. 12.5 becomes
     * "12.50". No request is made until the user confirms, and the confirm callback then calls
     * payToRestaurant.
     */
    private void makePaymentToRestaurant (){
        Bundle bundle = new Bundle();
        String amount = getValueInDecimal(orderModelRequest.getBranch_commission());
        bundle.putString("amount", amount);
        RestaurantPaymentDialog paymentDialog = RestaurantPaymentDialog.getInstance(bundle);
        paymentDialog.setRestaurantPaymentDialogListener(new RestaurantPaymentDialog.RestaurantPaymentDialogListener() {
            @Override
            public void onRestaurantPaymentConfirm(String message) {
                payToRestaurant();
            }
        });
        paymentDialog.show(getFm(), paymentDialog.getClass().getSimpleName());
    }

    /**
     * Serializes the whole stored order to JSON and sends it with the order id. The reply arrives
     * in onWebRequestResponse under the pay-to-restaurant id.
     */
    private void payToRestaurant() {

        if ( orderModelRequest == null ) {
            return;
        }

        displayProgressBar(false);

        PayToRestaurantRequestModel requestModel = new PayToRestaurantRequestModel();

        Gson gson = new Gson();
        requestModel.orderModel_val = gson.toJson(orderModelRequest);
        getWebRequestHelper().payToRestaurant(requestModel,orderModelRequest.getOrder_id(), this);
    }

    /**
     * Formats with the "0.00" pattern, e.g. 7 becomes "7.00". The separator follows the default
     * locale, so some locales print "7,00". If formatting throws, the plain float text such as
     * "7.0" is returned.
     */
    public String getValueInDecimal(float amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            return df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount + "";
    }

    /**
     * A null response object is ignored. On success the server's payment status is written into
     * the stored bill, and the button is re-evaluated so a paid order hides it without reloading.
     * On error only the message is shown and the stored order is left unchanged.
     */
    private void handlePayToRestaurantResponse(WebRequest webRequest) {


        PayToRestaurantResponseModel responseModel = webRequest.getResponsePojo(PayToRestaurantResponseModel.class);
        if ( responseModel == null ) {
            return;
        }
        if ( !responseModel.isError() ) {

            String successMsg = responseModel.getMessage();
            if ( isValidString(successMsg) ) {
                showCustomToast(successMsg);
            }
            orderModelRequest.getBillDetail().setPayment_status(responseModel.getPayment_status());
            updateMakePaymentButton(orderModelRequest.getBillDetail());
        } else {
            String errorMsg = responseModel.getMessage();
            if ( isValidString(errorMsg) ) {
                showErrorMsg(errorMsg);
            }

        }
    }

    /**
     * A null bill leaves the button's visibility as it was. Term 1 with status 1, as after a
     * successful payment, hides the button.
     */
    private void updateMakePaymentButton(BillDetailModel billDetailModel) {
        if (billDetailModel != null) {
            // payment term 1 with payment status 0: restaurant still to be paid
            if (billDetailModel.getPayment_term() == 1 && billDetailModel.getPayment_status()== 0) {
                pay_to_restaurant_lay.setVisibility(View.VISIBLE);
            } else {
                pay_to_restaurant_lay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * If no app handles the intent, a toast is shown instead of crashing.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void makeDirectCall(String phone) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+phone));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            showCustomToast("No app found for call.");
        }
    }
}
