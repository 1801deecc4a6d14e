/*
 * Gives the app's fragments the same 401 and 412 answer handling, progress dialog and messages as
 * the activities by passing each call to the host AppBaseActivity. Each of those calls does
 * nothing when the fragment has no activity, as happens after it is detached. The saved user, user
 * preferences and request helper come from the AppBaseApplication instance, not from the host.
 */
package com.app.appbase;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.app.model.UserModel;
import com.app.preferences.UserPrefs;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

/**
 * Base of the app's fragments. Dialogs and messages go through the host AppBaseActivity.
 */
public abstract class AppBaseFragment extends BaseFragment implements View.OnClickListener, WebServiceResponseListener, UserPrefs.UserPrefsListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * The same 401 / 412 handling as the activities.
     */
    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The host must be an AppBaseActivity or this cast throws; getActivity is null when an
        // answer arrives after the fragment is detached, and the answer is then dropped.
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (activity != null) {
            activity.handleResponseCode(webRequest);
        }
    }

    /**
     * Fragments that follow the saved user override this.
     */
    @Override
    public void loggedInUserUpdate(UserModel user) {
    }

    public UserPrefs getUserPrefs() {
        // instance is set in the application's onCreate, which runs before any fragment exists, so
        // it is not null here.
        return AppBaseApplication.instance.getUserPrefs();
    }

    public UserModel getUserModel() {
        // Null while no user is logged in.
        return AppBaseApplication.instance.getUserModel();
    }

    public WebRequestHelper getWebRequestHelper() {
        return AppBaseApplication.instance.getWebRequestHelper();
    }

    public FragmentManager getChildFm() {
        return getChildFragmentManager();
    }

    public boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The dialog belongs to the activity, so only one shows at a time: a new call replaces a
     * dialog opened by the activity or by another fragment, and dismissProgressBar closes it
     * whoever opened it.
     */
    public void displayProgressBar(boolean isCancelable, String message) {
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (activity != null) {
            activity.displayProgressBar(isCancelable, message);
        }
    }

    public void dismissProgressBar() {
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (activity != null) {
            activity.dismissProgressBar();
        }
    }

    public void showErrorMsg(String msg) {
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (activity != null) {
            activity.showErrorMsg(msg);
        }
    }

    public void showCustomToast(String msg) {
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (activity != null) {
            activity.showCustomToast(msg);
        }
    }
}
