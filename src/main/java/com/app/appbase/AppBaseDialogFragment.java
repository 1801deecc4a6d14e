/*
 * Gives every app dialog a title-less window whose content comes from getLayoutResourceId, then
 * calls initializeComponent once that view is attached. The steps run in order: onCreate sets the
 * style, onCreateView inflates the layout, and onViewCreated hands off to the subclass. The two
 * helpers repeat those of the activity and fragment bases so dialogs need no host to use them.
 */
package com.app.appbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.base.BaseFragment;

/**
 * Base of the app's dialogs: a title-less dialog showing getLayoutResourceId, then
 * initializeComponent with getView() set.
 */
public abstract class AppBaseDialogFragment extends DialogFragment implements View.OnClickListener {

    public abstract int getLayoutResourceId();

    public abstract int getFragmentContainerResourceId(BaseFragment baseFragment);

    /**
     * Called once the view exists; dialogs find their views here.
     */
    public void initializeComponent() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog window is built; theme 0 keeps the default
        // dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when getView() already returns this view, so subclasses can find their
        // views through it.
        initializeComponent();
    }

    public boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
