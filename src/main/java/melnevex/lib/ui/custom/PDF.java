package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * The first page of a one-page PDF file (an issue page), drawn into bitmaps with the platform's
 * PDF renderer. The file may be deleted once this is built: it stays open until close().
 */
public class PDF {

    /**
     * A page size in pixels.
     */
    public static class PageSize {
        public int width;
        public int height;

        public PageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final ParcelFileDescriptor descriptor;
    private final PdfRenderer renderer;
    private final PdfRenderer.Page page;
    private final int renderMode;

    /**
     * @param renderMode PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY (1) or RENDER_MODE_FOR_PRINT (2)
     */
    public PDF(Context context, File file, int renderMode) throws IOException {
        this.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer opened = null;
        try {
            opened = new PdfRenderer(descriptor);
            this.page = opened.openPage(0);
        } catch (IOException | RuntimeException e) {
            if (opened != null) {
                opened.close();
            }
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        this.renderer = opened;
        this.renderMode = renderMode;
    }

    public int getPDFWidth() {
        return page.getWidth();
    }

    public int getPDFHeight() {
        return page.getHeight();
    }

    /**
     * Draws the page scaled to pageWidth x pageHeight into bitmap, shifted so that its point
     * (left, top) lands on the corner of dest and cut to (left, top)-(right, bottom). clip, when
     * given, limits drawing further; inset is the page margin the caller already applied.
     */
    public void drawPdfToPage(Bitmap bitmap, int[] inset, int pageWidth, int pageHeight,
                              int left, int top, int right, int bottom, Rect clip, RectF dest) {
        Matrix transform = new Matrix();
        transform.setScale((float) pageWidth / getPDFWidth(), (float) pageHeight / getPDFHeight());
        transform.postTranslate(dest.left - left, dest.top - top);
        Rect area = new Rect((int) dest.left, (int) dest.top,
                (int) dest.left + (right - left), (int) dest.top + (bottom - top));
        if (clip != null && !area.intersect(clip)) {
            return;
        }
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        page.render(bitmap, area, transform, renderMode);
    }

    public void close() {
        page.close();
        renderer.close();
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
