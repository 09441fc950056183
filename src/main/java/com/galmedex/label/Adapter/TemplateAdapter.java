/*
 * Shows TempTranModel templates as cards, each with a preview that is either a decoded base64
 * image or a live LabelView, a name-and-size caption, a delete button and a select toggle. The
 * showDeleteButton flag controls the delete button's visibility on every bind. The single
 * TemplateActionListener receives taps on the card, the delete button and the select icon, each
 * with the bound position and the card's select ImageView. A separate optional listener handles
 * long presses. onViewRecycled resets the LabelView so a reused card drops its previous label.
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

public class TemplateAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TempTranModel> items;
    private TemplateActionListener itemClickListener;
    /**
     * Defaults to true; changing it affects only rows bound afterwards, so visible rows update
     * only after a rebind.
     */
    private boolean showDeleteButton = true;
    private ImageManager imageLoader;

    public TemplateAdapter(Context context, List<TempTranModel> items) {
        this.context = context;
        this.items = items;
        imageLoader =  ImageManager.getInstance(context);
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    /**
     * Each callback receives the row's select ImageView so the caller can change the icon directly
     * without looking up the holder.
     */
    public interface TemplateActionListener {
        public void onDeleteClick(int position, ImageView selectView);

        public void onItemClick(int position, ImageView selectView);

        public void onSelectClick(int position, ImageView selectView);

    }

    public void setItemClickListener(TemplateActionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_item, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        super.onViewRecycled(holder);
        // Cleared after the superclass handling so the label from the old position stops before
        // the card is reused.
        viewHolder.labelView.stopAndReset();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        // Set both ways, so a reused holder follows the current flag.
        if (!showDeleteButton) {
            viewHolder.deleteView.setVisibility(View.GONE);
        } else {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        }
        TempTranModel label = items.get(position);
        String json = label.getText();
        // The position is captured at bind time; every handler set below reports that same index.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, viewHolder.selectView);
                }
            }
        });
        // Replaced on every bind; applyLayoutParams runs only once the LabelView reports that
        // initialisation is complete.
        viewHolder.labelView.setInitCompleteLister(new LabelView.OnInitCompleteListener() {
            @Override
            public void onInitComplete() {
                viewHolder.labelView.applyLayoutParams();
            }
        });
        String imageBase64 = label.getLabelViewBack();
        // Null takes the live-render branch; any non-null value is decoded as a base64 image and
        // the JSON is never loaded.
        if (null != imageBase64) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setTag(Integer.valueOf(position));
            viewHolder.labelView.setVisibility(View.GONE);
            // The hidden LabelView is still reset so a label loaded by an earlier bind of this
            // holder does not keep running.
            viewHolder.labelView.stopAndReset();
            Bitmap bitmap = imageLoader.decodeBase64(imageBase64);
            viewHolder.imageView.setImageBitmap(bitmap);
            // The caption comes from the model; for example, name "Tag", width 60 and height 40
            // give "Tag(60×40)".
            String labelInfo = label.getName() + "(" + label.getWidth() + "×" + label.getHeight() + ")";
            viewHolder.labelNameView.setText(labelInfo);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.loadJson(json);
            viewHolder.labelView.setOperationPermission(false);
            // In the live branch the caption is written only when the LabelView reports its name,
            // with the size the view returns.
            viewHolder.labelView.setLabelNameChangeLister(new LabelView.OnLabelNameChangeListener() {
                @Override
                public void onLabelNameChanged(String labelName) {
                    String labelInfo = labelName + "(" + viewHolder.labelView.getLabelWidth() + "×" + viewHolder.labelView.getLabelHeight() + ")";
                    viewHolder.labelNameView.setText(labelInfo);
                }
            });
        }

        // Both icons are set explicitly so a reused card always shows the current item's selection
        // state.
        if (label.isSelected()) {
            viewHolder.selectView.setImageResource(R.mipmap.button_select);
        } else {
            viewHolder.selectView.setImageResource(R.mipmap.button_no_select);
        }

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position, viewHolder.selectView);
                }
            }
        });

        viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSelectClick(position, viewHolder.selectView);
                }
            }
        });

        viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(viewHolder.root, position);
                }
                // The long press is consumed even without a listener, so a tap does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        View root;
        LabelView labelView;
        TextView labelNameView;
        ImageView deleteView;
        ImageView selectView;

        ImageView imageView;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            labelView = itemView.findViewById(R.id.label_view);
            labelNameView = itemView.findViewById(R.id.tv_label_name);
            deleteView = itemView.findViewById(R.id.iv_label_delete);
            selectView = itemView.findViewById(R.id.iv_label_select);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    private OnItemLongClickListener itemLongClickListener;

    /**
     * Unlike the action listener, this is optional and may stay null; long presses are still
     * consumed then.
     */
    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
