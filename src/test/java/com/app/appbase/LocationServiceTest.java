package com.app.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.app.AppTestCase;
import com.app.model.UserModel;
import com.app.ui.main.dashboard.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LocationServiceTest extends AppTestCase {
    private UserModel user;
    private AppBaseLocationService service;

    /**
     * Logged in with the location permission; the service is created (its fused-location request
     * made) and handed to whoever binds it, as the system does for MyApplication.startLocationService.
     */
    private void startService() {
        user = login();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = Robolectric.buildService(AppBaseLocationService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AppBaseLocationService.class), service.onBind(new Intent()));
    }

    /**
     * Feeds a GPS fix after moving the clock on by the given seconds (the provider delivers at most
     * one fix per 5 s, the request's fastest interval).
     */
    private void fix(int afterSeconds, double lat, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(28.3);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double serverLat() {
        JsonObject man = server.men.get(1L);
        synchronized (server) {
            return man.get("latitude").getAsDouble();
        }
    }

    private void assertSent(double lat) {
        waitUntil(() -> serverLat() == lat);
    }

    /** No answer is awaited for an update, so give a wrongly sent one time to land. */
    private void assertNotSent(double lastSentLat) throws InterruptedException {
        Thread.sleep(400);
        assertEquals(lastSentLat, serverLat(), 0);
    }

    private void setOnDuty(String onduty) {
        user.setOnduty(onduty);
        app().getUserPrefs().updateLoggedInUser(user);
    }

    /**
     * The service's 20 s window runs on the real clock (System.currentTimeMillis is not faked in
     * app classes), so only "not again within 20 s" is checked here.
     */
    @Test
    public void onDutyFixReachesServerAndStoppedDashboardShowsNotification() throws InterruptedException {
        startService();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();

        fix(0, -15.40, 35);
        assertSent(-15.40);
        assertEquals(28.3, server.men.get(1L).get("longitude").getAsDouble(), 0);
        fix(5, -15.41, 5);
        assertNotSent(-15.40);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        dashboard.pause().stop();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Location Active", shadowOf(notification).getContentText());

        dashboard.start().resume();
        assertEquals(0, shadowOf(manager).size());
        setOnDuty("N");
        dashboard.pause().stop();
        assertEquals(0, shadowOf(manager).size());

        // Destroyed on duty: the screen's binding is released all the same.
        setOnDuty("Y");
        dashboard.destroy();
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void inaccurateAndOffDutyFixesAreNotSent() throws InterruptedException {
        startService();
        double seeded = serverLat();

        fix(0, -15.45, 36);
        assertNotSent(seeded);
        setOnDuty("N");
        fix(5, -15.46, 10);
        assertNotSent(seeded);
    }
}
