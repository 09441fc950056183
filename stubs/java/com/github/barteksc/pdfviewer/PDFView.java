// Stand-in for android-pdf-viewer's PDFView (the library is not served; its pdfium native code would not
// load on the JVM). A RelativeLayout that opens the file with Apache PDFBox, draws the current page
// (rendered by PDFRenderer to a BufferedImage, then to an android Bitmap), changes pages by a vertical
// swipe, and reports load, page changes and errors to the listeners (package listener).
// getBitmap() renders every page, stacked, for printing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfDocumentData;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * In this stub the view shows one page at a time, fitted and centred in the view, and a vertical
 * fling moves by exactly one page. android-pdf-viewer instead lays the pages out in one scrolling
 * strip and also zooms by pinching, which this stub does not handle.
 */
public class PDFView extends RelativeLayout {
    /** Width in pixels of each page in getBitmap(). */
    public static final int PRINT_WIDTH = 800;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PDFView");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Object lock = new Object();
    private final GestureDetector gestureDetector;

    private PDDocument document;
    private PDFRenderer renderer;
    private CountDownLatch loaded = new CountDownLatch(0);
    private int pageCount = 0;
    private int currentPage = 0;
    private Bitmap pageBitmap;
    private PdfDocument.Meta meta = PdfDocumentData.meta(null, null, null, null, null, null, null, null);
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();

    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private boolean zoomed = false;
    private float zoomX;
    private float zoomY;
    private OnPageErrorListener onPageErrorListener;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || Math.abs(velocityY) < Math.abs(velocityX)) {
                    return false;
                }
                jumpTo(velocityY < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap here switches between normal size and a fixed 2x zoom around the
                // tap point. The library's double tap zooms in steps and then resets.
                if (!doubletapEnabled) {
                    return false;
                }
                zoomed = !zoomed;
                zoomX = event.getX();
                zoomY = event.getY();
                invalidate();
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    /** Shows page (0-based) when the document has it. */
    private void jumpTo(final int page) {
        if (page < 0 || page >= pageCount || page == currentPage) {
            return;
        }
        currentPage = page;
        renderCurrentPage();
    }

    /**
     * Every page rendered PRINT_WIDTH pixels wide, stacked top to bottom, on white. Waits until the
     * document is loaded; null when it could not be loaded or rendered.
     */
    public Bitmap getBitmap() throws InterruptedException {
        loaded.await();
        synchronized (lock) {
            if (document == null) {
                return null;
            }
            try {
                List<BufferedImage> pages = new ArrayList<>();
                int height = 0;
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    float scale = PRINT_WIDTH / document.getPage(i).getCropBox().getWidth();
                    BufferedImage image = renderer.renderImage(i, scale, ImageType.RGB);
                    pages.add(image);
                    height += image.getHeight();
                }
                if (height == 0) {
                    return null;
                }
                int[] pixels = new int[PRINT_WIDTH * height];
                java.util.Arrays.fill(pixels, Color.WHITE);
                int y = 0;
                for (BufferedImage image : pages) {
                    int w = Math.min(PRINT_WIDTH, image.getWidth());
                    image.getRGB(0, 0, w, image.getHeight(), pixels, y * PRINT_WIDTH, PRINT_WIDTH);
                    y += image.getHeight();
                }
                return Bitmap.createBitmap(pixels, PRINT_WIDTH, height, Bitmap.Config.ARGB_8888);
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = pageBitmap;
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        if (zoomed) {
            matrix.postScale(2f, 2f, zoomX, zoomY);
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                closeDocument();
            }
        });
    }

    private void closeDocument() {
        synchronized (lock) {
            if (document != null) {
                try {
                    document.close();
                } catch (Exception ignored) {
                }
                document = null;
                renderer = null;
            }
        }
    }

    private void load(final Configurator config) {
        final CountDownLatch latch = new CountDownLatch(1);
        loaded = latch;
        onPageErrorListener = config.onPageError;
        onPageChangeListener = config.onPageChange;
        swipeEnabled = config.swipe;
        doubletapEnabled = config.doubletap;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final int count;
                final PdfDocument.Meta newMeta;
                final List<PdfDocument.Bookmark> newContents;
                try {
                    synchronized (lock) {
                        closeDocument();
                        PDDocument doc = PDDocument.load(config.file);
                        PDFRenderer pdfRenderer = new PDFRenderer(doc);
                        if (!config.annotationRendering) {
                            pdfRenderer.setAnnotationsFilter(new AnnotationFilter() {
                                @Override
                                public boolean accept(PDAnnotation annotation) {
                                    return false;
                                }
                            });
                        }
                        document = doc;
                        renderer = pdfRenderer;
                        count = doc.getNumberOfPages();
                        newMeta = readMeta(doc);
                        newContents = new ArrayList<>();
                        PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
                        if (outline != null) {
                            readOutline(doc, outline, newContents);
                        }
                    }
                } catch (final Throwable t) {
                    // In this stub, a load failure goes to the page-error listener, using the
                    // default page as the page number. The library's Configurator also has an
                    // onError listener that receives load failures; this Configurator has none.
                    latch.countDown();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (config.onPageError != null) {
                                config.onPageError.onPageError(config.defaultPage, t);
                            }
                        }
                    });
                    return;
                }
                latch.countDown();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pageCount = count;
                        meta = newMeta;
                        tableOfContents = newContents;
                        currentPage = Math.max(0, Math.min(config.defaultPage, count - 1));
                        if (config.onLoad != null) {
                            config.onLoad.loadComplete(count);
                        }
                        renderCurrentPage();
                    }
                });
            }
        });
    }

    private void renderCurrentPage() {
        final int page = currentPage;
        final int width = getWidth();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                synchronized (lock) {
                    try {
                        if (renderer != null) {
                            float pageWidth = document.getPage(page).getCropBox().getWidth();
                            float scale = width > 0 ? width / pageWidth : 1.5f;
                            BufferedImage image = renderer.renderImage(page, scale, ImageType.RGB);
                            int w = image.getWidth();
                            int h = image.getHeight();
                            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                            bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
                        }
                    } catch (Throwable t) {
                        error = t;
                    }
                }
                final Bitmap rendered = bitmap;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page != currentPage) {
                            return;
                        }
                        if (failure != null) {
                            if (onPageErrorListener != null) {
                                onPageErrorListener.onPageError(page, failure);
                            }
                            return;
                        }
                        if (rendered == null) {
                            return;
                        }
                        pageBitmap = rendered;
                        zoomed = false;
                        invalidate();
                        if (onPageChangeListener != null) {
                            onPageChangeListener.onPageChanged(page, pageCount);
                        }
                    }
                });
            }
        });
    }

    private static PdfDocument.Meta readMeta(PDDocument doc) {
        PDDocumentInformation info = doc.getDocumentInformation();
        return PdfDocumentData.meta(info.getTitle(), info.getAuthor(), info.getSubject(), info.getKeywords(),
                info.getCreator(), info.getProducer(), info.getCOSObject().getString(COSName.CREATION_DATE),
                info.getCOSObject().getString(COSName.MOD_DATE));
    }

    private static void readOutline(PDDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into) throws Exception {
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(doc);
            int index = page == null ? -1 : doc.getPages().indexOf(page);
            PdfDocument.Bookmark bookmark = PdfDocumentData.bookmark(item.getTitle(), Math.max(index, 0));
            into.add(bookmark);
            readOutline(doc, item, bookmark.getChildren());
        }
    }

    /**
     * This Configurator has none of the library's other options, such as onError, scroll handle or
     * horizontal swipe.
     */
    public class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean doubletap = true;
        private int defaultPage = 0;
        private boolean annotationRendering = false;
        private OnPageErrorListener onPageError;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        /** Pages change by a swipe. */
        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** A double tap is taken. */
        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        /** The page shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Told when a page fails. */
        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /** Told when the file is loaded. */
        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /** Told when the page changes. */
        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Annotations are drawn. */
        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        /** Opens the file. */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
