package com.app.appbase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for the Gson models.
 */
public class AppBaseModel {

    public boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Gives "" for null or blank, so getters never hand null to setText or a switch.
     */
    public String getValidString(String s) {
        return isValidString(s) ? s : "";
    }

    /**
     * time is a Unix timestamp in seconds, as the server sends the order times.
     */
    public String getFormatedDateString(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time * 1000));
    }

    /**
     * Two decimals, e.g. 55.5 gives "55.50".
     */
    public String getValidDecimalFormat(float value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }
}
