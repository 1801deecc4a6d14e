package com.app.ui.splash;

import android.content.Intent;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.ui.MyApplication;
import com.app.ui.login.LoginActivity;
import com.app.ui.main.dashboard.DashboardActivity;

/**
 * Launcher: a saved user goes to the dashboard, otherwise to login.
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Intent intent;
        if (MyApplication.getInstance().getUserModel() != null) {
            intent = new Intent(this, DashboardActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
