package com.fcm;

/**
 * Data of one pushed message; Gson fills it from the message's data map.
 */
public class NotificationModal {
    private String type;
    private String title;
    private String message;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
