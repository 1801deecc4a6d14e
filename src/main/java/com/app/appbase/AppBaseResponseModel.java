package com.app.appbase;

/**
 * The fields every server answer carries: {"error": bool, "message": "..."}.
 */
public class AppBaseResponseModel {
    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
