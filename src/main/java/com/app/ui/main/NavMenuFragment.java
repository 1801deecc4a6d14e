/*
 * Drives the dashboard's side menu. On setup it fills the name and phone from the current user and
 * routes the six menu rows to onClick. Each tap first closes the drawer, then either opens the
 * chosen screen with a fade or starts logout. The drawer is found by climbing the view's parents,
 * which handleDrawer uses to toggle it from outside. Logout sends the push token, and any answer
 * to it that is not 401 ends the local session through MyApplication.
 */
package com.app.ui.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.LogoutRequestModel;
import com.app.ui.MyApplication;
import com.app.ui.main.changePassword.ChangePasswordActivity;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.app.ui.main.profile.ProfileActivity;
import com.app.ui.main.report.ReportActivity;
import com.app.ui.main.reviews.ReviewsActivity;
import com.fcm.NotificationPrefs;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestConstants;

import java.net.HttpURLConnection;

/**
 * Drawer menu of the dashboard; it sits in activity_dashboard's DrawerLayout at gravity start.
 */
public class NavMenuFragment extends AppBaseFragment {
    /**
     * Filled only once, in initializeComponent, so later changes to the user do not show here
     * until the view is rebuilt.
     */
    private TextView tv_nav_name, tv_nav_phone;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_nav_menu;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a view, no listeners are set and the text fields stay null.
        if (getView() == null) {
            return;
        }
        tv_nav_name = getView().findViewById(R.id.tv_nav_name);
        tv_nav_phone = getView().findViewById(R.id.tv_nav_phone);
        getView().findViewById(R.id.tv_nav_past_orders).setOnClickListener(this);
        getView().findViewById(R.id.tv_nav_report).setOnClickListener(this);
        getView().findViewById(R.id.tv_nav_reviews).setOnClickListener(this);
        getView().findViewById(R.id.tv_nav_profile).setOnClickListener(this);
        getView().findViewById(R.id.tv_nav_change_password).setOnClickListener(this);
        getView().findViewById(R.id.tv_nav_logout).setOnClickListener(this);
        setUserData();
    }

    private void setUserData() {
        // With no user, the name and phone keep whatever the layout sets.
        UserModel userModel = getUserModel();
        if (userModel == null) {
            return;
        }
        tv_nav_name.setText(userModel.getFullName());
        tv_nav_phone.setText(userModel.getFullMobile());
    }

    /**
     * The fragment's view is the drawer child, so the DrawerLayout is found among its parents.
     */
    private DrawerLayout getDrawerLayout() {
        if (getView() == null) {
            return null;
        }
        // The search starts at the view's parent and climbs until it finds a DrawerLayout or
        // reaches the top, where parent becomes null and the cast returns null.
        ViewParent parent = getView().getParent();
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        return (DrawerLayout) parent;
    }

    /**
     * Toggles the start drawer: it closes the drawer if open and opens it otherwise. It does
     * nothing when no DrawerLayout encloses this view.
     */
    public void handleDrawer() {
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void closeDrawer() {
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onClick(View v) {
        // With no activity, the tap is ignored and the drawer stays as it was.
        if (getActivity() == null) {
            return;
        }
        // The drawer closes before navigating, so it is shut when the user comes back.
        closeDrawer();
        int id = v.getId();
        if (id == R.id.tv_nav_past_orders) {
            goToActivity(PastOrdersActivity.class);
        } else if (id == R.id.tv_nav_report) {
            goToActivity(ReportActivity.class);
        } else if (id == R.id.tv_nav_reviews) {
            goToActivity(ReviewsActivity.class);
        } else if (id == R.id.tv_nav_profile) {
            goToActivity(ProfileActivity.class);
        } else if (id == R.id.tv_nav_change_password) {
            goToActivity(ChangePasswordActivity.class);
        } else if (id == R.id.tv_nav_logout) {
            logout();
        }
    }

    private void goToActivity(Class<?> activityClass) {
        // getActivity is non-null here because onClick returned early otherwise.
        startActivity(new Intent(getActivity(), activityClass));
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void logout() {
        LogoutRequestModel requestModel = new LogoutRequestModel();
        // The same token that login sent, read again from NotificationPrefs.
        requestModel.device_token = NotificationPrefs.getInstance(getActivity()).getNotificationToken();
        // The progress bar is dismissed by onWebRequestResponse for any answer, including errors.
        displayProgressBar(false, "Wait...");
        getWebRequestHelper().logout(requestModel, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Dismissing first clears the progress bar even on the 401 path that returns early.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // Unauthorized responses are left to the base class, which also logs out; 3 is logout.
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        // Error answers and transport failures reach this branch too, because nothing checks the
        // body.
        if (webRequest.getWebRequestId() == WebRequestConstants.ID_LOGOUT) {
            // Whatever the server answered, the local session ends.
            MyApplication.getInstance().unAuthorizedResponse(null);
        }
    }
}
