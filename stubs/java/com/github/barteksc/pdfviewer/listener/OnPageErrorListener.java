// Stand-in for android-pdf-viewer's page-error listener (the library is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    /** A page (or the document, at the default page) could not be loaded or drawn. */
    void onPageError(int page, Throwable t);
}
