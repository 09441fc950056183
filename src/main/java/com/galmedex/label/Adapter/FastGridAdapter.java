/*
 * Grid of fast-print templates. Each cell shows a FastPrintfModel's preview decoded from a base64
 * string, its name with width and height, and a tv_border or tv_border_gray background depending
 * on selection. Cells whose template has no text render blank. Taps are reported by position to a
 * single OnGridItemClickListener; the adapter never changes isSelected itself.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.excel.FastPrintfModel;
import com.galmedex.label.excel.TempTranModel;

import java.util.List;

public class FastGridAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<FastPrintfModel> items;
    /**
     * Obtained once through ImageManager.getInstance and used to decode each cell's preview.
     */
    private ImageManager bitmapLoader;
    private OnGridItemClickListener listener;

    public void setListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGridHolder builds every holder.
        bindGridHolder((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridHolder(parent, viewType);
    }

    public FastGridAdapter(Context context, List<FastPrintfModel> items) {
        this.context = context;
        this.items = items;
        bitmapLoader = ImageManager.getInstance(context);
    }

    public GridViewHolder createGridHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fast_item, parent, false);
        return new GridViewHolder(view);
    }

    public void bindGridHolder(GridViewHolder holder, final int position) {
        FastPrintfModel model = items.get(position);

        // getModel() must not return null, because its text decides how the cell is drawn.
        TempTranModel tempTranModel = model.getModel();
        // A non-null text marks a filled template; null text gives a blank gray cell with the
        // preview hidden.
        if (tempTranModel.getText() != null) {
            Bitmap bitmap = bitmapLoader.decodeBase64(tempTranModel.getLabelViewBack());
            // A preview that does not decode clears the image, so a recycled holder does not
            // keep another row's picture.
            if (bitmap != null) {
                holder.previewImage.setImageBitmap(bitmap);
            } else {
                holder.previewImage.setImageDrawable(null);
            }
            // The caption is name(width×height); e.g. name Tag, width 40 and height 30 give
            // Tag(40×30).
            String text = tempTranModel.getName() + "(" + tempTranModel.getWidth() + "×" +
                    tempTranModel.getHeight() + ")";
            holder.labelNameText.setText(text);
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden by
            // the blank branch.
            holder.previewImage.setVisibility(View.VISIBLE);
            // Selection changes only the background: tv_border when selected, tv_border_gray
            // otherwise.
            if (model.isSelected()) {
                holder.rootLayout.setBackgroundResource(R.drawable.tv_border);
            } else {
                holder.rootLayout.setBackgroundResource(R.drawable.tv_border_gray);
            }
        } else {
            // The caption, preview visibility and border are all reset here as well, so a recycled
            // holder shows nothing left over from a filled cell.
            holder.labelNameText.setText("");
            holder.previewImage.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundResource(R.drawable.tv_border_gray);
        }

        // Replaced on each bind with the position passed in, so the report follows this holder's
        // latest bind.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGridItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class GridViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        LinearLayout fastLayout;
        ImageView previewImage;
        LabelView labelView;
        TextView labelNameText;

        public GridViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_fast_back_bitmap);
            labelView = itemView.findViewById(R.id.label_view);
            rootLayout = itemView.findViewById(R.id.root);
            fastLayout = itemView.findViewById(R.id.ll_fast);
            // Every id used in bind must exist in fast_item, since those views are used without
            // null checks.
            labelNameText = itemView.findViewById(R.id.tv_label_name);
        }
    }

    public interface OnGridItemClickListener{
        void onGridItemClick(int position);
    }
}
