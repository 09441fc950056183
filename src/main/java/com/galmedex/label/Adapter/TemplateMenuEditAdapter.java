/*
 * Shows a list of name strings, each row with add and remove buttons. A tap on either button calls
 * its own optional listener with the row's name and position. The list is held by reference and
 * read directly for the count and binding.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.R;

import java.util.List;

public class TemplateMenuEditAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> names;
    private OnAddClickListener addClickListener;
    private OnLessClickListener lessClickListener;

    public interface OnAddClickListener {
        public void onAddClick(String name, int position);

    }

    public void setAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    public interface OnLessClickListener {
        public void onLessClick(String name, int position);

    }

    public void setLessClickListener(OnLessClickListener listener) {
        this.lessClickListener = listener;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public TemplateMenuEditAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public MenuEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_menu_edit_item, parent, false);
        return new MenuEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MenuEditViewHolder viewHolder = (MenuEditViewHolder) holder;
        // The name is captured as final so both click callbacks report the value shown when the
        // row was bound, together with that bind's position.
        final String name = names.get(position);
        viewHolder.nameView.setText(name);
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing; the two buttons' listeners are set
                // separately and either may be missing.
                if (addClickListener != null) {
                    addClickListener.onAddClick(name, position);
                }
            }
        });

        viewHolder.lessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessClickListener != null) {
                    lessClickListener.onLessClick(name, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * The name TextView reuses the tv_template_select_item id; the add and remove controls are
     * ImageViews taken from template_menu_edit_item.
     */
    static class MenuEditViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView addView;
        ImageView lessView;

        public MenuEditViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_template_select_item);
            addView = itemView.findViewById(R.id.tv_template_menu_add);
            lessView = itemView.findViewById(R.id.tv_template_menu_less);
        }
    }
}
