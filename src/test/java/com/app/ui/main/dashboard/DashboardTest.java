/*
 * Covers the dashboard's list of offered orders, its total tiles, accept and decline, and the duty
 * switch. open() logs in and waits for both the first page of ten orders and the tiles, since
 * those two answers arrive separately. The tests reach into the activity's list, adapter,
 * recycler_view and swipe_layout fields. They also edit server.orders directly so that orders drop
 * out of this delivery man's list. refresh() calls the swipe layout's listener by reflection
 * instead of performing a pull gesture.
 */
package com.app.ui.main.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.AppTestCase;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.google.gson.JsonObject;
import com.obvavo.retrofitwrapper.WebRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DashboardTest extends AppTestCase {

    private DashboardActivity open() {
        login();
        DashboardActivity activity = start(DashboardActivity.class, null);
        // Ten is the first page's size. The wait also covers the accepted tile, since either
        // answer may land first.
        waitUntil(() -> activity.list.size() == 10 && !text(activity, R.id.tv_total_accepted).isEmpty());
        return activity;
    }

    /** The row view at position, after a layout pass. */
    private static View row(DashboardActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition is null for a position that has not been laid out, so
        // callers scroll to it first.
        return activity.recycler_view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String invoice(DashboardActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_order_number)).getText().toString();
    }

    private void decline(long orderId) {
        // Adding delivery man 1 to declined_by drops the order from his offered list on the next
        // load.
        server.orders.get(orderId).getAsJsonArray("declined_by").add(1);
    }

    @Test
    public void listsOfferedOrdersPagedAndRefreshes() throws Exception {
        DashboardActivity activity = open();
        RecyclerView rv = activity.recycler_view;
        // The newest order, ORD1012, heads the list.
        assertEquals("ORD1012", invoice(activity, 0));
        assertEquals(10, rv.getAdapter().getItemCount());
        // Hiding the footer that is already hidden reports no removed row.
        List<Integer> removed = removals(rv.getAdapter());
        activity.adapter.setLoadMore(false);
        assertTrue(removed.isEmpty());

        // Scrolling to the last of the ten rows loads page 2, which brings the list to twelve
        // orders.
        rv.scrollToPosition(9);
        waitUntil(() -> activity.list.size() == 12);
        rv.scrollToPosition(11);
        assertEquals("ORD1001", invoice(activity, 11));

        decline(1012);
        rv.scrollToPosition(0); // pulled at the top
        row(activity, 0);
        refresh(activity);
        // The totals answer may come first: wait for page 1 to replace the list.
        waitUntil(() -> activity.list.size() == 10);
        assertEquals("ORD1011", invoice(activity, 0));

        // Once every stored order is declined, page 1 comes back empty and the no-record text
        // shows.
        for (long id : server.orders.keySet()) {
            decline(id);
        }
        refresh(activity);
        waitUntil(() -> activity.list.isEmpty());
        assertEquals("No orders found", text(activity, R.id.tv_no_record));
    }

    private static void refresh(DashboardActivity activity) throws Exception {
        // mListener is SwipeRefreshLayout's private listener field, so this depends on that
        // internal name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.swipe_layout)).onRefresh();
    }

    @Test
    public void tilesShowServerTotals() {
        DashboardActivity activity = open();
        assertEquals("3", text(activity, R.id.tv_total_accepted));
        assertEquals("4", text(activity, R.id.tv_total_running));
        assertEquals("3", text(activity, R.id.tv_total_completed));
        assertEquals("(" + activity.getString(R.string.currency_symbol) + "64.00)", text(activity, R.id.tv_total_earn));

        // Totals that come while page 2 loads leave its footer, and so the paging guard, in place.
        AtomicReference<WebRequest> totals = new AtomicReference<>();
        // The totals answer is fetched in advance so it can be delivered by hand at a chosen
        // moment.
        app().getWebRequestHelper().getDashboardData(totals::set);
        waitUntil(() -> totals.get() != null);
        activity.loadMoreData();
        activity.onWebRequestResponse(totals.get());
        // 11 is ten orders plus the load-more footer, which is still present after the totals were
        // applied.
        assertEquals(11, activity.adapter.getItemCount());
        waitUntil(() -> activity.list.size() == 12);

        click(activity.findViewById(R.id.ll_accepted));
        assertEquals(AcceptedOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private ConfirmationDialog tap(DashboardActivity activity, int position, int button) {
        click(row(activity, position).findViewById(button));
        return (ConfirmationDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
    }

    @Test
    public void acceptOrDeclineAfterConfirmation() throws Exception {
        DashboardActivity activity = open();

        ConfirmationDialog dialog = tap(activity, 0, R.id.tv_save_btn);
        // Cancel closes the confirmation without a progress dialog, so no request was started.
        click(dialog.getView().findViewById(R.id.tv_cancel));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"));

        click(tap(activity, 1, R.id.tv_save_btn).getView().findViewById(R.id.tv_ok));
        // Accepting shrinks the offered list from 10 to 9, stores AD with this delivery man's id
        // and opens the accepted orders screen.
        waitUntil(() -> activity.list.size() == 9);
        assertEquals("Order accepted", lastToast());
        JsonObject accepted = server.orders.get(1011L);
        assertEquals("AD", accepted.get("order_status").getAsString());
        assertEquals(1, accepted.get("delivery_man_id").getAsLong());
        assertEquals(AcceptedOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Position 0 is still ORD1012. Declining it appends id 1 to declined_by, keeps status N
        // and starts no screen.
        click(tap(activity, 0, R.id.tv_cancel_btn).getView().findViewById(R.id.tv_ok));
        waitUntil(() -> activity.list.size() == 8);
        assertEquals(1, server.orders.get(1012L).getAsJsonArray("declined_by").get(0).getAsLong());
        assertEquals("N", server.orders.get(1012L).get("order_status").getAsString());
        assertNull(nextStarted());
        assertEquals("ORD1010", invoice(activity, 0));

        refresh(activity); // the accepted one counts on the first tile, the declined one nowhere
        waitUntil(() -> "4".equals(text(activity, R.id.tv_total_accepted)));
    }

    @Test
    public void dutySwitchFollowsServer() {
        DashboardActivity activity = open();
        Switch duty = activity.findViewById(R.id.switch_on_duty);
        assertTrue(duty.isChecked());

        // Each tap sends the new duty state. The stored onduty flag, the switch and its label all
        // follow the user model once the server answers.
        click(duty);
        waitUntil(() -> !app().getUserModel().isOnDuty());
        assertEquals("N", server.men.get(1L).get("onduty").getAsString());
        assertFalse(duty.isChecked());
        assertEquals("Off Duty", text(activity, R.id.tv_switch_duty));

        click(duty);
        waitUntil(() -> app().getUserModel().isOnDuty());
        assertEquals("Y", server.men.get(1L).get("onduty").getAsString());
        assertTrue(duty.isChecked());
        assertEquals("On Duty", text(activity, R.id.tv_switch_duty));
    }
}
