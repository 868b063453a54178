/*
 * Robolectric tests of the main screen's tabs and drawer, the download queue, settings, the
 * share-in entry, the start-up notification and the video player. Downloads run against
 * Robolectric's DownloadManager shadow, here replaced by DM. The test moves each download request
 * through running, successful and failed states, while the screens poll those requests and change
 * their lists on the main looper. Most tests start an activity, trigger a menu item or preference,
 * then check the next started intent through started(), the shared preferences, or shadow state
 * such as the WebView's last loaded URL. Static state on MainActivity_App and sharedFile_App is
 * reset before each test.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.Downloads;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Registering DM as a shadow makes every DownloadManager query in these tests go through its
 * override.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.DM.class)
public class ScreensTest {
    // Robolectric's cursor answers getInt only for the status column; the phone's answers sizes too. Polls are paced.
    @Implements(DownloadManager.class)
    public static class DM extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query q) {
            // Each query costs 20 ms of real time, so a wait in until spans several polls.
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            return new CursorWrapper(super.query(q)) {
                // Column 3 is read as an int directly; every other column is read through getLong
                // and cast, so a size such as 4 << 20 = 4194304 bytes arrives intact.
                @Override public int getInt(int i) { return i == 3 ? super.getInt(i) : (int) getLong(i); }
            };
        }
    }

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences(app.getString(R.string.pref_appname), 0);
        // Clears the static download list and shared URL, so each test starts with no tracked
        // downloads and no pending shared link.
        MainActivity_App.downloadid.clear();
        sharedFile_App.url = "";
    }

    static MainActivity_App main() {
        return Robolectric.buildActivity(MainActivity_App.class).setup().get();
    }

    static Menu drawer(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    // The newest started activity: its class, else its data, else the shared text (chooser unwrapped).
    String started() {
        // Reads from the application's shadow, so starts made by any activity in the test are
        // seen, one intent consumed per call.
        Intent i = shadowOf(app).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString() != null ? i.getDataString() : i.getStringExtra(Intent.EXTRA_TEXT);
    }

    static void until(BooleanSupplier c, boolean idle) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds, checking the condition before each round.
        // With idle set, each round also advances the main looper clock by 20 ms so that posted
        // and delayed work runs.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            if (idle) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(c.getAsBoolean());
    }

    static String row(RecyclerView rv, int i) {
        View v = rv.getChildAt(i);
        String s = "";
        for (int id : new int[] {R.id.title, R.id.path, R.id.megabyte, R.id.percentage}) s += "|" + ((TextView) v.findViewById(id)).getText();
        return s;
    }

    static RecyclerView rows(Activity a, int n) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.my_recycler_queue);
        // Waits until n rows exist and the last row shows 25%, which happens once a poll has
        // filled in that row's progress.
        until(() -> rv.getChildCount() == n && row(rv, n - 1).endsWith("|25%"), true);
        return rv;
    }

    @Test
    public void j13_downloadingTabAndQueue() throws Exception {
        MainActivity_App m = main();
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        long[] id = new long[3];
        for (int i = 0; i < 3; i++) {
            // Each download targets a file in the app's files folder, and its id also goes into
            // the static list that both screens show.
            id[i] = Downloads.enqueue(m, "https://example.org/v" + i + ".mp4", new File(app.getFilesDir(), "v" + i + ".mp4").getPath(), false);
            MainActivity_App.downloadid.add(id[i]);
            ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(id[i]));
            r.setStatus(DownloadManager.STATUS_RUNNING);
            // A total of 4 << 20 = 4194304 bytes with 1 << 20 = 1048576 done is shown as 1.00 MB /
            // 4.00 MB and 25%.
            r.setTotalSize(4 << 20);
            r.setBytesSoFar(1 << 20);
        }
        ((BottomNavigationView) m.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.downloading);
        RecyclerView tab = rows(m, 3);
        assertTrue(drawer(m).performIdentifierAction(R.id.queue, 0));
        // The queue activity is built from the intent that the drawer item started.
        queue_App q = Robolectric.buildActivity(queue_App.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rv = rows(q, 3);
        assertEquals("|v0.mp4|" + Uri.fromFile(new File(app.getFilesDir(), "v0.mp4")) + "|1.00 MB / 4.00 MB|25%", row(rv, 0));
        // The tab and the queue format the same download identically.
        assertEquals(row(tab, 2), row(rv, 2));
        // the first one finishes: it alone leaves the queue
        shadowOf(shadowOf(dm).getRequest(id[0])).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The main looper is not idled here, so the check right after must still see all three
        // ids.
        Thread.sleep(300);
        assertEquals(3, MainActivity_App.downloadid.size()); // the lists change on the main thread only
        until(() -> MainActivity_App.downloadid.size() < 3, true);
        // Extra time and an idle let any queued updates finish before the exact list is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the finished id[0] is gone, and the others keep their order.
        assertEquals(Arrays.asList(id[1], id[2]), MainActivity_App.downloadid);
        // Position 1 is id[2]; its remover drops it from the static list and from DownloadManager,
        // as the next two lines check.
        rows(q, 2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remover).performClick();
        assertEquals(Arrays.asList(id[1]), MainActivity_App.downloadid);
        assertNull(shadowOf(dm).getRequest(id[2]));
        // A failed download also leaves the list, which then becomes empty.
        shadowOf(shadowOf(dm).getRequest(id[1])).setStatus(DownloadManager.STATUS_FAILED);
        until(() -> MainActivity_App.downloadid.isEmpty(), true);
    }

    @Test
    public void j16_settings() {
        MainActivity_App m = main();
        ((BottomNavigationView) m.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        // The Settings tab shows SettingsFragment_App in the main container.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment_App);
        // The drawer's Settings item instead opens SettingsActivity_App, built here from the
        // intent it started.
        drawer(m).performIdentifierAction(R.id.settings, 0);
        SettingsActivity_App s = Robolectric.buildActivity(SettingsActivity_App.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SettingsFragment_App f = (SettingsFragment_App) s.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // Each switch click flips its value and stores it under its preference key.
        for (int k : new int[] {R.string.pref_notification, R.string.pref_notificationdownloader}) {
            SwitchPreferenceCompat sw = f.findPreference(app.getString(k));
            boolean was = sw.isChecked();
            sw.performClick();
            assertEquals(!was, prefs.getBoolean(app.getString(k), was));
        }
        Preference path = f.findPreference("path");
        String dir = prefs.getString(app.getString(R.string.pref_dir), "");
        // The default folder is a child named by the foldername string, and the path preference
        // shows it as its summary.
        assertTrue(dir.endsWith(File.separator + app.getString(R.string.foldername)));
        assertEquals(dir, path.getSummary());
        path.performClick();
        // Clicking the path preference starts the folder chooser for result; the chosen folder is
        // then stored and shown as the summary.
        ShadowActivity.IntentForResult chooser = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        shadowOf(s).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, "/sdcard/Movies"));
        assertEquals("/sdcard/Movies", prefs.getString(app.getString(R.string.pref_dir), ""));
        assertEquals("/sdcard/Movies", path.getSummary());
        String p = app.getPackageName();
        // Each pair holds a preference key and the data or shared text that its click must start.
        String[][] items = {{"rateus", "market://details?id=" + p}, {"moreapp", "market://search?q=pub:" + app.getString(R.string.dev_acc)},
                {"contactme", "mailto:support@mail.example?subject=" + p}, {"sharethisapp", "All video downloader for android \n https://play.google.com/store/apps/details?id=" + p + " \n"}};
        for (String[] it : items) {
            f.findPreference(it[0]).performClick();
            assertEquals(it[1], started());
        }
    }

    @Test
    public void j17_drawer() {
        MainActivity_App m = main();
        Menu menu = drawer(m);
        String p = app.getPackageName();
        // Each pair holds a drawer item and the activity class, URI or shared text it must start;
        // started() consumes one intent per item, so the pairs are checked in order.
        Object[][] items = {{R.id.queue, queue_App.class.getName()}, {R.id.myvideo, recyclerview_App.class.getName()},
                {R.id.settings, SettingsActivity_App.class.getName()}, {R.id.rateus, "market://details?id=" + p},
                {R.id.moreapp, "market://search?q=pub:" + app.getString(R.string.dev_acc)}, {R.id.privacy, "https://policy.example/home"},
                {R.id.feedback, "mailto:feedback@mail.example?subject=" + p},
                {R.id.sharethisapp, "best downloader for #androidapps #videodownloader \n https://play.google.com/store/apps/details?id=" + p + " \n"}};
        for (Object[] it : items) {
            assertTrue(menu.performIdentifierAction((Integer) it[0], 0));
            assertEquals(it[1], started());
        }
        // These two items add fragments, which are found by their tags after an idle.
        menu.performIdentifierAction(R.id.addnewdownload, 0);
        menu.performIdentifierAction(R.id.mp4searcher, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("fragment_downloader") instanceof mp4downloader_App);
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("fragment_mp4Searcher") instanceof mp4Searcher_App);
        menu.performIdentifierAction(R.id.browse, 0);
        // Browse loads a blank page in the main WebView webo.
        assertEquals("about:blank", shadowOf(m.webo).getLastLoadedUrl());
    }

    @Test
    public void j18_shareLinkIn() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this https://example.org/v.mp4");
        sharedFile_App s = Robolectric.buildActivity(sharedFile_App.class, send).setup().get();
        // The share entry passes the link on and closes itself.
        assertTrue(s.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_App.class.getName(), next.getComponent().getClassName());
        MainActivity_App m = Robolectric.buildActivity(MainActivity_App.class, next).setup().get();
        // The main activity started by the share entry loads only the link from the shared text,
        // and sharedFile_App.url is empty afterwards.
        assertEquals("https://example.org/v.mp4", shadowOf(m.webo).getLastLoadedUrl());
        assertEquals("", sharedFile_App.url);
    }

    @Test
    public void j19_notificationAtStart() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        main();
        // With the notification preference unset, starting the main screen posts nothing.
        assertEquals(0, shadowOf(nm).size());
        prefs.edit().putBoolean(app.getString(R.string.pref_notification), true).commit();
        // With the preference true, a fresh start posts a notification whose tap opens
        // MainActivity_App.
        main();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Click here to start download video!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity_App.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void j21_videoPlayer() {
        // The URL to play is passed in the vid extra.
        Intent i = new Intent(app, videoPlayer_App.class).putExtra("vid", "https://example.org/v.mp4");
        VideoView v = Robolectric.buildActivity(videoPlayer_App.class, i).setup().get().findViewById(R.id.videoplayer_view);
        assertEquals("https://example.org/v.mp4", shadowOf(v).getVideoURIString());
        // The player sets the URI and starts playback when it is created.
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
    }
}
