/*
 * Shows a single order, taken by id from the intent extras, and lets the user move it from
 * assigned to out for delivery and then to delivered. Startup waits on the location service
 * binding: once it connects, the map fragment is added and order-detail polling begins. Each
 * detail response schedules the next poll while the screen is started. A status-change response
 * replaces the order and polls again at once. A completed order from either response closes the
 * screen. The bottom sheet's peek height and the map padding are both worked out from the measured
 * heights of the sheet's rows plus fixed dp gaps.
 */
package com.app.ui.main.trackOrder;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseLocationService;
import com.app.model.AddressModel;
import com.app.model.BillDetailModel;
import com.app.model.CustomerModel;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.ChangeOrderStatusRequestModel;
import com.app.model.webresponsemodel.ChangeOrderStatusResponseModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.app.utilies.GoogleApiClientHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.DeviceScreenUtil;

import java.net.HttpURLConnection;

public class TrackOrderActivity extends AppBaseActivity {

    /**
     * Set only in onServiceConnected and null until then, which is why getGoogleApiClientHelper
     * can return null.
     */
    private AppBaseLocationService locationService;
    /**
     * Set true on connect and false on unbind or disconnect; unBindLocationService checks it so
     * that calling it from both onStop and onDestroy unbinds at most once.
     */
    private boolean isServiceBound = false;
    private ImageView iv_back;
    private TextView tv_title, tv_sub_title, tv_view_receipt;
    private CoordinatorLayout cl_layout;
    private RelativeLayout bottom_sheet, rl_delivery_man;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout ll_now_lay, ll_next_lay, ll_later_lay;
    private TextView tv_customer_name, tv_customer_address, tv_payment_type, tv_price, tv_delivered;
    private ImageView iv_customer, iv_customer_call;

    /**
     * Created in initializeComponent on the UI thread, so polls and their web requests start on
     * the main looper.
     */
    Handler orderDetailHandler;
    Runnable orderDetailRunnable;
    /**
     * Delay between detail polls in milliseconds, that is 10 seconds.
     */
    final long ORDER_REFRESH_TIME = 10000;

    TrackOrderMapFragment trackOrderMapFragment;

    /**
     * Null until the first successful detail or status response. While null, onResume does not
     * restart polling and getOrderDetail shows a progress bar.
     */
    OrderModel orderModel;


    /**
     * Reads the long extra "DATA" and returns -1 when there are no extras or no such key;
     * getOrderDetail treats any id of 0 or less as "no order" and sends nothing.
     */
    private long getOrderId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getLong("DATA", -1);
        }
        return -1;
    }

    /**
     * Returns null until the service has connected, so callers must handle null.
     */
    public GoogleApiClientHelper getGoogleApiClientHelper() {
        if (locationService == null)
            return null;
        return locationService.getGoogleApiClientHelper();
    }

    /**
     * Removing pending callbacks first keeps a single polling loop when this runs twice, for
     * example from onServiceConnected and again from onResume. post runs the first fetch on the
     * next loop pass, without the 10 s delay.
     */
    private void startOrderRefresh() {
        stopOrderRefresh();
        orderDetailHandler.post(orderDetailRunnable);
    }

    private void stopOrderRefresh() {
        orderDetailHandler.removeCallbacks(orderDetailRunnable);
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Must exist before bindLocationService, because onServiceConnected calls
        // startOrderRefresh, which uses this handler and runnable.
        orderDetailHandler = new Handler();
        orderDetailRunnable = new Runnable() {
            @Override
            public void run() {
                getOrderDetail();
            }
        };
        // Binding is asynchronous; the map and the first poll wait for onServiceConnected.
        bindLocationService();

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_view_receipt = findViewById(R.id.tv_view_receipt);
        updateViewVisibitity(tv_view_receipt, View.VISIBLE);

        iv_back.setOnClickListener(this);
        tv_view_receipt.setOnClickListener(this);

        cl_layout = findViewById(R.id.cl_layout);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        initializeBottomSheet();


        ll_now_lay = findViewById(R.id.ll_now_lay);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_address = findViewById(R.id.tv_customer_address);

        ll_next_lay = findViewById(R.id.ll_next_lay);
        tv_payment_type = findViewById(R.id.tv_payment_type);
        tv_price = findViewById(R.id.tv_price);

        ll_later_lay = findViewById(R.id.ll_later_lay);
        tv_delivered = findViewById(R.id.tv_delivered);


        rl_delivery_man = findViewById(R.id.rl_delivery_man);
        iv_customer = findViewById(R.id.iv_customer);
        iv_customer_call = findViewById(R.id.iv_customer_call);
        iv_customer_call.setOnClickListener(this);

        tv_delivered.setOnClickListener(this);

        // Hidden until a response carries customer details; setUpData shows it then.
        updateViewVisibitity(rl_delivery_man, View.GONE);
        setupPeakHeightBottomSheet();
    }

    private void initializeBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                // Padding is refreshed only when the sheet settles collapsed or expanded, not
                // during dragging or settling.
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (trackOrderMapFragment != null) {
                        trackOrderMapFragment.updateMapPadding();
                    }
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    if (trackOrderMapFragment != null) {
                        trackOrderMapFragment.updateMapPadding();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    /**
     * Posted to the sheet so it runs after layout, when the row heights are measured and not 0.
     * Peek height is 25dp + first row + 30dp; with density 2 and a 100 px first row that is 50 +
     * 100 + 60 = 210 px.
     */
    public void setupPeakHeightBottomSheet() {
        bottom_sheet.post(new Runnable() {
            @Override
            public void run() {
                int _25dp = DeviceScreenUtil.getInstance().convertDpToPixel(25);
                int _30dp = DeviceScreenUtil.getInstance().convertDpToPixel(30);
                int height1 = ll_now_lay.getHeight();
                int height2 = ll_next_lay.getHeight();
                int height3 = ll_later_lay.getHeight();

                bottomSheetBehavior.setPeekHeight(_25dp + height1 + _30dp);
            }
        });
    }

    /**
     * When collapsed this returns the peek height set in setupPeakHeightBottomSheet. When expanded
     * it adds the second and third rows and three more 30dp gaps; with density 2 and rows of 100,
     * 80 and 60 px that is 50 + 100 + 60 + 80 + 60 + 180 = 530 px.
     */
    public int getMapBottomPadding() {
        int _25dp = DeviceScreenUtil.getInstance().convertDpToPixel(25);
        int _30dp = DeviceScreenUtil.getInstance().convertDpToPixel(30);
        int height1 = ll_now_lay.getHeight();
        int height2 = ll_next_lay.getHeight();
        int height3 = ll_later_lay.getHeight();
        int bottomPadding = 0;
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomPadding = _25dp + height1 + _30dp + height2 + height3 + (_30dp * 3);
        } else {
            bottomPadding = _25dp + height1 + _30dp;
        }
        return bottomPadding;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only once an order has loaded; the first poll comes from onServiceConnected
        // instead.
        if (orderModel != null) {
            startOrderRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling and unbinds whenever the screen leaves the foreground. onDestroy repeats
        // both, and removeCallbacks and the bound-flag check make the repeat a no-op.
        stopOrderRefresh();
        unBindLocationService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopOrderRefresh();
        unBindLocationService();
    }

    private void addMap() {
        trackOrderMapFragment = new TrackOrderMapFragment();
        trackOrderMapFragment.setMapLoadedLocation(null);
        // Not added to the back stack, so back leaves the activity instead of removing the map.
        // The fragment is tagged with its simple class name.
        getSupportFragmentManager().beginTransaction().add(R.id.map_fragment_container, trackOrderMapFragment, trackOrderMapFragment.getClass().getSimpleName()).disallowAddToBackStack().commit();
    }

    public void unBindLocationService() {
        if (isServiceBound) {
            // Unbinds through the application object, as binding goes through
            // MyApplication.startLocationService.
            getApplication().unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the flag; locationService still holds the last service reference.
            isServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
            // The service is stored before addMap, so getGoogleApiClientHelper is already non-null
            // when the map fragment is added.
            AppBaseLocationService.LocationBinder myBinder = (AppBaseLocationService.LocationBinder) service;
            locationService = myBinder.getLocationService();
            addMap();
            startOrderRefresh();
        }
    };

    public void bindLocationService() {
        if (!isServiceBound) {
            MyApplication app = (MyApplication) getApplication();
            app.startLocationService(serviceConnection);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_track_oder;
    }

    /**
     * The id is read from the intent on every call. The progress bar is shown only for the first
     * load; later polls refresh silently.
     */
    private void getOrderDetail() {
        if (getOrderId() <= 0)
            return;
        if (orderModel == null) {
            displayProgressBar(false);
        }
        getWebRequestHelper().getOrderDetail(getOrderId(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest aRequest) {
        // The progress bar is dismissed for every response, before any outcome is handled. A 401
        // is passed to super and then ignored here.
        dismissProgressBar();
        super.onWebRequestResponse(aRequest);
        if (aRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        switch (aRequest.getWebRequestId()) {
            case WebRequestConstants.ID_ORDER_DETAIL:
                handleOrderDetailResponse(aRequest);
                break;
            case WebRequestConstants.ID_CHANGE_STATUS:
                handleChangeOrderStatusResponse(aRequest);
                break;
        }
    }

    private void handleChangeOrderStatusResponse(WebRequest aRequest) {

        // A null or error response leaves orderModel and polling as they were; an error shows its
        // message only when it is a valid string.
        ChangeOrderStatusResponseModel responsePojo = aRequest.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if (responsePojo == null)
            return;
        if (responsePojo.isError()) {
            String message = responsePojo.getMessage();
            if (isValidString(message)) {
                showErrorMsg(message);
            }
        } else {
            if (responsePojo.getData() != null) {
                orderModel = responsePojo.getData();
                // The screen is closed here without stopping polling; onStop removes the pending
                // poll as the activity finishes.
                if (orderModel.isOrderCompleted()) {
                    showCustomToast(orderModel.getOrderStatusText());
                    supportFinishAfterTransition();
                    return;
                }

                setUpData(orderModel);
                if (trackOrderMapFragment != null)
                    trackOrderMapFragment.onOrderUpdate();
                // Cancels any pending poll and fetches the detail at once, so the screen confirms
                // the new status without waiting 10 s.
                startOrderRefresh();
            }
        }
    }

    private void handleOrderDetailResponse(WebRequest aRequest) {
        // Each detail response, a failed one too, schedules the next poll 10 s later while the
        // screen is started, so polling is a self-rescheduling loop that onStop ends and onResume
        // starts again. A completed order cancels it and closes the screen.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            orderDetailHandler.postDelayed(orderDetailRunnable, ORDER_REFRESH_TIME);
        // A null or error response keeps the previous orderModel and UI, and polling carries on.
        OrderDetailResponseModel responsePojo = aRequest.getResponsePojo(OrderDetailResponseModel.class);
        if (responsePojo == null)
            return;
        if (responsePojo.isError()) {
            String message = responsePojo.getMessage();
            if (isValidString(message)) {
                showCustomToast(message);
            }
        } else {
            // When no error is flagged, data is taken to be non-null, since its methods are called
            // next without a check.
            orderModel = responsePojo.getData();

            if (orderModel.isOrderCompleted()) {
                stopOrderRefresh();
                showCustomToast(orderModel.getOrderStatusText());
                supportFinishAfterTransition();
                return;
            }
            setUpData(orderModel);
            if (trackOrderMapFragment != null)
                trackOrderMapFragment.onOrderUpdate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_view_receipt:
                Bundle bundle = new Bundle();
                // Sends the order as JSON under "DATA". Before any order has loaded, Gson writes
                // the text "null".
                bundle.putString("DATA", new Gson().toJson(orderModel));
                goToOrderDetailActivity(bundle);
                break;

            case R.id.iv_customer_call:
                if (orderModel != null && orderModel.getCustomer_detail() != null)
                    makeDirectCall(orderModel.getCustomer_detail().getMobileForCall());
                break;

            case R.id.tv_delivered:
                if (orderModel != null)
                    addConfirmationDialog(orderModel);
                break;
        }
    }

    private void goToOrderDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The parameter shadows the field, and the dialog listener captures it, so the confirmed
     * change applies to the order shown when the button was tapped. The prompt depends on the
     * status: assigned asks about out for delivery, out for delivery asks about delivered, and any
     * other status shows an error with no dialog.
     */
    private void addConfirmationDialog(final OrderModel orderModel) {
        String message = "";
        if (orderModel.isOrderAssignToDeliveryman()) {
            message = "Are you sure want to Out For Delivery?";
        } else if (orderModel.isOrderOutForDelivery()) {
            message = "Are you sure want to Delivered?";
        }
        if (!isValidString(message)) {
            showErrorMsg("Something went wrong.");
            return;
        }


        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("pos_btn", "YES");
        bundle.putString("neg_btn", "NO");
        ConfirmationDialog dialog = ConfirmationDialog.getInstance(bundle);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The dialog is dismissed before the request is sent; the negative button
                        // only dismisses.
                        dialogInterface.dismiss();
                        changeStatus(orderModel);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());

    }

    private void changeStatus(OrderModel model) {
        ChangeOrderStatusRequestModel mModel = new ChangeOrderStatusRequestModel();
        mModel.order_id = model.getOrder_id();
        mModel.invoice_id = model.getInvoice_id();
        // "OD" when the order is assigned, otherwise "DL". The dialog only gets here for assigned
        // or out-for-delivery orders, so "DL" marks the step from out for delivery to delivered.
        String status = model.isOrderAssignToDeliveryman() ? "OD" : "DL";
        mModel.status = status;
        displayProgressBar(false);
        getWebRequestHelper().changeStatus(mModel, this);
    }

    private void setUpData(OrderModel model) {
        // The button label names the next status that a tap would request.
        if (model.isOrderAssignToDeliveryman()) {
            tv_delivered.setText("OUT FOR DELIVERY");
        } else {
            tv_delivered.setText("DELIVERED");
        }

        BillDetailModel billDetailModel = model.getBillDetail();
        if (billDetailModel != null) {
            // The title, subtitle, price and payment rows are updated only when bill details
            // exist; otherwise they keep their previous text.
            tv_title.setText(model.getInvoice_id());
            // For example, 3 cart items and a bill of 250 give the order status, then " | 3 Item
            // ", then the currency symbol followed by 250.
            String subTitle = model.getOrderStatusString() + " | " + model.getCart_menus().size() + " Item " + currency_symbol + billDetailModel.getCart_bill_to_pay();
            tv_sub_title.setText(subTitle);
            tv_price.setText(currency_symbol + billDetailModel.getCart_bill_to_pay());
            // setUpData is called only with the field, so orderModel and model are the same object
            // here. Cash-on-delivery orders show the amount in red as money to collect; other
            // orders show it in green as already paid.
            if (orderModel.isCodOrder()) {
                tv_payment_type.setText("Collect From Customer");
                tv_payment_type.setTextColor(getResources().getColor(R.color.colorRed));
                tv_price.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                tv_payment_type.setText("Paid by Customer");
                tv_payment_type.setTextColor(getResources().getColor(R.color.color_green));
                tv_price.setTextColor(getResources().getColor(R.color.color_green));
            }
        }

        CustomerModel customerModel = orderModel.getCustomer_detail();
        if (customerModel != null) {
            // The customer row shows only when customer details exist; the image falls back to the
            // no-image drawable.
            updateViewVisibitity(rl_delivery_man, View.VISIBLE);
            tv_customer_name.setText(customerModel.getFullName());
            loadImage(this, iv_customer, null, customerModel.getImage(), R.drawable.no_image);
        } else {
            updateViewVisibitity(rl_delivery_man, View.GONE);
        }

        AddressModel addressModel = model.getDelivery_address();
        // With no delivery address, the previous address text stays.
        if (addressModel != null) {
            tv_customer_address.setText(addressModel.getAddressText());
        }

    }
}
