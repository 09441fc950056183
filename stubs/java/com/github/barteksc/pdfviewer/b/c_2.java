// Stand-in for android-pdf-viewer's page-error listener, under the
// scrambled name the callers use (the library is not served).
package com.github.barteksc.pdfviewer.b;

public interface c_2 {
    /** A page (or the document, at the default page) could not be loaded or drawn. */
    void a(int page, Throwable t);
}
