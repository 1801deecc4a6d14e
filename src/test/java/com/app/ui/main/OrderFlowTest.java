/*
 * Walks orders through the delivery states on the accepted and running lists, then rates them. It
 * checks both the screens and the order records the server keeps in server.orders. Those records
 * are edited directly to mimic changes made elsewhere, such as reassignment or delivery, before
 * the UI acts. Row lookups go through rows(), which forces a measure and layout so RecyclerView
 * binds its children without real frames; shown() and row() build on it. Dialogs are found by
 * fragment tag and answered through answer() or dialogView(), which first idle the main looper so
 * a just-committed dialog is attached.
 */
package com.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.AppTestCase;
import com.app.model.OrderModel;
import com.app.model.webresponsemodel.OrderDetailResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.app.ui.main.accepted.adapter.AcceptedOrdersAdapter;
import com.app.ui.main.runningOrder.RunningOrdersActivity;
import com.app.ui.main.runningOrder.rating.RatingActivity;
import com.app.ui.main.runningOrder.rating.customer.CustomerFragment;
import com.app.ui.main.runningOrder.rating.restourant.RestaurantRatingFragment;
import com.google.gson.JsonObject;
import com.obvavo.retrofitwrapper.WebRequest;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class OrderFlowTest extends AppTestCase {

    @Test
    public void acceptedOrdersReachThenOutForDelivery() {
        login();
        AcceptedOrdersActivity a = start(AcceptedOrdersActivity.class, null);
        waitUntil(() -> !shown(a).isEmpty());
        // The three accepted orders are listed in descending invoice order.
        assertEquals(List.of("ORD2003", "ORD2002", "ORD2001"), shown(a));
        // Hiding the footer that is already hidden reports no removed row.
        AcceptedOrdersAdapter adapter = (AcceptedOrdersAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        List<Integer> removed = removals(adapter);
        adapter.setLoadMore(false);
        assertTrue(removed.isEmpty());
        // The reach label depends on the order: the genie order ORD2003 reaches a pickup point,
        // while restaurant order ORD2001 reaches the restaurant.
        assertEquals("Reached At Pickup Point", text(row(a, "ORD2003"), R.id.tv_reach_btn));
        assertEquals("Reached At Restaurant", text(row(a, "ORD2001"), R.id.tv_reach_btn));

        click(row(a, "ORD2001").findViewById(R.id.tv_reach_btn));
        answer(a, "ConfirmationDialog", true);
        // Reaching is stored as new_status AR while order_status stays AD. Once the row rebinds,
        // the reach button hides and the Out for delivery button shows.
        waitUntil(() -> "AR".equals(order(2001).get("new_status").getAsString()));
        waitUntil(() -> row(a, "ORD2001").findViewById(R.id.tv_reach_btn).getVisibility() == View.GONE);
        assertEquals("AD", order(2001).get("order_status").getAsString());
        assertEquals(View.VISIBLE, row(a, "ORD2001").findViewById(R.id.tv_save_btn).getVisibility());
        assertEquals("Out for delivery", text(row(a, "ORD2001"), R.id.tv_save_btn));

        // Taken from him meanwhile: the server's message, the row stays, nothing opens.
        order(2002).addProperty("delivery_man_id", 2);
        // Order 2002 now carries delivery man 2 in its stored record, so the server refuses this
        // out-for-delivery request.
        click(row(a, "ORD2002").findViewById(R.id.tv_save_btn));
        answer(a, "ConfirmationDialog", true);
        waitUntil(() -> "Order not found or no longer available".equals(lastToast()));
        assertTrue(shown(a).contains("ORD2002"));
        // No screen was started, so the refusal did not move on to the running list.
        assertNull(nextStarted());

        click(row(a, "ORD2001").findViewById(R.id.tv_save_btn));
        answer(a, "ConfirmationDialog", true);
        // Moving to OD removes the row from the accepted list and opens the running-orders screen.
        waitUntil(() -> !shown(a).contains("ORD2001"));
        assertEquals("OD", order(2001).get("order_status").getAsString());
        assertEquals(RunningOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void runningOrdersDeliverNonCodAndCashThenRatingDialog() {
        login();
        RunningOrdersActivity a = start(RunningOrdersActivity.class, null);
        waitUntil(() -> !shown(a).isEmpty());
        assertEquals(List.of("ORD3004", "ORD3003", "ORD3002", "ORD3001"), shown(a));

        click(row(a, "ORD3003").findViewById(R.id.tv_save_btn));
        // Declining the confirmation leaves the order at OD, because no request is sent.
        answer(a, "ConfirmationDialog", false);
        assertEquals("OD", order(3003).get("order_status").getAsString());
        click(row(a, "ORD3003").findViewById(R.id.tv_save_btn));
        answer(a, "ConfirmationDialog", true);
        waitUntil(() -> !shown(a).contains("ORD3003"));
        // A non-COD order goes straight from confirmation to DL with no payment dialog, and the
        // rating dialog appears next.
        assertEquals("DL", order(3003).get("order_status").getAsString());
        // Not now only closes the rating dialog.
        answer(a, "RatingDialog", false);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
        assertNull(nextStarted());

        // ORD3004 needs payment collected, so its deliver button opens the payment dialog instead
        // of a confirmation.
        click(row(a, "ORD3004").findViewById(R.id.tv_save_btn));
        // A second tap on Cancel, once the dialog has closed, does nothing more.
        View cancel = dialogView(a, "CustomerPaymentRecievedDialog").findViewById(R.id.tv_cancel);
        click(cancel);
        click(cancel);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("CustomerPaymentRecievedDialog"));
        click(row(a, "ORD3004").findViewById(R.id.tv_save_btn));
        View pay = dialogView(a, "CustomerPaymentRecievedDialog");
        // performClick goes through the checkbox's click listener, which selects the payment mode.
        pay.findViewById(R.id.cash_chk).performClick();
        click(pay.findViewById(R.id.tv_pay));
        waitUntil(() -> !shown(a).contains("ORD3004"));
        assertEquals("DL", order(3004).get("order_status").getAsString());
        assertEquals("CASH", order(3004).getAsJsonObject("payment_collected").get("payment_method").getAsString());
        // Continue on the rating dialog opens RatingActivity.
        answer(a, "RatingDialog", true);
        assertEquals(RatingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cardPaymentNeedsModePosMachineAndTransactionId() {
        login();
        RunningOrdersActivity a = start(RunningOrdersActivity.class, null);
        waitUntil(() -> !shown(a).isEmpty());
        click(row(a, "ORD3001").findViewById(R.id.tv_save_btn));
        View pay = dialogView(a, "CustomerPaymentRecievedDialog");
        // Partly paid: only the rest is collected.
        assertEquals("ZK 50.00", text(pay, R.id.tv_collect_from_customer_amount));

        // Each tap of Pay checks the fields in turn (mode, then POS machine, then transaction id)
        // and toasts the first one missing. The order stays OD until all three are given.
        click(pay.findViewById(R.id.tv_pay));
        assertEquals("Please select payment mode.", lastToast());
        pay.findViewById(R.id.card_chk).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.Card_info_lay).getVisibility());
        click(pay.findViewById(R.id.tv_pay));
        assertEquals("Please select the POS machine", lastToast());
        MaterialBetterSpinner spinner = pay.findViewById(R.id.pos_spinner);
        // setText with filter false sets item 1 as the spinner's text without filtering the
        // dropdown; item 1 is stored as pos_id 2 below.
        spinner.setText(spinner.getAdapter().getItem(1).toString(), false);
        click(pay.findViewById(R.id.tv_pay));
        assertEquals("Please enter card transaction id.", lastToast());
        assertEquals("OD", order(3001).get("order_status").getAsString());

        ((EditText) pay.findViewById(R.id.card_trans_id_edt)).setText(" TX778 ");
        // The transaction id was typed with surrounding spaces; the stored TX778 shows it is
        // trimmed before sending.
        click(pay.findViewById(R.id.tv_pay));
        waitUntil(() -> !shown(a).contains("ORD3001"));
        JsonObject paid = order(3001).getAsJsonObject("payment_collected");
        assertEquals("DL", order(3001).get("order_status").getAsString());
        assertEquals("CARD", paid.get("payment_method").getAsString());
        assertEquals("2", paid.get("pos_id").getAsString());
        assertEquals("FNB POS 02", paid.get("pos_name").getAsString());
        assertEquals("TX778", paid.get("transaction_id").getAsString());
        // Card payment also ends with the rating dialog shown.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
    }

    @Test
    public void ratingSkipSendsNothingAndDoneSendsBothRatings() {
        login();
        // No current order: Done sends nothing and the screen stays.
        RatingActivity none = start(RatingActivity.class, null);
        // Next moves the pager to the restaurant page. Without a current order, that page's Done
        // sends nothing.
        click(page(none, CustomerFragment.class).findViewById(R.id.tv_next));
        click(page(none, RestaurantRatingFragment.class).findViewById(R.id.tv_done));
        assertFalse(none.isFinishing());

        AtomicReference<WebRequest> detail = new AtomicReference<>();
        // The detail of order 3002 is fetched through the app's request helper and set on the
        // application as the current order, which the rating screens below use.
        app().getWebRequestHelper().getOrderDetail(3002, detail::set);
        waitUntil(() -> detail.get() != null);
        MyApplication.getInstance().setOrderModel(detail.get().getResponsePojo(OrderDetailResponseModel.class).getData());

        RatingActivity skipped = start(RatingActivity.class, null);
        // With a current order the skip button shows, and skipping finishes the screen with only a
        // toast.
        assertEquals(View.VISIBLE, skipped.findViewById(R.id.tv_skip).getVisibility());
        click(skipped.findViewById(R.id.tv_skip));
        assertTrue(skipped.isFinishing());
        assertEquals("Skip", lastToast());

        RatingActivity a = start(RatingActivity.class, null);
        View customer = page(a, CustomerFragment.class);
        ((RatingBar) customer.findViewById(R.id.rb_deliver)).setRating(4);
        ((EditText) customer.findViewById(R.id.et_deliver_main)).setText("Polite");
        click(customer.findViewById(R.id.tv_next));
        // Next advanced the pager from page 0 to page 1, the restaurant page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());

        // Both pages use the id rb_deliver for their rating bar, so each lookup must be scoped to
        // its own page's view.
        View restaurant = page(a, RestaurantRatingFragment.class);
        ((RatingBar) restaurant.findViewById(R.id.rb_deliver)).setRating(3);
        ((EditText) restaurant.findViewById(R.id.et_feedback_restaurant)).setText(" Cold chips ");
        // Not delivered yet: the server's message, the screen stays.
        click(restaurant.findViewById(R.id.tv_done));
        waitUntil(() -> "Only a delivered order can be rated".equals(lastToast()));
        assertFalse(a.isFinishing());
        // The refused request stored no rating on the order.
        assertFalse(order(3002).has("rating"));

        // Marking the stored order delivered lets the same Done succeed.
        order(3002).addProperty("order_status", "DL");
        click(restaurant.findViewById(R.id.tv_done));
        waitUntil(a::isFinishing);
        JsonObject rating = order(3002).getAsJsonObject("rating");
        // Ratings are compared as doubles with zero tolerance, and the restaurant comment arrives
        // trimmed.
        assertEquals(4, rating.get("customer_rating").getAsDouble(), 0);
        assertEquals("Polite", rating.get("customer_comment").getAsString());
        assertEquals(3, rating.get("restaurant_rating").getAsDouble(), 0);
        assertEquals("Cold chips", rating.get("restaurant_comment").getAsString());
        // The order, customer and restaurant ids come from the current order, not from anything
        // entered on screen.
        assertEquals(3002, rating.get("order_id").getAsLong());
        assertEquals(5, rating.get("customer_id").getAsLong());
        assertEquals(3, rating.get("restaurant_id").getAsLong());
    }

    private JsonObject order(long id) {
        return server.orders.get(id);
    }

    /** Invoice numbers of the list's rows, top to bottom, after a layout pass. */
    private static List<String> shown(Activity a) {
        List<String> ids = new ArrayList<>();
        for (View row : rows(a)) {
            ids.add(text(row, R.id.tv_order_number));
        }
        return ids;
    }

    private static View row(Activity a, String invoice) {
        // indexOf gives -1 for an invoice that is not shown, so get throws; callers must only ask
        // for rows that are present.
        return rows(a).get(shown(a).indexOf(invoice));
    }

    /** Order rows bound to a position (not the load-more footer, not rows animating out). */
    private static List<View> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // An exact 8000-pixel height lets many rows be laid out in one pass, since no frames are
        // drawn to trigger layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.findViewById(R.id.tv_order_number) != null
                    && rv.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View dialogView(AppCompatActivity a, String tag) {
        // Idling first lets a dialog whose show() was just committed get attached before the
        // lookup. The tag doubles as the assertion message.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView();
    }

    /** Taps YES (Continue) or NO (Not now) in a ConfirmationDialog or RatingDialog. */
    private static void answer(AppCompatActivity a, String tag, boolean yes) {
        click(dialogView(a, tag).findViewById(yes ? R.id.tv_ok : R.id.tv_cancel));
    }

    private static View page(AppCompatActivity a, Class<? extends Fragment> type) {
        // The first fragment of the given type wins. The pager's pages are fragments of the
        // activity's manager, and an absent page fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
