/*
 * Tests the splash start and the login screen. Splash asks for both location permissions. After
 * the answer it opens login when no user is saved and the dashboard when one is, and it starts the
 * location service only when the permission was granted. Login shows a toast for an empty phone,
 * leaves no user after a wrong password, and on success saves the user and opens the dashboard.
 */
package com.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.R;
import com.app.AppTestCase;
import com.app.appbase.AppBaseLocationService;
import com.app.ui.login.LoginActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class StartAndLoginTest extends AppTestCase {

    /** A fresh start: Splash asks for location, the answer is handed back; the screen it opens. */
    private String answerLocationRequest(boolean allow) {
        SplashActivity activity = start(SplashActivity.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // The permission dialog is the only activity started so far, so Splash waits for the
        // answer before moving on.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction()); // nothing else yet
        // A denial is answered without granting anything, so the app's own permission check also
        // sees no grant.
        int result = PackageManager.PERMISSION_DENIED;
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            result = PackageManager.PERMISSION_GRANTED;
        }
        // Both requested permissions receive the same result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void startAsksForLocationThenOpensLoginWithoutUserAndDashboardWithOne() {
        assertEquals(LoginActivity.class.getName(), answerLocationRequest(false));
        // No service is started after a denial.
        assertNull(shadowOf(app()).getNextStartedService());

        assertEquals(LoginActivity.class.getName(), answerLocationRequest(true));
        assertEquals(AppBaseLocationService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        login();
        SplashActivity activity = start(SplashActivity.class, null);
        // The permission was granted earlier in this test, so this start asks for nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsAndSavesTheUser() {
        LoginActivity activity = start(LoginActivity.class, null);
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText password = activity.findViewById(R.id.et_password);

        click(activity.findViewById(R.id.tv_login));
        assertEquals(activity.getString(R.string.login_enter_phone), lastToast());

        phone.setText(PHONE);
        password.setText("wrong");
        click(activity.findViewById(R.id.tv_login));
        // The wrong-password answer replaces the toast, and waiting for that change is how the
        // test knows the answer has arrived.
        waitUntil(() -> !activity.getString(R.string.login_enter_phone).equals(lastToast()));
        assertNull(app().getUserModel());

        password.setText(PASSWORD);
        click(activity.findViewById(R.id.tv_login));
        waitUntil(() -> app().getUserModel() != null);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The saved token must be one the StubServer issued.
        assertNotNull(server.tokens.get(app().getUserModel().getToken()));
    }
}
