package com.vallavan.snapmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.vallavan.snapmp3.List_view.BottomDialogSheet;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.Room_Database.Data_name;
import com.vallavan.snapmp3.Room_Database.RoomLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A public downloads folder on Robolectric's external storage.
     */
    private final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Statics survive from test to test, so the database singleton and job state are cleared
        // first.
        Host.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Makes a file and its history record through the app's own DAO. */
    private File record(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // 2048 zero bytes, so the size text is "2 KB".
        Files.write(file.toPath(), new byte[2048]);
        // Room rejects writes on the main thread, so the insert goes through the disk executor.
        // Date(0) keeps the record fixed.
        AppExecutors.getInstance().diskIO().execute(() -> Data_name.getInstance(app).kerols()
                .insert(new Contarct(name, Converter.koko(file.length()), file.getPath(), new Date(0))));
        // Waits until the insert has run.
        Host.drain();
        return file;
    }

    private ListView history() throws Exception {
        // Each call builds a new activity, so tests destroy the previous one when they need a
        // clean start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Page 1 holds Fragment_two, the history.
        MainActivity.viewPager2.setCurrentItem(1);
        Host.drain();
        return settled(fragment(Fragment_two.class).listView);
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Contarct) list.getAdapter().getItem(i)).getText_name()).append(' ');
        }
        return names.toString().trim();
    }

    private void clickOk() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.drain();
    }

    @Test
    public void theHistoryListsRecordsAndTheSearchFiltersThem() throws Exception {
        // Before any record exists, only the empty view shows.
        assertTrue(history().getEmptyView().isShown());
        controller.pause().stop().destroy();
        record("one.mp3");
        record("Two.pdf");
        ListView list = history();
        // Newest first, because the DAO orders by id descending.
        assertEquals("Two.pdf one.mp3", names(list));
        assertEquals("2 KB", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.data_file)).getText().toString());

        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();
        // Spaces around the query and a different case must still match.
        search.setQuery("  TWO ", false);
        waitFor(list, 1);
        assertEquals("Two.pdf", names(list));
        // An empty query brings back every record.
        search.setQuery("", false);
        waitFor(list, 2);
    }

    /** Waits until the list shows what the table holds: Room delivers its LiveData from its own thread. */
    private static ListView settled(ListView list) throws InterruptedException {
        waitFor(list, Host.history().size());
        return list;
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        // This waits up to 250 × 20 ms = 5 s, idling the main looper each round so Room's posted
        // results reach the list.
        for (int i = 0; i < 250 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void aTapOpensTheFileWithATypeChosenByItsExtension() throws Exception {
        for (String name : new String[]{"a.mp4", "b.zip", "c.pdf", "d.mp3"}) {
            record(name);
        }
        ListView list = history();
        // Records show newest first (d.mp3, c.pdf, b.zip, a.mp4), so the types follow that order.
        String[] types = {"audio/*", "application/pdf", "application/zip", "video/*"};
        for (int i = 0; i < types.length; i++) {
            list.performItemClick(null, i, i);
            // The file opens through a chooser that wraps an ACTION_VIEW.
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(types[i], view.getType());
        }
    }

    @Test
    public void aLongPressDeletesThePressedRecordAndItsFileWhateverComesBeforeTheAnswer() throws Exception {
        File one = record("one.mp3");
        File two = record("two.mp3");
        ListView list = history();
        // a new record moves the pressed one down
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        File three = record("three.mp3");
        settled(list);
        clickOk();
        assertFalse(two.exists());
        assertEquals("three.mp3 one.mp3", names(settled(list)));

        // the file is gone already
        three.delete();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickOk();
        assertEquals(app.getString(R.string.Deletionsucceeded), ShadowToast.getTextOfLatestToast());
        assertEquals("one.mp3", names(settled(list)));

        // the list empties before the answer
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The table is emptied behind the open dialog. OK still deletes the file pressed earlier
        // and reports success.
        AppExecutors.getInstance().diskIO().execute(() -> Data_name.getInstance(app).kerols().deleteAllContracts());
        Host.drain();
        settled(list);
        ShadowToast.reset();
        clickOk();
        assertFalse(one.exists());
        assertEquals(app.getString(R.string.Deletionsucceeded), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void theHistoryStopsObservingWithItsView() throws Exception {
        history();
        LiveData<List<Contarct>> task = ViewModelProviders.of(main).get(RoomLiveData.class).getTask();
        assertTrue(task.hasObservers());
        // The observer is tied to the fragment's view, so detaching the fragment removes it.
        main.getSupportFragmentManager().beginTransaction().detach(fragment(Fragment_two.class)).commitNow();
        assertFalse(task.hasObservers());
    }

    @Test
    public void theSheetsComeBackWhenTheScreenIsRecreated() throws Exception {
        File video = Host.copy("one.mp4", folder);
        record("song.mp3");
        ListView list = history();
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_room_database).performClick();
        // Both sheets are open when the screen is recreated.
        new bottomSheetTools(main).show(main.getSupportFragmentManager(), "tools");
        Host.drain();
        // The FragmentManager restores the sheets, and they must work with the new activity.
        main = controller.recreate().get();
        Host.drain();

        TextView name = fragment(BottomDialogSheet.class).getDialog().findViewById(R.id.name_file);
        assertEquals("song.mp3", name.getText().toString());
        fragment(bottomSheetTools.class).getDialog().findViewById(R.id.view_mp3).performClick();
        // The picked video is handed to the new activity. The mp3 job then starts a service with
        // the action "mp3".
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("mp3", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theRowSheetSharesAndDeletes() throws Exception {
        File file = record("song.mp3");
        ListView list = history();
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_room_database).performClick();
        Host.drain();
        BottomDialogSheet sheet = fragment(BottomDialogSheet.class);
        sheet.getDialog().findViewById(R.id.share_dialog).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getAdapter().getView(0, null, list).findViewById(R.id.button_room_database).performClick();
        Host.drain();
        fragment(BottomDialogSheet.class).getDialog().findViewById(R.id.Delete_file).performClick();
        Host.drain();
        clickOk();
        assertFalse(file.exists());
        assertTrue(Host.history().isEmpty());
    }

    private <T> T fragment(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void deleteAllEmptiesTheHistory() throws Exception {
        record("one.mp3");
        record("two.zip");
        ListView list = history();
        shadowOf(main).clickMenuItem(R.id.delete_All);
        clickOk();
        assertEquals(0, settled(list).getAdapter().getCount());
        assertTrue(Host.history().isEmpty());
    }

    @Test
    public void theMenuRatesOrSendsComplaints() throws Exception {
        history();
        shadowOf(main).clickMenuItem(R.id.reta);
        Intent store = shadowOf(app).getNextStartedActivity();
        // Rating opens the Play Store app directly, at the app's own page.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.vallavan.snapmp3"), store.getData());

        shadowOf(main).clickMenuItem(R.id.Send_complaints);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        // From here on, an intent with no matching activity throws, so rating shows a toast
        // instead.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.reta);
        assertEquals("You may not own a play store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRatingPromptComesOnTheThirdStartAndStoresItsAnswer() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences("We", 0);
        history();
        // The first start stores 1, and its destroy raises it to 2.
        assertEquals(1, preferences.getInt("one", 0));
        controller.pause().stop().destroy();
        assertEquals(2, preferences.getInt("one", 0));

        ShadowAlertDialog.reset();
        history();
        // With the count at 2, the next start shows the rating prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.feedback), shadowOf(prompt).getTitle());
        RatingBar bar = prompt.findViewById(R.id.rate);
        // Five stars store 3, open the store and close the prompt.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        assertEquals(3, preferences.getInt("one", 0));
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void startingAJobKeepsThePromptAway() throws Exception {
        history();
        // Starting a job keeps the count at 1, so no prompt appears on the next start.
        MainActivity.floatingActionButton.performClick();
        controller.pause().stop().destroy();
        assertEquals(1, app.getSharedPreferences("We", 0).getInt("one", 0));
        ShadowAlertDialog.reset();
        history();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
