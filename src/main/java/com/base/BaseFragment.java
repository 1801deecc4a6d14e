/*
 * Subclasses name a layout. onCreateView inflates it, and onViewCreated then calls
 * initializeComponent, so the view exists before any lookup.
 */
package com.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutResourceId, then calls initializeComponent with getView() set.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResourceId();

    /**
     * Called once the view exists; fragments find their views here.
     */
    public void initializeComponent() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container supplies layout params but is not attached to here (false); the fragment
        // manager adds the view itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so getView() already returns the inflated view.
        initializeComponent();
    }
}
