/*
 * Shows TemplateSelectItem entries as single-text rows and gives selected ones the select_color
 * background. On a tap it reads the row's current text: a row whose text equals the localized edit
 * string calls the edit listener, and any other row calls the item listener with the TextView and
 * position. Long presses go to their own listener and are consumed only when that listener exists.
 * Each listener is optional and checked for null when the event fires.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.excel.TemplateSelectItem;

import java.util.List;

public class TemplateSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TemplateSelectItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * Read by the long-press handler, which returns false while this is null.
     */
    private OnItemLongClickListener itemLongClickListener;
    private OnEditClickListener editClickListener;

    public TemplateSelectAdapter(Context context, List<TemplateSelectItem> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnEditClickListener {
        public void onEditClick();

    }

    public void setEditClickListener(OnEditClickListener listener) {
        this.editClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_selete_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SelectViewHolder viewHolder = (SelectViewHolder) holder;
        TemplateSelectItem item = items.get(position);
        viewHolder.textView.setText(item.getText());

        // The background is set in both branches so a reused row does not keep a highlight that
        // belongs to another item.
        if (item.isSelected()) {
            viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.select_color));
        } else {
            viewHolder.textView.setBackground(null);
        }

        viewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(viewHolder.textView, position);
                    // Returns true only when a listener handled the press; otherwise the view's
                    // default long-press handling continues.
                    return true;
                }
                return false;
            }
        });
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time through the captured position, so its
                // current text decides between the edit action and a normal selection.
                if (!items.get(position).getText().equals(context.getString(R.string.edit))) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.textView, position);
                    }
                } else {
                    if (editClickListener != null) {
                        editClickListener.onEditClick();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the one TextView that shows the text, carries the highlight and receives both click
     * handlers.
     */
    static class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_template_select_item);
        }
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

}
