/*
 * Lists files by name in a RecyclerView and reports taps by adapter position. The adapter extends
 * the raw RecyclerView.Adapter, so onCreateViewHolder and onBindViewHolder delegate to typed
 * helpers, and the holder is cast on bind. A click listener is optional and can be attached by
 * chaining from the constructor call, because its setter returns the adapter.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.R;

import java.io.File;

public class XlsListAdapter extends RecyclerView.Adapter {
    private Context context;
    private File[] files;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates XlsViewHolder instances.
        bindItem((XlsViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public interface ItemClickListener{
      void onItemClick(int position);
    }
    /**
     * Returns this so the call can be chained onto construction.
     */
    public XlsListAdapter setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
        return this;
    }

    public XlsListAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }


    public XlsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xls_list_item, parent, false);
        return new XlsViewHolder(view);
    }


    /**
     * Rebinding a recycled holder replaces its click listener, so each row reports the position it
     * was last bound with.
     */
    public void bindItem(XlsViewHolder holder, final int position) {
        String name=files[position].getName();
        holder.nameText.setText(name);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or cleared after rows are
                // bound.
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // files must not be null. Its length is the row count, and bindItem indexes into it
        // directly.
        return files.length;
    }
    static class XlsViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View rootView;
        public XlsViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_xls_list_name);
            // The click target is the view with id root inside the item layout, not necessarily
            // the item view itself.
            rootView=itemView.findViewById(R.id.root);
        }
    }


}
