/*
 * Shows the stored user's name, full mobile number and picture, read once during setup. The image
 * is loaded through loadImage, which is passed the progress bar and a drawable.
 */
package com.app.ui.main.profile;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.model.UserModel;

/**
 * Shows the signed-in user's name, phone and picture.
 */
public class ProfileActivity extends AppBaseActivity {

    TextView tv_name, tv_phone;
    ImageView iv_user_image;
    ProgressBar pb_image;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_user_image = findViewById(R.id.iv_user_image);
        pb_image = findViewById(R.id.pb_image);

        // With no stored user, every view stays as the layout defines it and no image load starts.
        UserModel userModel = getUserModel();
        if (userModel == null) {
            return;
        }
        tv_name.setText(userModel.getFullName());
        tv_phone.setText(userModel.getFullMobile());
        // The progress bar and the user_pic drawable go to loadImage together with the picture URL
        // from the user.
        loadImage(this, iv_user_image, pb_image, userModel.getProfile_pic(), R.drawable.user_pic);
    }
}
