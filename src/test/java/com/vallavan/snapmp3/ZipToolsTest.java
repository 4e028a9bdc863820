/*
 * Exercises the ZIP tool and the reward gate on Tools. It covers picking files, naming the archive
 * in MainActivity's dialog, and the background job's archive, history row and toasts. It also
 * covers cancelling with back and the connectivity check behind the watch dialog. pickForZip
 * drives Tools from the tile click to the "zip_activity" intent and builds MainActivity from it.
 * name fills the latest dialog and confirms it. Results are read only after
 * MainActivity.asyncTask.get() and Host.drain.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.vallavan.snapmp3.List_view.Contarct;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZipToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Archives are expected under Video_to_mp3/zip inside this Downloads folder, and the picked
     * test files are written here too.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    private Tools tools;

    @Before
    public void setUp() throws Exception {
        Host.start();
        tools = Robolectric.buildActivity(Tools.class).setup().get();
    }

    private AlertDialog watchDialog() {
        tools.findViewById(R.id.view_zip).performClick();
        // Before a reward is set, the tile is expected to show the dialog titled Watch instead of
        // a picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Watch), shadowOf(dialog).getTitle());
        return dialog;
    }

    /** Picks files for the ZIP tile and opens MainActivity with the result, as Tools does. */
    private MainActivity pickForZip(Intent data) {
        // The reward has to be set before the click; otherwise the tile shows the Watch dialog and
        // no picker result can be answered.
        Tools.rewardAmount = 1;
        tools.findViewById(R.id.view_zip).performClick();
        shadowOf(tools).receiveResult(shadowOf(tools).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals("zip_activity", started.getAction());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    private static AlertDialog name(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        // A name that is refused leaves the dialog showing, so the caller can check it after the
        // click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private File files(String name, String text) throws Exception {
        File file = new File(downloads, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void pickedFilesBecomeAZipInTheHistory() throws Exception {
        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("files", Uri.fromFile(files("a.txt", "first"))));
        data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files("b.csv", "1,2"))));
        pickForZip(data);
        name("archive");
        // get() blocks until the background zip has finished, so the archive is complete before it
        // is read.
        MainActivity.asyncTask.get();
        Host.drain();

        File zip = new File(downloads, "Video_to_mp3/zip/archive.zip");
        List<String> entries = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip)) {
            for (FileHeader header : archive.getFileHeaders()) {
                try (InputStream in = archive.getInputStream(header)) {
                    entries.add(header.getFileName() + "=" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        // Entries are read back as name=contents, in the order the files were picked.
        assertEquals("[a.txt=first, b.csv=1,2]", entries.toString());
        assertEquals("[archive.zip " + zip.getPath() + "]", Host.history().toString());
        assertEquals(app.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameOfOneCharacterIsRefused() throws Exception {
        pickForZip(new Intent().setData(Uri.fromFile(files("a.txt", "x"))));
        AlertDialog dialog = name("a");
        assertEquals(app.getString(R.string.edittext_lenght), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anArchiveOfNothingIsWarnedAboutAndDeleted() throws Exception {
        // The content Uri resolves to no file. The empty archive must be reported with sorry and
        // deleted, with no history row.
        pickForZip(new Intent().setData(Uri.parse("content://nothing/1")));
        name("empty");
        MainActivity.asyncTask.get();
        Host.drain();
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads, "Video_to_mp3/zip/empty.zip").exists());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void theArchiveAdvancesItsOwnRowUpToItsEnd() throws Exception {
        Contarct earlier = new Contarct("earlier.mp3", "-", 10);
        MainActivity.List_view.add(earlier);
        // the rows are read here, not drawn: the screen's list would be laid out at every tick
        Fragment_one.listView_load.setAdapter(null);
        // The zip runs on a worker while its progress is posted to the main looper. Idling for 2
        // ms applies those updates.
        Host.onWorker(() -> {
            try {
                new Zip().zip(app, new ArrayList<>(Arrays.asList(files("a.txt", "x").getPath())), new File(downloads, "row.zip"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        Contarct row = MainActivity.List_view.get(1);
        assertEquals(0, earlier.getSetProgess());
        // The new row is at index 1, after the earlier one. Only the new row may advance, and it
        // must end with its progress equal to its max.
        assertEquals(row.getMax(), row.getSetProgess());
    }

    @Test
    public void backWhileZippingCancelsAndResetsTheSharedState() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is held in a list instead of running. That lets back be pressed before
        // the job runs, and the held tasks run afterwards.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity main = pickForZip(new Intent().setData(Uri.fromFile(files("a.txt", "x"))));
        name("late");
        // the job has marked itself as the running zip and shows its row
        MainActivity.cancel = 2;
        MainActivity.List_view.add(new Contarct("late.zip", "1 B", 1));
        // Confirming back is expected to cancel the task and reset the shared state. The list is
        // emptied, cancel returns to 0 and the button is enabled again, with no archive or history
        // left.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.forEach(Runnable::run);
        Host.drain();

        assertTrue(MainActivity.asyncTask.isCancelled());
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.List_view.isEmpty());
        assertEquals(0, MainActivity.cancel);
        assertTrue(MainActivity.floatingActionButton.isEnabled());
        assertFalse(new File(downloads, "Video_to_mp3/zip/late.zip").exists());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void theToolsWaitForTheRewardThenOpenTheirPickers() {
        watchDialog();
        // Without a reward, no picker has been started.
        assertEquals(null, shadowOf(tools).getNextStartedActivityForResult());
        Tools.rewardAmount = 1;
        tools.findViewById(R.id.view_zip).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(tools).getNextStartedActivityForResult().intent.getAction());
        // The cancel button returns to MainActivity and finishes Tools.
        tools.findViewById(R.id.cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tools.isFinishing());
    }

    @Test
    public void watchNowOfflineGrantsTheToolsAtOnce() {
        // A null active network counts as offline. Watching then grants the reward at once, closes
        // the dialog and leaves the button text unchanged.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertDialog dialog = watchDialog();
        Button watch = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        watch.performClick();
        assertEquals(1, Tools.rewardAmount);
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.watch_now), watch.getText().toString());
    }

    @Test
    public void watchNowOnlineFallsBackWhenNoAdLoads() {
        AlertDialog dialog = watchDialog();
        Button watch = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        watch.performClick();
        assertEquals(1, Tools.rewardAmount);
        assertFalse(dialog.isShowing());
        // The please_wait text is only checked when ConnectionDetector.isOnline() reports a
        // connection.
        if (ConnectionDetector.isOnline()) {
            assertEquals(app.getString(R.string.please_wait), watch.getText().toString());
        }
    }

    @Test
    public void connectionFollowsTheActiveNetwork() {
        // Robolectric starts with an active network, so the connection counts as present until it
        // is cleared.
        assertTrue(ConnectionDetector.isConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ConnectionDetector.isConnected(app));
    }
}
