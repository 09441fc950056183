// Stand-in for android-pdf-viewer's page-change listener (the library is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page (0-based) is now shown, of pageCount. */
    void onPageChanged(int page, int pageCount);
}
