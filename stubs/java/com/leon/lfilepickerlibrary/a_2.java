// Stand-in for LFilePicker's starter, under the scrambled names the callers use (the library is not
// served): a(Fragment) the screen that gets the result, a(int) its request code, a(boolean) whether
// several files may be picked, a(String[]) the file endings offered; a() starts the picker activity
// ui.LFilePickerActivity for result.
package com.leon.lfilepickerlibrary;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class a_2 {
    private Fragment fragment;
    private int requestCode;
    private boolean multiple = true;
    private String[] fileFilter;

    /** The fragment that starts the picker and gets its result. */
    public a_2 a(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /** The request code of that result. */
    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** false picks one file */
    public a_2 a(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    /** The file name endings offered, e.g. ".txt" */
    public a_2 a(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    /** Opens the picker. */
    public void a() {
        Intent intent = new Intent(fragment.getActivity(), LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTIPLE, multiple);
        intent.putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter);
        fragment.startActivityForResult(intent, requestCode);
    }
}
