/*
 * Drives the dashboard's navigation drawer, its logout entry and a rejected session through the UI
 * under Robolectric. Each test first logs in and opens the dashboard through dashboard(). It then
 * clicks views and checks the drawer's state, the next started intent, the application's user
 * model or the server's token map. After each drawer toggle, settle() must run, because the
 * drawer's open state only changes once frames have been drawn.
 */
package com.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.R;
import com.app.AppTestCase;
import com.app.ui.login.LoginActivity;
import com.app.ui.main.changePassword.ChangePasswordActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.app.ui.main.profile.ProfileActivity;
import com.app.ui.main.report.ReportActivity;
import com.app.ui.main.reviews.ReviewsActivity;

import org.junit.Test;

import java.time.Duration;

/** The dashboard's drawer, logout and session expiry. */
public class NavMenuTest extends AppTestCase {

    /**
     * Waiting for the completed-orders tile to fill in ensures the dashboard's first server answer
     * is bound before any test clicks, so later assertions do not race that load.
     */
    private DashboardActivity dashboard() {
        login();
        DashboardActivity activity = start(DashboardActivity.class, null);
        waitUntil(() -> !text(activity, R.id.tv_total_completed).isEmpty());
        return activity;
    }

    /** Lets the drawer slide: Robolectric draws no frames, so they are drawn here. */
    private static void settle(Activity activity) {
        // Forty draws at 20 ms each advance 800 ms of main-looper time, which gives the slide room
        // to finish; the bitmap only serves as a target for draw().
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void navIconTogglesDrawerAndEntriesOpenTheirScreens() {
        DashboardActivity activity = dashboard();
        // The drawer layout is reached as the parent of the navigation fragment's container, not
        // by an id of its own.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.fragment_navigation_drawer).getParent();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        click(activity.findViewById(R.id.iv_nav));
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Peter Banda", text(activity, R.id.tv_nav_name));
        click(activity.findViewById(R.id.iv_nav));
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // entries and screens are parallel arrays: tapping entry i must start screens[i], so both
        // need the same order and length.
        int[] entries = {R.id.tv_nav_past_orders, R.id.tv_nav_report, R.id.tv_nav_reviews,
                R.id.tv_nav_profile, R.id.tv_nav_change_password};
        Class<?>[] screens = {PastOrdersActivity.class, ReportActivity.class, ReviewsActivity.class,
                ProfileActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The drawer is reopened each round because choosing an entry closes it, as the
            // assertion below checks.
            click(activity.findViewById(R.id.iv_nav));
            settle(activity);
            click(activity.findViewById(entries[i]));
            settle(activity);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndOpensLogin() {
        DashboardActivity activity = dashboard();
        // The token is read before logout because the user model is null afterwards.
        String token = app().getUserModel().getToken();
        click(activity.findViewById(R.id.tv_nav_logout));
        waitUntil(() -> app().getUserModel() == null);
        // The token's removal from the server's map shows that logout reached the server and did
        // not just clear local state.
        assertFalse(server.tokens.containsKey(token));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void answer401ClearsUserAndLoginShowsTheServersMessage() {
        dashboard();
        // Clearing every server token makes the fresh dashboard's requests come back as a 401.
        server.tokens.clear();
        start(DashboardActivity.class, null);
        waitUntil(() -> app().getUserModel() == null);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The captured login intent is started by hand with its extras, because started intents
        // are only recorded here. The toast then shows the message those extras carry.
        start(LoginActivity.class, login.getExtras());
        assertEquals("Your session has expired, please login again", lastToast());
    }
}
