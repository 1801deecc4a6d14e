/*
 * Shows orders requested with status "AD" in a paged, swipe-to-refresh list, and lets each row
 * open its details, track the order, call the customer or change the order's status. Paging runs
 * through loadMoreData, which moves current_page forward only while the server's next_page is
 * ahead of it. getOrders marks a request as in flight through setLoadingNextData, and
 * onWebRequestResponse clears that mark and routes each answer by its request id. The scroll
 * listener, the refresh listener, onResume, push handling and the response handlers all share
 * current_page, next_page and loadingNextData, and every reload starts by setting current_page to
 * 0 and then calling loadMoreData. Status changes are confirmed in a dialog and then remove or
 * replace the matching row in list. Tracking also fetches the order's detail, and that answer may
 * open a maps app at a pickup or drop point.
 */
package com.app.ui.main.accepted;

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
import com.app.appbase.AppBaseLocationService;
import com.app.fcm.AppNotificationModel;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.ChangeOrderStatusRequestModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webresponsemodel.ChangeOrderStatusResponseModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.model.webresponsemodel.OrderResponseModel;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.accepted.adapter.AcceptedOrdersAdapter;
import com.app.ui.main.genie.GenieOrderDetailActivity;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.app.ui.main.runningOrder.RunningOrdersActivity;
import com.app.ui.main.trackOrder.TrackOrderActivity;
import com.fcm.NotificationModal;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AcceptedOrdersActivity extends AppBaseActivity {

    private static final String TAG = "AcceptedOrdersActivity";

    /**
     * Rows shown by the adapter. Responses add, remove or replace entries here and then notify the
     * adapter. An answer for page 1 clears the list first.
     */
    List<OrderModel> list = new ArrayList<>();

    AcceptedOrdersAdapter adapter;

    RecyclerView recycler_view;
    TextView tv_no_record;
    SwipeRefreshLayout swipe_layout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_accepted_orders;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        tv_no_record = findViewById(R.id.tv_no_record);
        // Starts blank so that no empty-state message shows before the first order answer decides
        // it.
        tv_no_record.setText("");

        swipe_layout = findViewById(R.id.swipe_layout);

        initializeRecyclerView();

        setupSwipeLayout();
    }

    /**
     * 0 means no page has been asked for since the last reset, so the next loadMoreData call
     * starts again from page 1.
     */
    private int current_page = 0;
    /**
     * Parsed from the last accepted answer. 0 means the server named no further page, which stops
     * paging.
     */
    private int next_page = 0;
    private boolean loadingNextData = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting the page every time the screen resumes makes loadMoreData fetch page 1 again,
        // and that answer replaces the whole list.
        current_page = 0;

        loadMoreData();
    }

    private void getOrders() {

        OrderRequestModel requestModel = new OrderRequestModel();
        // Page numbers start at 1 because loadMoreData turns a reset value of 0 into 1 before this
        // runs. handleOrderResponse compares the request's "pageno" extra with current_page.
        requestModel.status = "AD";
        requestModel.pageno = current_page;

        // With no helper nothing is sent and the in-flight flag stays false, so a later scroll or
        // refresh can try again.
        if(getWebRequestHelper() != null) {
            setLoadingNextData(true);
            getWebRequestHelper().getOrders(requestModel, this);
        }

    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Showing the spinner before loading makes setLoadingNextData drive the swipe spinner
            // rather than the adapter's load-more footer.
            swipe_layout.setRefreshing(true);
            current_page = 0;

            loadMoreData();
        }
    };

    private void setupSwipeLayout() {

        swipe_layout = findViewById(R.id.swipe_layout);
        // Setup refresh listener which triggers new data loading
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.color_black);
        // The same listener is reused by onPushNotificationReceived, so a push reload behaves
        // exactly like a manual swipe.
        swipe_layout.setOnRefreshListener(onRefreshListener);

    }

    private void initializeRecyclerView() {

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());

        adapter = new AcceptedOrdersAdapter(this, list);
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The clicked position indexes straight into list, which is the collection the
                // adapter was built with.
                OrderModel orderModel = list.get(position);
                if(orderModel == null)
                    return;

                Bundle bundle = new Bundle();

                // The id of the clicked view picks the action, so one row listener serves the
                // details, deliver, track, reach and call controls.
                if(v.getId() == R.id.ll_view_details) {

                    // Detail screens get the whole order as JSON under "DATA". The genie flag
                    // decides which detail screen opens.
                    bundle.putString("DATA", new Gson().toJson(orderModel));

                    if (orderModel.is_genie()) {
                        goToGenieOrderDetailActivity(bundle);
                    }else{
                        goToOrderDetailActivity(bundle);
                    }

                } else if(v.getId() == R.id.tv_save_btn) {

                    addConfirmationDialog(orderModel, "OD");

                }  else if(v.getId() == R.id.iv_track){

                    // The track screen gets only the order id. The detail request sent after it
                    // may open a maps app once its answer arrives.
                    bundle.putLong("DATA", orderModel.getOrder_id());
                    goToTrackOrderActivity(bundle);
                    getOrderDetail(orderModel.getOrder_id());

                } else if(v.getId() == R.id.tv_reach_btn) {

                    // Goes through the second dialog, whose request also carries the device
                    // location.
                    addConfirmationDialog_new(orderModel, "AR");

                } else if(v.getId() == R.id.lv_customer_call) {

                    // A call is placed only when the order has customer details to take a number
                    // from.
                    if(orderModel == null || orderModel.getCustomer_detail() == null)
                        return;

                    makeDirectCall(orderModel.getCustomer_detail().getMobileForCall());
                }

            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(recycler_view.getLayoutManager() == null) {
                    return;
                }

                // Counts come from the layout manager rather than from list, so they match what
                // the adapter currently reports.
                int totalItemCount = recycler_view.getLayoutManager().getItemCount();
                int lastVisibleItemPosition = ((LinearLayoutManager)recycler_view.getLayoutManager()).findLastVisibleItemPosition();

                // Blocks overlapping page requests while one is in flight; the flag is cleared by
                // its answer.
                if(loadingNextData)
                    return;

                // With 20 items and the last visible item at position 17, 20 <= 17 + 3 holds and
                // the next page loads. At position 16, 20 <= 19 fails and nothing is requested.
                int threshold = 3;
                if(totalItemCount <= (lastVisibleItemPosition + threshold)) {
                    loadMoreData();
                }

            }
        });

    }

    /**
     * Example: from 0 it asks for page 1. With current_page 2 and next_page 3 it asks for page 3.
     * With next_page 0 it does nothing, so scrolling past the last page sends no request.
     */
    public void loadMoreData() {

        if(current_page == 0) {
            current_page = 1;
            getOrders();
        }else if(next_page > current_page) {
            current_page++;
            getOrders();
        }

    }

    /**
     * Besides gating the scroll listener, the flag drives whichever spinner is active. While a
     * swipe refresh is showing, passing false stops it. Otherwise the adapter's load-more footer
     * is turned on or off.
     */
    private void setLoadingNextData(boolean flag) {
        loadingNextData = flag;

        if(swipe_layout.isRefreshing()) {
            swipe_layout.setRefreshing(flag);
        } else {
            adapter.setLoadMore(flag);
        }
    }

    //region Change Status to OD
    private void addConfirmationDialog(final OrderModel order, final String status) {

        Bundle bundle = new Bundle();
        // Asks whether the order is going out for delivery. The status passed in is sent only if
        // the positive button is pressed.
        bundle.putString("message", "Are you sure want to Out For Delivery?");
        bundle.putString("pos_btn", "YES");
        bundle.putString("neg_btn", "NO");

        ConfirmationDialog dialog = ConfirmationDialog.getInstance(bundle);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();

                        // The dialog closes before the request is sent. Pressing the negative
                        // button only closes it.
                        changeStatus(order, status);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());

    }

    private void changeStatus(OrderModel orderModel, String status) {

        ChangeOrderStatusRequestModel requestModel = new ChangeOrderStatusRequestModel();
        // The order id, invoice id and new status are all taken from the row that was clicked.
        requestModel.order_id = orderModel.getOrder_id();
        requestModel.invoice_id = orderModel.getInvoice_id();
        requestModel.status = status;

        // The progress bar stays up until onWebRequestResponse dismisses it.
        displayProgressBar(false);
        getWebRequestHelper().changeStatus(requestModel, this);
    }
    //endregion

    @Override
    public void onWebRequestResponse(WebRequest request) {
        // Only the answer to the page last asked for re-enables paging; status changes, details
        // and overtaken pages do not end a page request that is still in flight.
        if(request.getWebRequestId() == WebRequestConstants.ID_ORDER && (int) request.getExtraData("pageno") == current_page)
            setLoadingNextData(false);
        // Dismissed for every answer, including failures, so the progress bar from a status change
        // or detail request never stays up.
        dismissProgressBar();
        super.onWebRequestResponse(request);

        // Unauthorized answers stop here after the base class has seen them, and none of the
        // handlers below run.
        if(request.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
            return;

        switch (request.getWebRequestId()) {

            case WebRequestConstants.ID_ORDER:
                handleOrderResponse(request);
                break;

            case WebRequestConstants.ID_CHANGE_STATUS:
                handleChangeOrderStatusResponse(request);
                break;

            case WebRequestConstants.ID_CHANGE_STATUS_NEW:
                handleChangeOrderStatusResponse_new(request);
                break;

            case WebRequestConstants.ID_ORDER_DETAIL:
                handleOrderDetailResponse(request);
                break;
        }
    }

    /**
     * Uses the adapter's count, so the server message shows only when no rows are displayed.
     */
    private void updateNoRecordText(String message) {

        if(adapter.getDataCount() > 0) {
            tv_no_record.setText("");
        } else {
            tv_no_record.setText(message);
        }

    }

    private void handleOrderResponse(WebRequest request) {

        // A missing or unparsable body is ignored. The in-flight flag has already been cleared
        // above.
        OrderResponseModel responseModel = request.getResponsePojo(OrderResponseModel.class);
        // The answer for a page other than the last one asked for (a refresh overtook it) is
        // dropped.
        if(responseModel == null || (int) request.getExtraData("pageno") != current_page)
            return;

        if(!responseModel.isError()) {

            OrderResponseModel.DataModel dataModel = responseModel.getData();
            if(dataModel == null)
                return;

            // Example: "3" sets next_page to 3 and lets paging continue. An empty or missing value
            // sets 0 and stops it.
            if(isValidString(dataModel.getNext_page())) {
                next_page = Integer.parseInt(dataModel.getNext_page());
            } else {
                next_page = 0;
            }

            List<OrderModel> orders = dataModel.getResult();
            if(orders != null) {
                // Page 1 replaces the rows and later pages append to them. If page 1 carries no
                // result list, the old rows stay.
                if(current_page == 1) {
                    list.clear();
                }
                list.addAll(orders);
            }

            if(adapter != null)
                adapter.notifyDataSetChanged();

            // When the list ends up empty, the server message becomes the empty-state text.
            updateNoRecordText(responseModel.getMessage());

        }

        else {
            // Error answers are shown only while the activity is not finishing.
            if(isFinishing())
                return;

            showErrorMsg(responseModel.getMessage());
        }

    }

    private void handleChangeOrderStatusResponse(WebRequest request) {

        ChangeOrderStatusResponseModel responseModel = request.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if(responseModel == null)
            return;

        if(!responseModel.isError()) {

            OrderModel orderModel = responseModel.getData();
            if(orderModel == null)
                return;

            // Finds the row with OrderModel's equals, because the returned order is a new object
            // built from the response.
            int index = list.indexOf(orderModel);
            if(index >= 0) {

                // The row is removed before the adapter is notified. The range change lets the
                // rows after it rebind at their shifted positions.
                list.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, list.size());

                showCustomToast(responseModel.getMessage());

                // When the order the server returns reports it is out for delivery,
                // RunningOrdersActivity opens. The toast shows only if the row was found.
                if(orderModel.isOrderOutForDelivery()) {
                    goToPreparedOrdersActivity(null);
                }

            }
        }

        else {
            String error = responseModel.getMessage();
            if(isValidString(error)) {
                showErrorMsg(error);
            }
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

    @Override
    public void onPushNotificationReceived(NotificationModal notificationModal) {
        super.onPushNotificationReceived(notificationModal);

        AppNotificationModel notificationModel = (AppNotificationModel) notificationModal;

        // Only new-order and new-assignment pushes reload the list. Any other push is left to the
        // base class.
        if(notificationModel.isNewOrder() || notificationModel.isNewOrderAssign()){
            if(isFinishing())
                return;
            // Reuses the swipe listener, so the spinner shows and the list reloads from page 1.
            onRefreshListener.onRefresh();
        }

    }

    private void goToTrackOrderActivity(Bundle bundle) {
        Intent intent = new Intent(this, TrackOrderActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToPreparedOrdersActivity(Bundle bundle) {
        Intent intent = new Intent(this, RunningOrdersActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    //region Change Status to AR
    private void addConfirmationDialog_new(final OrderModel order, final String status) {

        Bundle bundle = new Bundle();
        // Confirms arrival at the restaurant before the "AR" status is sent with the current
        // location.
        bundle.putString("message", "Are you sure want to reached at the restaurant?");
        bundle.putString("pos_btn", "YES");
        bundle.putString("neg_btn", "NO");

        ConfirmationDialog dialog = ConfirmationDialog.getInstance(bundle);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();

                        changeStatus_new(order, status);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());

    }

    private void changeStatus_new(OrderModel orderModel, String status) {

        ChangeOrderStatusRequestModel requestModel = new ChangeOrderStatusRequestModel();
        requestModel.order_id = orderModel.getOrder_id();
        requestModel.invoice_id = orderModel.getInvoice_id();
        requestModel.status = status;
        // The same value goes into both status and new_status for the changeStatusNew request.
        requestModel.new_status = status;

        // Fills in lat and lng before the request is sent.
        requestModel = setCurrentLocation(requestModel);

        displayProgressBar(false);
        getWebRequestHelper().changeStatusNew(requestModel, this);
    }
    //endregion

    private void handleChangeOrderStatusResponse_new(WebRequest request) {

        ChangeOrderStatusResponseModel responseModel = request.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if(responseModel == null)
            return;

        if(!responseModel.isError()) {

            OrderModel orderModel = responseModel.getData();
            if(orderModel == null)
                return;

            int index = list.indexOf(orderModel);
            if(index >= 0) {

                // The updated order replaces the old one at the same index, so the row keeps its
                // place in the list.
                list.remove(index);
                list.add(index, orderModel);

                if(adapter != null)
                    adapter.notifyDataSetChanged();

                showCustomToast(responseModel.getMessage());
            }

        }

        else {
            String error = responseModel.getMessage();
            if(isValidString(error)) {
                showErrorMsg(error);
            }
        }
    }

    //region Location
    private ChangeOrderStatusRequestModel setCurrentLocation(ChangeOrderStatusRequestModel requestModel) {

        try {
            // Coordinates are sent as strings. Both are empty when the location service is not
            // running or when reading it throws.
            if(AppBaseLocationService.isRunning(this)) {
                requestModel.lat = AppBaseLocationService.getCurrentLocation().getLatitude()+"";
                requestModel.lng = AppBaseLocationService.getCurrentLocation().getLongitude()+"";
            } else {
                requestModel.lat = "";
                requestModel.lng = "";
            }

        } catch (Exception e) {
            e.printStackTrace();

            requestModel.lat = "";
            requestModel.lng = "";
        }

        return requestModel;
    }
    //endregion

    //region Order Detail
    private void getOrderDetail(long order_id) {

        // Ids of zero or below send no request and show no progress bar.
        if(order_id <= 0)
            return;

        displayProgressBar(false);
        getWebRequestHelper().getOrderDetail(order_id, this);
    }

    private void handleOrderDetailResponse(WebRequest request) {

        OrderDetailResponseModel responseModel = request.getResponsePojo(OrderDetailResponseModel.class);
        if(responseModel == null)
            return;

        if(!responseModel.isError()) {

            OrderModel orderModel = responseModel.getData();
            if(orderModel == null)
                return;

            Log.i(TAG, "Order_Status: "+orderModel.getOrder_status());

            // A completed order only shows its status text as a toast and opens no map.
            if(orderModel.isOrderCompleted()) {
                showCustomToast(orderModel.getOrderStatusText());
            } else {

                if(orderModel.getOrder_status().equals("N") || orderModel.getOrder_status().equals("A") ||
                        orderModel.getOrder_status().equals("P")) {

                    LatLng source = orderModel.getBranchLocation();
                    LatLng destination = orderModel.getDeliveryAddressLocation();

                }else if(orderModel.getOrder_status().equals("AD") || orderModel.getOrder_status().equals("OD")) {

                    // Genie orders use their pickup and drop points, and other orders use the
                    // branch and delivery address. Status "AD" opens the first point and "OD"
                    // opens the second. A null point for the matching status opens nothing.
                    if(orderModel.is_genie()) {
                        LatLng source = orderModel.getPickupAddressLocation();
                        LatLng destination = orderModel.getDropAddressLocation();

                        if(source != null && orderModel.getOrder_status().equals("AD")) {
                            if (source != null)
                                gotoMap(source.latitude, source.longitude);

                        } else if(destination != null && orderModel.getOrder_status().equals("OD")) {
                            if (destination != null)
                                gotoMap(destination.latitude, destination.longitude);
                        }

                    }else{
                        LatLng source = orderModel.getBranchLocation();
                        LatLng destination = orderModel.getDeliveryAddressLocation();

                        if(source != null && orderModel.getOrder_status().equals("AD")) {
                            if (source != null)
                                gotoMap(source.latitude, source.longitude);

                        } else if(destination != null && orderModel.getOrder_status().equals("OD")) {
                            if (destination != null)
                                gotoMap(destination.latitude, destination.longitude);
                        }
                    }

                }

            }
        }

        else {
            // Detail errors show as a toast rather than through showErrorMsg.
            String error = responseModel.getMessage();
            if(isValidString(error)) {
                showCustomToast(error);
            }
        }


    }

    /**
     * Builds a route URL from a start point (saddr) to an end point (daddr) and asks only the
     * Google Maps package to open it.
     */
    private void gotoMap(double srcLat, double srcLong, double destLat, double destLong) {
        String url="http://maps.google.com/maps?saddr="+srcLat+","+srcLong+"&daddr="+destLat+","+destLong;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    private void gotoMap(double latitude, double longitude) {

        try{
            if(isGoogleMapsInstalled()) {

                // Only the destination is given. The maps app picks the start point, and the label
                // text is added after the coordinates.
                String url = "http://maps.google.com/maps?daddr="+latitude+","+longitude+" (your destination point)";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);

            }else{
                // When the maps package is missing, a toast asks the user to install it and no
                // intent is sent.
                Toast.makeText(AcceptedOrdersActivity.this, "Please Install Google Maps ", Toast.LENGTH_LONG ).show();

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    //endregion

    //region Check GoogleMaps
    public boolean isGoogleMapsInstalled()
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed. Any
            // other exception is also reported as not installed.
            getPackageManager().getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }
    //endregion

    private void goToGenieOrderDetailActivity(Bundle bundle) {
        // Gets the same "DATA" JSON bundle that the plain order detail screen receives.
        Intent intent = new Intent(this, GenieOrderDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

}
