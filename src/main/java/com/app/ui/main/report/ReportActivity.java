/*
 * Shows totals for a date range. Both calendars start at the current moment, so the first request
 * in initializeComponent covers today. Picking either date changes that calendar and requests the
 * report again, and the date texts always show what was just sent. A success answer fills the
 * completed count and the earning. Tapping the orders row opens PastOrdersActivity with the
 * from_reports flag and the same two formatted dates.
 */
package com.app.ui.main.report;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.DashboardDataModel;
import com.app.model.webrequestmodel.OrderRequestModel;
import com.app.model.webresponsemodel.DashboardDataResponseModel;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Completed orders and earning between two dates (today by default); the orders row lists them.
 */
public class ReportActivity extends AppBaseActivity {

    TextView tv_from_date, tv_to_date, tv_total_completed, tv_total_earn;
    LinearLayout ll_orders;
    /**
     * Changed in place by the date picker and read again for every request and for the orders
     * extras.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * The same pattern formats the request and the extras, so PastOrdersActivity receives exactly
     * the dates shown here.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_report;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_from_date = findViewById(R.id.tv_from_date);
        tv_to_date = findViewById(R.id.tv_to_date);
        tv_total_completed = findViewById(R.id.tv_total_completed);
        tv_total_earn = findViewById(R.id.tv_total_earn);
        ll_orders = findViewById(R.id.ll_orders);
        tv_from_date.setOnClickListener(this);
        tv_to_date.setOnClickListener(this);
        ll_orders.setOnClickListener(this);
        getReportData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_from_date) {
            showDatePicker(fromCalendar);
        } else if (id == R.id.tv_to_date) {
            // Each date button edits its own calendar, so changing one end leaves the other as it
            // was.
            showDatePicker(toCalendar);
        } else if (id == R.id.ll_orders) {
            Intent intent = new Intent(this, PastOrdersActivity.class);
            intent.putExtra("from_reports", true);
            intent.putExtra("from_date", dateFormat.format(fromCalendar.getTime()));
            intent.putExtra("to_date", dateFormat.format(toCalendar.getTime()));
            startActivity(intent);
            overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
        }
    }

    /**
     * The listener writes into whichever Calendar was passed, fromCalendar or toCalendar, so one
     * method serves both buttons.
     */
    private void showDatePicker(final Calendar calendar) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker and Calendar both count months from zero, so the month passes through
                // unchanged, and the time of day is kept.
                calendar.set(year, month, dayOfMonth);
                // Each pick fetches the report at once, with no separate confirm step.
                getReportData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void getReportData() {
        OrderRequestModel requestModel = new OrderRequestModel();
        requestModel.from_date = dateFormat.format(fromCalendar.getTime());
        requestModel.to_date = dateFormat.format(toCalendar.getTime());
        // The labels are set from the formatted request values, so they always match the range
        // sent.
        tv_from_date.setText(requestModel.from_date);
        tv_to_date.setText(requestModel.to_date);
        // Each request shows the progress bar, and onWebRequestResponse dismisses it for any
        // answer.
        displayProgressBar(false);
        getWebRequestHelper().getReportData(requestModel, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest request) {
        dismissProgressBar();
        super.onWebRequestResponse(request);
        if (request.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        // The report answer is identified by ID_DASHBOARD_DATE.
        if (request.getWebRequestId() == WebRequestConstants.ID_DASHBOARD_DATE) {
            handleReportDataResponse(request);
        }
    }

    private void handleReportDataResponse(WebRequest request) {
        DashboardDataResponseModel model = request.getResponsePojo(DashboardDataResponseModel.class);
        if (model == null) {
            return;
        }
        if (model.isError()) {
            // An error with an empty message leaves the previous totals shown and shows nothing.
            if (isValidString(model.getMessage())) {
                showErrorMsg(model.getMessage());
            }
        } else if (model.getData() != null) {
            DashboardDataModel data = model.getData();
            tv_total_completed.setText(data.getTotal_completed_orders());
            // Shows the currency symbol, a space, then the earning, for example symbol + " 350".
            tv_total_earn.setText(getResources().getString(R.string.currency_symbol) + " " + data.getTotal_earning());
        }
    }
}
