/*
 * Asks the rider how a customer paid for an order and reports the answer through a listener. It
 * offers two choices: cash, or card with a POS machine and a transaction id. The arguments bundle
 * supplies an "amount" to display and the order as JSON under "DATA". Gson decodes that JSON each
 * time it is read, and the order's POS list fills the spinner. The cash and card radio buttons are
 * kept mutually exclusive by their listeners, and choosing card reveals the card fields. Pressing
 * pay checks the inputs, then dismisses the dialog before calling the listener. Cancel only
 * dismisses.
 */
package com.app.ui.main.runningOrder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.OrderModel;
import com.app.model.POSMachineModel;
import com.base.BaseFragment;
import com.google.gson.Gson;
import com.utilities.DeviceScreenUtil;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.List;

public class CustomerPaymentRecievedDialog extends AppBaseDialogFragment {
    private CustomerPaymentRecievedDialogListener restaurantPaymentDialogListener;
    private TextView tv_cancel, tv_pay, tv_collect_from_customer_amount;
    private RadioButton cash_chk, card_chk;
    /**
     * Both flags are refreshed from the radio buttons each time pay is pressed.
     */
    private boolean isCash = false, isCard = false;
    public MaterialBetterSpinner pos_spinner;
    private ArrayAdapter<String> stationarrayAdapter;
    private EditText card_trans_id_edt;
    private LinearLayout Card_info_lay;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The window wraps its content in height, dims what lies behind it to 0.7, and ignores
        // back presses and outside touches, so only cancel or pay close it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = DeviceScreenUtil.getInstance().getWidth(1f);
        params.dimAmount = 0.7f;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_restaurant_payment_cashcard;
    }

    public static CustomerPaymentRecievedDialog getInstance(Bundle bundle) {
        CustomerPaymentRecievedDialog dialog = new CustomerPaymentRecievedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A missing bundle or missing key falls back to "0.0", so the amount label is never left
     * unset.
     */
    private String getCollectionAmount() {
        String amount = null;
        if (getArguments() != null) {
            amount = getArguments().getString("amount");
        }
        if (amount == null) {
            amount = "0.0";
        }
        return amount;
    }

    /**
     * Needs arguments to be present; every call decodes the same JSON again into a new OrderModel.
     */
    private OrderModel getOrderModel() {
        return new Gson().fromJson(getArguments().getString("DATA"), OrderModel.class);
    }

    public void setRestaurantPaymentDialogListener(CustomerPaymentRecievedDialogListener restaurantPaymentDialogListener) {
        this.restaurantPaymentDialogListener = restaurantPaymentDialogListener;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_pay = (TextView) getView().findViewById(R.id.tv_pay);
        tv_collect_from_customer_amount = (TextView) getView().findViewById(R.id.tv_collect_from_customer_amount);
        pos_spinner = (MaterialBetterSpinner) getView().findViewById(R.id.pos_spinner);
        pos_spinner.setFocusable(false);
        // setData must run after pos_spinner is found, because it sets that spinner's adapter.
        setData();
        Card_info_lay = (LinearLayout) getView().findViewById(R.id.Card_info_lay);
        cash_chk = (RadioButton) getView().findViewById(R.id.cash_chk);
        card_chk = (RadioButton) getView().findViewById(R.id.card_chk);
        card_trans_id_edt = (EditText) getView().findViewById(R.id.card_trans_id_edt);
        setCheckChangeListener();
        // The default amount shows as "ZK 0.0".
        if (isValidString(getCollectionAmount())) {
            tv_collect_from_customer_amount.setText("ZK " + getCollectionAmount());
        }
        tv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    private void setCheckChangeListener() {
        // Each listener sets the other button to the opposite state. Checking card unchecks cash,
        // and cash's listener then calls card.setChecked(true). Card is already checked, so no
        // further callback fires and the loop ends.
        cash_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check_status) {
                card_chk.setChecked(!check_status);
                hideKeyboard();
            }
        });
        card_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check_status) {
                cash_chk.setChecked(!check_status);
                setCardInfo(check_status);
            }
        });
    }


    /**
     * The card fields stay visible only while card is the checked mode.
     */
    private void setCardInfo(boolean status) {
        if (status) {
            Card_info_lay.setVisibility(View.VISIBLE);
        } else {
            Card_info_lay.setVisibility(View.GONE);
        }
    }


    public void setData() {
        // The spinner's items are the machine names in the same order as the order's POS list.
        stationarrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getPOSMachineList(getOrderModel().getPos()));
        pos_spinner.setAdapter(stationarrayAdapter);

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
     * Stops at the first missing input with a toast and leaves the dialog open. The method returns
     * false on every path, and onClick ignores the result.
     */
    private boolean validateAndConfirm() {
        isCash = cash_chk.isChecked();
        isCard = card_chk.isChecked();
        if (isCash || isCard) {
        } else {
            Toast.makeText(getActivity(), "Please select payment mode.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (isCash) {
            if (restaurantPaymentDialogListener != null) {
                // dismiss hides the keyboard before closing, and it runs ahead of the listener
                // call.
                dismiss();
                // Cash has no machine or transaction, so those three arguments are empty strings.
                restaurantPaymentDialogListener.onCustomerPaymentRecievedConfirm("Collected", "CASH", "", "", "");
            } else {
                dismiss();
            }
        } else {
            if (isCard) {
                String pos_name = "" + pos_spinner.getText();
                String cardTrans_ID = ("" + card_trans_id_edt.getText()).trim();
                // The POS name must be a valid string before the transaction id is checked.
                if (!isValidString(pos_name)) {
                    Toast.makeText(getActivity(), "Please select the POS machine", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (cardTrans_ID != null && cardTrans_ID.length() > 0) {
                    // Look up the selected machine by its name
                    int pos = getOrderModel().getPos().indexOf(new POSMachineModel(pos_name) {
                        @Override
                        public boolean equals(@Nullable Object obj) {
                            return getName().equals(((POSMachineModel) obj).getName());
                        }
                    });
                    // The index found refers to a freshly decoded copy of the same order, so it
                    // points at the same machine whose name was chosen.
                    String pos_id = getOrderModel().getPos().get(pos).getId();
                    if (restaurantPaymentDialogListener != null) {
                        dismiss();
                        restaurantPaymentDialogListener.onCustomerPaymentRecievedConfirm("Collected", "CARD", pos_id, pos_name, cardTrans_ID);
                    } else {
                        dismiss();
                    }

                } else {
                    // Without a transaction id the dialog stays open for the user to fill it in.
                    Toast.makeText(getActivity(), "Please enter card transaction id.", Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * The index order is kept so a name shown in the spinner can be traced back to its entry in
     * the POS list.
     */
    public String[] getPOSMachineList(List<POSMachineModel> POSMachineList) {
        String[] stringArray = new String[POSMachineList.size()];
        for (int i = 0; i < POSMachineList.size(); i++) {
            POSMachineModel model = POSMachineList.get(i);
            stringArray[i] = model.getName();
        }
        return stringArray;
    }

    /**
     * Ignores its argument and returns the fixed pos_machine_array resource.
     */
    public String[] getPOSMachineListDummy(List<POSMachineModel> POSMachineList) {
        return getActivity().getResources().getStringArray(R.array.pos_machine_array);
    }


    public interface CustomerPaymentRecievedDialogListener {
        public void onCustomerPaymentRecievedConfirm(String status, String payment_mode, String pos_id, String pos_name, String cardTrans_ID);
    }

    /**
     * If hiding the keyboard throws, the error is logged and the dialog is closed. super.dismiss
     * is used there because this class's dismiss would call hideKeyboard again.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    /**
     * Every close goes through here, so the keyboard is hidden before the dialog goes away.
     */
    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

}
