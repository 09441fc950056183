/*
 * Shows a list of TempTranModel templates as RecyclerView cards. Each card holds either a decoded
 * base64 preview image or a live LabelView built from the model's JSON, plus a name-and-size
 * caption. onBindViewHolder picks the branch for each item by whether getLabelViewBack() is null.
 * onViewRecycled stops and resets the LabelView so a reused card drops the label it showed before.
 * Taps and long presses go to optional listeners, which receive the position captured at bind
 * time. One ImageManager instance is fetched in the constructor and reused for every decode.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.excel.TempTranModel;

import java.util.List;

public class HotRecommendTemplateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stored by reference, not copied, so getItemCount and binding read the caller's list
     * directly.
     */
    private List<TempTranModel> items;
    private OnItemClickListener itemClickListener;
    private boolean showDeleteButton = true;
    private ImageManager imageLoader;

    public HotRecommendTemplateAdapter(Context context, List<TempTranModel> items) {
        this.context = context;
        this.items = items;
        imageLoader =  ImageManager.getInstance(context);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);

    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public HotRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_hot_recommend_item, parent, false);
        return new HotRecommendViewHolder(view);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder creates only HotRecommendViewHolder instances.
        HotRecommendViewHolder viewHolder = (HotRecommendViewHolder) holder;
        super.onViewRecycled(holder);
        // Resetting here clears a label loaded by an earlier bind before the card is handed to
        // another position.
        viewHolder.labelView.stopAndReset();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HotRecommendViewHolder viewHolder = (HotRecommendViewHolder) holder;
        TempTranModel label = items.get(position);
        String json = label.getText();
        // The click handler captures the position passed to this bind, so the callback reports the
        // row's index as it was when bound.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // This is set on every bind and replaces the listener from the previous bind; the layout
        // parameters are applied only after the LabelView signals that its initialisation is
        // complete.
        viewHolder.labelView.setInitCompleteLister(new LabelView.OnInitCompleteListener() {
            @Override
            public void onInitComplete() {
                viewHolder.labelView.applyLayoutParams();
            }
        });
        String imageBase64 = label.getLabelViewBack();
        // A non-null preview string takes the image branch and never loads JSON into the
        // LabelView; null falls through to rendering the label live.
        if (null != imageBase64) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setTag(Integer.valueOf(position));
            viewHolder.labelView.setVisibility(View.GONE);
            // The LabelView is hidden in this branch, but it is still reset so a label left over
            // from a reused holder does not keep running.
            viewHolder.labelView.stopAndReset();
            Bitmap bitmap = imageLoader.decodeBase64(imageBase64);
            viewHolder.imageView.setImageBitmap(bitmap);
            // The caption comes from the model's own fields. For example, name "Box", width 50 and
            // height 30 give "Box(50×30)".
            String labelInfo = label.getName() + "(" + label.getWidth() + "×" + label.getHeight() + ")";
            viewHolder.labelNameView.setText(labelInfo);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.loadJson(json);
            viewHolder.labelView.setOperationPermission(false);
            // In the live branch the caption is not written here; it is filled in only when the
            // LabelView reports its name, using the width and height the view itself returns.
            viewHolder.labelView.setLabelNameChangeLister(new LabelView.OnLabelNameChangeListener() {
                @Override
                public void onLabelNameChanged(String labelName) {
                    String labelInfo = labelName + "(" + viewHolder.labelView.getLabelWidth() + "×" + viewHolder.labelView.getLabelHeight() + ")";
                    viewHolder.labelNameView.setText(labelInfo);
                }
            });
        }

        viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(viewHolder.root, position);
                }
                // Returning true consumes the long press even when no listener is set, so a click
                // does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated card so binding avoids repeated findViewById
     * calls.
     */
    static class HotRecommendViewHolder extends RecyclerView.ViewHolder {
        View root;
        LabelView labelView;
        TextView labelNameView;


        ImageView imageView;

        public HotRecommendViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            labelView = itemView.findViewById(R.id.label_view);
            labelNameView = itemView.findViewById(R.id.tv_label_name);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
