/*
 * Builds the grid cells for picking images: each cell shows a square thumbnail and marks the
 * image's isSelected state with a dimming overlay and a check-mark foreground. Views are recycled
 * through a holder kept in the view tag, so each selection branch resets every visual that the
 * other branch sets.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

/**
 * 图片选择界面Adapter
 */
public class ImageSelectAdapter extends BaseImageSelectAdapter<Image> {

    /**
     * CONSTRUCTOR
     */
    public ImageSelectAdapter(Context context, ArrayList<Image> images) {
        super(context, images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;

        // Inflate
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);

            // Initialize ViewHolder
            holder = new ImageViewHolder();

            // Get views
            holder.thumbnail = convertView.findViewById(R.id.image_view_image_select);
            holder.alphaOverlay = convertView.findViewById(R.id.view_alpha);

            // Set ViewHolder
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Set layout properties
        holder.thumbnail.getLayoutParams().width = size;
        holder.thumbnail.getLayoutParams().height = size;
        holder.alphaOverlay.getLayoutParams().width = size;
        // The overlay gets the same square size as the thumbnail, so the dimming covers it
        // exactly.
        holder.alphaOverlay.getLayoutParams().height = size;

        // Image is selected
        if (list.get(position).isSelected) {

            // Selected: the overlay dims the thumbnail to half opacity and the check mark is drawn
            // as the root's foreground, which requires the inflated root to be a FrameLayout or
            // the cast throws.
            holder.alphaOverlay.setAlpha(0.5f);
            ((FrameLayout)convertView).setForeground(context.getResources().getDrawable(R.drawable.ic_done_white));
        } else {// not selected

            // Not selected: both the alpha and the foreground are cleared, since a recycled cell
            // may still show the selection of an earlier item.
            holder.alphaOverlay.setAlpha(0.0f);
            ((FrameLayout)convertView).setForeground(null);
        }


        // Load image into ImageView
        Glide
                .with(context)
                .load(list.get(position).path)
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .into(holder.thumbnail);

        return convertView;
    }

    private static class ImageViewHolder {
        public ImageView thumbnail;
        public View alphaOverlay;
    }
}
