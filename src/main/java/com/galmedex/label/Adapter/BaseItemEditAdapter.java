/*
 * Adapter for the item edit list. Each row shows a BaseItemModel's text beside an add button and a
 * remove button. Presses on those buttons are passed, with the row's adapter position, to a single
 * OnItemActionListener. The list itself is kept in BaseRecyclerViewAdapter and shared by reference
 * with the caller, and the row holder inherits that class's whole-row click and long-click
 * handling.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.excel.BaseItemModel;

import java.util.List;

public class BaseItemEditAdapter extends BaseRecyclerViewAdapter<BaseItemEditAdapter
        .EditViewHolder, BaseItemModel> {

    /**
     * Read at click time, so it may be set after rows are created; while it is null, button
     * presses are ignored.
     */
    private OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
            viewType) {
        return createEditHolder(parent, viewType);
    }

    public BaseItemEditAdapter(Context context,
                               List<BaseItemModel> groupModelList) {
        super(context, groupModelList);
    }

    @NonNull
    public EditViewHolder createEditHolder(@NonNull ViewGroup parent,
                                                       int viewType) {
        // Inflates item_edit_item without attaching it to parent, because RecyclerView adds the
        // view itself.
        return new EditViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditViewHolder holder, int position) {
        bindEditHolder(holder, position);
    }

    /**
     * Only the text is rebound here. The button listeners are set once per holder and look up the
     * position when clicked, so the position stays correct after a holder is recycled.
     */
    public void bindEditHolder(@NonNull EditViewHolder holder, int
            position) {
        BaseItemModel model = groupModelList.get(position);
        holder.itemText.setText(model.getText());
    }

    class EditViewHolder extends BaseRecyclerViewAdapterHolder {
        private View addButton;
        private View lessButton;
        private TextView itemText;

        public EditViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.rl_item_add);
            itemText = itemView.findViewById(R.id.tv_item_edit);
            lessButton = itemView.findViewById(R.id.rl_item_less);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's current place, and it can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed or before
                        // it is laid out.
                        listener.onAddClicked(getAdapterPosition());
                    }
                }
            });
            lessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLessClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by BaseItemEditActivity, which turns add into a name prompt and remove into a
     * confirmation.
     */
    public interface OnItemActionListener {
        void onAddClicked(int position);

        void onLessClicked(int position);
    }
}
