/*
 * Drives MainActivity through Robolectric to check video-to-MP3 jobs. A button opens a picker, the
 * test delivers the picked videos, answers the dialog when several are picked, then runs the Mp3
 * intent service by hand. Results are read from the public Music folder, MainActivity's static
 * list and counters, toasts and the history Host records. The usual order is click, pick or
 * receiveResult, runMp3, destroy, then Host.drain. The last test checks get_realy_path against
 * file, media-row and document URIs.
 */
package com.vallavan.snapmp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.service.Mp3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Mp3JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private File movies;
    private File music;
    private Host.MediaProvider media;

    @Before
    public void setUp() throws Exception {
        // Host is reset before the activity is built, so each test starts from Host's initial
        // state.
        Host.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // Registers Host.MediaProvider under the MediaStore authority, so media queries from the
        // app and from get_realy_path reach this provider.
        media = Robolectric.setupContentProvider(Host.MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Delivers a picker result to MainActivity's pending request and runs the Mp3 service. */
    private IntentServiceController<Mp3> pick(Intent data) throws Exception {
        // Takes the request that the last button click started for a result, and receiveResult
        // answers it with RESULT_OK; calling pick with no such pending request fails.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        return runMp3();
    }

    private IntentServiceController<Mp3> runMp3() throws Exception {
        // Uses the service intent MainActivity started. create runs onCreate, Host.handle then
        // processes the intent, and the controller is returned so the caller can destroy it.
        Intent started = shadowOf(app).getNextStartedService();
        IntentServiceController<Mp3> controller = Robolectric.buildIntentService(Mp3.class, started).create();
        Host.handle(controller.get(), started);
        return controller;
    }

    /**
     * The first file founds the ClipData and the rest are appended in order, so at least one file
     * is required.
     */
    private static Intent clips(File... files) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("videos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        return data;
    }

    @Test
    public void oneVideoBecomesAnMp3WithItsSound() throws Exception {
        File video = Host.copy("one.mp4", movies);
        byte[] sound = Host.registerSound(video);
        MainActivity.floatingActionButton.performClick();
        IntentServiceController<Mp3> mp3 = pick(new Intent().setData(Uri.fromFile(video)));

        // The output keeps the video's base name, with an .mp3 extension, in the Music folder.
        File out = new File(music, "one.mp3");
        assertArrayEquals(sound, Files.readAllBytes(out.toPath()));
        Contarct row = MainActivity.List_view.get(0);
        assertEquals("one.mp4", row.getText_name());
        // Once the job is done, the row's progress equals the sound's byte count.
        assertEquals(sound.length, row.getSetProgess());
        // Destroying the service and draining Host lets the finishing work run; only then is the
        // history written and the list emptied.
        mp3.destroy();
        Host.drain();
        assertEquals("[one.mp3 " + out.getPath() + "]", Host.history().toString());
        assertTrue(MainActivity.List_view.isEmpty());
    }

    @Test
    public void aQueuedConversionAddsItsRowsWhereTheListSeesThem() throws Exception {
        File video = Host.copy("one.mp4", movies);
        Host.registerSound(video);
        MainActivity.floatingActionButton.performClick();
        IntentServiceController<Mp3> mp3 = pick(new Intent().setData(Uri.fromFile(video)));
        ListView rows = Fragment_one.listView_load;

        // a second pick waits in the service's queue; its worker runs while the list is shown
        Thread worker = new Thread(Host.handler(mp3.get(), new Intent(app, Mp3.class).setAction("mp3").setData(Uri.fromFile(video))));
        worker.start();
        worker.join();
        // the list view's count is what its adapter holds: no row came behind its back
        assertEquals(rows.getCount(), rows.getAdapter().getCount());
        // After the main looper runs, the list shows 2 rows: 1 from the first job plus 1 from the
        // queued one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getCount());
    }

    @Test
    public void severalVideosWithTheSwitchOffGiveOneMp3Each() throws Exception {
        File one = Host.copy("one.mp4", movies);
        File two = Host.copy("two.mp4", movies);
        Host.registerSound(one);
        Host.registerSound(two);
        // Fragment_one's image button opens the same picker for a result as the floating button
        // does.
        Fragment_one.imageButton.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, clips(one, two));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the switch left off, confirming gives one conversion per picked video.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMp3().destroy();
        Host.drain();

        assertEquals(2, Host.history().size());
        assertTrue(new File(music, "one.mp3").length() > 0);
        assertTrue(new File(music, "two.mp3").length() > 0);
    }

    @Test
    public void severalVideosWithATitleAreJoinedIntoOneMp3() throws Exception {
        File one = Host.copy("one.mp4", movies);
        File two = Host.copy("two.mp4", movies);
        MainActivity.floatingActionButton.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, clips(one, two));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Switch) dialog.findViewById(R.id.switch_play)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("j");
        // A one-character title is refused: a toast appears and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.edittext_lenght), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit_text)).setText("joined");
        // A longer title is accepted, and both videos are joined into one file named after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMp3().destroy();
        Host.drain();

        File out = new File(music, "joined.mp3");
        // A track's duration divided by its timescale gives seconds; for example, 220500 units at
        // a timescale of 44100 is 5.0 s, and the check allows 0.1 s either way.
        assertEquals(5.0, MovieCreator.build(out.getPath()).getTracks().get(0).getDuration()
                / (double) MovieCreator.build(out.getPath()).getTracks().get(0).getTrackMetaData().getTimescale(), 0.1);
        assertEquals("[joined.mp3 " + out.getPath() + "]", Host.history().toString());
    }

    @Test
    public void aVideoNameIsCutAtItsFirstMp4() throws Exception {
        // The copy lands in a subfolder and is renamed a.mp4.b.mkv, a name with later dots and a
        // non-mp4 extension; the output a.mp3 shows the name is cut before its first .mp4.
        File video = Host.copy("one.mp4", new File(movies, "x"));
        File renamed = new File(video.getParentFile(), "a.mp4.b.mkv");
        video.renameTo(renamed);
        Host.registerSound(renamed);
        MainActivity.floatingActionButton.performClick();
        pick(new Intent().setData(Uri.fromFile(renamed)));
        assertTrue(new File(music, "a.mp3").exists());
    }

    @Test
    public void unreadablePicksWarnOnceAndEmptyOutputsAreDeleted() throws Exception {
        Intent data = clips(Host.copy("one.mp4", movies), Host.copy("two.mp4", movies));
        // Two content URIs under an unserved authority are added as unreadable picks next to the
        // two real videos.
        data.getClipData().addItem(new ClipData.Item(Uri.parse("content://nothing/1")));
        data.getClipData().addItem(new ClipData.Item(Uri.parse("content://nothing/2")));
        MainActivity.floatingActionButton.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMp3();
        Host.drain();

        // the picker's hint, one warning for both unreadable picks, one "sorry" for each empty output
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_groub)));
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        // Empty outputs are deleted and never added to the history.
        assertFalse(new File(music, "one.mp3").exists());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void cancellingARunningConversionResetsTheSharedState() throws Exception {
        // Fakes a running job on MainActivity's static state: the counters, one row, one original
        // name and a disabled floating button.
        MainActivity.cancel = 1;
        MainActivity.number = 5;
        MainActivity.List_view.add(new Contarct("one.mp4", "-", 10));
        MainActivity.File_orginal.add("one.mp4");
        MainActivity.floatingActionButton.setEnabled(false);
        // The back press asks whether to cancel; the positive button confirms, and idling runs the
        // posted reset.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.gogo), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.List_view.isEmpty());
        assertTrue(MainActivity.File_orginal.isEmpty());
        assertEquals(0, MainActivity.cancel);
        assertEquals(0, MainActivity.number);
        assertTrue(MainActivity.floatingActionButton.isEnabled());
        // Cancelling starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void realPathsComeFromFilesMediaRowsAndDocuments() throws Exception {
        File video = Host.copy("one.mp4", movies);
        Uri row = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPath());
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // This ResolveInfo for the documents provider interface makes the media documents
        // authority count as a documents provider, which DocumentsContract.isDocumentUri looks up
        // through the package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);

        assertEquals(video.getPath(), get_realy_path.getRealPath(app, Uri.fromFile(video)));
        assertEquals(video.getPath(), get_realy_path.getRealPath(app, row));
        // The document id is video: followed by the media row's id, which ContentUris.parseId
        // takes from the row URI.
        assertEquals(video.getPath(), get_realy_path.getRealPath(app,
                DocumentsContract.buildDocumentUri(documents.providerInfo.authority, "video:" + ContentUris.parseId(row))));
        // Row 99 was never added, so no path is found and null is returned.
        assertNull(get_realy_path.getRealPath(app, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "99")));
    }
}
