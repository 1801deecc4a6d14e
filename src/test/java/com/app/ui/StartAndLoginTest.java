package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.R;
import com.app.AppTestCase;
import com.app.ui.login.LoginActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;

import org.junit.Test;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void startOpensLoginWithoutUserAndDashboardWithOne() {
        start(SplashActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        start(SplashActivity.class, null);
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
        waitUntil(() -> !activity.getString(R.string.login_enter_phone).equals(lastToast()));
        assertNull(app().getUserModel());

        password.setText(PASSWORD);
        click(activity.findViewById(R.id.tv_login));
        waitUntil(() -> app().getUserModel() != null);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(server.tokens.get(app().getUserModel().getToken()));
    }
}
