// Host stand-in, for Robolectric only: android.graphics.pdf.PdfDocument has no shadow there and
// no native document behind it. Each page is a bitmap drawn by a real canvas, and writeTo writes
// a plain PDF holding one Flate-compressed RGB image per page.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Rasterizes each page: startPage hands out a real Page wrapping a Canvas over a white bitmap,
 * finishPage keeps that bitmap, and writeTo lays the kept bitmaps out as PDF objects, three per
 * page after the catalog and page tree.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap current;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws ReflectiveOperationException {
        // Drawing becomes pixels, one per point, where PdfDocument keeps vector content.
        current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        return page.newInstance(new Canvas(current), info);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The page argument is not checked, while PdfDocument throws for a page that is not the
        // one in progress.
        pages.add(current);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (pages.isEmpty()) {
            return; // as on a phone: a document without pages writes nothing
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
        for (int i = 0; i < pages.size(); i++) {
            Bitmap bitmap = pages.get(i);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>", null);
            byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
            object(pdf, offsets, "<< /Length " + content.length + " >>", content);
            byte[] image = rgb(bitmap);
            object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>", image);
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
        if (stream != null) {
            write(pdf, "stream\n");
            pdf.write(stream);
            write(pdf, "\nendstream\n");
        }
        write(pdf, "endobj\n");
    }

    private static byte[] rgb(Bitmap bitmap) throws IOException {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(bytes)) {
            for (int pixel : pixels) {
                deflater.write(Color.red(pixel));
                deflater.write(Color.green(pixel));
                deflater.write(Color.blue(pixel));
            }
        }
        return bytes.toByteArray();
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
