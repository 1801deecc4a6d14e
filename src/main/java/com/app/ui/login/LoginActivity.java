/*
 * Signs a user in with phone and password. A tap on the login button checks both fields, builds
 * the request with the country code, push token and device type, shows a progress bar and starts
 * the login call. Every answer dismisses the progress bar and passes first through the base class.
 * A successful login stores the user in UserPrefs, sends the device token to the server, opens the
 * dashboard and closes this screen. When the screen is started after a session has expired, it
 * first shows the server's message taken from the intent.
 */
package com.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseResponseModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.LoginRequestModel;
import com.app.model.webresponsemodel.LoginResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.DashboardActivity;
import com.fcm.NotificationPrefs;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

import java.net.HttpURLConnection;

public class LoginActivity extends AppBaseActivity {

    EditText et_phone, et_password;
    TextView tv_login;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        tv_login = findViewById(R.id.tv_login);
        // Taps arrive in onClick, which reacts only to this view's id.
        tv_login.setOnClickListener(this);

        // After a session expiry MyApplication passes the server's answer under "unAuth".
        Bundle extras = getIntent().getExtras();
        if (extras != null && isValidString(extras.getString("unAuth"))) {
            // The extra holds a whole base response as JSON, but only its message is used.
            AppBaseResponseModel model = new Gson().fromJson(extras.getString("unAuth"), AppBaseResponseModel.class);
            // Nothing is shown when the message is empty.
            if (model != null && isValidString(model.getMessage())) {
                showErrorMsg(model.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            callLogin();
        }
    }

    private void callLogin() {
        // Both values are trimmed, so a field holding only spaces counts as empty.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        // The phone is checked before the password, so only one error shows at a time.
        if (phone.isEmpty()) {
            showErrorMsg(getString(R.string.login_enter_phone));
            return;
        }
        if (password.isEmpty()) {
            showErrorMsg(getString(R.string.login_enter_password));
            return;
        }

        LoginRequestModel requestModel = new LoginRequestModel();
        requestModel.phone = phone;
        requestModel.password = password;
        requestModel.country_code = WebRequestConstants.COUNTRY_MOBILE_CODE_VALUE;
        requestModel.device_token = NotificationPrefs.getInstance(this).getNotificationToken();
        requestModel.device_type = WebRequestConstants.HEADER_DEVICETYPE_VALUE;
        // The progress bar stays up until onWebRequestResponse dismisses it for any answer.
        displayProgressBar(false);
        getWebRequestHelper().callLogin(requestModel, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // It is dismissed before anything else, so a failed or unauthorized answer does not leave
        // it showing.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);

        // Unauthorized responses are left to the base class.
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        if (webRequest.getWebRequestId() == WebRequestConstants.ID_LOGIN) {
            handleLoginResponse(webRequest);
        }
    }

    private void handleLoginResponse(WebRequest webRequest) {
        // A transport failure shows the exception's message, and the body is never parsed.
        if (webRequest.getWebRequestException() != null) {
            showErrorMsg(webRequest.getWebRequestException().getMessage());
            return;
        }
        LoginResponseModel model = webRequest.getResponsePojo(LoginResponseModel.class);
        // A missing body, or a screen that is already closing, ends handling without any message.
        if (model == null || isFinishing()) {
            return;
        }
        if (model.isError()) {
            showErrorMsg(model.getMessage());
            return;
        }
        UserModel user = model.getData();
        // A success answer without a user leaves the screen as it is.
        if (user == null) {
            return;
        }
        // Saving notifies every UserPrefs listener of the new user before the token update and
        // navigation.
        MyApplication.getInstance().getUserPrefs().saveLoggedInUser(user);
        MyApplication.getInstance().updateDeviceTokenToServer();

        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing removes login from the back stack, so Back does not return to it.
        finish();
    }
}
