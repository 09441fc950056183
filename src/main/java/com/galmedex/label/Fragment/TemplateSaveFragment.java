/*
 * Lists the template files in the folders named by TemplateManager.saveFolderNames. loadTemplates
 * asks templateRepository to read each folder and hands each returned list, with its folder index,
 * to updateTemplates. A long press copies the item's file and passes the copy to the system share
 * chooser. Deleting shows a confirmation dialog and then removes the file, the stored label name
 * if it named that file, and the entry from both currentTemplates and the selected group.
 */
package com.galmedex.label.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galmedex.label.Adapter.TemplateAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Shows the saved templates held in the save folders; a long press on an item shares a copy of its
 * file.
 */
public class TemplateSaveFragment extends TemplateFragment {
    @Override
    protected void initData() {
        // loadTemplates iterates selectNames, so the save folder names are assigned here before
        // the base initialisation runs.
        selectNames=TemplateManager.saveFolderNames;

        super.initData();
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        templateAdapter.setItemLongClickListener(new TemplateAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                try {
                    // The key of each entry in currentTemplates is the template's file path, and
                    // position indexes that list.
                    String filePath =currentTemplates.get(position).getKey();
                    File sourceFile= new File(filePath);
                    // The copy gets a generated name with a .txt extension under
                    // AppConfig.modelCodeOcom, whatever the source file's own extension was.
                    File destFile= new File(AppConfig.modelCodeOcom+ToastUtils.generateFileName()+".txt");
                    destFile.createNewFile();

                    // 复制模板文件后再分享
                    FileUtils.copyFile(sourceFile,destFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destFile));
                    shareIntent.setType("*/*");//此处可发送多种文件
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setFlags above replaces all flags, so this grant has to be added after it or
                    // it would be lost.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    startActivity(Intent.createChooser(shareIntent, "分享"));

                }catch (Exception e){
                    // Any failure while copying, building the URI or starting the chooser ends
                    // here, and a copy already written stays on disk.
                    e.printStackTrace();

                    ToastUtils.showToast(context,"出现异常");
                }

            }
        });
    }


    @Override
    protected void loadTemplates(boolean showToast) {
        // A null or empty name array loads nothing and leaves the current lists as they are.
        if (selectNames!=null&&selectNames.length>0){
            for (int i = 0; i < selectNames.length; i++) {
                // The callbacks may return in any order, so the captured index ties each loaded
                // list to its folder.
                final int index=i;
                // The folder path is templateDir plus the folder name and a trailing slash; for a
                // folder "a" that is templateDir + "a/".
                templateRepository.loadLocalLabels(AppConfig.templateDir+selectNames[i]+"/", new TemplateManager.LabelsLoadedCallback() {
                            @Override
                            public void onLabelsLoaded(List<TempTranModel> list) {
                                updateTemplates(list,index);
                            }
                        }, activity.getSelectedNames());
            }


        }

    }




    @Override
    protected void deleteTemplate(final int position) {
        super.deleteTemplate(position);
        new AlertDialog.Builder(context)
                .setMessage(getString(R.string.delete_file_prompt))
                .setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        // The position is captured when the dialog is built, but the path is read
                        // from currentTemplates only when the user confirms.
                        File file=new File(currentTemplates.get(position).getKey());
                        // The result of delete is not checked, so the steps below run even if the
                        // file remains on disk.
                        file.delete();
                        String path= AppPrefs.getLabelName(context);
                        // The file is compared with the stored full path (File folds its "//"). If the
                        // current label's file is deleted, the stored name is cleared.
                        if (path != null && file.equals(new File(path))){
                            AppPrefs.setLabelName(context,null);
                        }

                        // The same position is removed from currentTemplates and from the group at
                        // selectedIndex, which keeps the two lists aligned.
                        currentTemplates.remove(position);
                        templateGroups.get(selectedIndex).remove(position);
                        templateAdapter.notifyDataSetChanged();
                        dialog.dismiss();


                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setTitle(getString(R.string.prompt)).show();


    }
}
