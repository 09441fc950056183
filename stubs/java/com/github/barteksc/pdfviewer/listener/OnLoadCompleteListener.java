// Stand-in for android-pdf-viewer's load-complete listener (the library is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** The document is open; nbPages pages. */
    void loadComplete(int nbPages);
}
