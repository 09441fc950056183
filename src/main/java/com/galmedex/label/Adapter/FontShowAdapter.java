/*
 * Lists downloadable fonts and runs their downloads. Each row shows a font name plus either a
 * download button or a downloaded-state label. While a download runs, the button shows its
 * percentage from a progress map that is shared with the caller and keyed by font name. A button
 * press starts a download only when the model is not already downloading, and saves the file under
 * AppConfig.fontDir. Progress, completion and failure each refresh the row through
 * notifyItemChanged, and on failure the partial file is removed.
 */
package com.galmedex.label.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.excel.FontShowModel;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FontShowAdapter extends BaseRecyclerViewAdapter<FontShowAdapter.FontViewHolder, FontShowModel> {

    private HttpManager httpClient;
    /**
     * Shared with the caller and keyed by font name, so progress survives rebinding; an entry is
     * set to 0 when its download starts and updated on each progress callback.
     */
    private Map<String, Integer> progressMap;

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        bindFontHolder(holder, position);
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    public FontShowAdapter(Context context, List<FontShowModel> containerList, Map<String, Integer> progressMap) {
        super(context, containerList);
        this.progressMap = progressMap;
        // A single HttpManager from getInstance serves every download.
        httpClient = HttpManager.getInstance(context);
    }

    @NonNull
    public FontViewHolder createFontHolder(@NonNull ViewGroup parent,
                                           int viewType) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout
                .font_show_item, parent, false));
    }

    public void bindFontHolder(@NonNull final FontViewHolder holder, final int position) {
        final FontShowModel model = groupModelList.get(position);

        // Downloaded rows hide the button and show stateText; other rows show the button.
        if (model.isDownloaded()) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.GONE);
        }

        if (model.isDownloading()) {
            // While downloading, the label shows the stored percentage, e.g. a last progress of 42
            // shows 42%; otherwise it shows the download string.
            holder.downloadButton.setText(String.valueOf(progressMap.get(model.getName())) + "%");
        } else {
            holder.downloadButton.setText(context.getString(R.string.download));
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "我点击了" + model.getName());

                // Name is appended to fontDir with no separator added.
                final String savePath = AppConfig.fontDir + model.getName();
                // The isDownloading flag stops a second press from starting another download for
                // the same font until the first one completes or fails.
                if (!model.isDownloading()) {
                    model.setDownloading(true);

                    // Progress is set to zero and the row redrawn before the request, so the
                    // button shows 0% right away.
                    progressMap.put(model.getName(), 0);
                    notifyItemChanged(position);

                    // The URL is serverUrl followed directly by the model's path, with no
                    // separator added.
                    httpClient.downloadFile(AppConfig.serverUrl + model.getPath(), savePath,
                            new HttpManager.DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    model.setDownloading(false);
                                    model.setDownloaded(true);

                                    // Refreshes the position captured at bind time; the rebind
                                    // hides the button because the model is now marked downloaded.
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    Log.e("TAG", "position:" + progress);
                                    progressMap.put(model.getName(), progress);
                                    // Each progress report stores the percentage and rebinds the
                                    // row to show it.
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onFailure() {
                                    model.setDownloading(false);

                                    notifyItemChanged(position);

                                    // Any partly written file at savePath is deleted. The model
                                    // stays not downloaded, so the download button shows again.
                                    File file = new File(savePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            });
                }
            }
        });
        holder.contentText.setText(model.getName());
    }

    class FontViewHolder extends BaseRecyclerViewAdapterHolder {

        TextView contentText;
        TextView stateText;
        Button downloadButton;

        public FontViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_font_item_content);
            stateText = itemView.findViewById(R.id.tv_font_item_state);
            downloadButton = itemView.findViewById(R.id.btn_font_item_download);
        }
    }
}
