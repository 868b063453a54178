/*
 * Unit tests of the static helpers in the fgb package: regex extraction over unescaped HTML,
 * direct video URL detection, playlist line parsing, file moving, the permission request wrapper,
 * and shared-text link and MIME parsing. Each test pins the result for ordinary input and also for
 * null, empty or missing input.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.evmevex.freevideo.fgb.PermissionRequest;
import com.evmevex.freevideo.fgb.Helpers;
import com.evmevex.freevideo.fgb.UrlHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Captures a double-quoted string that starts with http and contains .mp4, with group 1
     * holding the URL without its quotes; the quoted page.html link has no .mp4 and is not taken.
     */
    static final String MP4 = "\"(http([^\"]+)\\.mp4([^\"]+)?)\"";

    // Regex helpers and HTML preparation: escaped, entity-quoted and single-quoted links are found once each.
    @Test
    public void regexRules() {
        // firstMatch returns group 1 of the first match, here the first dotted word.
        assertEquals("b.example", Helpers.firstMatch("go a b.example now", "([a-z]+\\.[a-z]+)"));
        // No match and null input both give an empty string rather than null.
        assertEquals("", Helpers.firstMatch("no match", "(\\d+)"));
        assertEquals("", Helpers.firstMatch(null, "(x)"));
        // "1" occurs twice in the text but only once in the result, so allMatches drops repeats
        // and keeps the order in which values were first seen.
        assertEquals(Arrays.asList("1", "22"), Helpers.allMatches("a1 b22 c1", "(\\d+)"));
        String html = "{\"u\":\"http:\\/\\/h.example\\/a.mp4\\u0026q=1\"} <a href=&quot;http://h.example/b.mp4&quot;>"
                + "<source src='http://h.example/c.mp4'> <a href=\"http://h.example/a.mp4&amp;q=1\"> \"http://h.example/page.html\"";
        assertEquals(Arrays.asList("http://h.example/a.mp4&q=1", "http://h.example/b.mp4", "http://h.example/c.mp4"), Helpers.allMatches(Helpers.unescape(html), MP4));
        // unescape(null) yields text without matches, so the result is an empty list.
        assertEquals(Collections.emptyList(), Helpers.allMatches(Helpers.unescape(null), MP4));
    }

    // Direct video check: by path extension, query and fragment ignored; streams, pages and null are not.
    @Test
    public void directVideoRule() {
        // Upper-case .WEBM, a query string and a fragment are all accepted, so the extension is
        // read from the path alone and compared without case.
        for (String u : new String[] {"http://h/v.mp4", "https://h/a/V.WEBM?x=1", "http://h/c.3gp#t", "http://h/d.mkv", "http://h/e.mov"}) assertTrue(u, Helpers.isVideoUrl(u));
        // A .mp4 in the query of a .html page does not count, and neither does an m3u8 stream or a
        // path with no file name.
        for (String u : new String[] {"http://h/live.m3u8", "http://h/page.html?f=v.mp4", "http://h/", "", null}) assertFalse(String.valueOf(u), Helpers.isVideoUrl(u));
    }

    // Playlist entries skip tags and blank lines.
    @Test
    public void playlistEntries() {
        // Lines end in CRLF and include a whitespace-only line; only the two non-tag lines
        // survive, and the relative entry is returned as written.
        String pl = "#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=1\r\n/hls/low.m3u8\r\n\r\n  \r\n#EXTINF:2,\r\nhttps://cdn.example/s1.ts\r\n";
        assertEquals(Arrays.asList("/hls/low.m3u8", "https://cdn.example/s1.ts"), UrlHelpers.playlistEntries(pl));
        assertTrue(UrlHelpers.playlistEntries(null).isEmpty());
        // A playlist holding only its header tag has no entries.
        assertTrue(UrlHelpers.playlistEntries("#EXTM3U\n").isEmpty());
    }

    // Moving a file into a folder (made if missing); false copies; a missing source moves nothing.
    @Test
    public void moveFile() throws Exception {
        File root = Files.createTempDirectory("mv").toFile();
        File src = new File(root, "v.mp4");
        Files.write(src.toPath(), "data".getBytes());
        // Neither the target folder nor its parent exists yet; moveFile creates both.
        File to = new File(root, "out/inner");
        assertTrue(Helpers.moveFile(src, to, true));
        assertFalse(src.exists());
        File moved = new File(to, "v.mp4");
        assertEquals("data", new String(Files.readAllBytes(moved.toPath())));
        // With false the file is copied back into root, so both the moved file and a new v.mp4 in
        // root exist.
        assertTrue(Helpers.moveFile(moved, root, false));
        assertTrue(moved.exists() && src.exists());
        // A missing source returns false.
        assertFalse(Helpers.moveFile(new File(root, "none.mp4"), to, true));
    }

    // Permission helper: granted runs at once; missing asks with the code and runs only after a grant; a denial toasts.
    @Test
    public void permissionPaths() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array serves as a counter that the lambda can change.
        int[] runs = {0};
        PermissionRequest p = new PermissionRequest(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> runs[0]++, 77);
        p.request(act);
        // Without the permission, request asks for it with code 77 and holds the action back.
        assertEquals(0, runs[0]);
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        assertEquals(77, req.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, req.requestedPermissions);
        // A denial shows the storage toast and leaves the action unrun.
        p.denied(act);
        assertEquals(0, runs[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not allowed to write to your storage"));
        p.granted(act);
        assertEquals(1, runs[0]);
        // Once the permission is held, request runs the action at once without asking.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.request(act);
        assertEquals(2, runs[0]);
    }

    // Shared text gives its first link (or itself); MIME types give an extension or null.
    @Test
    public void sharedLinkAndMime() {
        // The first of the two links is taken, and the trailing full stop after it is dropped.
        assertEquals("https://v.example/a?b=1", UrlHelpers.firstLink("watch this: https://v.example/a?b=1. and http://x.example"));
        // Text with no link comes back trimmed.
        assertEquals("cats", UrlHelpers.firstLink(" cats "));
        assertEquals("mp4", UrlHelpers.extensionForMime("video/mp4"));
        // Parameters after the semicolon are ignored.
        assertEquals("webm", UrlHelpers.extensionForMime("video/webm; codecs=vp9"));
        assertNull(UrlHelpers.extensionForMime("application/x-no-such-type"));
    }
}
