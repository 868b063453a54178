/*
 * Covers the download dialogs opened from MainActivity_App: the direct-video FAB, WebView
 * downloads, the mp4 searcher list, the drawer's add-download and search entries, and how storage
 * permission answers are routed. Each test clears the static downloadid list and builds a fresh
 * activity, then points the download folder preference at a temp dir. Enqueued requests can then
 * be read back by id from Robolectric's DownloadManager shadow and their destinations compared
 * with that folder. Small helpers find the shown fragment of a type, read view text, browse a page
 * to reach the WebView client, build click requests and lay out the searcher list so its rows
 * exist.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.UrlHelpers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    Application app;
    MainActivity_App act;
    File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // downloadid is static and outlives activities. Without clearing, ids from an earlier test
        // would make get(0) point at the wrong request.
        MainActivity_App.downloadid.clear();
        act = Robolectric.buildActivity(MainActivity_App.class).setup().get();
        dir = Files.createTempDirectory("dl").toFile();
        // Downloads go to the temp folder, so expected destinations can be built from dir.
        app.getSharedPreferences(app.getString(R.string.pref_appname), 0).edit().putString(app.getString(R.string.pref_dir), dir.getPath()).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Fragment> T shown(Class<T> type) {
        idle();
        T found = null;
        // Keeps the last match in the manager's list and returns null when no fragment of the type
        // is shown.
        for (Fragment fr : act.getSupportFragmentManager().getFragments()) if (type.isInstance(fr)) found = type.cast(fr);
        return found;
    }

    String text(Fragment fr, int id) {
        return ((TextView) fr.getView().findViewById(id)).getText().toString();
    }

    DownloadManager.Request request(long id) {
        // Looks up the request by the id that enqueue returned and the app stored in downloadid.
        return shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE)).getRequest(id);
    }

    int requests() {
        return shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /**
     * Loads a page through the start screen's search icon and returns the WebView's client so
     * tests can call its callbacks directly.
     */
    WebViewClient browse() {
        ((EditText) act.findViewById(R.id.main_search_bar)).setText("example.com");
        act.findViewById(R.id.search_icon).performClick();
        return shadowOf(act.webo).getWebViewClient();
    }

    static WebResourceRequest click(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    RecyclerView rows(mp4Searcher_App s) {
        RecyclerView rv = s.getView().findViewById(R.id.mp4searcher_list);
        // An AT_MOST height lets the list size to its rows. Measure plus layout binds the rows, so
        // findViewHolderForAdapterPosition returns non-null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    String row(RecyclerView rv, int pos, int id) {
        // Returns a holder only for a laid-out position, so call it after rows().
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    // J7: a video page then a clicked video link show the FAB; it offers the newest; Download enqueues it.
    @Test
    public void directVideoFabOffersNewestAndDownloads() {
        WebViewClient client = browse();
        // A finished page whose URL is an .mp4 counts as a video and reveals the FAB.
        client.onPageFinished(act.webo, "http://h.example/first.mp4");
        View fab = act.findViewById(R.id.downloading_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        mp4downloader_App d = shown(mp4downloader_App.class);
        assertEquals("http://h.example/first.mp4", text(d, R.id.mp4downloader_url));
        d.dismiss();
        idle();
        // true means the app handled the clicked video link itself instead of navigating to it.
        assertTrue(client.shouldOverrideUrlLoading(act.webo, click("http://h.example/second.mp4")));
        fab.performClick();
        d = shown(mp4downloader_App.class);
        assertEquals("http://h.example/second.mp4", text(d, R.id.mp4downloader_url));
        String name = text(d, R.id.mp4downloader_name);
        d.getView().findViewById(R.id.mp4downloader_download).performClick();
        assertNull(shown(mp4downloader_App.class));
        assertEquals(1, MainActivity_App.downloadid.size());
        DownloadManager.Request r = request(MainActivity_App.downloadid.get(0));
        assertEquals("http://h.example/second.mp4", shadowOf(r).getUri().toString());
        // The destination is the preference folder plus the name the dialog suggested plus ".mp4".
        assertEquals(new File(dir, name + ".mp4").getPath(), shadowOf(r).getDestination().getPath());
    }

    // J8: a WebView download of video/mp4 shows its size and saves with the MIME type's extension.
    @Test
    public void webViewDownloadUsesSizeAndMimeExtension() {
        browse();
        // Empty content disposition and a length of 5 × 1024 × 1024 bytes, which the dialog shows
        // as 5.00 MB.
        shadowOf(act.webo).getDownloadListener().onDownloadStart("http://h.example/get?id=7", "UA", "", "video/mp4", 5L * 1024 * 1024);
        mp4downloader_App d = shown(mp4downloader_App.class);
        assertEquals(UrlHelpers.extensionForMime("video/mp4"), d.getArguments().getString("extension"));
        assertEquals("5.00 MB", text(d, R.id.mp4downloader_size));
        d.getView().findViewById(R.id.mp4downloader_download).performClick();
        assertTrue(shadowOf(request(MainActivity_App.downloadid.get(0))).getDestination().getPath().endsWith(".mp4"));
    }

    // J9 list: rows show title/format/number, remove drops a row, a tap opens the unescaped link.
    @Test
    public void searcherListRemoveAndOpen() {
        // JSON-escaped links as a page script would report them; the opened dialog must show them
        // unescaped.
        act.VIDEO.addAll(Arrays.asList("http:\\/\\/h.example\\/v\\/one.mp4", "http:\\/\\/h.example\\/v\\/two.mp4"));
        act.mp4Seacher();
        mp4Searcher_App s = shown(mp4Searcher_App.class);
        RecyclerView rv = rows(s);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(".mp4", row(rv, 0, R.id.format));
        // The number column counts from 0, so the second row shows 1.
        assertEquals("1", row(rv, 1, R.id.number));
        String t = UrlHelpers.titleOf("http:\\/\\/h.example\\/v\\/two.mp4");
        // Titles are cut to at most 17 characters.
        assertEquals(t.substring(0, Math.min(17, t.length())), row(rv, 1, R.id.title));
        View remove = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove);
        remove.performClick();
        remove.performClick(); // a second tap while the row animates out removes nothing
        assertEquals(1, rv.getAdapter().getItemCount());
        idle();
        rows(s).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        assertEquals("http://h.example/v/two.mp4", text(shown(mp4downloader_App.class), R.id.mp4downloader_url));
    }

    // J11: drawer "add new download": empty address refused, typed address and name enqueued.
    @Test
    public void addNewDownloadFromDrawer() {
        act.onNavigationItemSelected(new RoboMenuItem(R.id.addnewdownload));
        mp4downloader_App d = shown(mp4downloader_App.class);
        EditText url = d.getView().findViewById(R.id.mp4downloader_url);
        assertTrue(url.isEnabled());
        assertEquals("", url.getText().toString());
        View download = d.getView().findViewById(R.id.mp4downloader_download);
        download.performClick();
        assertEquals("Please enter a video link first!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests());
        url.setText("http://h.example/clip.mp4");
        ((EditText) d.getView().findViewById(R.id.mp4downloader_name)).setText("myclip");
        download.performClick();
        assertEquals(1, requests());
        DownloadManager.Request r = request(MainActivity_App.downloadid.get(0));
        assertEquals("http://h.example/clip.mp4", shadowOf(r).getUri().toString());
        assertEquals(new File(dir, "myclip.mp4").getPath(), shadowOf(r).getDestination().getPath());
    }

    // Storage answers reach the screen that asked: a grant runs the waiting download without a second tap, a denial shows
    // the dialog's message; the Settings screen's folder request is answered in its own fragment.
    @Test
    public void storageAnswerReachesAskingScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first pass answers denied and the second granted. Each pass leaves one download
        // waiting on the permission, and only the grant enqueues it, for one request in total.
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            act.onNavigationItemSelected(new RoboMenuItem(R.id.addnewdownload));
            mp4downloader_App d = shown(mp4downloader_App.class);
            ((EditText) d.getView().findViewById(R.id.mp4downloader_url)).setText("http://h.example/clip.mp4");
            d.getView().findViewById(R.id.mp4downloader_download).performClick();
            assertEquals(0, requests());
            // The request code is taken from the actual permission request so the answer is routed
            // the way the activity expects.
            act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, perms, new int[] {answer});
        }
        assertTrue(ShadowToast.showedToast("The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission"));
        assertEquals(1, requests());
        assertEquals("http://h.example/clip.mp4", shadowOf(request(MainActivity_App.downloadid.get(0))).getUri().toString());

        SettingsActivity_App s = Robolectric.buildActivity(SettingsActivity_App.class).setup().get();
        s.onRequestPermissionsResult(shadowOf(s).getLastRequestedPermission().requestCode, perms, new int[] {PackageManager.PERMISSION_GRANTED});
        // The settings screen handles its own grant and starts SettingsActivity_App again.
        assertEquals(SettingsActivity_App.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    // J12: drawer "mp4 searcher" fetches a served page and lists both of its mp4 links.
    @Test
    public void mp4SearcherFromDrawerListsPageLinks() throws Exception {
        // Port 0 picks a free port, and base is built from the one actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            byte[] b = ("<html><a href=\"" + base + "/v/one.mp4\">1</a><video src=\"" + base + "/v/two.mp4\"></video></html>").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            act.onNavigationItemSelected(new RoboMenuItem(R.id.mp4searcher));
            mp4Searcher_App s = shown(mp4Searcher_App.class);
            ((EditText) s.getView().findViewById(R.id.mp4searcher_url)).setText(base + "/page");
            s.getView().findViewById(R.id.mp4searcher_search).performClick();
            long end = System.currentTimeMillis() + 10000;
            // The page is fetched in the background. The searcher counts as finished once the
            // shown searcher fragment has arguments, polled for up to 10 s.
            while ((s = shown(mp4Searcher_App.class)) == null || s.getArguments() == null) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            RecyclerView rv = rows(s);
            assertEquals(2, rv.getAdapter().getItemCount());
            assertEquals(Arrays.asList(base + "/v/one.mp4", base + "/v/two.mp4"), act.VIDEO);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
