/*
 * Hosts a two-page rating flow, customer first and restaurant second, in a ViewPager that moves
 * only when a fragment calls pagenumber. Fragments reach this activity through the static
 * ratingPageChnage reference, which initializeComponent sets. They write their answers into the
 * static ratingRequestModel, and the restaurant page sends it at the end. This activity never
 * resets that model, so each field holds its last value until it is overwritten.
 */
package com.app.ui.main.runningOrder.rating;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.webrequestmodel.RatingRequestModel;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.runningOrder.rating.customer.CustomerFragment;
import com.app.ui.main.runningOrder.rating.restourant.RestaurantRatingFragment;
import com.utilities.DeviceScreenUtil;

public class RatingActivity extends AppBaseActivity implements ToolbarFragment.ToolbarFragmentListener, RatingPageChnage {

    ViewPager view_pager;
    ViewPagerAdapter viewPagerAdapter;
    ProgressBar pb_data;
    public static RatingRequestModel ratingRequestModel = new RatingRequestModel();
    public static RatingPageChnage ratingPageChnage;

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ratingPageChnage = this;
        // The page margin is 0.4 of 10 dp in pixels; at 3 pixels per dp that is round(0.4 × 30) =
        // 12 px.
        int marginValue = DeviceScreenUtil.getInstance().convertDpToPixel(10);
        view_pager = findViewById(R.id.view_pager);
        view_pager.setClipToPadding(false);
        view_pager.setPageMargin(Math.round(0.4f * marginValue));
        pb_data = (ProgressBar) findViewById(R.id.pb_data);
        updateViewVisibitity(pb_data, View.GONE);
        initializeViewPager();
        // Swiping is disabled; pages change only through pagenumber()
        view_pager.setOnTouchListener((v, event) -> true);
    }

    private void initializeViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(getFm());
        // The order in which fragments are added fixes the page indices: 0 is the customer page
        // and 1 the restaurant page.
        viewPagerAdapter.addFragment(new CustomerFragment(), "");
        viewPagerAdapter.addFragment(new RestaurantRatingFragment(), "");
        view_pager.setAdapter(viewPagerAdapter);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_rating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onToolbarItemClick(View view) {
        // Skip closes the screen without sending any rating.
        if (view.getId() == R.id.tv_skip) {
            showCustomToast("Skip");
            finish();
        }
    }

    /**
     * Drops the static reference to this activity, unless a newer one has already taken it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ratingPageChnage == this)
            ratingPageChnage = null;
    }

    @Override
    public void pagenumber(int pagenumber) {
        // CustomerFragment calls this with 1 once the customer rating is stored.
        view_pager.setCurrentItem(pagenumber);
    }
}
