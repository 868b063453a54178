package com.evmevex.freevideo.fgb;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL and text helpers.
 */
public class UrlHelpers {

    /** A title from a URL: its last path segment, decoded, without extension ("My Clip" for .../My%20Clip.mp4?x=1). */
    public static String titleOf(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = Uri.decode(name).trim();
        return name.isEmpty() ? "video" : name;
    }

    /** The URL's file extension with its dot, lower case; ".mp4" when it has none. */
    public static String extensionOf(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            return name.substring(dot).toLowerCase(Locale.US);
        }
        return ".mp4";
    }

    /** The file extension (without dot) for a MIME type, or null when unknown. */
    public static String extensionForMime(String mime) {
        if (mime == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mime.split(";")[0].trim().toLowerCase(Locale.US));
    }

    /** The first http(s) link in shared text; the trimmed text itself when it holds none. */
    public static String firstLink(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = Pattern.compile("https?://[^\\s\"'<>]+", Pattern.CASE_INSENSITIVE).matcher(text);
        if (m.find()) {
            return m.group().replaceAll("[.,;:!?)\\]]+$", "");
        }
        return text.trim();
    }

    /** The user agent of a phone browser for "mobile", else of a desktop browser. */
    public static String userAgent(String kind) {
        if ("mobile".equalsIgnoreCase(kind)) {
            return "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36";
    }

    /** The entry lines of an m3u8 playlist (segments or variant playlists), in order. */
    public static ArrayList<String> playlistEntries(String playlist) {
        ArrayList<String> entries = new ArrayList<>();
        if (playlist == null) {
            return entries;
        }
        for (String line : playlist.split("\r?\n|\r")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(line);
            }
        }
        return entries;
    }

    // The last path segment of a URL, with JSON-escaped slashes undone and query/fragment cut.
    private static String lastSegment(String url) {
        if (url == null) {
            return "";
        }
        String s = url.replace("\\/", "/");
        int cut = s.length();
        for (char ch : new char[]{'?', '#'}) {
            int i = s.indexOf(ch);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        s = s.substring(0, cut);
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        int slash = s.lastIndexOf('/');
        String name = slash >= 0 ? s.substring(slash + 1) : s;
        // a bare host ("http://h.example") has no file name
        return s.indexOf("://") >= 0 && slash <= s.indexOf("://") + 2 ? "" : name;
    }
}
