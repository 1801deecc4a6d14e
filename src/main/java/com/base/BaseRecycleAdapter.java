package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.utilities.ItemClickSupport;

/**
 * RecyclerView adapter whose rows are BaseViewHolders. A holder reports a click on one of its
 * views with performItemClick, which reaches the listener set through ItemClickSupport on the
 * RecyclerView, together with that view.
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {

    private RecyclerView recyclerView;

    public abstract BaseViewHolder getViewHolder();

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    public abstract int getViewType(int position);

    public abstract int getDataCount();

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    /**
     * The context of the RecyclerView, i.e. its activity.
     */
    public Context getContext() {
        return recyclerView.getContext();
    }

    /**
     * Inflates a row layout for the RecyclerView this adapter is attached to.
     */
    public View inflateLayout(int layoutRes) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, recyclerView, false);
    }

    public boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(int position);

        @Override
        public void onClick(View v) {
            performItemClick(getAdapterPosition(), v);
        }

        /**
         * Hands the row position and the clicked view to the RecyclerView's item click listener.
         */
        public void performItemClick(int position, View clickedView) {
            ItemClickSupport.addTo(recyclerView).performItemClick(position, clickedView);
        }
    }

    /**
     * The footer row (R.layout.item_load_more) shown while the next page loads.
     */
    public class LoadMoreViewHolder extends BaseViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(int position) {
            // The footer shows only its progress bar; nothing to bind.
        }
    }
}
