// Stand-in for LFilePicker's LFilePicker builder, under the scrambled names the callers use (the library
// is not served): a(Fragment) = withSupportFragment, a(int) = withRequestCode, a(boolean) = withMutilyMode,
// a(String[]) = withFileFilter, a() = start. Starts the picker activity ui.LFilePickerActivity for result.
package com.leon.lfilepickerlibrary;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class a_2 {
    private Fragment fragment;
    private int requestCode;
    private boolean multiple = true;
    private String[] fileFilter;

    /** withSupportFragment */
    public a_2 a(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /** withRequestCode */
    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** withMutilyMode: false picks one file */
    public a_2 a(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    /** withFileFilter: the file name endings offered, e.g. ".txt" */
    public a_2 a(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    /** start */
    public void a() {
        Intent intent = new Intent(fragment.getActivity(), LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTIPLE, multiple);
        intent.putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter);
        fragment.startActivityForResult(intent, requestCode);
    }
}
