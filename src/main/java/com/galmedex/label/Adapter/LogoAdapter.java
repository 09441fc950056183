/*
 * Shows LogoModel entries as rows, each with an image loaded through Glide from the model's path
 * and a name label. Each row's tap goes to an optional listener with the bound position. The list
 * is held by reference and read directly by getItemCount and binding.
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
import com.galmedex.label.excel.LogoModel;

import java.util.List;

public class LogoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Assigned in the constructor; the initial null only matters before construction completes.
     */
    private List<LogoModel> logos =null;
    private OnItemClickListener itemClickListener =null;

    public LogoAdapter(Context context, List<LogoModel> logos) {
        this.context = context;
        this.logos = logos;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);

    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public LogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.logo_item, parent, false);
        return new LogoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LogoViewHolder viewHolder = (LogoViewHolder) holder;
        LogoModel logoModel = logos.get(position);
        // Glide loads from the model path into the row's ImageView; binding the same view again
        // makes Glide take over the target from the earlier request.
        GlideHelper.getRequestManager(context).load(logoModel.getPath()).into(viewHolder.logoImage);
        viewHolder.nameView.setText(logoModel.getName());
        // The listener receives the position as it was at bind time, not one read when the tap
        // happens.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return logos.size();
    }

    /**
     * Caches the logo image, name text and root views looked up from logo_item.
     */
    static class LogoViewHolder extends RecyclerView.ViewHolder {
        ImageView logoImage;
        TextView nameView;
        View root;

        public LogoViewHolder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.iv_logo_item);
            nameView = itemView.findViewById(R.id.tv_logo_item);
            root = itemView.findViewById(R.id.root);
        }
    }
}
