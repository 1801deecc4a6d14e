package com.utilities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

/**
 * Item click listener of a RecyclerView. It is kept as a tag on the RecyclerView, where the
 * adapter's view holders find it (BaseRecycleAdapter.BaseViewHolder.performItemClick).
 */
public class ItemClickSupport {
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
    }

    /**
     * Returns the support of this RecyclerView, attaching one first if it has none.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    /**
     * v is the view that was clicked inside the row at position.
     */
    public void performItemClick(int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(recyclerView, position, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
