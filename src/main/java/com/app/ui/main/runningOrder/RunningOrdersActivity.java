/*
 * Shows a paged, pull-to-refresh list of orders fetched with status code "OD", and lets the user
 * open an order's details, mark it "DL" (collecting payment first for cash-on-delivery orders),
 * track it or call the customer. Every server answer comes back through onWebRequestResponse,
 * which routes it by request id to one handler. Paging state is shared across the class:
 * current_page, next_page and loadingNextData tie getOrders, loadMoreData, the scroll listener and
 * handleOrderResponse together. Each onResume resets to page 1, and the page-1 response replaces
 * the list instead of appending to it. A successful status change removes the order from the list
 * and offers a rating dialog.
 */
package com.app.ui.main.runningOrder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.ChangeOrderStatusRequestModel;
import com.app.model.webrequestmodel.CollectPaymentChangeStatusRequestModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webresponsemodel.ChangeOrderStatusResponseModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.model.webresponsemodel.OrderResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.dialogs.rating.RatingDialog;
import com.app.ui.main.genie.GenieOrderDetailActivity;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.app.ui.main.runningOrder.adapter.RunningOrdersAdapter;
import com.app.ui.main.runningOrder.rating.RatingActivity;
import com.app.ui.main.trackOrder.TrackOrderActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RunningOrdersActivity extends AppBaseActivity {
    /**
     * Tag used by Log.i when an order-detail response arrives.
     */
    private static final String TAG = RunningOrdersActivity.class.getSimpleName();
    RecyclerView recycler_view;
    RunningOrdersAdapter adapter;
    /**
     * Backing data handed to the adapter; the response handlers change it in place and then call
     * the adapter's notify methods, so every change must be followed by one.
     */
    List<OrderModel> list = new ArrayList<>();
    TextView tv_no_record;
    /**
     * 0 means nothing is loaded yet or a reload was requested; loadMoreData turns 0 into page 1.
     */
    private int current_page = 0;
    /**
     * Page number the server said comes next; 0 when it gave none, which stops loadMoreData from
     * asking for more.
     */
    private int next_page = 0;
    /**
     * Set while an order-page request is in flight, so the scroll listener does not start a
     * duplicate request.
     */
    private boolean loadingNextData = false;
    SwipeRefreshLayout swipe_layout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_running_orders;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        swipe_layout = findViewById(R.id.swipe_layout);
        tv_no_record = findViewById(R.id.tv_no_record);
        // Empty until the first order response decides whether the "no records" message is needed.
        tv_no_record.setText("");
        initializeRecyclerView();
        setupSwipeLayout();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 makes every return to this screen reload from page 1, and the page-1
        // response clears the old rows.
        current_page = 0;
        loadMoreData();
    }

    /**
     * Requests current_page of the "OD" orders; the response is matched back to this page through
     * the "pageno" extra that onWebRequestResponse and handleOrderResponse read.
     */
    private void getOrders() {
        OrderRequestModel orderRequestModel = new OrderRequestModel();
        orderRequestModel.status = "OD";
        orderRequestModel.pageno = current_page;
        // With no helper, no request is sent and loadingNextData stays false.
        if (getWebRequestHelper() != null) {
            setLoadingNextData(true);
            getWebRequestHelper().getOrders(orderRequestModel, RunningOrdersActivity.this);
        }

    }


    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.color_black);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing before loading matters: setLoadingNextData checks
                // isRefreshing to decide whether to drive this spinner or the adapter's load-more
                // footer.
                swipe_layout.setRefreshing(true);
                // Same reset as onResume, so a pull reloads page 1 and replaces the list.
                current_page = 0;
                loadMoreData();

            }
        });
    }

    private void initializeRecyclerView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new RunningOrdersAdapter(this, list);
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position comes from the RecyclerView, so it indexes the same list the
                // adapter shows.
                OrderModel orderModel = list.get(position);
                if (orderModel == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                if (v.getId() == R.id.ll_view_details) {
                    // The whole order travels as JSON under "DATA"; genie orders go to their own
                    // detail screen.
                    bundle.putString("DATA", new Gson().toJson(orderModel));
                    if(orderModel.is_genie()){
                        goToGenieOrderDetailActivity(bundle);
                    }
                    else{
                        goToOrderDetailActivity(bundle);
                    }

                } else if (v.getId() == R.id.tv_save_btn) {
                    // Both branches request status "DL"; cash-on-delivery orders go through the
                    // payment dialog first, others only need a yes/no confirmation.
                    if (orderModel.isCodOrder()) {
                        receivedPaymentFromCustomer(orderModel, "DL");
                    } else {
                        addConfirmationDialog(orderModel, "DL");
                    }

                } else if (v.getId() == R.id.iv_track) {
                    // Here "DATA" holds the order id as a long, not JSON. The tracking screen
                    // opens and an order-detail request starts at the same time;
                    // handleOrderDetailResponse may then open the maps app.
                    bundle.putLong("DATA", orderModel.getOrder_id());
                    goToTrackOrderActivity(bundle);
                    getOrderDetail(orderModel.getOrder_id());
                } else if (v.getId() == R.id.lv_customer_call) {
                    if(orderModel!=null && orderModel.getCustomer_detail()!=null){
                        makeDirectCall(orderModel.getCustomer_detail().getMobileForCall());
                    }

                }
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recycler_view.getLayoutManager() == null) return;
                int total_item_count = recycler_view.getLayoutManager().getItemCount();
                int last_visible_item = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();

                // Loads the next page once the last visible row is within 3 of the end: with 20
                // items, last visible position 17 gives 20 <= 20 and loads, while position 16
                // gives 20 <= 19 and does not.
                if (!loadingNextData && (total_item_count <= (last_visible_item + 3))) {
                    loadMoreData();
                }
            }
        });
    }


    /**
     * Page 0 becomes page 1. After that, a page is only requested while next_page is ahead:
     * current_page 2 and next_page 3 requests page 3, while next_page 0 requests nothing.
     */
    public void loadMoreData() {
        if (current_page == 0) {
            current_page = 1;
            getOrders();
        } else if (next_page > current_page) {
            current_page = current_page + 1;
            getOrders();
        }
    }

    /**
     * During a pull-to-refresh the flag drives the swipe spinner; otherwise it drives the
     * adapter's load-more indicator. Passing false ends whichever one is showing.
     */
    private void setLoadingNextData(boolean loadingNextData) {
        this.loadingNextData = loadingNextData;
        if (swipe_layout.isRefreshing()) {
            swipe_layout.setRefreshing(loadingNextData);
        } else {
            adapter.setLoadMore(loadingNextData);
        }

    }

    /**
     * Only the positive button sends the status change; the negative button just closes the
     * dialog.
     */
    private void addConfirmationDialog(final OrderModel orderModel, final String status) {
        Bundle bundle = new Bundle();
        bundle.putString("message", "Are you sure want to Delivered?");
        bundle.putString("pos_btn", "YES");
        bundle.putString("neg_btn", "NO");
        ConfirmationDialog confirmationDialog = ConfirmationDialog.getInstance(bundle);
        confirmationDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        changeStatus(orderModel, status);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
        confirmationDialog.show(getFm(), confirmationDialog.getClass().getSimpleName());
    }

    /**
     * The progress bar shown here is dismissed in onWebRequestResponse when the answer arrives.
     */
    private void changeStatus(OrderModel orderModel, String status) {
        ChangeOrderStatusRequestModel requestModel = new ChangeOrderStatusRequestModel();
        requestModel.order_id = orderModel.getOrder_id();
        requestModel.invoice_id = orderModel.getInvoice_id();
        requestModel.status = status;
        displayProgressBar(false);
        getWebRequestHelper().changeStatus(requestModel, RunningOrdersActivity.this);
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Loading (by the answer to the page last asked for) and progress state are cleared before
        // the 401 early return. This way no response, whatever its code, leaves a spinner running.
        if (webRequest.getWebRequestId() == WebRequestConstants.ID_ORDER && (int) webRequest.getExtraData("pageno") == current_page)
            setLoadingNextData(false);
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if(webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
            return;
        }
        // A 401 has already returned above, after the progress bar was dismissed, so these
        // handlers only see other response codes.
        switch (webRequest.getWebRequestId()) {
            case WebRequestConstants.ID_ORDER:
                handleOrderResponse(webRequest);
                break;
            case WebRequestConstants.ID_CHANGE_STATUS:
                handleChangeOrderStatusResponse(webRequest);
                break;
            case WebRequestConstants.ID_ORDER_DETAIL:
                handleOrderDetailResponse(webRequest);
                break;
            case WebRequestConstants.ID_COLLECT_PAYMENT_AND_CHANGE_STATUS:
                handleCollectPaymentAndChangeOrderStatusResponse(webRequest);
                break;
        }
    }

    /**
     * The server message is shown only when the adapter has no rows; otherwise the text is
     * cleared.
     */
    private void updateNoRecordText(String message){
        if(adapter.getDataCount()>0){
            tv_no_record.setText("");
        }else {
            tv_no_record.setText(message);
        }
    }

    private void handleOrderResponse(WebRequest webRequest) {
        OrderResponseModel responseModel = webRequest.getResponsePojo(OrderResponseModel.class);
        // The answer for a page other than the last one asked for (a refresh overtook it) is
        // dropped.
        if (responseModel == null || (int) webRequest.getExtraData("pageno") != current_page) {
            return;
        }

        // An error answer shows its message only while the activity is not finishing.
        if (!responseModel.isError()) {
            OrderResponseModel.DataModel dataModel = responseModel.getData();
            if (dataModel != null) {
                //set next page
                if (isValidString(dataModel.getNext_page())) {
                    next_page = Integer.parseInt(dataModel.getNext_page());
                } else {
                    next_page = 0;
                }
                //update result
                List<OrderModel> result = dataModel.getResult();
                if (result != null) {
                    // Page 1 replaces the rows, while later pages append. A null result leaves the
                    // list as it was but still refreshes the adapter and the "no records" text.
                    if (current_page == 1) {
                        list.clear();
                    }
                    list.addAll(result);
                }

                //update adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateNoRecordText(responseModel.getMessage());

            }

        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void handleChangeOrderStatusResponse(WebRequest webRequest) {
        ChangeOrderStatusResponseModel responseModel = webRequest.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if (responseModel == null) {
            return;
        }

        if (!responseModel.isError()) {
            OrderModel dataOrderModel = responseModel.getData();
            if (dataOrderModel != null) {
                // The returned order is stored in the application before the list lookup, so it is
                // stored even if the order is no longer listed.
                MyApplication.getInstance().setOrderModel(dataOrderModel);
                // indexOf matches by OrderModel's equals. If no listed order matches, nothing is
                // removed and neither the toast nor the rating dialog appears.
                int index = list.indexOf(dataOrderModel);
                if (index >= 0) {
                    list.remove(index);
                    adapter.notifyItemRemoved(index);
                    // Rebinds the rows from the removed position onward so their shown positions
                    // stay correct.
                    adapter.notifyItemRangeChanged(index, list.size());
                    showCustomToast(responseModel.getMessage());
                    showRatingDialog(responseModel.getData());
                }
            }
        } else {
            String msg = responseModel.getMessage();
            if (isValidString(msg)) {
                showErrorMsg(msg);
            }
        }
    }

    /**
     * The bundle may be null; the screen then opens without extras, using the fade animations.
     */
    private void goToOrderDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToTrackOrderActivity(Bundle bundle) {
        Intent intent = new Intent(this, TrackOrderActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showRatingDialog(final OrderModel data) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Rate your order");
        bundle.putString("message", "Leave your feedback about your meal and delivery.");
        bundle.putString("pos_btn", "Continue");
        bundle.putString("neg_btn", "Not now");
        // The positive button opens RatingActivity with no extras.
        RatingDialog ratingDialog = RatingDialog.getInstance(bundle);
        ratingDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        startActivity(new Intent(RunningOrdersActivity.this, RatingActivity.class));
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
        ratingDialog.show(getFm(), ratingDialog.getClass().getSimpleName());
    }

    private void getOrderDetail(long orderID) {
        // Non-positive ids are ignored, so no request is sent and no progress bar is shown.
        if (orderID <= 0)
            return;

        displayProgressBar(false);
        getWebRequestHelper().getOrderDetail(orderID, this);
    }


    private void handleOrderDetailResponse(WebRequest webRequest) {
        OrderDetailResponseModel response = webRequest.getResponsePojo(OrderDetailResponseModel.class);
        if (response == null) {
            return;
        }

        if (!response.isError()) {
            OrderModel orderModel = response.getData();
            if(orderModel == null){
                return;
            }
            Log.i(TAG, "Order_Status: " + orderModel.getOrder_status());
            // For a completed order only its status text is shown; no map opens.
            if(orderModel.isOrderCompleted()){
                showCustomToast(orderModel.getOrderStatusText());
            }else {

                if(orderModel.getOrder_status().equals("A") || orderModel.getOrder_status().equals("N") || orderModel.getOrder_status().equals("P")){
                    orderModel.getBranchLocation();
                    orderModel.getDeliveryAddressLocation();
                }else if(orderModel.getOrder_status().equals("AD") || orderModel.getOrder_status().equals("OD")) {

                    if(orderModel.is_genie()){
                        LatLng pickupLatLng = orderModel.getPickupAddressLocation();
                        LatLng dropLatLng = orderModel.getDropAddressLocation();
                        if(pickupLatLng != null && orderModel.getOrder_status().equals("AD")){
                            //From DriverLocation to Pickup Location
                            if(pickupLatLng != null){
                                gotoMap(pickupLatLng.latitude, pickupLatLng.longitude);
                            }

                        }else if(dropLatLng != null && orderModel.getOrder_status().equals("OD")){
                            //From DriverLocation to Drop Location
                            if(dropLatLng != null){
                                gotoMap(dropLatLng.latitude, dropLatLng.longitude);
                            }
                        }

                    }else {
                        LatLng branchLatLng = orderModel.getBranchLocation();
                        LatLng dropLatLng = orderModel.getDeliveryAddressLocation();
                        if(branchLatLng != null && orderModel.getOrder_status().equals("AD")){
                            //From DriverLocation to Branch Location
                            gotoMap(branchLatLng.latitude, branchLatLng.longitude);

                        }else if(dropLatLng != null && orderModel.getOrder_status().equals("OD")){
                            //From DriverLocation to Drop Location
                            gotoMap(dropLatLng.latitude, dropLatLng.longitude);
                        }
                    }

                }
            }
        } else {
            String msg = response.getMessage();
            if (isValidString(msg)) {
                showCustomToast(msg);
            }
        }
    }

    /**
     * Opens the maps app toward a fixed destination coded in the method, with no installed-app
     * check or exception handling.
     */
    private  void gotoMap(){

        double sourceLatitude =  28.636617;
        double sourceLongitude = 77.422708;
        String map = "http://maps.google.com/maps?daddr=" + sourceLatitude + "," + sourceLongitude + " (your destination point)";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Builds a directions URL with both a start point (saddr) and an end point (daddr), limited to
     * the maps app package.
     */
    private  void gotoMap(double sourceLatitude, double sourceLongitude, double destLatitude, double destLongitude) {
        String map = "http://maps.google.com/maps?saddr=" + sourceLatitude + "," + sourceLongitude + "&daddr=" + destLatitude + "," + destLongitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    private void gotoMap(double latitude, double longitude) {

        try{
            if(isGoogleMapsInstalled()){
                String map = "http://maps.google.com/maps?daddr=" +latitude+","+longitude+" (your destination point)";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
            else
            {
                Toast.makeText(this,"Please Install Google Maps ",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so both catch
     * branches report false.
     */
    public boolean isGoogleMapsInstalled()
    {
        try
        {
            getPackageManager().getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void receivedPaymentFromCustomer(final OrderModel orderModel, final String status) {
        Bundle bundle = new Bundle();
        // A partial-payment flag of exactly 1 collects only collect_from_customer; any other value
        // collects the cart's bill to pay. Both are formatted to two decimals.
        if(orderModel.getIs_partially_payment() == 1){
            bundle.putString("amount", getValueInDecimal(orderModel.getCollect_from_customer()));
        }
        else{
            bundle.putString("amount", getValueInDecimal(orderModel.getBillDetail().getCart_bill_to_pay()));
        }


        bundle.putString("DATA", new Gson().toJson(orderModel));
        CustomerPaymentRecievedDialog customerPaymentRecievedDialog = CustomerPaymentRecievedDialog.getInstance(bundle);
        customerPaymentRecievedDialog.setRestaurantPaymentDialogListener(new CustomerPaymentRecievedDialog.CustomerPaymentRecievedDialogListener() {
            @Override
            public void onCustomerPaymentRecievedConfirm(String paymentStatus, String payment_method, String posMachineId, String posMachineName, String transactionId) {


                CollectPaymentChangeStatusRequestModel requestModel = new CollectPaymentChangeStatusRequestModel();
                requestModel.order_id = orderModel.getOrder_id();
                requestModel.invoice_id = orderModel.getInvoice_id();
                requestModel.status = status;
                requestModel.payment_method = payment_method;
                requestModel.posMachineId = posMachineId;
                requestModel.posMachineName = posMachineName;
                requestModel.transactionId= transactionId;
                displayProgressBar(false);
                getWebRequestHelper().collectPaymentFromCustomerAndChangeStatus(requestModel, RunningOrdersActivity.this);
            }
        });
        customerPaymentRecievedDialog.show(getFm(), customerPaymentRecievedDialog.getClass().getSimpleName());
    }


    /**
     * Same outcome as handleChangeOrderStatusResponse: store the order in the application, remove
     * it from the list if equals finds it, then show the toast and the rating dialog.
     */
    private void handleCollectPaymentAndChangeOrderStatusResponse(WebRequest webRequest) {
        ChangeOrderStatusResponseModel responseModel = webRequest.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if (responseModel == null) {
            return;
        }

        if (!responseModel.isError()) {
            OrderModel dataOrderModel = responseModel.getData();
            if (dataOrderModel != null) {
                MyApplication.getInstance().setOrderModel(dataOrderModel);
                int index = list.indexOf(dataOrderModel);
                if (index >= 0) {
                    list.remove(index);
                    adapter.notifyItemRemoved(index);
                    adapter.notifyItemRangeChanged(index, list.size());
                    showCustomToast(responseModel.getMessage());
                    showRatingDialog(responseModel.getData());
                }
            }
        } else {
            String msg = responseModel.getMessage();
            if (isValidString(msg)) {
                showErrorMsg(msg);
            }
        }
    }

    public String getValueInDecimal(double value){
        // Pattern "0.00" always gives two decimals: 12.5 becomes "12.50" and 7 becomes "7.00". The
        // decimal separator follows the default locale.
        DecimalFormat df2 = new DecimalFormat("0.00");
        String val = null;
        try{
            val =  df2.format(value);
        }
        catch (Exception e){
            e.printStackTrace();
            // If formatting throws, this falls back to the double's plain string form, for example
            // "12.5".
            val = value+"";
        }
        return val;
    }

    /**
     * Same as goToOrderDetailActivity, but opens the genie order detail screen.
     */
    private void goToGenieOrderDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, GenieOrderDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }
}
