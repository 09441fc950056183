/*
 * Lists KeyValueModel entries, each row showing the value as the code and the key as the name, and
 * reports a tap on a row by its position to a single OnCodeClickListener. It extends the raw
 * RecyclerView.Adapter, so onBindViewHolder casts back to CodeViewHolder; the cast holds because
 * onCreateViewHolder builds no other holder type.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.excel.KeyValueModel;

import java.util.List;

public class DealerRegisterCodeAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * Kept by reference, so callers that change it must notify the adapter.
     */
    private List<KeyValueModel> items;
    private OnCodeClickListener listener;

    public void setListener(OnCodeClickListener listener) {
        this.listener = listener;
    }

    public DealerRegisterCodeAdapter(Context context, List<KeyValueModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    public CodeViewHolder createCodeHolder(@NonNull ViewGroup parent,
                                                        int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout
                .dealer_register_code_item, parent, false);
        return new CodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindCodeHolder((CodeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCodeHolder(parent, viewType);
    }

    public void bindCodeHolder(@NonNull CodeViewHolder holder, final int position) {
        KeyValueModel model = items.get(position);
        // The value goes to the code text and the key to the name text; e.g. key "North" with
        // value "A1B2" shows A1B2 as the code and North as the name.
        String content = model.getValue();
        String name = model.getKey();
        holder.codeText.setText(content);
        holder.nameText.setText(name);
        // The listener is replaced on every bind, so the position it reports is the one from this
        // holder's latest bind.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so taps made before setListener are ignored.
                if (listener != null) {
                    listener.onCodeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CodeViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView codeText;
        TextView nameText;

        public CodeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_code_register_name);
            codeText = itemView.findViewById(R.id.tv_code_register_code);
            // root must exist inside dealer_register_code_item, since bind sets its click listener
            // without a null check.
            rootView = itemView.findViewById(R.id.root);
        }
    }

    public interface OnCodeClickListener{
        void onCodeClick(int position);
    }
}
