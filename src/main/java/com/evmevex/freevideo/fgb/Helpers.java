package com.evmevex.freevideo.fgb;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, file and media helpers shared by the screens.
 */
public class Helpers {

    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "3gp", "mkv", "mov", "flv", "avi", "m4v", "wmv", "mpg", "mpeg");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "heic");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "amr", "wma");
    private static final String CHANNEL = "freevideo";
    private static long lastStamp;

    /** Group 1 of the first match of regex in text, or "" when there is none. */
    public static String firstMatch(String text, String regex) {
        if (text == null) {
            return "";
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find() && m.group(1) != null) {
            return m.group(1);
        }
        return "";
    }

    /** Group 1 of every match of regex in text, each once, in page order. */
    public static ArrayList<String> allMatches(String text, String regex) {
        ArrayList<String> found = new ArrayList<>();
        if (text == null) {
            return found;
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String g = m.group(1);
            if (g != null && !found.contains(g)) {
                found.add(g);
            }
        }
        return found;
    }

    /**
     * Makes fetched HTML searchable for quoted links: undoes JavaScript/JSON escapes
     * (\/, \", \u0026 ...) and HTML quote entities, and turns single quotes into double quotes,
     * so that 'http:\/\/h\/v.mp4' and &quot;http://h/v.mp4&quot; both read "http://h/v.mp4".
     */
    public static String unescape(String html) {
        if (html == null) {
            return "";
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString()
                .replace("\\/", "/")
                .replace("\\\"", "\"")
                .replace("&quot;", "\"").replace("&#34;", "\"").replace("&#x22;", "\"")
                .replace("&#39;", "'").replace("&#x27;", "'").replace("&apos;", "'")
                .replace("'", "\"")
                .replace("&amp;", "&");
    }

    /** True for the address of a video file (.mp4, .webm, ...), judged by its path; false for streams (.m3u8). */
    public static boolean isVideoUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        int cut = path.length();
        for (char ch : new char[]{'?', '#'}) {
            int i = path.indexOf(ch);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        return VIDEO.contains(extension(path.substring(0, cut)));
    }

    /** A video file. */
    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    /** A still image. */
    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    /** An audio file. */
    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    /** An animated GIF. */
    public static boolean isGif(String path) {
        return "gif".equals(extension(path));
    }

    /**
     * Moves src into dir (renaming when possible, else copying and deleting); with move false it
     * only copies. Returns whether the file is now in dir.
     */
    public static boolean moveFile(File src, File dir, boolean move) {
        if (!src.isFile()) {
            return false;
        }
        dir.mkdirs();
        File dest = new File(dir, src.getName());
        if (dest.getAbsoluteFile().equals(src.getAbsoluteFile())) {
            return true;
        }
        if (move && src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            dest.delete();
            return false;
        }
        if (move) {
            src.delete();
        }
        return true;
    }

    /** Tells the media store that a file (or the files of a folder) came. */
    public static void scanAdded(File file, Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] list = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (list != null) {
            for (File one : list) {
                if (one.isFile()) {
                    paths.add(one.getAbsolutePath());
                }
            }
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
        }
    }

    /** Tells the media store that a file went: scanning a path that no longer exists drops its entry. */
    public static void scanRemoved(File file, Context context) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Posts a notification that opens the activity target. */
    public static void postNotification(String title, String text, int icon, Context context, Class<?> target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }

    /** Shares text through the system chooser. */
    public static void shareText(String text, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "Share via");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** A new file-name stem, "video_" plus a time stamp, different on every call. */
    public static synchronized String newFileName() {
        long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = stamp;
        return "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(stamp));
    }

    /** Opens a file in an app that views its type. */
    public static void openFile(String path, Activity activity) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(fileUri(path), mime(path));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Shares a file through the system chooser. */
    public static void shareFile(String path, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mime(path));
        send.putExtra(Intent.EXTRA_STREAM, fileUri(path));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(send, "Share via"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to share this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /** The size text of a queue row: "1.00 MB / 4.00 MB" for 25 percent of 4 MB. */
    public static String sizeText(int percent, long totalBytes) {
        double total = totalBytes / (1024.0 * 1024.0);
        return String.format(Locale.US, "%.2f MB / %.2f MB", total * percent / 100.0, total);
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    private static String mime(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        if (type != null) {
            return type;
        }
        return isVideo(path) ? "video/*" : isImage(path) || isGif(path) ? "image/*" : isAudio(path) ? "audio/*" : "*/*";
    }

    // A file:// Uri; the app has no FileProvider, so the VM policy that forbids handing file://
    // Uris to other apps (API 24+) is relaxed, as older apps did.
    private static Uri fileUri(String path) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return Uri.fromFile(new File(path));
    }
}
