/*
 * Lists the files in the app's PDF directory and returns the one the user taps to the calling
 * activity. onCreate creates the directory when absent and lists its entries, leaving out any
 * named exactly "pdf". It shows them through an XlsListAdapter. A tap puts that file's absolute
 * path in the "path" extra, sets result code 101 and finishes.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmedex.label.Adapter.XlsListAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.MyDividerItemDecoration;

import java.io.File;

public class PDFListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.rv_pdf_list);
        File fileFolder=new File(AppConfig.PDF_DIR);
        if(!fileFolder.exists()){
            fileFolder.mkdirs();
        }
        // listFiles returns null when the folder cannot be read, and then no adapter is set and
        // the list stays empty.
        final File[] files=fileFolder.listFiles((file, name) -> !name.equals("pdf"));
        if(files!=null){
            XlsListAdapter adapter=new XlsListAdapter(this,files).setItemClickListener(new XlsListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent=new Intent(PDFListActivity.this, OtherPrintActivity.class);
                    // The captured array is the same one given to the adapter, so the position
                    // indexes the tapped file.
                    intent.putExtra("path",files[position].getAbsolutePath());
                    setResult(101,intent);
                    finish();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
    }
}
