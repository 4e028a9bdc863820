/*
 * Exercises the video jobs end to end under Robolectric with a shadow Mp4 extractor. The tests
 * cover picking videos in the gallery, choosing ranges and sound or picture on the Videos screen,
 * and MainActivity's hand-off to the Mp3 and Mp4 services. They also check the files, history rows
 * and notifications those jobs leave. setUp starts the Host environment, builds Tools with a
 * reward of 1 so its tiles open their pickers, and registers two MediaStore videos of 2 s and 3 s.
 * Helpers open the gallery, tap rows and lay views out at a fixed size. Services are run through
 * Host, and Host.drain is called before any result is read.
 */
package com.vallavan.snapmp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.vallavan.snapmp3.List_view.marage_mp4;
import com.vallavan.snapmp3.List_view.model_;
import com.vallavan.snapmp3.List_view.video_adpter;
import com.vallavan.snapmp3.gallary.AdapterVideoGallary;
import com.vallavan.snapmp3.gallary.More_Option;
import com.vallavan.snapmp3.gallary.gallary_videos;
import com.vallavan.snapmp3.gallary.gallayModel;
import com.vallavan.snapmp3.service.Mp3;
import com.vallavan.snapmp3.service.Mp4;
import com.vallavan.snapmp3.videos.Videos;

import host.ShadowMp4Extractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMp4Extractor.class)
public class VideoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every cut and join below is expected to write its file into this
     * Downloads/Video_to_mp3/Video folder.
     */
    private final File output = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Video_to_mp3/Video");
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    private Host.MediaProvider media;
    private Tools tools;
    private File one;
    private File two;

    @Before
    public void setUp() throws Exception {
        media = Host.start();
        tools = Robolectric.buildActivity(Tools.class).setup().get();
        // With a reward of 1, a Tools tile opens its picker instead of the Watch dialog, as
        // ZipToolsTest's reward test shows.
        Tools.rewardAmount = 1;
        // The lengths are 2000 and 3000 ms, so a join of both whole videos is expected to last
        // about 5 s.
        one = video("one.mp4", 2000);
        two = video("two.mp4", 3000);
    }

    /** A video in MediaStore whose length the media framework knows. */
    private File video(String name, int durationMs) throws Exception {
        File file = Host.copy(name, movies);
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file.getPath());
        for (Uri uri : new Uri[]{Uri.parse(file.getPath()), Uri.fromFile(file)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return file;
    }

    private static void layout(View view) {
        // Uses a fixed 1080×1920 exact measure and layout. Without a layout pass, RecyclerView
        // creates no holders and findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the app's video gallery from a Tools tile. */
    private RecyclerView gallery(int tile) throws Exception {
        tools.findViewById(tile).performClick();
        // Idling runs the fragment transaction, so the More_Option fragment has a view whose
        // my_gallary button starts the gallery activity.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : tools.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof More_Option) {
                fragment.getView().findViewById(R.id.my_gallary).performClick();
            }
        }
        // The gallery is built from the intent Tools started, so it receives the same extras the
        // real launch would carry.
        gallary_videos gallery = Robolectric.buildActivity(gallary_videos.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        Host.drain();
        RecyclerView list = gallery.findViewById(R.id.List_Video);
        layout(list);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A layout pass after each tap rebinds the rows, so the selection shows and the next tap
        // finds its holder.
        layout(list);
    }

    private static Intent next(RecyclerView list) {
        // Consumes the next activity started by the list's host activity; a second call returns
        // the one after it, or null.
        Intent next = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        return next;
    }

    @Test
    public void aVideoCutToItsSoundBecomesAnMp3() throws Exception {
        // These are the reference bytes of the first video's sound, against which the mp3 output
        // is compared byte for byte.
        byte[] sound = Host.sound(one);
        RecyclerView list = gallery(R.id.view_mp4_cut);
        // In the single-pick gallery the last tap wins. Tapping 1 and then 0 leaves only position
        // 0 picked.
        tap(list, 1);
        tap(list, 0);
        list.getRootView().findViewById(R.id.btn).performClick();
        Intent toVideos = next(list);
        assertEquals(Arrays.asList(one.getPath()), toVideos.getStringArrayListExtra("video_"));

        Videos videos = Robolectric.buildActivity(Videos.class, toVideos).setup().get();
        layout(videos.getWindow().getDecorView());
        // ViewPager2's first child is its internal RecyclerView. Page 0's photo switch is turned
        // off so the cut keeps only the sound.
        RecyclerView pages = (RecyclerView) videos.viewPager2.getChildAt(0);
        ((SwitchButton) pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo)).toggle(false);
        videos.findViewById(R.id.btn_ok).performClick();
        Intent cut = shadowOf(videos).getNextStartedActivity();
        assertEquals("Cut", cut.getAction());

        // MainActivity given the "Cut" intent starts the Mp3 service. The test then builds that
        // IntentService from the started intent and runs it through Host.handle itself.
        Robolectric.buildActivity(MainActivity.class, cut).setup();
        Intent started = shadowOf(app).getNextStartedService();
        IntentServiceController<Mp3> mp3 = Robolectric.buildIntentService(Mp3.class, started).create();
        Host.handle(mp3.get(), started);
        mp3.destroy();
        Host.drain();

        File[] made = output.listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].getName().endsWith(".mp3"));
        // the whole range, 0 to 2000 ms: the sound up to its last sample that starts after 2 s
        byte[] kept = Files.readAllBytes(made[0].toPath());
        // Every kept byte must match the source from its start, and the prefix must be over 98% of
        // the source. For example, a 10 000-byte sound needs more than 9 800 bytes kept.
        assertArrayEquals(Arrays.copyOf(sound, kept.length), kept);
        assertTrue(kept.length > sound.length * 0.98);
        // The history is expected to hold exactly one row, made of the file name and the path.
        assertEquals("[" + made[0].getName() + " " + made[0].getPath() + "]", Host.history().toString());
    }

    @Test
    public void eachPageRunsOneRangeLoopThatEndsWithTheScreen() throws Exception {
        Intent intent = new Intent().setAction("video").putExtra("video_", new ArrayList<>(Arrays.asList(one.getPath())));
        ActivityController<Videos> screen = Robolectric.buildActivity(Videos.class, intent).setup();
        layout(screen.get().getWindow().getDecorView());
        RecyclerView pages = (RecyclerView) screen.get().viewPager2.getChildAt(0);
        video_adpter.VideoViewHolde page = (video_adpter.VideoViewHolde) pages.findViewHolderForAdapterPosition(0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Binding the same page three times must not stack range loops. After 40 main-looper
        // tasks, at most two messages may remain queued.
        for (int i = 0; i < 3; i++) {
            ((video_adpter) pages.getAdapter()).onBindViewHolder(page, 0);
        }
        for (int i = 0; i < 40; i++) {
            looper.runOneTask();
        }
        // one loop is left waiting, with at most the frame that it asked for
        assertTrue(String.valueOf(queued()), queued() <= 2);
        screen.pause().stop().destroy();
        // After the screen is destroyed and 5 ms pass, the queue must be empty, so every loop has
        // stopped with the screen.
        looper.idleFor(Duration.ofMillis(5));
        assertEquals(0, queued());
    }

    private static int queued() {
        // Reads the main looper's queue size through the shadow of its paused message queue.
        return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    @Test
    public void aCutNeedsTheSoundOrThePictureAndARangeThatEndsAfterItStarts() throws Exception {
        Videos videos = Robolectric.buildActivity(Videos.class, new Intent().setData(Uri.fromFile(one))).setup().get();
        // The static flags are set after setup, overriding whatever the screen chose. With both
        // off, the button must show the error_ toast and start nothing.
        Videos.boolean_sound = false;
        Videos.boolean_photo = false;
        videos.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.error_), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());

        Videos.boolean_sound = true;
        // A range from 1500 to 1500 ms is empty, so the job must report sorry and leave no file.
        cut("empty", 1500f, 1500f);
        assertEquals(app.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(output, "empty.mp3").exists());

        // 500 to 1500 ms of a 2 s sound is about half of it
        double part = cut("half", 500f, 1500f).length() / (double) Host.sound(one).length;
        // The 0.45 to 0.6 window gives slack around the ideal 0.5 for cuts that land on sample
        // boundaries.
        assertTrue(String.valueOf(part), part > 0.45 && part < 0.6);
    }

    /** Runs the Mp3 service's cut of the first video, as MainActivity starts it. */
    private File cut(String name, float start, float end) throws Exception {
        // The extras hold one model_ range in milliseconds for each entry of PATH, in the same
        // order.
        Intent intent = new Intent(app, Mp3.class).setAction("Cut").putExtra("name", name)
                .putExtra("PATH", new ArrayList<>(Arrays.asList(one.getPath())))
                .putParcelableArrayListExtra("value", new ArrayList<>(Arrays.asList(new model_(start, end))));
        IntentServiceController<Mp3> mp3 = Robolectric.buildIntentService(Mp3.class, intent).create();
        Host.handle(mp3.get(), intent);
        mp3.destroy();
        Host.drain();
        return new File(output, name + ".mp3");
    }

    @Test
    public void theGalleryPicksOneVideoToCutOrAtLeastTwoToJoin() throws Exception {
        RecyclerView single = gallery(R.id.view_mp4_cut);
        // Tapping 0 and then 1 leaves only the second video picked, because the single-pick
        // gallery keeps the last tap.
        tap(single, 0);
        tap(single, 1);
        single.getRootView().findViewById(R.id.btn).performClick();
        assertEquals(Arrays.asList(two.getPath()), next(single).getStringArrayListExtra("video_"));

        RecyclerView several = gallery(R.id.view_mp4);
        View button = several.getRootView().findViewById(R.id.btn);
        tap(several, 1);
        // The join gallery keeps its button disabled until at least two videos are picked.
        assertFalse(button.isEnabled());
        tap(several, 0);
        assertTrue(button.isEnabled());
        // The badges count in pick order, so position 1, tapped first, shows "1".
        assertEquals("1", ((TextView) several.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_video)).getText().toString());
        assertEquals("2", ((TextView) several.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_video)).getText().toString());
        button.performClick();
        // The videos_ list follows pick order, not list order.
        assertEquals(Arrays.asList(two.getPath(), one.getPath()), next(several).getStringArrayListExtra("videos_"));
    }

    /** Runs Videos for several picks, sends "play" to MainActivity and returns AlterCustom's dialog. */
    private AlertDialog alterCustom() {
        Intent intent = new Intent().setAction("videos").putExtra("videos_", new ArrayList<>(Arrays.asList(one.getPath(), two.getPath())));
        Videos videos = Robolectric.buildActivity(Videos.class, intent).setup().get();
        videos.findViewById(R.id.btn_ok).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals("play", play.getAction());
        // Round-tripping the intent through a Parcel makes the model_ ranges really unparcel. The
        // class loader has to be set before the extras are read, or the model_ class cannot be
        // found.
        Parcel parcel = Parcel.obtain();
        play.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(model_.class.getClassLoader());
        // The second range ends at 3000 ms, the full length of the second video.
        assertEquals(3000f, delivered.<model_>getParcelableArrayListExtra("value").get(1).getEnd(), 0);
        Robolectric.buildActivity(MainActivity.class, delivered).setup();
        // MainActivity given "play" is expected to show AlterCustom's dialog as the most recent
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void videosJoinIntoOneMp4WithANotification() throws Exception {
        AlertDialog dialog = alterCustom();
        ((EditText) dialog.findViewById(R.id.edit_file_name)).setText("joined");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts Mp4. startCommand(0, 1) delivers the intent with no flags and
        // start id 1.
        ServiceController<Mp4> mp4 = Robolectric.buildService(Mp4.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // When the job finishes, the service is expected to leave the foreground and stop itself.
        assertTrue(shadowOf(mp4.get()).isForegroundStopped());
        assertTrue(shadowOf(mp4.get()).isStoppedBySelf());
        mp4.destroy();
        Host.drain();

        File joined = new File(output, "joined.mp4");
        Movie movie = MovieCreator.build(joined.getPath());
        assertEquals(2, movie.getTracks().size());
        // A track's length in seconds is its duration divided by its timescale. Here it must be 5
        // ± 0.2, from 2 s plus 3 s.
        assertEquals(5.0, movie.getTracks().get(0).getDuration() / (double) movie.getTracks().get(0).getTrackMetaData().getTimescale(), 0.2);
        assertEquals("[joined.mp4 " + joined.getPath() + "]", Host.history().toString());
        assertEquals(app.getString(R.string.finish), notification().extras.getString(Notification.EXTRA_TEXT));
    }

    private Notification notification() {
        // Takes the first posted notification; each job test is expected to post one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    @Test
    public void alterCustomSetsSizeAndFrameRateAndNeedsAName() {
        AlertDialog dialog = alterCustom();
        Spinner size = dialog.findViewById(R.id.spinner_video_size);
        Spinner fps = dialog.findViewById(R.id.spinner_fps);
        // Selects the third entry of each spinner; the expected width, height and frame rate below
        // are the values those entries give.
        size.getOnItemSelectedListener().onItemSelected(size, null, 2, 2);
        fps.getOnItemSelectedListener().onItemSelected(fps, null, 2, 2);
        ((EditText) dialog.findViewById(R.id.edit_file_name)).setText(" a ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.edittext_lenght), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        ((EditText) dialog.findViewById(R.id.edit_file_name)).setText("clip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(896, intent.getIntExtra("Width", 0));
        assertEquals(480, intent.getIntExtra("Height", 0));
        assertEquals(24, intent.getIntExtra("Fps", 0));
    }

    private ServiceController<Mp4> join(String name, ArrayList<String> paths, model_... ranges) {
        Intent intent = new Intent(app, Mp4.class).setAction("mp4_").putExtra("name", name).putExtra("PATH", paths)
                .putParcelableArrayListExtra("value", new ArrayList<>(Arrays.asList(ranges)));
        // Starts the service with no flags and start id 1. The caller must destroy the controller
        // to finish the job.
        return Robolectric.buildService(Mp4.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void eachClipKeepsItsRangeAndShortRangesKeepTheWholeVideo() throws Exception {
        ServiceController<Mp4> mp4 = join("clips", new ArrayList<>(Arrays.asList(one.getPath(), two.getPath(), one.getPath())),
                new model_(500f, 1500f), new model_(0f, 2500f), new model_(200f, 900f));
        Host.drain();
        Notification progress = notification();
        // The progress notification must reach 100 of 100 after draining, before the service is
        // destroyed.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        mp4.destroy();
        Host.drain();
        Movie movie = MovieCreator.build(new File(output, "clips.mp4").getPath());
        // 1 s of the first, 2 s of the second, and the whole third (its range is under a second)
        assertEquals(5.0, movie.getTracks().get(0).getDuration() / (double) movie.getTracks().get(0).getTrackMetaData().getTimescale(), 0.2);
    }

    /** The two videos as the system picker returns several. */
    private Intent picked() {
        Intent picked = new Intent();
        // ClipData with two items is the multi-select form of a picker result. A single pick uses
        // setData instead.
        picked.setClipData(ClipData.newRawUri("videos", Uri.fromFile(one)));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(two)));
        return picked;
    }

    @Test
    public void theMainScreensMergeButtonSendsSeveralVideosToBeJoined() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fba_merage).performClick();
        // The merge button's picker request is answered with both videos, and Videos then sends
        // "play" with a url list in pick order.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked());
        Videos videos = Robolectric.buildActivity(Videos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        videos.findViewById(R.id.btn_ok).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals("play", play.getAction());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), play.getStringArrayListExtra("url"));
    }

    @Test
    public void thePlayersThatReadTheLengthsAreReleased() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created. Two Videos screens with two videos each must create
        // four players, and each one must end in the END state, which a MediaPlayer reaches after
        // release().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildActivity(Videos.class, picked()).create();
        Robolectric.buildActivity(Videos.class, new Intent().setAction("videos").putExtra("videos_", new ArrayList<>(Arrays.asList(one.getPath(), two.getPath())))).create();
        assertEquals(4, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void aJoinedMovieReplacesALongerFileWhole() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(one.getPath(), two.getPath()));
        File fresh = new File(output, "fresh.mp4");
        marage_mp4.GetVideoTrack(paths, fresh, app);
        File over = new File(output, "over.mp4");
        // Pre-fills the target with zeros to twice the fresh size. A second join must replace the
        // file rather than overwrite its start, so the lengths match.
        Files.write(over.toPath(), new byte[(int) fresh.length() * 2]);
        marage_mp4.GetVideoTrack(paths, over, app);
        assertEquals(fresh.length(), over.length());
    }

    @Test
    public void thumbnailsOfAShortListStayWithinIt() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Captures exceptions from background threads as well. Loading thumbnails for a one-entry
        // list must throw on no thread. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            new AdapterVideoGallary(new ArrayList<>(Arrays.asList(new gallayModel(one.getPath(), null))), app, null, true).getBitmapArrayList();
            Host.drain();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void oneVideoAloneEndsAsAFailure() throws Exception {
        // A join of one path must fail with the error notification, leaving no file and no history
        // row.
        join("alone", new ArrayList<>(Arrays.asList(one.getPath())), new model_(0f, 2000f)).destroy();
        Host.drain();
        assertEquals(app.getString(R.string.error), notification().extras.getString(Notification.EXTRA_TEXT));
        assertFalse(new File(output, "alone.mp4").exists());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void backWhileJoiningAsksTheServiceToCancel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sets up MainActivity's statics as a running join: cancel is 5, one progress row is
        // shown, and the button is disabled. Pressing back then asks for confirmation.
        MainActivity.cancel = 5;
        MainActivity.List_view.add(new com.vallavan.snapmp3.List_view.Contarct("joined.mp4", "-", 100));
        MainActivity.floatingActionButton.setEnabled(false);
        main.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals("Cancel", cancel.getAction());

        // A 10-byte partial file is registered in MainActivity.file. Running Mp4 with the "Cancel"
        // action must delete it.
        MainActivity.file = new File(output, "partial.mp4");
        Files.write(MainActivity.file.toPath(), new byte[10]);
        ServiceController<Mp4> mp4 = Robolectric.buildService(Mp4.class, cancel).create().startCommand(0, 1);
        mp4.destroy();
        assertFalse(MainActivity.file.exists());
    }
}
