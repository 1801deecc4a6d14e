/*
 * Centred confirm/cancel dialog whose title, message and button labels come from the arguments
 * Bundle under title, message, pos_btn and neg_btn, with empty, YES or CANCEL fallbacks. Create it
 * through getInstance so the Bundle is attached, optionally set a listener, then show it.
 * initializeComponent binds the views and points both buttons at onClick, which reports
 * BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener or, when there is none, just dismisses.
 */
package com.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;
import com.utilities.DeviceScreenUtil;

public class ConfirmationDialog extends AppBaseDialogFragment
{

    TextView tv_message;
    TextView tv_cancel;

    TextView tv_title;

    TextView tv_ok;
    /**
     * Held only in this field and not in the arguments, so an instance rebuilt by the system has
     * no listener and its clicks simply dismiss.
     */
    DialogInterface.OnClickListener onClickListener;

    public static ConfirmationDialog getInstance(Bundle bundle)
    {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        // Window attributes are edited in place: centred, height wrapping content, width from
        // DeviceScreenUtil with 0.8, background dim 0.6; tapping outside or pressing Back cancels.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = DeviceScreenUtil.getInstance().getWidth(.8f);
        layoutParams.dimAmount = 0.6f;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private String getTitle()
    {
        // Missing arguments or a missing key give an empty title rather than null.
        String title = (getArguments() != null) ? getArguments().getString("title") : null;
        if (title == null)
        {
            title = "";
        }

        return title;
    }

    private String getMessage()
    {
        String message = (getArguments() != null) ? getArguments().getString("message") : null;
        if (message == null)
        {
            message = "";
        }

        return message;
    }

    private String getPositiveBtnText()
    {
        String posMsg = (getArguments() != null) ? getArguments().getString("pos_btn") : null;
        if (posMsg == null)
        {
            posMsg = "YES";
        }

        return posMsg;
    }

    private String getNegativeBtnText()
    {
        String negMsg = (getArguments() != null) ? getArguments().getString("neg_btn") : null;
        if (negMsg == null)
        {
            negMsg = "CANCEL";
        }

        return negMsg;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment movingFragment)
    {
        // Returns 0, so no container id is supplied for child fragments.
        return 0;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.dialog_confirmation;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        tv_message = (TextView) getView().findViewById(R.id.tv_message);
        // The title view's text and visibility change only for a valid title; otherwise it keeps
        // its state from the layout.
        if (isValidString(getTitle()))
        {
            tv_title.setText(getTitle());
            updateViewVisibitity(tv_title, View.VISIBLE);
        }
        tv_message.setText(getMessage());
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_cancel.setText(getNegativeBtnText());
        // Both buttons use this fragment as their click listener, so onClick tells them apart by
        // view id.
        tv_cancel.setOnClickListener(this);
        tv_ok = (TextView) getView().findViewById(R.id.tv_ok);
        tv_ok.setText(getPositiveBtnText());
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // With a listener set, tv_ok maps to BUTTON_POSITIVE and any other view to
        // BUTTON_NEGATIVE. This branch does not dismiss, so the listener must do it.
        if (onClickListener != null)
        {
            onClickListener.onClick(getDialog(),
                    v.getId() == R.id.tv_ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
        else
        {
            dismiss();
        }
    }
}
