/*
 * Opens the order-detail and genie-detail screens from intents that carry the order id in a JSON
 * DATA extra. It checks their text against the orders stored on the server, then exercises paying
 * the restaurant, dialing and navigation. load() builds the activity with Robolectric and waits
 * until the title fills, which marks the detail answer as bound. Started activities are checked
 * through the recorded intents instead of being launched. For that reason track() collects each
 * intent a track tap produces and tells the TrackOrderActivity one from the Maps one by whether it
 * names a component.
 */
package com.app.ui.main.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.AppTestCase;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.genie.GenieOrderDetailActivity;
import com.app.ui.main.runningOrder.RunningOrdersActivity;
import com.app.ui.main.trackOrder.TrackOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Order detail, genie detail, paying the restaurant, calling, navigating. */
public class OrderDetailTest extends AppTestCase {
    /**
     * The Maps package: it must be installed before navigation intents are sent, and those intents
     * target it.
     */
    private static final String MAPS = "com.google.android.apps.maps";

    @Test
    public void viewDetailsOnDashboardOpensOrderDetailWithItemsAndAmounts() {
        login();
        Intent intent = viewDetails("ORD1011");
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Only the order id travels in DATA; the screen fetches the rest of the order.
        assertTrue(intent.getStringExtra("DATA").contains("\"order_id\":1011"));

        Activity detail = load(intent);
        assertEquals("ORD1011", text(detail, R.id.tv_title));
        View item = rows(detail.findViewById(R.id.recycler_view)).get(0);
        assertEquals("Hawaiian Pizza", text(item, R.id.tv_name));
        assertEquals("2", text(item, R.id.tv_quantity));
        assertEquals("ZK 105.00", text(item, R.id.tv_price));
        // The restaurant total of 210.0 is two items at 105.00, and adding 15.0 delivery gives
        // 225.0. Totals show one decimal, while item prices show two.
        assertEquals("ZK 210.0", text(detail, R.id.tv_restaurant_total_amount));
        assertEquals("ZK 15.0", text(detail, R.id.tv_delivery_amount));
        assertEquals("ZK 225.0", text(detail, R.id.tv_final_amount_thrd));
        assertEquals("ZK 17.00", text(detail, R.id.tv_earn_amount));
        assertEquals("Payment Method (ONLINE)", text(detail, R.id.tv_final_pay));
        assertEquals("ZK 0", text(detail, R.id.tv_collect_amount));
        // An online order with nothing left to collect shows no balance or refund row.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_final_amount_thrd).getVisibility());

        // An answer without cart_menus shows the order with no item rows.
        synchronized (server) {
            server.orders.get(1011L).remove("cart_menus");
        }
        Activity empty = load(intent);
        // With zero items the subtitle still shows the earning amount.
        assertEquals("0 Item ZK 17.00", text(empty, R.id.tv_sub_title));
        assertTrue(rows(empty.findViewById(R.id.recycler_view)).isEmpty());
    }

    @Test
    public void paymentMethodCollectAmountAndBalanceOrRefundRowFollowTheOrder() {
        login();
        // {order, payment method, already paid, collect, extra row label or null, extra amount}
        String[][] cases = {
                {"2001", "Payment Method (CASH)", "ZK 0.0", "ZK 120.5", null, null},
                {"3001", "Payment Method (WALLET+CASH)", "ZK 76.0", "ZK 50.0", null, null},
                {"3002", "Payment Method (ONLINE)", "ZK 135.0", "ZK 25.0", "Balance Amount", "ZK 25.0"},
                {"3003", "Payment Method (WALLET)", "ZK 113.5", "ZK 0", "Refund In Wallet", "- ZK 18.5"}};
        // Nothing to collect shows as ZK 0 with no decimals, unlike the ZK 0.0 already paid. The
        // extra row appears only for a balance (3002) or a wallet refund (3003), and the refund
        // carries a leading minus.
        for (String[] c : cases) {
            Activity detail = load(detailIntent(OrderDetailActivity.class, c[0]));
            assertEquals(c[1], text(detail, R.id.tv_final_pay));
            assertEquals(c[2], text(detail, R.id.tv_final_amount));
            assertEquals(c[3], text(detail, R.id.tv_collect_amount));
            assertEquals(c[4] == null ? View.GONE : View.VISIBLE, detail.findViewById(R.id.ll_final_amount_thrd).getVisibility());
            if (c[4] != null) {
                assertEquals(c[4], text(detail, R.id.tv_final_pay_sec));
                assertEquals(c[5], text(detail, R.id.tv_final_amount_sec));
            }
        }
    }

    @Test
    public void genieViewDetailsOpensGenieDetailWithAddressesTaskVehicleAndLoader() {
        login();
        Intent intent = viewDetails("ORD1012");
        assertEquals(GenieOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity genie = load(intent);
        assertEquals("Kamwala Market, Independence Ave, Lusaka", text(genie, R.id.tv_pickup_address));
        assertEquals("Findeco House, 8th floor, Cairo Road, Lusaka", text(genie, R.id.tv_drop_address));
        assertEquals("Documents delivery", text(genie, R.id.tv_task));
        assertEquals("Motorbike", text(genie, R.id.tv_vehicle));
        // A motorbike order hides the loader charge row; the light truck order 3004 shows it as ZK
        // 50.00.
        assertEquals(View.GONE, genie.findViewById(R.id.ll_loader_charge).getVisibility());

        Activity truck = load(detailIntent(GenieOrderDetailActivity.class, "3004"));
        assertEquals("Light truck", text(truck, R.id.tv_vehicle));
        assertEquals(View.VISIBLE, truck.findViewById(R.id.ll_loader_charge).getVisibility());
        assertEquals("ZK 50.00", text(truck, R.id.tv_loader_charge));
    }

    @Test
    public void payToRestaurantNeedsTheTickAndHidesTheButtonOnceDone() {
        login();
        Activity detail = load(detailIntent(OrderDetailActivity.class, "2001"));
        View payRow = detail.findViewById(R.id.pay_to_restaurant_lay);
        JsonObject bill = server.orders.get(2001L).getAsJsonObject("bill_detail");
        assertEquals(View.VISIBLE, payRow.getVisibility());

        RestaurantPaymentDialog dialog = openPayDialog(detail);
        // The amount owed to the restaurant is shown without a currency prefix.
        assertEquals("94.95", text(dialog.getView(), R.id.tv_pay_to_restaurant_amount));
        // Without the tick, Pay only toasts and the dialog stays added.
        click(dialog.getView().findViewById(R.id.tv_pay));
        assertEquals("Please select the check box", lastToast());
        assertTrue(dialog.isAdded());

        // With payment_status 1 on the stored bill, the server refuses and the pay row stays
        // visible.
        bill.addProperty("payment_status", 1); // paid meanwhile: the server refuses
        confirm(dialog);
        waitUntil(() -> "Nothing to pay to the restaurant for this order".equals(lastToast()));
        assertEquals(View.VISIBLE, payRow.getVisibility());

        bill.addProperty("payment_status", 0);
        confirm(openPayDialog(detail));
        // Once the server accepts, the pay row hides and the stored bill reads paid.
        waitUntil(() -> payRow.getVisibility() == View.GONE);
        assertEquals(1, bill.get("payment_status").getAsInt());
    }

    @Test
    public void phoneRowAndCallIconOpenTheDialer() {
        login();
        Activity detail = load(detailIntent(OrderDetailActivity.class, "2001"));
        // The detail screen's phone row and the accepted list's call icon each send a dial intent
        // for that order's number.
        click(detail.findViewById(R.id.phone_lay));
        assertDial("tel:+260955111222", nextStarted());

        AcceptedOrdersActivity accepted = start(AcceptedOrdersActivity.class, null);
        click(row(accepted, "ORD2002").findViewById(R.id.lv_customer_call));
        assertDial("tel:+260975555666", nextStarted());
    }

    @Test
    public void trackIconOpensTrackOrderAndMapsToBranchPickupOrCustomer() {
        login();
        AcceptedOrdersActivity accepted = start(AcceptedOrdersActivity.class, null);
        // With Maps absent, only the track screen starts and a toast asks to install Maps; valueOf
        // and trim cover a null or padded toast.
        track(row(accepted, "ORD2001"), 2001, false);
        waitUntil(() -> "Please Install Google Maps".equals(String.valueOf(lastToast()).trim()));

        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        // Registering the Maps package with Robolectric's package manager makes later track taps
        // also send the Maps intent.
        shadowOf(app().getPackageManager()).installPackage(maps);
        assertMaps("-15.418,28.283", track(row(accepted, "ORD2001"), 2001, true));   // AD: the branch
        assertMaps("-15.421,28.284", track(row(accepted, "ORD2003"), 2003, true));   // genie AD: pickup

        RunningOrdersActivity running = start(RunningOrdersActivity.class, null);
        assertMaps("-15.408,28.305", track(row(running, "ORD3001"), 3001, true));   // OD: the customer
    }

    private Intent detailIntent(Class<?> screen, String orderId) {
        // DATA holds a minimal JSON object with just order_id.
        return new Intent(app(), screen).putExtra("DATA", "{\"order_id\":" + orderId + "}");
    }

    /** Opens the detail screen with the intent and waits for the order to arrive. */
    private Activity load(Intent intent) {
        // setup() runs the activity through create, start and resume; the wait then covers the
        // detail request.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        waitUntil(() -> !text(activity, R.id.tv_title).isEmpty());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loading the class named by the intent lets one helper open either detail activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent viewDetails(String invoice) {
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        // Depending on the order, ll_view_details starts either OrderDetailActivity or
        // GenieOrderDetailActivity, as the two tests show.
        click(row(dashboard, invoice).findViewById(R.id.ll_view_details));
        return nextStarted();
    }

    /**
     * Taps the row's track icon: TrackOrderActivity opens with the order id, and once the order
     * detail has come back the Maps intent (returned) when Maps is installed.
     */
    private Intent track(View row, long orderId, boolean mapsInstalled) {
        click(row.findViewById(R.id.iv_track));
        List<Intent> got = new ArrayList<>();
        waitUntil(() -> {
            // Every pending started intent is drained on each poll. The Maps intent comes only
            // after the detail answer, so the wait is for 2 intents with Maps and 1 without.
            for (Intent i; (i = nextStarted()) != null; )
                got.add(i);
            return got.size() == (mapsInstalled ? 2 : 1);
        });
        Intent track = null, maps = null;
        for (Intent i : got) {
            // The Maps intent is built from an action and a package, so it has no component, while
            // the track intent names its activity.
            if (i.getComponent() != null)
                track = i;
            else
                maps = i;
        }
        assertEquals(TrackOrderActivity.class.getName(), track.getComponent().getClassName());
        // The track screen gets the order id as a long DATA extra, unlike the detail screens' JSON
        // string.
        assertEquals(orderId, track.getLongExtra("DATA", 0));
        // Null when Maps is not installed.
        return maps;
    }

    private RestaurantPaymentDialog openPayDialog(Activity detail) {
        click(detail.findViewById(R.id.btn_pay_to_restaurant));
        RestaurantPaymentDialog dialog = (RestaurantPaymentDialog) ((OrderDetailActivity) detail)
                .getSupportFragmentManager().findFragmentByTag("RestaurantPaymentDialog");
        assertNotNull(dialog);
        return dialog;
    }

    private static void confirm(RestaurantPaymentDialog dialog) {
        ((CheckBox) dialog.getView().findViewById(R.id.confirm_checkbox)).setChecked(true);
        click(dialog.getView().findViewById(R.id.tv_pay));
        // A ticked Pay closes the dialog at once, before the server answers.
        assertFalse(dialog.isAdded());
    }

    /** The list row showing the invoice, once the orders have arrived. */
    private static View row(Activity activity, String invoice) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        // Retried until the server's answer has filled the list, since the rows appear only then.
        waitUntil(() -> {
            for (View row : rows(list)) {
                TextView number = row.findViewById(R.id.tv_order_number);
                // Rows without an order number are skipped.
                if (number != null && invoice.equals(number.getText().toString()))
                    found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<View> rows(RecyclerView list) {
        // An exact 20000-pixel height lays out as many rows as fit in one pass without frames.
        // Every child is returned, so callers filter by content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    private static void assertDial(String number, Intent intent) {
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(number, intent.getDataString());
    }

    private static void assertMaps(String point, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MAPS, intent.getPackage());
        // The destination is the latitude,longitude pair followed by a fixed label in a maps URL.
        assertEquals("http://maps.google.com/maps?daddr=" + point + " (your destination point)", intent.getDataString());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
