/*
 * Pages through delivered orders. Each onResume and each swipe sets current_page to 0, and
 * loadMoreData then asks for page 1. Scrolling near the end asks for the next page only while the
 * server's next_page is ahead. Each request carries its pageno, and an answer that no longer
 * matches current_page is ignored. Page 1 replaces the list and later pages are appended. Tapping
 * a row's details button opens the genie or normal detail screen with the order as JSON.
 */
package com.app.ui.main.pastOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webresponsemodel.OrderResponseModel;
import com.app.ui.main.dashboard.adapter.OrderAdapter;
import com.app.ui.main.genie.GenieOrderDetailActivity;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;
import com.utilities.ItemClickSupport;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists delivered ("DL") orders page by page: today's when opened from the dashboard, the
 * report's date range when opened from the report, all of them otherwise.
 */
public class PastOrdersActivity extends AppBaseActivity {

    List<OrderModel> list = new ArrayList<>();
    OrderAdapter adapter;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipe_layout;
    TextView tv_no_record;
    /**
     * 0 means nothing has been requested since the last reset; otherwise it is the page most
     * recently asked for.
     */
    private int current_page = 0;
    /**
     * The next page number the server reported; 0 when there are no more.
     */
    private int next_page = 0;
    /**
     * True while a page request is pending, which stops the scroll listener from firing more
     * requests.
     */
    private boolean loadingNextData = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_past_orders;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_no_record = findViewById(R.id.tv_no_record);
        // Cleared, so the no-record text appears only after an answer arrives.
        tv_no_record.setText("");
        initializeRecyclerView();
        setupSwipeLayout();
    }

    public boolean isFromDashboard() {
        return getIntent().getBooleanExtra("from_dashboard", false);
    }

    public boolean isFromReports() {
        return getIntent().getBooleanExtra("from_reports", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen returns to the front, for example after
        // leaving a detail screen.
        current_page = 0;
        loadMoreData();
    }

    private void getOrders() {
        OrderRequestModel requestModel = new OrderRequestModel();
        requestModel.status = "DL";
        requestModel.pageno = current_page;
        if (isFromDashboard()) {
            // Today in local time, formatted yyyy-MM-dd and used as both ends, which gives a
            // single-day range.
            requestModel.from_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            requestModel.to_date = requestModel.from_date;
        } else if (isFromReports()) {
            // ReportActivity formats these strings with the same yyyy-MM-dd pattern.
            requestModel.from_date = getIntent().getStringExtra("from_date");
            requestModel.to_date = getIntent().getStringExtra("to_date");
        }
        // With no helper, no request is sent and the loading flag is left unchanged.
        if (getWebRequestHelper() != null) {
            setLoadingNextData(true);
            getWebRequestHelper().getOrders(requestModel, this);
        }
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.color_black);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set on before loading, so setLoadingNextData routes the loading
                // state to it instead of the footer.
                swipe_layout.setRefreshing(true);
                current_page = 0;
                loadMoreData();
            }
        });
    }

    private void initializeRecyclerView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new OrderAdapter(this, list);
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                OrderModel model = list.get(position);
                if (model == null) {
                    return;
                }
                // Only the details button opens a screen; a tap elsewhere on the row does nothing.
                if (v.getId() == R.id.ll_view_details) {
                    Bundle bundle = new Bundle();
                    // The whole order is passed as JSON under "DATA" rather than by id.
                    bundle.putString("DATA", new Gson().toJson(model));
                    Intent intent = new Intent(PastOrdersActivity.this, model.is_genie() ? GenieOrderDetailActivity.class : OrderDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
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
                // Loads when the last visible row is within three of the end. For example, with 20
                // rows and the last visible index at 17, 20 <= 20 triggers a load.
                if (!loadingNextData && totalCount <= (lastVisibleItemPosition + 3)) {
                    loadMoreData();
                }
            }
        });
    }

    public void loadMoreData() {
        // After a reset it asks for page 1. With next_page 3 and current_page 2 it asks for 3, and
        // with next_page 0 it does nothing.
        if (current_page == 0) {
            current_page = 1;
            getOrders();
        } else if (next_page > current_page) {
            current_page++;
            getOrders();
        }
    }

    private void setLoadingNextData(boolean loadingNextData) {
        this.loadingNextData = loadingNextData;
        // A pull-to-refresh shows its own spinner; otherwise the adapter's load-more footer shows
        // the state.
        if (swipe_layout.isRefreshing()) {
            swipe_layout.setRefreshing(loadingNextData);
        } else {
            adapter.setLoadMore(loadingNextData);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest request) {
        // Only the answer to the page last asked for ends loading.
        if ((int) request.getExtraData("pageno") == current_page) {
            setLoadingNextData(false);
        }
        // Loading is cleared before the base class and the 401 check, so an unauthorized answer
        // still stops the spinner.
        super.onWebRequestResponse(request);
        if (request.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        if (request.getWebRequestId() == WebRequestConstants.ID_ORDER) {
            handleOrdersResponse(request);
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
            // No error is shown while the screen is closing.
            if (isFinishing()) {
                return;
            }
            showErrorMsg(model.getMessage());
        } else {
            OrderResponseModel.DataModel data = model.getData();
            if (data == null) {
                return;
            }
            // "4" gives 4, while an empty or null value gives 0, which stops further paging.
            next_page = isValidString(data.getNext_page()) ? Integer.parseInt(data.getNext_page()) : 0;
            if (data.getResult() != null) {
                // Page 1 replaces the list, so a refresh does not duplicate rows.
                if (current_page == 1) {
                    list.clear();
                }
                list.addAll(data.getResult());
            }
            // The adapter is notified even when the result is null, which refreshes the footer and
            // the empty text.
            adapter.notifyDataSetChanged();
            // When no rows exist, the server's message serves as the empty-state text.
            tv_no_record.setText(adapter.getDataCount() > 0 ? "" : model.getMessage());
        }
    }
}
