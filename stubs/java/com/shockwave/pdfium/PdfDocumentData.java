// Stands in for pdfium-android's PdfiumCore where it fills the PdfDocument.Meta and Bookmark data
// classes (their fields are package-private; pdfium's native code does not run on the JVM): the
// PDFView replacement reads the values with PDFBox and makes the data classes here.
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
