/*
 * Confirmation dialog for paying a restaurant: it shows the amount given in its arguments,
 * requires a checkbox before confirming, and reports the confirmation through a listener. Callers
 * create it with getInstance and set the listener before showing it. The listener receives "Pay"
 * only after the dialog has been dismissed.
 */
package com.app.ui.main.orderDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;

public class RestaurantPaymentDialog extends AppBaseDialogFragment {

    private TextView tv_cancel;
    private TextView tv_pay;

    private TextView tv_pay_to_restaurant_amount;

    /**
     * Reads "amount" from the arguments. With no arguments or no such key, it falls back to "0.0",
     * so the result is never null.
     */
    private String getPayToRestaurantAmount() {
        String value = null;
        if (getArguments() != null) {
            value = getArguments().getString("amount");
        }

        if (value == null) {
            value = "0.0";
        }

        return value;
    }

    public static RestaurantPaymentDialog getInstance(Bundle bundle) {
        RestaurantPaymentDialog f = new RestaurantPaymentDialog();
        f.setArguments(bundle);
        return f;
    }

    private RestaurantPaymentDialogListener restaurantPaymentDialogListener;
    private CheckBox confirm_checkbox;

    public interface RestaurantPaymentDialogListener {
        void onRestaurantPaymentConfirm(String message);
    }

    public void setRestaurantPaymentDialogListener(RestaurantPaymentDialogListener mRestaurantPaymentDialogListener) {
        this.restaurantPaymentDialogListener = mRestaurantPaymentDialogListener;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_pay = (TextView) getView().findViewById(R.id.tv_pay);

        confirm_checkbox = (CheckBox) getView().findViewById(R.id.confirm_checkbox);

        tv_pay_to_restaurant_amount = (TextView) getView().findViewById(R.id.tv_pay_to_restaurant_amount);

        // The amount is shown only when it passes isValidString. Otherwise the layout's own text
        // stays.
        if (isValidString(getPayToRestaurantAmount())) {
            tv_pay_to_restaurant_amount.setText(getPayToRestaurantAmount());
        }

        tv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_pay:
                validateAndConfirm();
                break;
        }

    }

    /**
     * Pay works only when the checkbox is ticked; otherwise a toast is shown and the dialog stays
     * open. The dialog is dismissed before the listener runs, and with no listener set, Pay just
     * closes it.
     */
    private void validateAndConfirm() {

        if (confirm_checkbox.isChecked()) {

            if (restaurantPaymentDialogListener != null) {
                dismiss();
                restaurantPaymentDialogListener.onRestaurantPaymentConfirm("Pay");
            }else{
                dismiss();
            }
        } else {
            Toast.makeText(getActivity(),
                    "Please select the check box", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_restaurant_payment;
    }

}
