/*
 * Shows a PDF named by the intent's "url" extra. It reads the file from the app's PDF directory
 * when one of that name is cached there, and otherwise downloads it there first. onCreate sets the
 * layout from getLayoutId and binds views, then calls setupData, checkPermissions and
 * setupListeners in that order; subclasses override these hooks and the layout id. Loading starts
 * only once storage permission is held, either at once or from the permission result callback.
 */
package com.galmedex.label.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class PDFShowActivity extends BaseActivity implements OnPageErrorListener, OnLoadCompleteListener, OnPageChangeListener {

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.pdf_office)
    PDFView pdf_office;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView because the views are looked up in that layout, and
        // the hooks below use the bound fields.
        ButterKnife.bind(this);
        setupData();
        checkPermissions();
        setupListeners();
    }

    /**
     * Empty hook for subclasses, called after binding and before the permission check.
     */
    void setupData(){

    }

    public int getLayoutId(){
        return R.layout.activity_pdf_show;
    }

    void setupListeners(){
        tv_back.setOnClickListener(v->{
            finish();
        });
    }

    void checkPermissions(){
        String readStorage="android.permission.READ_EXTERNAL_STORAGE";
        String writeStorage=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissioncheck1 = ContextCompat.checkSelfPermission(this,readStorage);
        int permissioncheck2 = ContextCompat.checkSelfPermission(this,writeStorage);
        // Only the write permission decides whether to ask, and both storage permissions are
        // requested together.
        if (permissioncheck2 != PackageManager.PERMISSION_GRANTED) {
            // request the storage permissions
            ActivityCompat.requestPermissions(this, new String[]{readStorage, writeStorage},42042);
        }else {
            loadPdf();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, the read permission, is checked. On denial nothing loads and the
        // view stays empty.
        if(requestCode==42042 && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            loadPdf();
        }
    }

    private void loadPdf() {
        String url = getIntent().getStringExtra("url");
        String path = url.substring(url.lastIndexOf("/"), url.length());
        final File fileFolder=new File(AppConfig.PDF_DIR);
        if(!fileFolder.exists()){
            fileFolder.mkdirs();
        }
        // The cache is keyed by file name alone, so two urls ending in the same name share one
        // file.
        final File pdfFile=new File(AppConfig.PDF_DIR+path);
        if(pdfFile.exists()){
            pdf_office.fromFile(pdfFile)
                    .enableSwipe(true)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageError(this)
                    .onLoad(this)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .load();
        }else{
            // the file is not cached yet, download it first
            Dialog progressDialog= DialogUtils.showProgress("0.00%");
            // The progress callback below rewrites this text view of the dialog.
            TextView tv_download_progress=progressDialog.findViewById(R.id.progress_message);
            HttpManager.getInstance(activityContext).downloadFile(url, pdfFile.getPath(), new HttpManager.DownloadCallback() {
                @Override
                public void onComplete() {
                    progressDialog.dismiss();
                    // This load attaches none of the page-error, load or page-change listeners, so
                    // metadata and page changes are not logged after a fresh download.
                    pdf_office.fromFile(pdfFile)
                            .enableSwipe(true)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .load();
                }

                @Override
                public void onProgress(int progress) {
                    // Progress arrives as a whole number, e.g. 37 is shown as "37%", unlike the
                    // initial "0.00%".
                    tv_download_progress.setText(progress+"%");
                    Log.e("TAG", "progress："+progress);
                }

                @Override
                public void onFailure() {
                    // On failure the dialog closes and the PDF view is left empty.
                    progressDialog.dismiss();
                    Log.e("TAG", "下载失败");
                }
            });
        }
    }



    @Override
    public void onPageError(int page, Throwable t) {
        ToastUtils.showText(activityContext.getString(R.string.data_load_error));
        Log.e("TAG", "Cannot load page " + page);
    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs only for loads that registered this listener, that is, files already cached when
        // the screen opened.
        PdfDocument.Meta meta = pdf_office.getDocumentMeta();
        Log.e("TAG", "title = " + meta.getTitle());
        Log.e("TAG", "author = " + meta.getAuthor());
        Log.e("TAG", "subject = " + meta.getSubject());
        Log.e("TAG", "keywords = " + meta.getKeywords());
        Log.e("TAG", "creator = " + meta.getCreator());
        Log.e("TAG", "producer = " + meta.getProducer());
        Log.e("TAG", "creationDate = " + meta.getCreationDate());
        Log.e("TAG", "modDate = " + meta.getModDate());

        // Top-level bookmarks are prefixed with a single "-".
        printOutline(pdf_office.getTableOfContents(), "-");


    }

    /**
     * Logs the bookmark tree, indenting each level with one more separator.
     */
    public void printOutline(List<PdfDocument.Bookmark> bookmarks, String sep) {
        for (PdfDocument.Bookmark b : bookmarks) {
            Log.e("TAG", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                // Each nesting level adds one "-", so a child of a top-level bookmark logs as "--
                // title, p 3".
                printOutline(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Logs the zero-based page, then its one-based number and the count, e.g. "0 1 / 12" on
        // the first of twelve pages.
        Log.e("TAG", String.format("%s %s / %s", page, page + 1, pageCount));
    }
}
