/*
 * Builds a shared toolbar inside a fragment and sets it up for whichever activity hosts it.
 * initializeComponent looks up the views, hides the optional ones and sends their clicks to
 * onClick. It then calls setToolbarView, which picks visibility and title from the host's runtime
 * type, and finally syncs the duty switch from the stored user model. A back tap calls the
 * activity's onBackPressed, and every other registered click is forwarded to the host cast as
 * ToolbarFragmentListener. The fragment listens to user prefs only while resumed: it registers in
 * onResume and unregisters in onPause.
 */
package com.app.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.UserModel;
import com.app.ui.main.accepted.AcceptedOrdersActivity;
import com.app.ui.main.changePassword.ChangePasswordActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.pastOrder.PastOrdersActivity;
import com.app.ui.main.profile.ProfileActivity;
import com.app.ui.main.report.ReportActivity;
import com.app.ui.main.reviews.ReviewsActivity;
import com.app.ui.main.runningOrder.RunningOrdersActivity;
import com.app.ui.main.runningOrder.rating.RatingActivity;

public class ToolbarFragment extends AppBaseFragment {
    private ImageView iv_nav, iv_back;
    private TextView tv_title_left, tv_title_center, tv_switch_duty, tv_skip;
    private LinearLayout ll_on_duty;
    private Switch switch_on_duty;
    private static int toolBarHeight = -1;

    /**
     * Any host activity must implement this, because clicks on the nav icon, duty switch and skip
     * text are cast to it and forwarded here.
     */
    public interface ToolbarFragmentListener {
        void onToolbarItemClick(View view);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.include_toolbar;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // When the fragment is detached or has no view yet, nothing is bound and every view field
        // stays null, so setCenterTitle and setLeftTitle must only be called after this method has
        // bound the views.
        if (getActivity() == null || getView() == null) {
            return;
        }

        iv_nav = getView().findViewById(R.id.iv_nav);
        iv_back = getView().findViewById(R.id.iv_back);
        tv_title_left = getView().findViewById(R.id.tv_title_left);
        tv_title_center = getView().findViewById(R.id.tv_title_center);
        ll_on_duty = getView().findViewById(R.id.ll_on_duty);
        switch_on_duty = getView().findViewById(R.id.switch_on_duty);
        tv_switch_duty = getView().findViewById(R.id.tv_switch_duty);
        tv_skip = getView().findViewById(R.id.tv_skip);


        // The titles, duty row and skip text start hidden so that a host matching no branch of
        // setToolbarView shows none of them.
        updateViewVisibitity(tv_title_left, View.GONE);
        updateViewVisibitity(tv_title_center, View.GONE);
        updateViewVisibitity(ll_on_duty, View.GONE);
        updateViewVisibitity(tv_skip, View.GONE);

        iv_nav.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        switch_on_duty.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        // Must run after the lookups above, since setToolbarView changes the views held in these
        // fields.
        setToolbarView(getActivity());

        // With no stored user, the switch keeps whatever checked state the layout gives it.
        UserModel userModel = getUserModel();
        if (userModel != null) {
            setSwitchDutyButton(userModel.isOnDuty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause so prefs never hold this fragment while
        // it is paused.
        getUserPrefs().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getUserPrefs().removeListener(this);
    }

    @Override
    public void loggedInUserUpdate(UserModel user) {
        super.loggedInUserUpdate(user);
    }

    @Override
    public void onClick(View v) {
        // Back is handled here directly; the nav icon, switch and skip are left for the host to
        // interpret by view id.
        if (v.getId() == R.id.iv_back) {
            if (getActivity() == null) {
                return;
            }

            getActivity().onBackPressed();
        } else {
            if (getActivity() == null) {
                return;
            }

            // A host that does not implement ToolbarFragmentListener makes this cast throw
            // ClassCastException on the first non-back click.
            ToolbarFragmentListener listener = (ToolbarFragmentListener) getActivity();
            listener.onToolbarItemClick(v);
        }
    }

    public void setCenterTitle(String message){
        tv_title_center.setText(message);
    }

    public void setLeftTitle(String message){
        tv_title_left.setText(message);
    }

    /**
     * The null check lets callers invoke this before the views are bound; in that case the call
     * does nothing. The label text follows the flag, so true shows "On Duty" and false shows "Off
     * Duty".
     */
    public void setSwitchDutyButton(boolean onDuty) {
        if (switch_on_duty == null) {
            return;
        }
        switch_on_duty.setChecked(onDuty);
        tv_switch_duty.setText(onDuty ? "On Duty" : "Off Duty");
    }

    /**
     * The instanceof chain is checked top-down and the first match wins, so a subclass of an
     * earlier activity would take that earlier branch. Each branch sets all six views, which gives
     * a fixed layout per host: only the dashboard shows the nav icon and duty row, and every other
     * listed screen shows back instead.
     */
    public void setToolbarView(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof DashboardActivity) {
            updateViewVisibitity(iv_nav, View.VISIBLE);
            updateViewVisibitity(iv_back, View.GONE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.VISIBLE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("New Orders");
        } else if (activity instanceof AcceptedOrdersActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Accepted Orders");
        } else if (activity instanceof RunningOrdersActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Running Orders");
        } else if (activity instanceof PastOrdersActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            PastOrdersActivity pastOrdersActivity = (PastOrdersActivity) activity;

            // The dashboard flag is checked first, so when both flags are true the title is "Today
            // Past Orders". With neither flag set it falls through to "Past Orders".
            if (pastOrdersActivity.isFromDashboard()) {
                tv_title_center.setText("Today Past Orders");
            }else if(pastOrdersActivity.isFromReports()){
                tv_title_center.setText("Orders");
            } else {
                tv_title_center.setText("Past Orders");
            }
        } else if (activity instanceof ReportActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Earning Report");
        } else if (activity instanceof ReviewsActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Reviews");
        } else if (activity instanceof ProfileActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Profile");
        } else if (activity instanceof ChangePasswordActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.GONE);
            tv_title_center.setText("Change Password");
        }else if (activity instanceof RatingActivity) {
            updateViewVisibitity(iv_nav, View.GONE);
            updateViewVisibitity(iv_back, View.VISIBLE);
            updateViewVisibitity(tv_title_left, View.GONE);
            updateViewVisibitity(tv_title_center, View.VISIBLE);
            updateViewVisibitity(ll_on_duty, View.GONE);
            updateViewVisibitity(tv_skip, View.VISIBLE);
            tv_title_center.setText("");
        }
    }

}
