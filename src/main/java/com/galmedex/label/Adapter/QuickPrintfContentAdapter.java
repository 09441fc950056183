/*
 * Shows QuickPrintfContentModel entries as cards with a thumbnail, label name, print count, size
 * and upload time. The list comes from the BaseRecyclerViewAdapter constructor as groupModelList.
 * The thumbnail is fetched with Glide from the model's file URL. No click handling or item count
 * is defined here.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.GlideHelper;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DeviceUtils;
import com.galmedex.label.excel.QuickPrintfContentModel;

import java.util.List;

public class QuickPrintfContentAdapter extends BaseRecyclerViewAdapter {
    public QuickPrintfContentAdapter(Context context, List items) {
        super(context, items);
    }

    // 创建 ViewHolder 实例
    @NonNull
    @Override
    public QuickPrintfContentAdapter.ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quick_printf_content_show, parent, false);
        return new QuickPrintfContentAdapter.ContentViewHolder(view);
    }

    // 绑定 ViewHolder 的具体内容
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuickPrintfContentAdapter.ContentViewHolder viewHolder=(QuickPrintfContentAdapter.ContentViewHolder)holder;
        // Every element must be a QuickPrintfContentModel, or this cast throws.
        QuickPrintfContentModel model=(QuickPrintfContentModel) groupModelList.get(position);
        viewHolder.nameView.setText(model.getLabelName());
        // The count goes through String.valueOf; passing a bare int to setText would be read as a
        // string resource id.
        viewHolder.numberView.setText(String.valueOf(model.getPrintNum()));
        // Builds the size caption from the label's width and height; for example, width 40 and
        // height 30 give "40×30 mm".
        StringBuilder dimensionsBuilder = new StringBuilder();
        dimensionsBuilder.append(model.getLabelWidth())
                .append("×")
                .append(model.getLabelHeight())
                .append(" mm");
        viewHolder.sizeView.setText(dimensionsBuilder.toString());
        // The raw upload time goes through DeviceUtils.formatTime before it is shown.
        viewHolder.timeView.setText(DeviceUtils.formatTime(model.getUploadTime()));

        // The thumbnail loads from the file URL into this card's ImageView; rebinding the view
        // makes Glide take over the target from the earlier load.
        GlideHelper.getRequestManager(context).load(model.getFileUrl()).into(viewHolder.thumbnailView);
    }

    class ContentViewHolder extends BaseRecyclerViewAdapterHolder {
        ImageView thumbnailView;
        TextView nameView;
        TextView sizeView;
        TextView numberView;
        TextView timeView;

        public ContentViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.iv_quick_printf_content);
            nameView = view.findViewById(R.id.tv_quick_printf_name);
            sizeView = view.findViewById(R.id.tv_quick_printf_size);
            numberView = view.findViewById(R.id.tv_quick_printf_number);
            timeView = view.findViewById(R.id.tv_quick_printf_time);
        }

    }
}
