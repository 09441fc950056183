// Stand-in for android-pdf-viewer's page-change listener, under the
// scrambled name the callers use (the library is not served).
package com.github.barteksc.pdfviewer.b;

public interface e {
    /** page (0-based) is now shown, of pageCount. */
    void a(int page, int pageCount);
}
