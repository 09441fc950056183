// Helper beside pdfium-android's data classes: makes the PdfDocument.Meta and Bookmark objects that
// the app reads (their fields are package-private, and pdfium's native code that fills them does
// not run on the JVM). The PDFView replacement reads the values with PDFBox and makes them here.
package com.shockwave.pdfium;

public class PdfDocumentData {

    public static PdfDocument.Meta meta(String title, String author, String subject, String keywords,
                                        String creator, String producer, String creationDate, String modDate) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = title;
        meta.author = author;
        meta.subject = subject;
        meta.keywords = keywords;
        meta.creator = creator;
        meta.producer = producer;
        meta.creationDate = creationDate;
        meta.modDate = modDate;
        return meta;
    }

    public static PdfDocument.Bookmark bookmark(String title, long pageIdx) {
        PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
        bookmark.title = title;
        bookmark.pageIdx = pageIdx;
        return bookmark;
    }
}
