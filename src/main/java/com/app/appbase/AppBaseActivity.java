package com.app.appbase;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.model.UserModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.fcm.NotificationModal;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;
import com.squareup.picasso.Callback;

import java.net.HttpURLConnection;

/**
 * Base of every screen: sets the layout, then initializeComponent; handles 401 and 412 answers
 * before the screen's own handler; progress dialog, messages and image loading.
 */
public abstract class AppBaseActivity extends AppCompatActivity implements View.OnClickListener, WebServiceResponseListener {

    private static AppBaseActivity currentActivity;

    /**
     * The currency symbol followed by a space, ready to put before an amount.
     */
    protected String currency_symbol;

    private ProgressDialog progressDialog;
    /**
     * The user last handed out by getUserModel; updateUserInPrefs saves this instance.
     */
    private UserModel userModel;

    /**
     * The resumed screen, or null when none is; push messages are delivered to it.
     */
    public static AppBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currency_symbol = getString(R.string.currency_symbol) + " ";
        setContentView(getLayoutResourceId());
        initializeComponent();
    }

    /**
     * Called once the layout is set; screens find their views here.
     */
    public void initializeComponent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Screens that react to push messages override this.
     */
    public void onPushNotificationReceived(NotificationModal notificationModal) {
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        handleResponseCode(webRequest);
    }

    /**
     * 401: the session is over, the saved user is cleared and Login opens with the server's
     * message. 412: the server's message is shown.
     */
    void handleResponseCode(WebRequest webRequest) {
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            MyApplication.getInstance().unAuthorizedResponse(webRequest.getResponsePojo(AppBaseResponseModel.class));
        } else if (webRequest.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
            AppBaseResponseModel responseModel = webRequest.getResponsePojo(AppBaseResponseModel.class);
            if (responseModel != null) {
                showErrorMsg(responseModel.getMessage());
            }
        }
    }

    public FragmentManager getFm() {
        return getSupportFragmentManager();
    }

    public UserModel getUserModel() {
        userModel = ((AppBaseApplication) getApplication()).getUserModel();
        return userModel;
    }

    /**
     * Saves the user last returned by getUserModel, with the changes made to it since.
     */
    public void updateUserInPrefs() {
        ((AppBaseApplication) getApplication()).getUserPrefs().updateLoggedInUser(userModel);
    }

    public WebRequestHelper getWebRequestHelper() {
        return ((AppBaseApplication) getApplication()).getWebRequestHelper();
    }

    public LinearLayoutManager getVerticalLinearLayoutManager() {
        return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    }

    /**
     * Inside a scroll view with wrap_content height, the list measures all its rows.
     */
    public RecyclerView.LayoutManager getFullHeightLinearLayoutManager() {
        return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    }

    public void displayProgressBar(boolean isCancelable) {
        displayProgressBar(isCancelable, "Please wait...");
    }

    public void displayProgressBar(boolean isCancelable, String message) {
        dismissProgressBar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showCustomToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void updateViewVisibitity(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Moves the duty switch of this screen's toolbar.
     */
    public void setSwitchDutyButton(boolean onDuty) {
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof ToolbarFragment) {
            ((ToolbarFragment) fragment).setSwitchDutyButton(onDuty);
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public void makeDirectCall(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showCustomToast("No app found for call.");
        }
    }

    public void loadImage(Context context, ImageView imageView, ProgressBar progressBar, String url, int placeholder) {
        loadImage(context, imageView, progressBar, url, placeholder, -1);
    }

    /**
     * Shows placeholder while loading and when url is empty; errorImage (-1: the placeholder) when
     * the download fails. progressBar may be null; it is hidden once done.
     */
    public void loadImage(Context context, ImageView imageView, final ProgressBar progressBar, String url, int placeholder, int errorImage) {
        if (!isValidString(url)) {
            imageView.setImageResource(placeholder);
            updateViewVisibitity(progressBar, View.GONE);
            return;
        }
        updateViewVisibitity(progressBar, View.VISIBLE);
        ((AppBaseApplication) context.getApplicationContext()).getPicasso()
                .load(url)
                .placeholder(placeholder)
                .error(errorImage == -1 ? placeholder : errorImage)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        updateViewVisibitity(progressBar, View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        updateViewVisibitity(progressBar, View.GONE);
                    }
                });
    }
}
