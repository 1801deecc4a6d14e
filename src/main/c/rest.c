/*
 * The native library `rest` behind com.rest.WebServices: each function answers one endpoint's
 * URL, the build's BASE_URL followed by that endpoint's path.
 */
#include <jni.h>

#define ENDPOINT(name, path) \
    JNIEXPORT jstring JNICALL Java_com_rest_WebServices_##name(JNIEnv *env, jclass cls) \
    { \
        return (*env)->NewStringUTF(env, BASE_URL path); \
    }

ENDPOINT(ChangePassword, "change_password")
ENDPOINT(ChangeStatus, "change_status")
ENDPOINT(ChangeStatusExtra, "change_status_extra")
ENDPOINT(CollectPaymentAndChangeStatus, "collect_payment_change_status")
ENDPOINT(DashboardData, "dashboard_data")
ENDPOINT(GetGenieOrderDetail, "genie_order_detail")
ENDPOINT(GetOrderDetail, "order_detail")
ENDPOINT(GetOrders, "orders")
ENDPOINT(GetReviews, "reviews")
ENDPOINT(Login, "login")
ENDPOINT(Logout, "logout")
ENDPOINT(OnlineOffline, "online_offline")
ENDPOINT(PayToRsetaurant, "pay_to_restaurant")
ENDPOINT(RatingOrder, "rating")
ENDPOINT(UpdateDeviceToken, "update_device_token")
ENDPOINT(UpdateLocation, "update_location")
