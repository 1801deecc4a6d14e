/*
 * Declares three shared string constants, each naming one notification type value.
 */
package com.app.fcm;

public interface AppNotificationType {
    String TYPE_ADMIN_ALERT = "adminalert";
    String TYPE_NEW_ORDER = "NEW_ORDER_DELIVERYMAN";
    String TYPE_NEW_ORDER_ASSIGNED = "ORDER_ACCEPTED_DELIVERYMAN_AUTO";

}
