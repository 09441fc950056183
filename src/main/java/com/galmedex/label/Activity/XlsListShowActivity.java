/*
 * Lists the entries of AppConfig.xlsDirPath. Tapping one returns its absolute path under "path"
 * with result code 101 and closes the screen. If the directory cannot be listed, the screen stays
 * empty.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Adapter.XlsListAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.MyDividerItemDecoration;

import java.io.File;
import java.io.FilenameFilter;

public class XlsListShowActivity extends BaseActivity {
    private RecyclerView fileList;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xls_list);

        fileList = this.findViewById(R.id.rv_xls_list);
        File filePath = new File(AppConfig.xlsDirPath);
        final File[] files = filePath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Keeps every entry except those whose whole name is exactly "xlsx" or "xls". It
                // does not filter by extension, so other files and directories are listed too.
                return !name.equals("xlsx") && !name.equals("xls");
            }
        });
        if (files == null) {
            return;
        }
        XlsListAdapter xlsListAdapter = new XlsListAdapter(this, files).setItemClickListener(new XlsListAdapter.ItemClickListener() {
            @Override public void onItemClick(int position) {
                Intent intent = new Intent(XlsListShowActivity.this, PrintfEditActivity.class);
                // files is final so the click callback can index it, and position maps straight to
                // the order listFiles returned. setResult only uses this intent to carry the
                // extra.
                intent.putExtra("path", files[position].getAbsolutePath());
                setResult(101, intent);
                finish();
            }
        });
        fileList.setAdapter(xlsListAdapter);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }
}
