package com.utilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, from the system display metrics (no context needed).
 */
public class DeviceScreenUtil {
    private static final DeviceScreenUtil instance = new DeviceScreenUtil();

    public static DeviceScreenUtil getInstance() {
        return instance;
    }

    private DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * fraction of the screen width, e.g. .8f of 1080px gives 864.
     */
    public int getWidth(float fraction) {
        return Math.round(getDisplayMetrics().widthPixels * fraction);
    }

    public int convertDpToPixel(float dp) {
        return Math.round(dp * getDisplayMetrics().density);
    }
}
