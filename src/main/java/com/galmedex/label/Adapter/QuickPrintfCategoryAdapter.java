/*
 * Shows QuickPrintfModel categories as text rows, reading the list that the
 * BaseRecyclerViewAdapter constructor keeps as groupModelList. A selected category is drawn with
 * #ebecf0 text at size 18, and any other with white text at size 15. This adapter sets no click
 * handling.
 */
package com.galmedex.label.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.excel.QuickPrintfModel;

import java.util.List;

public class QuickPrintfCategoryAdapter extends BaseRecyclerViewAdapter {

    public QuickPrintfCategoryAdapter(Context context, List items) {
        super(context, items);
    }

    @NonNull
    @Override
    public QuickPrintfCategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quick_category_item, parent, false);
        return new QuickPrintfCategoryAdapter.CategoryViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CategoryViewHolder viewHolder=(QuickPrintfCategoryAdapter.CategoryViewHolder)holder;

        // The cast assumes every element passed to the constructor is a QuickPrintfModel; any
        // other type throws ClassCastException here.
        QuickPrintfModel model =(QuickPrintfModel) groupModelList.get(position);
        String text = model.getText();
        viewHolder.nameView.setText(text);

        // Both branches set the colour and size so a reused row always matches its current
        // selection state. setTextSize(float) is in scaled pixels, so 18 and 15 follow the user's
        // font scale.
        if (model.isSelected()) {
            viewHolder.nameView.setTextColor(Color.parseColor("#ebecf0"));
            viewHolder.nameView.setTextSize(18);

        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.nameView.setTextSize(15);
        }
    }

    class CategoryViewHolder extends BaseRecyclerViewAdapterHolder {

        private TextView nameView;

        public CategoryViewHolder(View view) {
            super(view);

            nameView =  view.findViewById(R.id.tv_quick_category_item);

        }

    }

    @Override
    public int getItemCount() {
        // Counts the same base-class list that onBindViewHolder indexes, so positions stay in
        // range.
        return groupModelList.size();
    }
}
