/*
 * Drives MainActivity_App's built-in browser under Robolectric: typing and searching, toolbar and
 * menu controls, the offline panel, in-page video detection and an HLS download. Each test gets a
 * fresh activity, a temporary download folder written into the app preferences, and a local
 * HttpServer on a free port. That server serves the pages map and records each request's path and
 * User-Agent in seen. Pages are looked up by "path UA" first and then by path alone, so a test can
 * serve one agent different content. The helpers until, last, type and dialog wrap looper
 * draining, the last WebView load, editor actions and fragment lookup.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.evmevex.freevideo.fgb.UrlHelpers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    Application app;
    MainActivity_App act;
    File dir;
    HttpServer server;
    String base;
    /**
     * Keyed by path or by "path User-Agent". The test thread fills it and the server threads read
     * it, hence the concurrent map.
     */
    final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Request log in arrival order; tests check its indices to prove which agent fetched which
     * page.
     */
    final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built so no permission request interrupts the flows under
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir = Files.createTempDirectory("h3").toFile();
        act = Robolectric.buildActivity(MainActivity_App.class).setup().get();
        // Downloads go to the temp folder, so j10 can list exactly the files it produced. commit
        // writes synchronously before any download starts.
        app.getSharedPreferences(app.getString(R.string.pref_appname), 0).edit().putString(app.getString(R.string.pref_dir), dir.getPath()).commit();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), key = path + " " + ex.getRequestHeaders().getFirst("User-Agent");
            seen.add(key);
            // A UA-specific entry wins over the plain path. An unknown page gets an empty body and
            // a 404, where length -1 means no response body.
            byte[] b = pages.getOrDefault(key, pages.getOrDefault(path, "")).getBytes("UTF-8");
            ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops immediately without waiting for open exchanges, such as a held /slow.ts response.
        server.stop(0);
    }

    /**
     * Waits up to 15 s for c, draining the main looper before each check because background work
     * posts its results there. The assert fails the test once the deadline has passed.
     */
    void until(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    String last() {
        // URL of the most recent loadUrl on the shadow WebView, or null before any load.
        return shadowOf(act.webo).getLastLoadedUrl();
    }

    void type(int id, String text) {
        EditText e = act.findViewById(id);
        e.setText(text);
        // IME_ACTION_GO simulates the keyboard's Go key, which is what the field's editor listener
        // reacts to.
        e.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    Fragment dialog(String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // J5: main bar, search icon, toolbar field, menu search and a quick-site icon load pages; empty input loads nothing.
    @Test
    public void j5_browse() {
        type(R.id.main_search_bar, "");
        assertNull(last());
        type(R.id.main_search_bar, "example.com");
        assertEquals("http://example.com", last());
        // Loading a page hides the start screen's items.
        assertEquals(View.GONE, act.findViewById(R.id.main_screen_items).getVisibility());
        ((EditText) act.findViewById(R.id.main_search_bar)).setText("funny cats");
        act.findViewById(R.id.search_icon).performClick();
        assertEquals("https://www.google.com/search?q=funny+cats", last());
        type(R.id.myEditText, "h.example/page");
        assertEquals("http://h.example/page", last());
        ((EditText) act.findViewById(R.id.myEditText)).setText("cat videos");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.toolbar.getMenu().performIdentifierAction(R.id.searchButton, 0));
        assertEquals("https://www.google.com/search?q=cat+videos", last());
        act.findViewById(R.id.app_vimeo).performClick();
        assertEquals("https://vimeo.com/", last());
    }

    // J6: bar and menu controls, toolbar home, no-internet panel with refresh, YouTube notice page.
    @Test
    public void j6_controls() {
        type(R.id.main_search_bar, "a.example");
        type(R.id.myEditText, "b.example");
        // The shadow WebView starts with empty history; two entries give back and forward
        // somewhere to go.
        shadowOf(act.webo).pushEntryToHistory("http://a.example");
        shadowOf(act.webo).pushEntryToHistory("http://b.example");
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.browserback).performClick();
        assertEquals(1, shadowOf(act.webo).getGoBackInvocations());
        act.findViewById(R.id.browsernext).performClick();
        assertEquals(1, shadowOf(act.webo).getGoForwardInvocations());
        Menu menu = act.toolbar.getMenu();
        menu.performIdentifierAction(R.id.reload, 0);
        assertEquals(1, shadowOf(act.webo).getReloadInvocations());
        menu.performIdentifierAction(R.id.previous, 0);
        menu.performIdentifierAction(R.id.forward, 0);
        // Forward was invoked twice, once from the bar button and once from the menu, so the count
        // is now 2.
        assertEquals(2, shadowOf(act.webo).getGoForwardInvocations());
        menu.performIdentifierAction(R.id.copy_url, 0);
        ClipboardManager cb = app.getSystemService(ClipboardManager.class);
        // copy_url puts the WebView's current URL on the clipboard and shows a toast.
        assertEquals(act.webo.getUrl(), cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.browserhome).performClick();
        assertEquals("about:blank", last());
        act.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.bar).getVisibility());

        WebViewClient client = shadowOf(act.webo).getWebViewClient();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network, a page start shows the no_internet panel. Refresh keeps it while
        // still offline; after the saved network info is restored, refresh hides it and loads the
        // last URL again.
        shadowOf(cm).setActiveNetworkInfo(null);
        client.onPageStarted(act.webo, "http://b.example", null);
        View offline = act.findViewById(R.id.no_internet);
        assertEquals(View.VISIBLE, offline.getVisibility());
        act.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(on);
        act.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals("http://b.example", last());

        // Minimal main-frame request for a mobile watch URL. The client must intercept it and show
        // its notice page through loadData.
        WebResourceRequest yt = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://m.youtube.com/watch?v=1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        assertTrue(client.shouldOverrideUrlLoading(act.webo, yt));
        assertTrue(shadowOf(act.webo).getLastLoadData().data.contains("We Don't Support Download From Youtube"));

        // Toolbar home hides the WebView and brings the start screen back.
        act.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, act.webo.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.main_screen_items).getVisibility());
    }

    // J9: the page script reports a video; the FAB fetches the page (mobile UA first) and lists its mp4 links; none gives the toast;
    // the next page still gets the desktop retry.
    @Test
    public void j9_videoInPage() throws Exception {
        // The page holds one link twice, JSON-escaped with \/ in a script and plain in a link,
        // plus a source with a query. The expected VIDEO list has each link once, in first-seen
        // order, so unescaped duplicates are dropped.
        pages.put("/page", "<script>var c = {\"file\":\"" + base.replace("/", "\\/") + "\\/v\\/one.mp4\"};</script>"
                + "<video><source src='" + base + "/v/two.mp4?t=1'></video><a href=\"" + base + "/v/one.mp4\">again</a>");
        // Simulates the page script reporting a blob: source. The FAB's action therefore fetches
        // the page URL and scans its HTML instead.
        act.onVSI("{\"src\":\"blob:" + base + "/b1\"}", "Page", base + "/page");
        View fab = act.findViewById(R.id.downloading_fab);
        until(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        until(() -> dialog("fragment_downloader") instanceof mp4Searcher_App);
        assertEquals(Arrays.asList(base + "/v/one.mp4", base + "/v/two.mp4?t=1"), act.VIDEO);
        // The first fetch used the mobile agent. Because it found links, no second request
        // followed.
        assertTrue(seen.get(0).startsWith("/page ") && seen.get(0).contains("Mobile"));
        assertEquals(1, seen.size());

        pages.put("/empty", "<html>nothing</html>");
        act.onVSSI("{\"src\":\"blob:" + base + "/b2\"}", "Empty", base + "/empty");
        // Real-clock pause so background work started by the report can finish before the looper
        // is drained and the FAB tapped.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        fab.performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not able to find your Video"));
        // A page with no links is fetched twice, first with the mobile agent and then without it.
        assertTrue(seen.get(1).contains("Mobile") && seen.get(2).startsWith("/empty ") && !seen.get(2).contains("Mobile"));

        // Content is keyed to the desktop agent only, so the mobile request gets a 404. desk.mp4
        // can appear only through the desktop retry, which proves the retry still runs after a
        // page that failed.
        pages.put("/desk " + UrlHelpers.userAgent("Desktop"), "<a href=\"" + base + "/v/desk.mp4\">d</a>");
        act.onVSI("{\"src\":\"blob:" + base + "/b3\"}", "Desk", base + "/desk");
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        fab.performClick();
        until(() -> act.VIDEO.equals(Arrays.asList(base + "/v/desk.mp4")));
    }

    // J10: an m3u8 master on a page without mp4 links: a row per variant (in any order); folder-relative, host-relative and absolute
    // entries fetched; a stopped row leaves no file and a later row's segments are joined in order into one .mp4; open, share, delete, cancel.
    @Test
    public void j10_hlsStream() throws Exception {
        pages.put("/show", "<html><video></video></html>");
        // The master lists two variants: v1 relative to the master's folder and v2 relative to the
        // host.
        pages.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nv1/index.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n/hls/v2/index.m3u8\n");
        for (String v : new String[] {"/hls/v1/", "/hls/v2/"}) {
            // Each variant playlist mixes a folder-relative, a host-relative and an absolute
            // segment. Both variants share /hls/v1/seg1.ts and /slow.ts.
            pages.put(v + "index.m3u8", "#EXTM3U\n#EXTINF:2,\nseg0.ts\n\n#EXTINF:2,\n/hls/v1/seg1.ts\n#EXTINF:2,\n" + base + "/slow.ts\n#EXT-X-ENDLIST\n");
            pages.put(v + "seg0.ts", "AAA");
        }
        pages.put("/hls/v1/seg1.ts", "BBB");
        // asked signals that the first /slow.ts request has arrived; stopped holds that response
        // until the row is stopped, so the stop lands mid-download.
        CountDownLatch asked = new CountDownLatch(1), stopped = new CountDownLatch(1);
        // HttpServer routes to the longest matching context, so this handler takes /slow.ts ahead
        // of "/".
        server.createContext("/slow.ts", ex -> {
            asked.countDown();
            try { stopped.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write("CCC".getBytes());
            ex.close();
        });
        act.onVSI("{\"src\":\"" + base + "/hls/master.m3u8\"}", "Live", base + "/show");
        View fab = act.findViewById(R.id.downloading_fab);
        until(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        until(() -> dialog("fragment_info") instanceof newDownloadDialog_App);
        newDownloadDialog_App d = (newDownloadDialog_App) dialog("fragment_info");
        View v = d.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearm3u81).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearm3u82).getVisibility());
        // Two variants give two rows; the third m3u8 row and the mp4 row stay hidden.
        assertEquals(View.GONE, v.findViewById(R.id.linearm3u83).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearvideo1).getVisibility());
        v.findViewById(R.id.m3u81).performClick();
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        assertTrue(new File(d.pathm3u81).exists());
        v.findViewById(R.id.m3u8stop1).performClick();
        // Released only after the stop. Once counted down, the latch no longer blocks, so the
        // second row's /slow.ts request answers at once.
        stopped.countDown();
        assertEquals(View.GONE, v.findViewById(R.id.linearm3u81).getVisibility());
        v.findViewById(R.id.m3u82).performClick();
        until(() -> v.findViewById(R.id.finalleanerm3u82).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.progressleanerm3u82).getVisibility());
        assertEquals(67, ((ProgressBar) v.findViewById(R.id.progressbar2)).getProgress());
        assertEquals("Downloaded Successful.", ShadowToast.getTextOfLatestToast());
        File[] out = dir.listFiles();
        // Only the second row's file remains; the stopped row left nothing behind.
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith(".mp4"));
        // Segments are joined in playlist order: seg0 (AAA), seg1 (BBB), slow.ts (CCC).
        assertEquals("AAABBBCCC", new String(Files.readAllBytes(out[0].toPath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getAbsolutePath()));

        v.findViewById(R.id.openm3u82).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(out[0]), open.getData());
        v.findViewById(R.id.sharem3u82).performClick();
        // Sharing goes through a chooser, so the real send intent is inside EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(out[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        v.findViewById(R.id.deletem3u82).performClick();
        assertFalse(out[0].exists());
        assertEquals(View.GONE, v.findViewById(R.id.linearm3u82).getVisibility());
        v.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dismissal is committed on the main looper, so the fragment is gone only after
        // idling.
        assertNull(dialog("fragment_info"));
    }
}
