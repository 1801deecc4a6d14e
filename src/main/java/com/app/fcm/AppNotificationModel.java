/*
 * Tells apart the push message types by comparing the type with AppNotificationType constants.
 */
package com.app.fcm;

import com.fcm.NotificationModal;

public class AppNotificationModel extends NotificationModal {

    public boolean isNewOrder() {
        return AppNotificationType.TYPE_NEW_ORDER.equals(getType());
    }

    public boolean isNewOrderAssign() {
        return AppNotificationType.TYPE_NEW_ORDER_ASSIGNED.equals(getType());
    }
}
