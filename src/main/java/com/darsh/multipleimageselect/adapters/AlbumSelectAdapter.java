/*
 * Builds the grid cells of an album list, each showing an album's name and a square cover
 * thumbnail loaded with Glide. Cells are recycled through a holder kept in the view tag, so every
 * call resets the size, text and image instead of relying on a fresh view.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.Album;

import java.util.ArrayList;

/**
 * 相册列表Adapter
 */
public class AlbumSelectAdapter extends BaseImageSelectAdapter<Album> {

    /**
     * CONSTRUCTOR
     */
    public AlbumSelectAdapter(Context context, ArrayList<Album> albums) {
        super(context, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder holder;

        // Inflate
        if (convertView == null) {
            // Inflated without a parent, so layout attributes on the XML root are not applied; the
            // thumbnail size is set in code below instead.
            convertView = layoutInflater.inflate(R.layout.grid_view_item_album_select, null);

            // Initialize ViewHolder
            holder = new AlbumViewHolder();

            // Get views
            holder.thumbnail = convertView.findViewById(R.id.image_view_album_image);
            holder.albumName = convertView.findViewById(R.id.text_view_album_name);

            // Set ViewHolder
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder in the tag, so the child lookups happen
            // once per inflated view.
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // Set layout properties
        holder.thumbnail.getLayoutParams().width = size;
        // Width and height both take the inherited size, giving a square thumbnail; this runs on
        // every call so a recycled cell also gets the current size.
        holder.thumbnail.getLayoutParams().height = size;

        // Set album name
        holder.albumName.setText(list.get(position).name);

        // Load album thumbnail into ImageView
        Glide
                .with(context)
                .load(list.get(position).cover)
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .apply(new RequestOptions().centerCrop())
                .into(holder.thumbnail);

        return convertView;
    }

    /**
     * Keeps the two child views so recycled cells skip the lookups.
     */
    private static class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView albumName;
    }
}
