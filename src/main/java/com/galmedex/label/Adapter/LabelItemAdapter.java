/*
 * Shows one grid cell per label model, with its bitmap and its description text. Rows are inflated
 * only when no recycled view is passed in. The image and text views are cached in a holder kept as
 * the view's tag, so recycled cells only rebind data.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.excel.LabelAndInsertModel;

import java.util.List;

public class LabelItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear after the adapter is notified.
     */
    private List<LabelAndInsertModel> labels = null;


    public LabelItemAdapter(Context context, List<LabelAndInsertModel> labels) {
        this.labels = labels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LabelViewHolder();
            // Inflating with a null parent means the item root's layout_* attributes have no
            // parent to apply to.
            convertView = LayoutInflater.from(context).inflate(R.layout.label_and_insert_item, null, false);
            viewHolder.image =  convertView.findViewById(R.id.iv_grid);
            viewHolder.descView =  convertView.findViewById(R.id.tv_grid_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LabelViewHolder) convertView.getTag();
        }

        LabelAndInsertModel model = (LabelAndInsertModel) getItem(position);

        // Both values are set on every bind, so a recycled cell never shows a previous model's
        // image or text.
        viewHolder.image.setImageBitmap(model.getBitmap());
        viewHolder.descView.setText(model.getDesc());

        return convertView;
    }


    static class LabelViewHolder {
        ImageView image = null;
        TextView descView = null;

    }

}
