/*
 * Tests the past orders, earning report, reviews and profile screens for seeded user 1 against the
 * StubServer. Rows are read by measuring and laying out the list by hand in a 320 by 20000 pixel
 * box, so every loaded row becomes a child view. invoices joins their order numbers in screen
 * order. Before login, some tests copy extra orders from seeded ones so a list needs a second
 * page, and they wait for it by checking the end of the list.
 */
package com.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.AppTestCase;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.app.ui.main.profile.ProfileActivity;
import com.app.ui.main.report.ReportActivity;
import com.app.ui.main.reviews.ReviewsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Past orders, earning report, reviews and profile of the seeded man 1. */
public class HistoryScreensTest extends AppTestCase {

    /** The rows once the first page is in, laid out tall enough to hold them all. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        waitUntil(() -> {
            // Measuring and laying out on every poll makes the list bind rows loaded since the
            // last poll, and the 20000 px height leaves room for all of them.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 20000);
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only children that hold an order number count, so any other child views are
                // skipped.
                if (list.getChildAt(i).findViewById(R.id.tv_order_number) != null) {
                    rows.add(list.getChildAt(i));
                }
            }
            // This waits until at least one row is in, not until every page has loaded.
            return !rows.isEmpty();
        });
        return rows;
    }

    private static String invoices(Activity activity) {
        StringBuilder s = new StringBuilder();
        for (View row : rows(activity)) {
            s.append(((TextView) row.findViewById(R.id.tv_order_number)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    private PastOrdersActivity pastOrders(Intent intent) {
        // The extras of the started intent decide which orders and which title the screen shows,
        // as the three titles in these tests differ.
        assertEquals(PastOrdersActivity.class.getName(), intent.getComponent().getClassName());
        return start(PastOrdersActivity.class, intent.getExtras());
    }

    @Test
    public void pastOrdersAreTodaysFromTheTileAndAllPagedFromTheDrawer() {
        // Ten copies of order 4006 with new invoice ids make the full list overflow its first
        // page.
        for (long id = 5001; id <= 5010; id++) {
            JsonObject order = server.orders.get(4006L).deepCopy();
            order.addProperty("invoice_id", "ORD" + id);
            server.orders.put(id, order);
        }
        login();
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        click(dashboard.findViewById(R.id.ll_completed));
        PastOrdersActivity today = pastOrders(nextStarted());
        assertEquals("Today Past Orders", text(today, R.id.tv_title_center));
        // The completed tile shows only today's orders, newest first.
        assertEquals("ORD4003 ORD4002 ORD4001", invoices(today));

        click(dashboard.findViewById(R.id.tv_nav_past_orders));
        PastOrdersActivity all = pastOrders(nextStarted());
        assertEquals("Past Orders", text(all, R.id.tv_title_center));
        // The first page ends partway through the copies, and the rest arrive when the list loads
        // more.
        assertTrue(invoices(all).startsWith("ORD4003 ORD4002 ORD4001 ORD4004 ORD4005 ORD4006 ORD5001"));
        waitUntil(() -> invoices(all).endsWith("ORD5009 ORD5010")); // the next page, as its end shows
    }

    @Test
    public void reportTotalsTodayThenTheChosenRangeAndItsOrders() {
        login();
        ReportActivity report = start(ReportActivity.class, null);
        assertEquals("Earning Report", text(report, R.id.tv_title_center));
        // The range starts at today, written in ISO form.
        assertEquals(LocalDate.now().toString(), text(report, R.id.tv_from_date));
        waitUntil(() -> !text(report, R.id.tv_total_completed).isEmpty());
        assertEquals("3", text(report, R.id.tv_total_completed));
        assertEquals("ZK 64.00", text(report, R.id.tv_total_earn));

        LocalDate from = LocalDate.now().minusDays(3);
        click(report.findViewById(R.id.tv_from_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, which is why getMonthValue has 1 subtracted.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the date reloads the totals, and widening the range back three days raises
        // completed orders from 3 to 5.
        waitUntil(() -> text(report, R.id.tv_total_completed).equals("5"));
        assertEquals("ZK 109.00", text(report, R.id.tv_total_earn));
        assertEquals(from.toString(), text(report, R.id.tv_from_date));

        click(report.findViewById(R.id.ll_orders));
        PastOrdersActivity orders = pastOrders(nextStarted());
        assertEquals("Orders", text(orders, R.id.tv_title_center));
        // The orders tile opens the list for the chosen range, which holds the five orders counted
        // above.
        assertEquals("ORD4003 ORD4002 ORD4001 ORD4004 ORD4005", invoices(orders));
    }

    @Test
    public void reviewsShowDeliveredOrdersWithRatingAndCommentPaged() {
        // Eight copies of reviewed order 4005 make the reviews list need a second page.
        for (long id = 6001; id <= 6008; id++) {
            JsonObject order = server.orders.get(4005L).deepCopy();
            order.addProperty("invoice_id", "ORD" + id);
            server.orders.put(id, order);
        }
        login();
        ReviewsActivity reviews = start(ReviewsActivity.class, null);
        assertEquals("Reviews", text(reviews, R.id.tv_title_center));
        assertTrue(invoices(reviews).startsWith("ORD4002 ORD4001 ORD4004 ORD4005 ORD6001"));
        waitUntil(() -> invoices(reviews).endsWith("ORD6007 ORD6008")); // the next page
        // These rows are read after the second page has arrived, and each call to rows lays the
        // list out again.
        View first = rows(reviews).get(0), third = rows(reviews).get(2);
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rb_manu)).getRating(), 0);
        assertEquals("Friendly rider", ((TextView) first.findViewById(R.id.tv_order_type)).getText().toString());
        assertEquals(3.5f, ((RatingBar) third.findViewById(R.id.rb_manu)).getRating(), 0);
        // The third row shows a rating but hides its comment view.
        assertEquals(View.GONE, third.findViewById(R.id.tv_order_type).getVisibility());
    }

    @Test
    public void profileShowsTheSavedUser() {
        login();
        ProfileActivity profile = start(ProfileActivity.class, null);
        assertEquals("Profile", text(profile, R.id.tv_title_center));
        assertEquals("Peter Banda", text(profile, R.id.tv_name));
        assertEquals("+260 977123456", text(profile, R.id.tv_phone));
    }
}
