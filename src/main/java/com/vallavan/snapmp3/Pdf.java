/*
 * Builds one PDF from a list of image file paths and writes it to the given File. Each image that
 * decodes becomes one page. MainActivity.KEY_PDF_CONTROL picks the page size: 1 uses the image
 * size less 15, 2 an A4 page, 3 an A3 page, and 4 a page fitted to the image within 714 by 1010.
 * On success it inserts a Contarct row through MainActivity.data_name, refreshes
 * MainActivity.adpter and stops the pdf service. Every failure path deletes the file and shows a
 * warning toast. Decoding and writing happen on the calling thread, while toasts, the adapter
 * refresh and stopping the service are posted to the main thread.
 */
package com.vallavan.snapmp3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.service.pdf;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class Pdf {

   /**
    * These are static, so each call to createPDF replaces them, and their last values stay
    * reachable after it returns.
    */
   public static FileOutputStream fos = null;
   public static PdfDocument document = null;
   public static PdfDocument.Page page = null;
   public static Bitmap bitmap = null;
    Canvas canvas;
    Bitmap bitmap_auto;
    PdfDocument.PageInfo pageInfo;
    /**
     * Bound to the main looper, so runnables posted from the calling thread can update views and
     * show toasts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void createPDF(Context context, final ArrayList<String> list, final File pdf) throws IOException {
        document = new PdfDocument();
        int index = 0;
        try {
            // Images that fail to decode are logged and skipped, so the page count can be lower
            // than list.size().
            while (index < list.size()) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                bitmap = BitmapFactory.decodeFile(list.get(index));
                if (bitmap != null) {
                    switch (MainActivity.KEY_PDF_CONTROL) {
                        case 1:
                            // The image is shrunk by 15 on each axis and the page takes the same
                            // size. For example, a 1000x800 image gives a 985x785 page, filled
                            // from the origin.
                            Bitmap trimmedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - 15, bitmap.getHeight() - 15, true);
                            pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth() - 15, bitmap.getHeight() - 15, 1).create();

                            page = document.startPage(pageInfo);

                            canvas = page.getCanvas();
                            Log.e("PDF", "pdf = " + bitmap.getWidth() + "x" + bitmap.getHeight());

                            canvas.drawBitmap(trimmedBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

                            break;
                        case 2:
                            // A4 (210 × 297 mm, 595 × 842 points)
                            int a4Height = 842;
                            int a4Width = 595;
                            // The image is stretched to 575x822 whatever its aspect ratio and
                            // drawn at (10,10). That leaves a 10-point margin on every side: 575 +
                            // 20 = 595 and 822 + 20 = 842.
                            Bitmap a4Bitmap = Bitmap.createScaledBitmap(bitmap, 575, 822, true);
                            pageInfo = new PdfDocument.PageInfo.Builder(a4Width, a4Height, 1).create();
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            Log.e("PDF", "pdf = " + bitmap.getWidth() + "x" + bitmap.getHeight());

                            canvas.drawBitmap(a4Bitmap, 10, 10, new Paint(Paint.FILTER_BITMAP_FLAG));
                            break;

                        case 3:
                            // A3 (297 × 420 mm, 842 × 1190 points)
                            int a3Height = 1190;
                            int a3Width = 842;
                            // The image is stretched to 802x1150 and drawn at (20,20), leaving a
                            // 20-point margin on every side: 802 + 40 = 842 and 1150 + 40 = 1190.
                            Bitmap a3Bitmap = Bitmap.createScaledBitmap(bitmap, 802, 1150, true);
                            pageInfo = new PdfDocument.PageInfo.Builder(a3Width, a3Height, 1).create();
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            Log.e("PDF", "pdf = " + bitmap.getWidth() + "x" + bitmap.getHeight());
                            canvas.drawBitmap(a3Bitmap, 20, 20, new Paint(Paint.FILTER_BITMAP_FLAG));
                            break;
                        case 4:

                            // automatic

                            int requiredWidth  = 714;
                            // The width is fitted to 714 and the aspect ratio kept, with integer
                            // division truncating. For a 3000x4000 image, 4000*714/3000 = 952,
                            // which is under 1010, so the page is 714x952. A very wide, short
                            // image can give 0 here, which makes createScaledBitmap throw; the
                            // RuntimeException catch below handles that.
                            int requiredHeight = bitmap.getHeight() * requiredWidth / bitmap.getWidth();
                            Log.e("reqH", "=" + requiredHeight);

                            if (requiredHeight < 1010) {
                                bitmap_auto = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, true);
                            } else {
                                // Taller images are capped at a height of 1010 and the width is
                                // recomputed. For a 1000x3000 image, the first height is 2142, so
                                // the width becomes 1010*1000/3000 = 336 and the page is 336x1010.
                                requiredHeight = 1010;
                                requiredWidth = requiredHeight*bitmap.getWidth()/bitmap.getHeight();
                                Log.e("reqW", "=" + requiredWidth);
                                bitmap_auto = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, true);
                            }
                            pageInfo = new PdfDocument.PageInfo.Builder(requiredWidth , requiredHeight, 1).create();
                            page = document.startPage(pageInfo);
                            Canvas pageCanvas = page.getCanvas();
                            Log.e("PDF", "pdf = " + bitmap.getWidth() + "x" + bitmap.getHeight());
                            // Passes a null Paint, whereas the other cases pass
                            // FILTER_BITMAP_FLAG.
                            pageCanvas.drawBitmap(bitmap_auto, 0, 0, null);

                            break;

                    }
                    // Each started page must be finished before the next startPage call, because
                    // PdfDocument throws while a page is still open.
                    document.finishPage(page);

                }else
                {
                    Log.e("TAG", "createPDF: error " );
                }
                index++;

            }

            try {
                // When cancel_pdf is set, nothing is written and any existing file is removed.
                // The length check below then takes the failure branch.
                if (!(MainActivity.cancel_pdf)) {
                    fos = new FileOutputStream(pdf);

                    try {
                        // The finally block closes the document and the stream even if writeTo
                        // throws. The IOException still reaches the catch below.
                        document.writeTo(fos);
                    } finally {
                        document.close();
                        fos.close();
                    }

                } else {
                    document.close();
                    if (pdf.exists())
                        pdf.delete();
                }
                Date currentTime = new Date();

                // File.length() returns 0 for a missing file, so this check catches both the
                // cancelled case and a write that produced nothing.
                if (pdf.length() <= 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pdf.exists())
                                pdf.delete();
                            Toasty.warning(context, context.getString(R.string.sorry)).show();
                        }
                    });

                }else { if (pdf != null) {

                    // The size is stored as the string form of Converter.koko applied to the byte
                    // length. The row is dated when writing finished, not when createPDF started.
                    Contarct information = new Contarct(pdf.getName(), "" + Converter.koko(pdf.length()), pdf.getPath(), currentTime);
                    // The insert runs on the calling thread, before the adapter refresh is posted
                    // to the main thread.
                    MainActivity.data_name.kerols().insert(information);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.adpter.notifyDataSetChanged();
                            // pdf.class names the imported service class, not the File parameter,
                            // because a class literal always takes a type name.
                            context.stopService(new Intent(context, pdf.class));

                        }

                    });
                    // MainActivity.DataBase is cleared only on success; the failure branches leave
                    // it as it is.
                    if (MainActivity.DataBase.size() > 0)
                        MainActivity.DataBase.clear();
                }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Writing failed, for example on a full disk: the partial file is removed, the
                // user is warned and the service stops without its finish toast.
                if (pdf.exists())
                    pdf.delete();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.warning(context, context.getString(R.string.sorry)).show();
                        MainActivity.notifcation = 1;
                        context.stopService(new Intent(context, pdf.class));
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            // Decoding or scaling large images can run out of memory. The user is warned, the
            // partial file is removed and the service stops without its finish toast.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toasty.warning(context, context.getString(R.string.Very)).show();

                    if (pdf.exists())
                        pdf.delete();
                    MainActivity.notifcation = 1;
                    context.stopService(new Intent(context, pdf.class));
                }
            });
        } catch (RuntimeException e) {

            // Covers runtime failures such as invalid page sizes. The partial file is removed
            // before warning the user, and the service stops without its finish toast.
            if (pdf.exists()) {
                pdf.delete();
            }

            // This path uses AppExecutors' main-thread executor rather than mHandler. The file is
            // deleted on the calling thread before the runnable runs, whereas the OutOfMemoryError
            // path deletes it inside the runnable.
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Toasty.warning(context, context.getString(R.string.sorry)).show();
                    MainActivity.notifcation = 1;
                    context.stopService(new Intent(context, pdf.class));

                }
            });
        }

    }
}
