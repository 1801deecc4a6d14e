/*
 * Picks the first screen. When location permission is already held it moves on at once; otherwise
 * it asks for fine and coarse location and moves on from the permission callback, whatever the
 * answer. Only that callback path calls startLocationService. goToNextActivity opens the dashboard
 * when the application holds a user model and login otherwise, then finishes this screen.
 */
package com.app.ui.splash;

import android.Manifest;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.ui.MyApplication;
import com.app.ui.login.LoginActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.permissions.PermissionHelperNew;

/**
 * Launcher: asks for the location permission when it is missing, then a saved user goes to the
 * dashboard, otherwise to login.
 */
public class SplashActivity extends AppBaseActivity {

    /**
     * Sent with the permission request so the result callback can be matched to this prompt.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if (PermissionHelperNew.hasLocationPermission(this)) {
            goToNextActivity();
        } else {
            // Both location permissions are asked in one prompt, so the user answers once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * Granted or denied, the app goes on; startLocationService starts nothing without the
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyApplication.getInstance().startLocationService(null);
        goToNextActivity();
    }

    private void goToNextActivity() {
        Intent intent;
        // A saved user model is the only test for being logged in here; its token is not checked.
        if (MyApplication.getInstance().getUserModel() != null) {
            intent = new Intent(this, DashboardActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }
}
