/*
 * Tests how the app's Firebase messaging service reacts to a new token and to order pushes. Each
 * push is a data message carrying a type, a title and a message. After a push, the test waits
 * until the open screen reloads from the StubServer and shows an order copied in just before the
 * push. Robolectric creates the service once per test object, and the tests call it directly.
 */
package com.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.AppTestCase;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.fcm.NotificationPrefs;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends AppTestCase {

    private final AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);

    private void push(String type) {
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("type", type)
                .addData("title", "Order").addData("message", "Order " + type).build());
    }

    /** Copies a seeded order under a new id, made the newest of its list. */
    private void copyOrder(long from, long id) {
        // deepCopy leaves the seeded order untouched, and adding 60 to order_time makes the copy
        // the newest, which these lists show first.
        JsonObject o = server.orders.get(from).deepCopy();
        o.addProperty("order_id", id);
        o.addProperty("invoice_id", "ORD" + id);
        o.addProperty("order_time", o.get("order_time").getAsLong() + 60);
        server.orders.put(id, o);
    }

    private static String firstInvoice(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // This is null until the row is laid out or while the list is empty; firstInvoice then
        // returns an empty string, so waitUntil keeps polling.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        TextView number = row == null ? null : row.itemView.findViewById(R.id.tv_order_number);
        return number == null ? "" : number.getText().toString();
    }

    @Test
    public void newTokenIsSavedAndSent() {
        login();
        service.onNewToken("tok");
        assertEquals("tok", NotificationPrefs.getInstance(app()).getNotificationToken());
        // The token reaches the server after onNewToken returns, so the test waits for the field
        // to appear.
        waitUntil(() -> server.men.get(1L).has("device_token"));
        assertEquals("tok", server.men.get(1L).get("device_token").getAsString());
    }

    @Test
    public void newOrderPushReloadsDashboardAndNotifies() {
        login();
        DashboardActivity activity = start(DashboardActivity.class, null);
        waitUntil(() -> "ORD1012".equals(firstInvoice(activity)) && "3".equals(text(activity, R.id.tv_total_accepted)));

        copyOrder(1012, 1100);
        // The count of 4 waited for below depends on this copy of an accepted order, as the
        // assigned test shows such a copy being listed among accepted orders.
        copyOrder(2003, 2009);
        push(AppNotificationType.TYPE_NEW_ORDER);
        waitUntil(() -> "ORD1100".equals(firstInvoice(activity)) && "4".equals(text(activity, R.id.tv_total_accepted)));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is shown, carrying the push's title and message.
        assertEquals(1, shown.size());
        assertEquals("Order", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Order " + AppNotificationType.TYPE_NEW_ORDER, shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void assignedPushReloadsAcceptedOrders() {
        login();
        AcceptedOrdersActivity activity = start(AcceptedOrdersActivity.class, null);
        waitUntil(() -> "ORD2003".equals(firstInvoice(activity)));

        copyOrder(2003, 2009);
        // This push type reloads the accepted list, so the new copy appears first there.
        push(AppNotificationType.TYPE_NEW_ORDER_ASSIGNED);
        waitUntil(() -> "ORD2009".equals(firstInvoice(activity)));
    }
}
