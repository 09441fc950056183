// Stand-in for LFilePicker's starter (the library is not served): withSupportFragment the screen that
// gets the result, withRequestCode its request code, withMutilyMode whether several files may be
// picked, withFileFilter the file endings offered; start() starts the picker activity
// ui.LFilePickerActivity for result.
package com.leon.lfilepickerlibrary;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Fragment fragment;
    private int requestCode;
    private boolean multiple = true;
    private String[] fileFilter;

    /** The fragment that starts the picker and gets its result. */
    public LFilePicker withSupportFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /** The request code of that result. */
    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** false picks one file */
    public LFilePicker withMutilyMode(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    /** The file name endings offered, e.g. ".txt" */
    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    /** Opens the picker. */
    public void start() {
        Intent intent = new Intent(fragment.getActivity(), LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTIPLE, multiple);
        intent.putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter);
        fragment.startActivityForResult(intent, requestCode);
    }
}
