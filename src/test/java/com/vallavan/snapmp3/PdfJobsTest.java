/*
 * Checks the image-to-PDF paths. Tools opens a More_Option sheet, images come from the system
 * picker or the app's gallary activity, MainActivity asks for a page size and a name, and the pdf
 * service writes the file under Downloads/Video_to_mp3/pdf. Other tests call Pdf.createPDF
 * directly, with MainActivity.KEY_PDF_CONTROL set to choose the page mode. Pages are measured with
 * poppler's pdfinfo and pdftoppm, which must be installed for these tests to pass. Native graphics
 * mode makes bitmaps decode and draw real pixels.
 */
package com.vallavan.snapmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavan.snapmp3.gallary.AdapterArray;
import com.vallavan.snapmp3.gallary.More_Option;
import com.vallavan.snapmp3.gallary.gallary;
import com.vallavan.snapmp3.gallary.gallayModel;
import com.vallavan.snapmp3.service.pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfJobsTest {
    /**
     * Spinner positions handed to the naming dialog to choose the page size.
     */
    private static final int ORIGINAL = 1, A4 = 2;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder where the pdf service's output is looked for; makePdf builds its result path from
     * it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Video_to_mp3/pdf");
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private Host.MediaProvider media;
    private Tools tools;

    @Before
    public void setUp() throws Exception {
        // Host.start returns the media provider that gallery images are registered with.
        media = Host.start();
        tools = Robolectric.buildActivity(Tools.class).setup().get();
        Tools.rewardAmount = 1;
    }

    private More_Option pdfSheet() {
        tools.findViewById(R.id.view_pdf).performClick();
        // Idling commits the sheet's fragment transaction; without it, the fragment list would not
        // yet hold More_Option.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : tools.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof More_Option) {
                return (More_Option) fragment;
            }
        }
        throw new AssertionError("no sheet");
    }

    /** Answers MainActivity's naming dialog with a page size and a name, then runs the pdf service. */
    private File makePdf(Intent startedMain, int size, String name) throws Exception {
        // setup makes MainActivity show its naming dialog for the started intent, which
        // ShadowAlertDialog then returns as the latest dialog.
        Robolectric.buildActivity(MainActivity.class, startedMain).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinnir_menu);
        // Calls the spinner's listener directly, with the size as both position and id, instead of
        // opening the dropdown.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, size, size);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Builds the pdf service from the intent the dialog started and runs onCreate and
        // onStartCommand with start id 1; Host.drain then lets its work finish. The returned path
        // is not checked for existence.
        Robolectric.buildService(pdf.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Host.drain();
        return new File(folder, name + ".pdf");
    }

    /** Page sizes as pdfinfo reads them, e.g. "595x842". */
    private static List<String> pages(File pdf) throws IOException, InterruptedException {
        // Reads pages 1 to 99 with stderr merged in, so a failing exit code shows pdfinfo's
        // message in the assertion.
        Process process = new ProcessBuilder("pdfinfo", "-f", "1", "-l", "99", pdf.getPath()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        List<String> sizes = new ArrayList<>();
        // Each match, such as "Page    1 size: 595 x 842 pts", yields "595x842"; fractional sizes
        // keep their decimals as printed.
        Matcher page = Pattern.compile("Page +\\d+ size: +([\\d.]+) x ([\\d.]+) pts").matcher(out);
        while (page.find()) {
            sizes.add(page.group(1) + "x" + page.group(2));
        }
        return sizes;
    }

    private static Intent picked(File... files) {
        Intent data = new Intent();
        // Builds the clip the same way the video tests do, labelled images; at least one file is
        // needed.
        data.setClipData(ClipData.newRawUri("images", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        return data;
    }

    @Test
    public void imagesFromTheSystemPickerBecomeAnA4Pdf() throws Exception {
        // other_gallary asks the system picker for images, and Tools then forwards them to
        // MainActivity with the pdf_gallry action.
        pdfSheet().getView().findViewById(R.id.other_gallary).performClick();
        Intent data = picked(Host.copy("wide.png", pictures), Host.copy("tall.jpg", pictures));
        shadowOf(tools).receiveResult(shadowOf(tools).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals("pdf_gallry", started.getAction());

        File pdf = makePdf(started, A4, "doc");
        // Both pages are 595 by 842 points, which is A4 in PDF points.
        assertEquals(Arrays.asList("595x842", "595x842"), pages(pdf));
        assertEquals("[doc.pdf " + pdf.getPath() + "]", Host.history().toString());
        // the image is drawn inside the 10 point margin, the margin stays white
        String pixels = pixel(pdf, 300, 400) + " " + pixel(pdf, 3, 3);
        assertFalse(pixels, pixels.startsWith("255,255,255"));
        assertTrue(pixels, pixels.endsWith("255,255,255"));
    }

    /** The colour of a pixel of the first page, as poppler renders it at 72 dpi. */
    private static String pixel(File pdf, int x, int y) throws Exception {
        File ppm = new File(pdf.getParent(), "page");
        // -singlefile writes the first page to page.ppm beside the PDF; each call overwrites it.
        Process process = new ProcessBuilder("pdftoppm", "-r", "72", "-f", "1", "-l", "1", "-singlefile", pdf.getPath(), ppm.getPath()).start();
        assertEquals(0, process.waitFor());
        byte[] bytes = Files.readAllBytes(new File(ppm.getPath() + ".ppm").toPath());
        // A binary PPM header holds the magic number, width, height and maxval, and 20 bytes cover
        // it for page-sized images.
        String[] header = new String(bytes, 0, 20, StandardCharsets.US_ASCII).split("\\s+");
        int width = Integer.parseInt(header[1]);
        // Pixels are the last width*height*3 bytes, so the header's exact length need not be
        // known; for example, width 595 and (3,3) give offset (3*595+3)*3 = 5364 into that block.
        int start = bytes.length - width * Integer.parseInt(header[2]) * 3 + (y * width + x) * 3;
        return (bytes[start] & 255) + "," + (bytes[start + 1] & 255) + "," + (bytes[start + 2] & 255);
    }

    @Test
    public void theAppsGalleryNumbersPicksAndKeepsTheirOrderInThePdf() throws Exception {
        File wide = Host.copy("wide.png", pictures);
        File tall = Host.copy("tall.jpg", pictures);
        // The third copy goes to a subfolder so its path differs from wide's.
        File third = Host.copy("wide.png", new File(pictures, "more"));
        for (File image : new File[]{wide, tall, third}) {
            // Registers each image as a media row so the gallery can list it.
            media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getPath());
        }
        pdfSheet().getView().findViewById(R.id.my_gallary).performClick();
        gallary gallery = Robolectric.buildActivity(gallary.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        // Drains Host so the gallery finishes loading before the list is laid out.
        Host.drain();
        RecyclerView list = gallery.findViewById(R.id.list_images);
        // Measuring and laying out at 1080 by 1920 creates the view holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View button = gallery.findViewById(R.id.btn_sumbit);
        assertFalse(button.isEnabled());

        tap(list, 1);
        tap(list, 2);
        tap(list, 0);
        // Picks are numbered in tap order: position 1 got 1, position 2 got 2 and position 0 got
        // 3.
        assertEquals("1 2 3", numbers(list, 1, 2, 0));
        tap(list, 2);
        // Untapping position 2 removes its number and renumbers the rest, so position 0 drops from
        // 3 to 2.
        assertEquals("1 2", numbers(list, 1, 0));
        assertTrue(button.isEnabled());

        button.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        // Paths follow pick order, so position 1 holds tall and position 0 holds wide; the
        // untapped third image is left out.
        assertEquals(Arrays.asList(tall.getPath(), wide.getPath()), started.getStringArrayListExtra("path_img"));
        File pdf = makePdf(started, ORIGINAL, "mine");
        // ORIGINAL mode sizes each page from its image, with one page per pick in order.
        assertEquals(Arrays.asList("35x185", "85x65"), pages(pdf));
    }

    private static void tap(RecyclerView list, int position) {
        // Measure and layout run again after the click, so changed rows rebind before the next
        // lookup.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static String numbers(RecyclerView list, int... positions) {
        StringBuilder numbers = new StringBuilder();
        for (int position : positions) {
            // Reads each row's select_image text, separated by spaces; trim drops the trailing
            // space.
            numbers.append(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_image)).getText()).append(' ');
        }
        return numbers.toString().trim();
    }

    /** Runs Pdf.createPDF on a worker thread, as the pdf service does. */
    private void pdf(File out, ArrayList<String> images) throws InterruptedException {
        // Host.onWorker runs the call off the main thread, and an IOException becomes an
        // AssertionError so the test fails with it.
        Host.onWorker(() -> {
            try {
                new Pdf().createPDF(app, images, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void eachPageSizeFollowsItsMode() throws Exception {
        File wide = Host.copy("wide.png", pictures);
        File tall = Host.copy("tall.jpg", pictures);
        // KEY_PDF_CONTROL is static and read by createPDF. Mode 4 gives each image its own page
        // size, while mode 3 gives an 842 by 1190 page.
        MainActivity.KEY_PDF_CONTROL = 4;
        pdf(new File(pictures, "auto.pdf"), new ArrayList<>(Arrays.asList(wide.getPath(), tall.getPath())));
        assertEquals(Arrays.asList("714x571", "252x1010"), pages(new File(pictures, "auto.pdf")));
        MainActivity.KEY_PDF_CONTROL = 3;
        pdf(new File(pictures, "a3.pdf"), new ArrayList<>(Arrays.asList(wide.getPath())));
        assertEquals(Arrays.asList("842x1190"), pages(new File(pictures, "a3.pdf")));
    }

    @Test
    public void undecodableFilesAreSkippedAndNothingDecodableIsWarnedAbout() throws Exception {
        // A text file that cannot decode as an image is placed first in the list.
        File text = new File(pictures, "note.txt");
        pictures.mkdirs();
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        File wide = Host.copy("wide.png", pictures);
        MainActivity.KEY_PDF_CONTROL = 2;
        pdf(new File(pictures, "one.pdf"), new ArrayList<>(Arrays.asList(text.getPath(), wide.getPath())));
        // The undecodable file is skipped, which leaves one A4 page for the image.
        assertEquals(Arrays.asList("595x842"), pages(new File(pictures, "one.pdf")));

        pdf(new File(pictures, "none.pdf"), new ArrayList<>(Arrays.asList(text.getPath())));
        // With nothing decodable, no file is written, and idling lets the posted sorry toast show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(pictures, "none.pdf").exists());
    }

    @Test
    public void anOriginalImageTooSmallForItsMarginGivesNoPdf() throws Exception {
        File small = new File(pictures, "small.png");
        pictures.mkdirs();
        // A 10 by 10 bitmap is saved as PNG; the quality argument of 100 is ignored for PNG.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(small)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity.KEY_PDF_CONTROL = 1;
        pdf(new File(pictures, "small.pdf"), new ArrayList<>(Arrays.asList(small.getPath())));
        // Draining lets the worker's follow-up work run before the toast is read.
        Host.drain();
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(pictures, "small.pdf").exists());
    }

    @Test
    public void aPdfThatCannotBeWrittenIsWarnedAboutAndEndsTheJob() throws Exception {
        Intent started = picked(Host.copy("wide.png", pictures)).setAction("pdf_gallry");
        // File.delete removes the folder only if it exists and is empty.
        folder.delete();
        File out = makePdf(started, A4, "lost");
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        // The failed job still stops the pdf service.
        assertEquals(pdf.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(out.exists());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void theMainScreensToolSheetOpensTheGallery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same sheet opened from MainActivity hosts More_Option as a child fragment.
        bottomSheetTools sheet = new bottomSheetTools(main);
        sheet.show(main.getSupportFragmentManager(), "tools");
        shadowOf(Looper.getMainLooper()).idle();
        // view_pdf sits in the sheet's dialog, and idling commits the child fragment.
        sheet.getDialog().findViewById(R.id.view_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((More_Option) sheet.getChildFragmentManager().getFragments().get(0)).getView().findViewById(R.id.my_gallary).performClick();
        assertEquals(gallary.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGalleryListGivenLaterIsTheOneCountedAndShown() {
        // setArrayList replaces the adapter's list, so the count and items follow the later list:
        // 2 items, with c.png last.
        AdapterArray adapter = new AdapterArray(app, new ArrayList<>(Arrays.asList(new gallayModel("a.png", null))));
        gallayModel last = new gallayModel("c.png", null);
        adapter.setArrayList(new ArrayList<>(Arrays.asList(new gallayModel("b.png", null), last)));
        assertEquals(2, adapter.getCount());
        assertEquals(last, adapter.getItem(1));
    }

    @Test
    public void thePdfNameNeedsTwoCharacters() throws Exception {
        // An intent with the pdf_gallry action makes MainActivity open its naming dialog.
        Robolectric.buildActivity(MainActivity.class, picked(Host.copy("wide.png", pictures)).setAction("pdf_gallry")).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("a");
        // A one-character name is refused with a toast; the dialog stays open and no service
        // starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.edittext_lenght), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
