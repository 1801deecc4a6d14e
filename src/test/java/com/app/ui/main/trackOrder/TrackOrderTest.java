/*
 * Robolectric tests drive the order-tracking screen against the test server, whose order and rider
 * records in `server` are live JSON objects that each later answer is built from. open logs in,
 * grants fine location, binds AppBaseLocationService and launches the activity with the order id,
 * and the helpers reach the GoogleMap through the two fragment tags to read its markers and
 * polylines. The main looper's clock only moves when a test advances it, so each poll is triggered
 * by a 10 s idleFor and each route reveal by the 2 s one in newRoute. confirm steps the order's
 * status from "AD" to "OD" to "DL", one status per call.
 */
package com.app.ui.main.trackOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.R;
import com.app.AppTestCase;
import com.app.appbase.AppBaseLocationService;
import com.app.appbase.GoogleMapFragment;
import com.app.ui.main.orderDetail.OrderDetailActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.obvavo.retrofitwrapper.WebRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class TrackOrderTest extends AppTestCase {

    /** Opens the screen as the Accepted/Running rows' track icon does, with the service bindable. */
    private ActivityController<TrackOrderActivity> open(long orderId) {
        // Logging in comes first: WebRequestTest shows that a request sent before login is
        // answered 401.
        login();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not run a real service on bindService, so binding to
        // AppBaseLocationService is wired to hand back this created instance's binder.
        AppBaseLocationService service = Robolectric.buildService(AppBaseLocationService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AppBaseLocationService.class), service.onBind(new Intent()));
        // setup() takes the activity through create, start and resume, and the order id goes in as
        // a long under "DATA".
        return Robolectric.buildActivity(TrackOrderActivity.class,
                new Intent(app(), TrackOrderActivity.class).putExtras(bundleOf(orderId))).setup();
    }

    private static GoogleMap map(TrackOrderActivity activity) {
        TrackOrderMapFragment fragment = (TrackOrderMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TrackOrderMapFragment");
        // Gives null while the fragment is not attached or has no view yet, so waitUntil
        // conditions can poll map() before the screen is ready.
        if (fragment == null || fragment.getView() == null)
            return null;
        GoogleMapFragment trackMap = (GoogleMapFragment) fragment.getChildFragmentManager().findFragmentByTag("TrackMap");
        return trackMap == null ? null : trackMap.getGoogleMap();
    }

    private static Set<LatLng> markers(TrackOrderActivity activity) {
        // A set, so the order in which markers were added does not matter.
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map(activity).getMarkers())
            positions.add(marker.getPosition());
        return positions;
    }

    private static LatLng at(JsonObject o) {
        return new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
    }

    /** Waits for a route other than the one drawn before, lets its reveal finish and returns it. */
    private static List<LatLng> newRoute(TrackOrderActivity activity, Polyline before) {
        // before is compared by identity and is null for the first route, so any single polyline
        // passes; requiring exactly one means the old route has to be gone.
        waitUntil(() -> map(activity) != null && map(activity).getPolylines().size() == 1
                && map(activity).getPolylines().get(0) != before);
        // Delayed tasks on the paused main looper only run as its clock moves, so the 2 s are
        // advanced here rather than waited out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return map(activity).getPolylines().get(0).getPoints();
    }

    private static void confirm(TrackOrderActivity activity) {
        click(activity.findViewById(R.id.tv_delivered));
        // Expects the dialog tagged "ConfirmationDialog" to have a view as soon as the click
        // returns.
        click(activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog").getView().findViewById(R.id.tv_ok));
    }

    @Test
    public void tracksAcceptedOrderThroughOutForDeliveryToDelivered() {
        JsonObject order = server.orders.get(2001L), man = server.men.get(1L);
        TrackOrderActivity activity = open(2001).get();
        // The branch position is read from the order's own latitude and longitude, the customer's
        // from its delivery_address.
        LatLng branch = at(order), customer = at(order.getAsJsonObject("delivery_address")), rider = at(man);

        // AD: branch, customer and rider markers, and the route from the rider to the branch.
        List<LatLng> route = newRoute(activity, null);
        assertEquals(Set.of(branch, customer, rider), markers(activity));
        assertEquals(rider, route.get(0));
        assertEquals(branch, route.get(route.size() - 1));
        assertEquals("OUT FOR DELIVERY", text(activity, R.id.tv_delivered));

        // Every 10 s the order is fetched again: the rider's marker moves and his route is fetched again.
        synchronized (server) {
            // The rider moves to (-15.43, 28.30); both writes are made under the lock on server,
            // so code that reads under that lock sees both or neither.
            man.addProperty("latitude", -15.43);
            man.addProperty("longitude", 28.30);
        }
        // Kept so that newRoute can tell the refetched route apart from this one by identity.
        Polyline first = map(activity).getPolylines().get(0);
        // The next poll runs only once the looper clock passes the 10 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        route = newRoute(activity, first);
        assertEquals(Set.of(branch, customer, at(man)), markers(activity));
        assertEquals(at(man), route.get(0));
        assertEquals(branch, route.get(route.size() - 1));

        click(activity.findViewById(R.id.tv_view_receipt));
        Intent receipt = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), receipt.getComponent().getClassName());
        // The order reaches the receipt screen as a JSON string under "DATA", so only its id is
        // checked.
        assertTrue(receipt.getStringExtra("DATA").contains("\"order_id\":2001"));

        // AD -> OD: the route now leads to the customer.
        Polyline toBranch = map(activity).getPolylines().get(0);
        confirm(activity);
        waitUntil(() -> "DELIVERED".equals(text(activity, R.id.tv_delivered)));
        // The screen's label changes only after the server has stored the new status, which is why
        // the status can be read straight after the wait.
        assertEquals("OD", order.get("order_status").getAsString());
        route = newRoute(activity, toBranch);
        assertEquals(customer, route.get(route.size() - 1));

        // OD -> DL: the completed order closes the screen.
        confirm(activity);
        waitUntil(activity::isFinishing);
        assertEquals("DL", order.get("order_status").getAsString());
    }

    @Test
    public void completedOrderClosesAndUnknownOrderShowsServerMessage() {
        // Order 4001 is already completed, so the screen closes without any action.
        TrackOrderActivity delivered = open(4001).get();
        waitUntil(delivered::isFinishing);

        // Another man's order: the server's message, the screen stays without a route.
        TrackOrderActivity other = start(TrackOrderActivity.class, bundleOf(2101));
        waitUntil(() -> "Order not found or no longer available".equals(lastToast()));
        assertFalse(other.isFinishing());
        // No markers are drawn, because no order was shown.
        assertTrue(map(other).getMarkers().isEmpty());

        // The failed poll still schedules the next: once the order is his, it shows.
        synchronized (server) {
            // Man 1 is the one logged in, so reassigning the order to him makes the next poll
            // succeed.
            server.orders.get(2101L).addProperty("delivery_man_id", 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> "OUT FOR DELIVERY".equals(text(other, R.id.tv_delivered)));
    }

    @Test
    public void detailAnswerAfterStopSchedulesNoPoll() {
        ActivityController<TrackOrderActivity> controller = open(2001);
        TrackOrderActivity activity = controller.get();
        // Waits until the first detail answer has loaded, so the reply replayed below is not the
        // screen's first.
        waitUntil(() -> activity.getOrderModel() != null);
        AtomicReference<WebRequest> detail = new AtomicReference<>();
        // A detail answer fetched straight through the helper, to be handed to the activity by
        // hand once it has stopped.
        app().getWebRequestHelper().getOrderDetail(2001, detail::set);
        waitUntil(() -> detail.get() != null);

        controller.pause().stop();
        // An answer delivered after onStop must not post the next poll; the following start and
        // resume must post it again.
        activity.onWebRequestResponse(detail.get());
        assertFalse(activity.orderDetailHandler.hasCallbacks(activity.orderDetailRunnable));
        controller.start().resume();
        assertTrue(activity.orderDetailHandler.hasCallbacks(activity.orderDetailRunnable));
    }

    private static Bundle bundleOf(long orderId) {
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", orderId);
        return bundle;
    }
}
