/*
 * Constants shared by the REST layer: header key names and their fixed values, the numeric request
 * ids that tag each web call, and string keys for extras and dialogs. Fields of an interface are
 * implicitly public static final, so WebRequestHelper uses them unqualified by implementing it.
 */
package com.rest;

public interface WebRequestConstants {

    String COUNTRY_ID_VALUE = "0";
    String COUNTRY_MOBILE_CODE_VALUE = "+260";

    //keys for header
    String HEADER_KEY_TOKEN = "TOKEN";
    String HEADER_KEY_LANG = "LANG";
    String HEADER_KEY_DEVICE_ID = "DEVICE-ID";
    String HEADER_KEY_DEVICETYPE = "DEVICETYPE";
    String HEADER_KEY_APPINFO = "APPINFO";
    String HEADER_KEY_DEVICEINFO = "DEVICEINFO";

    //values for header
    String HEADER_LANG_VALUE = "1";
    String HEADER_DEVICETYPE_VALUE = "A";

    /**
     * Request ids, one per call in WebRequestHelper, except that ID_DASHBOARD_DATE is passed by
     * both getDashboardData and getReportData, so those two calls carry the same id.
     */
    int ID_UPDATE_DEVICE_TOKEN = 1;
    int ID_LOGIN = 2;
    int ID_LOGOUT = 3;
    int ID_ORDER = 4;
    int ID_ORDER_DETAIL = 5;
    int ID_CHANGE_STATUS = 6;
    int ID_CHANGE_PASSWORD = 7;
    int ID_UPDATE_LOCATION = 8;
    int ID_ONLINE_OFFLINE = 9;
    int ID_RATING_ORDER = 10;
    int ID_DASHBOARD_DATE = 11;
    int ID_REVIEWS = 12;
    int ID_CHANGE_STATUS_NEW = 13;
    int ID_PAY_TO_RESTAURANT = 14;
    int ID_COLLECT_PAYMENT_AND_CHANGE_STATUS = 15;
    int ID_GENIE_ORDER_DETAIL = 16;

    String EMAIL = "EMAIL";
    String PHONE = "PHONE";
    String OTP = "OTP";
    String HOME = "HOME";
    String WORK = "WORK";
    String OTHER = "OTHER";
    String TITLE = "title";
    String MESSAGE = "message";
    String POS_BTN = "pos_btn";
    String NEG_BTN = "neg_btn";
    String DATA = "DATA";
    String DATA1 = "DATA1";
    String DATA2 = "DATA2";
    String DATA3 = "DATA3";
    String DATA4 = "DATA4";
    String AMOUNT = "amount";
    int REQUEST_LOGIN = 101;
    int REQUEST_HOME = 102;
    String VERIFY_FROM = "VERIFY_FROM";
    String VERIFICATION = "V";
    String COUNTRY_MOBILE_CODE = "COUNTRY_MOBILE_CODE";
}
