// Stand-in for android-pdf-viewer's load-complete listener, under the
// scrambled name the callers use (the library is not served).
package com.github.barteksc.pdfviewer.b;

public interface d {
    /** The document is open; nbPages pages. */
    void a(int nbPages);
}
