/*
 * Shows a driver-style dashboard of new orders (status "N") in a paged, swipe-to-refresh list,
 * with totals for accepted, running and completed orders and earnings, and lets the user accept or
 * cancel an order and switch on-duty state. A reload sets current_page to 0 and calls
 * loadMoreData, which asks for page 1; later pages are requested from the scroll listener while
 * next_page from the last answer is ahead of current_page. Every server answer comes back through
 * onWebRequestResponse, which dispatches by request id to a handler that updates list, the
 * counters or the user model. A location service is bound in initializeComponent. Its foreground
 * notification is removed on resume and re-created on stop while the user is on duty, and the
 * service is released on destroy.
 */
package com.app.ui.main.dashboard;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.AppBaseLocationService;
import com.app.fcm.AppNotificationModel;
import com.app.model.DashboardDataModel;
import com.app.model.OrderModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.ChangeOrderStatusRequestModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webresponsemodel.ChangeOrderStatusResponseModel;
import com.app.model.webresponsemodel.DashboardDataResponseModel;
import com.app.model.webresponsemodel.EmptyResponseModel;
import com.app.model.webresponsemodel.OrderResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.NavMenuFragment;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.app.ui.main.dashboard.adapter.OrderAdapter;
import com.app.ui.main.genie.GenieOrderDetailActivity;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.app.ui.main.runningOrder.RunningOrdersActivity;
import com.fcm.NotificationModal;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the web request callback (it passes itself to every helper call) and as the toolbar
 * listener for the navigation icon and the on-duty switch.
 */
public class DashboardActivity extends AppBaseActivity implements ToolbarFragment.ToolbarFragmentListener {

    NavMenuFragment navMenuFragment;
    OrderAdapter adapter;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipe_layout;
    TextView tv_no_record;
    /**
     * Backing data handed to OrderAdapter; response handlers change it and then notify the
     * adapter, and item clicks read from it by adapter position.
     */
    List<OrderModel> list = new ArrayList<>();
    private TextView tv_total_accepted;
    private LinearLayout ll_accepted;
    private LinearLayout ll_running;
    private LinearLayout ll_completed;
    private TextView tv_total_running;
    private TextView tv_total_completed;
    private TextView tv_total_earn;
    /**
     * Page most recently requested; 0 means nothing has been requested since the last reset, so
     * the next load starts at page 1.
     */
    private int current_page = 0;
    /**
     * Next page number reported by the server for the latest page; 0 when the server gives none,
     * which stops further paging.
     */
    private int next_page = 0;
    /**
     * True while an orders request is in flight; the scroll listener checks it to avoid requesting
     * the same page twice.
     */
    private boolean loadingNextData = false;
    private AppBaseLocationService locationService;
    /**
     * Set and cleared only by the connection callbacks and unBindLocationService.
     */
    private boolean isServiceBound = false;

    /**
     * Clearing the flag makes any second call a no-op, which matters because onDestroy reaches
     * this method twice.
     */
    public void unBindLocationService() {
        if (isServiceBound) {
            getApplication().unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * locationService stays null until onServiceConnected fires, so every use of it elsewhere is
     * null-checked.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
            AppBaseLocationService.LocationBinder myBinder = (AppBaseLocationService.LocationBinder) service;
            locationService = myBinder.getLocationService();
            // The binding is made while the activity is shown, so the service's foreground
            // notification is not needed at that moment.
            locationService.removeForegroundNotification();
        }
    };

    /**
     * Hands this activity's connection to MyApplication; isServiceBound and locationService are
     * filled in later, when the connection callback runs.
     */
    public void bindLocationService() {
        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.startLocationService(serviceConnection);
    }

    /**
     * Only stops the service when there is no logged-in user or the user is off duty; an on-duty
     * user keeps location tracking running.
     */
    private void stopLocationService() {
        if (getUserModel() == null || !getUserModel().isOnDuty()) {
            unBindLocationService();
            //Stop Location Service
            MyApplication myApplication = (MyApplication) getApplication();
            myApplication.stopLocationService();
        }
    }

    /**
     * The service is bound first so the connection can arrive while the views are being set up;
     * the navigation fragment is kept only if the drawer container holds an AppBaseFragment, and
     * it is cast to NavMenuFragment.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();

        //Bind Location Service with activity to communicate with service
        bindLocationService();

        Fragment fragment = getFm().findFragmentById(R.id.fragment_navigation_drawer);
        if (fragment != null && fragment instanceof AppBaseFragment) {
            navMenuFragment = (NavMenuFragment) fragment;
            navMenuFragment.initializeComponent();
        }
        swipe_layout = findViewById(R.id.swipe_layout);
        tv_no_record = findViewById(R.id.tv_no_record);
        // Starts blank so no "no records" text flashes before the first orders answer arrives.
        tv_no_record.setText("");

        tv_total_accepted = findViewById(R.id.tv_total_accepted);
        tv_total_running = findViewById(R.id.tv_total_running);
        tv_total_completed = findViewById(R.id.tv_total_completed);
        tv_total_earn = findViewById(R.id.tv_total_earn);

        ll_accepted = findViewById(R.id.ll_accepted);
        // The three summary tiles route their clicks to onClick below.
        ll_accepted.setOnClickListener(this);

        ll_running = findViewById(R.id.ll_running);
        ll_running.setOnClickListener(this);

        ll_completed = findViewById(R.id.ll_completed);
        ll_completed.setOnClickListener(this);

        initializeRecyclerView();
        setupSwipeLayout();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_dashboard;
    }

    /**
     * Each summary tile opens its own list screen; only the completed screen gets the
     * from_dashboard flag.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_accepted) {
            goToAcceptedOrdersActivity(null);
        } else if (id == R.id.ll_running) {
            goToPreparedOrdersActivity(null);
        } else if (id == R.id.ll_completed) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_dashboard", true);
            goToPastOrdersActivity(bundle);
        }
    }

    /**
     * Resetting current_page to 0 makes loadMoreData request page 1, and the answer for page 1
     * clears list, so returning to the screen replaces stale orders instead of appending to them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (locationService != null) {
            locationService.removeForegroundNotification();
        }

        //Initially Load data page wise
        current_page = 0;
        loadMoreData();
        getDashboardData();
    }

    /**
     * When the user is on duty and the screen leaves view, the service's foreground notification
     * is turned back on; the visible activity removes it again in onResume.
     */
    @Override
    protected void onStop() {
        UserModel userModel = getUserModel();
        if (userModel != null && userModel.isOnDuty()) {
            if (locationService != null) {
                locationService.generateForegroundNotification();
            }
        }
        super.onStop();
    }

    /**
     * The service is stopped only when there is no user or the user is off duty; on duty it is
     * left running after this activity is gone, but this activity's binding is released.
     */
    @Override
    protected void onDestroy() {
        // The binding is released first, then stopLocationService decides by duty state whether to
        // stop the service itself.
        super.onDestroy();

        unBindLocationService();
        stopLocationService();
    }

    /**
     * The page number goes into the request and comes back as the "pageno" extra data, which the
     * response handlers compare with current_page; the loading flag is set only if a request is
     * actually sent.
     */
    private void getOrders() {
        OrderRequestModel obj = new OrderRequestModel();
        obj.status = "N";
        obj.pageno = current_page;
        if (getWebRequestHelper() != null) {
            setLoadingNextData(true);
            getWebRequestHelper().getOrders(obj, this);
        }
    }

    private void getDashboardData() {
        if (getWebRequestHelper() != null) {
            getWebRequestHelper().getDashboardData(this);
        }
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);

        //Set swipe colors
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.color_black);

        //set on swipe listener
        swipe_layout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Runs the same reset-and-reload as onResume; it is also called directly when a new-order push
     * arrives.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipe_layout.setRefreshing(true);
            current_page = 0;
            loadMoreData();
            getDashboardData();
        }
    };

    /**
     * Builds the list with a vertical layout manager over list, a click handler that tells buttons
     * inside a row apart by view id, and a scroll listener for paging.
     */
    private void initializeRecyclerView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new OrderAdapter(this, list);
        recycler_view.setAdapter(adapter);

        //set click listener
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                OrderModel model = list.get(position);
                Bundle bundle = null;
                // A null entry in list is ignored rather than opening a screen or dialog.
                if (model == null) {
                    return;
                }

                if (v.getId() == R.id.ll_view_details) {
                    bundle = new Bundle();
                    // The whole order is passed as JSON under "DATA"; genie orders open a
                    // different detail screen.
                    bundle.putString("DATA", new Gson().toJson(model));

                    if (model.is_genie()) {
                        goToGenieOrderDetailActivity(bundle);
                    } else {
                        goToOrderDetailActivity(bundle);
                    }

                } else if (v.getId() == R.id.tv_save_btn) {
                    //Accepting Order
                    addConfirmationDialog(model, "AD");

                } else if (v.getId() == R.id.tv_cancel_btn) {
                    //Cancelling Order
                    addConfirmationDialog(model, "N");
                }
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recycler_view.getLayoutManager() == null) {
                    return;
                }

                int totalCount = recycler_view.getLayoutManager().getItemCount();
                int lastVisibleItemPosition = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
                // loadingNextData is set before each orders request and cleared by its answer,
                // so scrolling while a page is in flight does not start a duplicate request.
                if (!loadingNextData) {
                    // Loads when the last visible row is within three of the end: with 10 rows and
                    // last visible position 7, 10 <= 10 triggers loadMoreData, which still sends
                    // nothing unless the server reported a further page.
                    if (totalCount <= (lastVisibleItemPosition + 3)) {
                        loadMoreData();
                    }
                }
            }
        });
    }

    /**
     * The dialog text is chosen by status, and the status change is sent only on the positive
     * button; the negative button just dismisses the dialog.
     */
    private void addConfirmationDialog(final OrderModel orderModel, final String status) {
        String message = status.equals("N") ? "Are you sure want to cancel?" : "Are you sure want to Accept?";

        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("pos_btn", "YES");
        bundle.putString("neg_btn", "NO");
        ConfirmationDialog dialog = ConfirmationDialog.getInstance(bundle);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    //No Clicked
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    //Yes Clicked
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        changeStatus(orderModel, status);
                        break;
                }
            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * From current_page 0 it requests page 1; from page 1 with next_page 2 it requests page 2;
     * with next_page 0 or not above current_page it does nothing, so paging stops at the server's
     * last page.
     */
    public void loadMoreData() {
        if (current_page == 0) {
            current_page = 1;
            getOrders();
        } else {
            if (next_page > current_page) {
                current_page = current_page + 1;
                getOrders();
            }
        }
    }

    /**
     * During a pull-to-refresh the flag drives the swipe spinner, otherwise the adapter's
     * load-more row; it uses swipe_layout and adapter, so it can only run after
     * initializeComponent has created them.
     */
    private void setLoadingNextData(boolean loadingNextData) {
        this.loadingNextData = loadingNextData;
        if (swipe_layout.isRefreshing()) {
            swipe_layout.setRefreshing(loadingNextData);
        } else {
            adapter.setLoadMore(loadingNextData);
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
     * The order and invoice ids identify the order, and the current position is attached before
     * the request is sent; the answer arrives in handleChangeOrderStatusResponse.
     */
    private void changeStatus(OrderModel orderModel, String status) {
        ChangeOrderStatusRequestModel obj = new ChangeOrderStatusRequestModel();
        obj.order_id = orderModel.getOrder_id();
        obj.invoice_id = orderModel.getInvoice_id();
        obj.status = status;
        obj = setCurrentLocation(obj);
        displayProgressBar(false);
        getWebRequestHelper().changeStatus(obj, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest request) {
        // The answer to the page last asked for clears the loading state, and every response the
        // progress bar, before dispatch, including failed or unauthorized ones, so the spinner
        // never stays stuck.
        if (request.getWebRequestId() == WebRequestConstants.ID_ORDER && (int) request.getExtraData("pageno") == current_page) {
            setLoadingNextData(false);
        }
        dismissProgressBar();
        super.onWebRequestResponse(request);

        // The base class has already seen this response, so an unauthorized answer is not passed
        // to any handler here.
        if (request.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }

        switch (request.getWebRequestId()) {
            case WebRequestConstants.ID_ORDER:
                handleOrdersResponse(request);
                break;

            case WebRequestConstants.ID_DASHBOARD_DATE:
                handleDashboardDataResponse(request);
                break;

            case WebRequestConstants.ID_CHANGE_STATUS:
                handleChangeOrderStatusResponse(request);
                break;

            case WebRequestConstants.ID_ONLINE_OFFLINE:
                handleOnlineOfflineResponse(request);
                break;
        }
    }

    /**
     * Duty state is taken from the server's answer rather than from the value requested, then
     * saved to preferences before the switch is redrawn, so the switch matches what the server
     * stored.
     */
    private void handleOnlineOfflineResponse(WebRequest request) {
        EmptyResponseModel model = request.getResponsePojo(EmptyResponseModel.class);

        if (model == null) {
            return;
        }
        if (model.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(model.getMessage());
        } else {
            UserModel userModel = getUserModel();
            if (userModel == null) {
                return;
            }

            userModel.setOnduty(model.isActive() ? "Y" : "N");
            updateUserInPrefs();
            //Set On Duty Button
            setSwitchDutyButton(userModel.isOnDuty());
        }
    }

    /**
     * The server message is shown only when the adapter has no rows; with rows present the text is
     * cleared.
     */
    private void updateNoRecordText(String message) {
        if (adapter.getDataCount() > 0) {
            tv_no_record.setText("");
        } else {
            tv_no_record.setText(message);
        }
    }

    private void handleOrdersResponse(WebRequest request) {
        OrderResponseModel model = request.getResponsePojo(OrderResponseModel.class);

        // The answer for a page other than the last one asked for (a refresh overtook it) is
        // dropped.
        if (model == null || (int) request.getExtraData("pageno") != current_page) {
            return;
        }
        if (model.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(model.getMessage());
        } else {
            OrderResponseModel.DataModel data = model.getData();
            if (data == null) {
                return;
            }
            String nextPage = data.getNext_page();
            if (isValidString(nextPage)) {
                // For example, next_page "3" lets scrolling request page 3; a missing or empty
                // value gives 0 and ends paging.
                next_page = Integer.parseInt(nextPage);
            } else {
                next_page = 0;
            }
            List<OrderModel> resultList = data.getResult();
            if (resultList != null) {
                // Page 1 replaces the contents so a reload does not duplicate orders; later pages
                // are appended.
                if (current_page == 1) {
                    list.clear();
                }
                list.addAll(resultList);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateNoRecordText(model.getMessage());
        }
    }

    /**
     * On success the returned order is looked up in list with indexOf, which relies on
     * OrderModel's equals; if it is not found nothing is removed, no toast is shown and no
     * redirect happens.
     */
    private void handleChangeOrderStatusResponse(WebRequest request) {
        ChangeOrderStatusResponseModel model = request.getResponsePojo(ChangeOrderStatusResponseModel.class);
        if (model == null) {
            return;
        }
        if (model.isError()) {
            String msg = model.getMessage();
            if (isValidString(msg)) {
                showErrorMsg(msg);
            }
        } else {
            OrderModel orderModel = model.getData();

            if (orderModel == null) {
                return;
            }

            //Get index of current order
            int index = list.indexOf(orderModel);
            if (index >= 0) {
                list.remove(index);
                adapter.notifyItemRemoved(index);
                // Positions after the removed row shift down by one, so the rows from index onward
                // are rebound to keep their click positions correct.
                adapter.notifyItemRangeChanged(index, list.size());
                showCustomToast(model.getMessage());

                //If Order Successfully Assigned to delivery boy then Redirect to Accepted Order List
                if (orderModel.isOrderAssignToDeliveryman()) {
                    goToAcceptedOrdersActivity(null);
                }
            }
        }
    }

    /**
     * Fills the four counters from the server's totals; an error shows its message only when it is
     * a valid string, and a missing data block leaves the counters unchanged.
     */
    private void handleDashboardDataResponse(WebRequest request) {
        DashboardDataResponseModel model = request.getResponsePojo(DashboardDataResponseModel.class);
        if (model == null) {
            return;
        }
        if (model.isError()) {
            String msg = model.getMessage();
            if (isValidString(msg)) {
                showErrorMsg(msg);
            }
        } else {
            DashboardDataModel dashboardData = model.getData();

            if (dashboardData == null) {
                return;
            }

            tv_total_accepted.setText(dashboardData.getTotal_new_orders());
            tv_total_running.setText(dashboardData.getTotal_running_orders());
            tv_total_completed.setText(dashboardData.getTotal_completed_orders());
            // The earnings are wrapped in brackets after the currency symbol resource, for example
            // an earning of 250 shows as "(" + symbol + "250)".
            tv_total_earn.setText("(" + getResources().getString(R.string.currency_symbol) + dashboardData.getTotal_earning() + ")");

        }
    }

    /**
     * The navigation icon opens or closes the drawer; the duty switch sends the opposite of the
     * current state ("N" when on duty, "Y" when off), and the local state changes only when the
     * answer reaches handleOnlineOfflineResponse.
     */
    @Override
    public void onToolbarItemClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_nav) {
            if (navMenuFragment != null) {
                navMenuFragment.handleDrawer();
            }
        } else if (id == R.id.switch_on_duty) {
            UserModel userModel = getUserModel();
            if (userModel == null) {
                return;
            }
            displayProgressBar(false);
            getWebRequestHelper().onlineOffline(userModel.isOnDuty() ? "N" : "Y", this);
        }
    }

    /**
     * The incoming model is cast to AppNotificationModel; a new order or a new assignment reloads
     * the list and counters through the same path as a pull-to-refresh, unless the activity is
     * finishing.
     */
    @Override
    public void onPushNotificationReceived(NotificationModal model) {
        super.onPushNotificationReceived(model);
        AppNotificationModel notificationModel = (AppNotificationModel) model;
        if (notificationModel.isNewOrder() || notificationModel.isNewOrderAssign()) {
            if (isFinishing()) {
                return;
            }
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Each navigation helper adds the bundle only when one is given and uses the same fade
     * transition.
     */
    private void goToAcceptedOrdersActivity(Bundle bundle) {
        Intent intent = new Intent(this, AcceptedOrdersActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Opens RunningOrdersActivity, the screen behind the running-orders tile.
     */
    private void goToPreparedOrdersActivity(Bundle bundle) {
        Intent intent = new Intent(this, RunningOrdersActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToPastOrdersActivity(Bundle bundle) {
        Intent intent = new Intent(this, PastOrdersActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }
    /**
     * Coordinates are written as strings by concatenation and the same object is returned; if the
     * service is not running, or reading the location throws, both are set to empty strings so the
     * status change is still sent.
     */
    private ChangeOrderStatusRequestModel setCurrentLocation(ChangeOrderStatusRequestModel obj) {

        try {
            if (AppBaseLocationService.isRunning(this)) {
                obj.lat = AppBaseLocationService.getCurrentLocation().getLatitude() + "";
                obj.lng = AppBaseLocationService.getCurrentLocation().getLongitude() + "";
            } else {
                obj.lat = "";
                obj.lng = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj.lat = "";
            obj.lng = "";
        }

        return obj;
    }

    /**
     * Used for orders whose is_genie() is true; other orders go to OrderDetailActivity.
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
