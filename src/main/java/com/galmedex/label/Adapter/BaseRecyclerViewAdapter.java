/*
 * Base for adapters whose rows come from a List that the caller passes in and keeps. It stores the
 * context and the list, sizes the RecyclerView from the list, and gives each holder whole-row
 * click and long-click listeners that report the row's adapter position. Because the list is held
 * by reference, callers that change it must also call a notify method for the view to update.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T extends
        BaseRecyclerViewAdapter.BaseRecyclerViewAdapterHolder, D> extends
        RecyclerView.Adapter<T> {
    /**
     * Package-private, so subclasses in this package use it to inflate their row layouts.
     */
    Context context;
    /**
     * If a null list is passed in, getItemCount throws.
     */
    List<D> groupModelList = null;
    private OnItemClickListener listener;
    private OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerViewAdapter(Context context, List<D> items) {
        this.context = context;
        this.groupModelList = items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return groupModelList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * An inner, non-static class, so every holder reads this adapter's listener fields. Those
     * fields are read on each event, so a listener set later still applies to existing rows.
     */
    public class BaseRecyclerViewAdapterHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewAdapterHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no long-click listener this returns false, which leaves the event
                    // unconsumed so the view's normal handling goes on.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick
                            (itemView, getAdapterPosition());
                }
            });
        }
    }
}
