/*
 * Shows the signed-in user's name, phone and picture, and a form to change the password.
 * Submitting checks the three fields in a fixed order and shows the first problem found. If all
 * pass, it sends a change-password request with this activity as the callback and shows a progress
 * dialog. The response goes through onWebRequestResponse to handleChangePassword. On success that
 * stores the new password in the user model, saves it to preferences and closes the screen.
 */
package com.app.ui.main.changePassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.ChangePasswordRequestModel;
import com.app.model.webresponsemodel.EmptyResponseModel;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends AppBaseActivity {

    TextView tv_name, tv_phone, tv_submit;
    ImageView iv_user_image;
    EditText et_current_password, et_new_password, et_c_new_password;
    ProgressBar pb_image;

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_user_image = findViewById(R.id.iv_user_image);
        pb_image = findViewById(R.id.pb_image);
        et_current_password = findViewById(R.id.et_current_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_c_new_password = findViewById(R.id.et_c_new_password);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // This runs last because it writes into the views found above.
        setUserData();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_change_password;
    }

    private void setUserData() {
        UserModel userModel = getUserModel();
        if (userModel == null) {
            return;
        }
        tv_name.setText(userModel.getFullName());
        if (isValidString(userModel.getPhone())) {
            tv_phone.setText(userModel.getFullMobile());
        } else {
            // With no phone, the row is removed from the layout instead of shown empty.
            updateViewVisibitity(tv_phone, View.GONE);
        }
        if (isValidString(userModel.getProfile_pic())) {
            loadImage(this, iv_user_image, pb_image, userModel.getProfile_pic(), R.drawable.no_image);
        } else {
            iv_user_image.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
            // Nothing is loading here, so the spinner is hidden for good.
            updateViewVisibitity(pb_image, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            callChangePassword();
        }
    }

    private void callChangePassword() {

        // Input is trimmed, so leading and trailing spaces are neither checked nor sent.
        String currentPassword = et_current_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        String newPassword2 = et_c_new_password.getText().toString().trim();

        // The checks run in order, and the first one that fails shows its message and stops.
        if (currentPassword.isEmpty()) {
            showErrorMsg("Please enter current password.");
            return;
        }
        else if (newPassword.isEmpty()) {
            showErrorMsg("Please enter new password.");
            return;
        }
        else if (newPassword2.isEmpty()) {
            showErrorMsg("Please re-enter new password.");
            return;
        }
        else if (!Pattern.matches("[^\\s]{6,15}", newPassword)) {
            showErrorMsg("Password should be 6-15 characters long");
            return;
        }
        else if (!newPassword.equals(newPassword2)) {
            showErrorMsg("Password is not match");
            return;
        }
        else {
            // With no user model, nothing is sent and no message appears.
            if (getUserModel() != null) {
                ChangePasswordRequestModel requestModel = new ChangePasswordRequestModel();
                requestModel.oldpassword = currentPassword;
                requestModel.newpassword = newPassword;
                displayProgressBar(false, "Wait...");
                getWebRequestHelper().changePassword(requestModel, this);
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        // The dialog is closed first, so every response clears it, including those the base class
        // handles.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // 401 and 412 are handled by the base activity
        if (webRequest.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED
                && webRequest.getResponseCode() != HttpURLConnection.HTTP_PRECON_FAILED
                && webRequest.getWebRequestId() == WebRequestConstants.ID_CHANGE_PASSWORD) {
            // Responses to other requests that reach this activity are left to the base class.
            handleChangePassword(webRequest);
        }
    }

    private void handleChangePassword(WebRequest webRequest) {
        dismissProgressBar();
        if (webRequest.getWebRequestException() != null) {
            // Transport or parse failures show the exception's message.
            showErrorMsg(webRequest.getWebRequestException().getMessage());

        } else {
            EmptyResponseModel responseModel = webRequest.getResponsePojo(EmptyResponseModel.class);
            if (responseModel == null) {

                // An empty body ends silently, since the progress dialog has already been closed.
                return;
            } else if (!responseModel.isError()) {

                // If the screen is closing, no toast or message is shown.
                if (isFinishing()) {
                    return;
                }
                showCustomToast(responseModel.getMessage());

                // The stored password is taken from the request's extra data under the key
                // "password", not from the form fields.
                String newPassword = (String) webRequest.getExtraData("password");
                UserModel userModel = getUserModel();
                if (userModel != null) {
                    userModel.setPassword(newPassword);
                    updateUserInPrefs();
                    // The screen closes only after the user model has been updated and saved. With
                    // a null model it stays open.
                    supportFinishAfterTransition();
                }

            } else {
                if (isFinishing()) {
                    return;
                }
                showErrorMsg(responseModel.getMessage());
            }
        }
    }
}
