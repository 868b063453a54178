/*
 * Runs the app's main screen: a home page of site shortcuts and search fields, an in-app WebView
 * browser, bottom and drawer navigation, and an ad slot that falls back from AdMob to a Facebook
 * native banner to a Unity banner. Typed text reaches loadWebView, whose client hooks collect
 * candidate video URLs into info and reveal the download button. A tap calls sourceVideo, which
 * either opens the downloader dialog at once or fetches the page with async, then asyncm3u8, to
 * find mp4 or playlist links. Results open dialogs immediately while active is true, or through
 * the static mDialog and mDialogAdvance flags on the next onResume.
 */
package com.evmevex.freevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.evmevex.freevideo.Ads_Folder.FBPreLoadAds;
import com.evmevex.freevideo.activity_App.splash4_Page;
import com.evmevex.freevideo.c.VideoScript;
import com.evmevex.freevideo.fgb.Helpers;
import com.evmevex.freevideo.fgb.UrlHelpers;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;

/**
 * Implements the drawer listener itself, so onNavigationItemSelected below serves the side drawer,
 * while the bottom bar gets its own anonymous listener in onCreate. The two handlers treat the
 * shared ids browse and settings differently: the bottom bar swaps fragments, the drawer loads a
 * blank page or starts an activity.
 */
@SuppressWarnings("all")
public class MainActivity_App extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onStart and cleared in onStop; the async tasks read it to choose between showing a
     * dialog now and leaving a flag for onResume. Being static, it is shared by every instance of
     * this activity.
     */
    static boolean active = false;
    /**
     * Starts at 5; in this class it is only ever incremented, and only when it already differs
     * from 5, so starting from 5 none of those increments take effect.
     */
    static int counter = 5;
    public static ArrayList<Long> downloadid = new ArrayList<>();
    /**
     * Path of the file to move when the directory chooser returns in onActivityResult; when it is
     * empty the move is refused with a message.
     */
    public static String filepath = "";
    /**
     * Deferred request to open mp4Seacher, set by async.onPostExecute when links arrive while
     * active is false, and consumed once in onResume.
     */
    static boolean mDialog = false;
    /**
     * Deferred request to run mDialogAdvance, set by asyncm3u8.onPostExecute under the same
     * condition and consumed in onResume.
     */
    static boolean mDialogAdvance = false;
    /**
     * AdMob banner created in Load250NativeBanner; it is put into the container only after it
     * reports a successful load.
     */
    public AdView admob_banner250;
    public String url;
    /**
     * The browser view; loadWebView configures it on every call, so settings and clients are
     * reapplied each time a page is opened through it.
     */
    public WebView webo;
    /**
     * URL last handed to runAsync before any rewrite; async retries with it when the first fetch
     * yields no mp4 links.
     */
    public String website;
    public ProgressBar sprogress;
    /**
     * mp4 link candidates from the last async fetch, passed to mp4Searcher_App under the key try.
     */
    ArrayList<String> VIDEO = new ArrayList<>();
    FloatingActionButton downloadingFabButton;
    LinearLayout bar;
    String HTML;
    Button cleartext;
    ProgressDialog prgDialog;
    Toolbar toolbar;
    Toolbar secondaryToolbar;
    boolean doubleBackToExitPressedOnce = false;
    EditText search;
    ImageButton back;
    ImageButton home;
    ImageButton next;
    ImageButton exit;
    /**
     * Candidate video URLs seen by the WebView client, each inserted at index 0 because
     * sourceVideo reads only the first entry, so the newest one is used.
     */
    ArrayList<downloadinfo_App> info = new ArrayList<>();
    /**
     * Playlist URL for the lookup in progress, or empty; sourceVideo sets it, async checks it
     * before falling back to a playlist fetch, and asyncm3u8 fetches it and resolves relative
     * entries against it.
     */
    String m3u8 = "";
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * 0 before the first page fetch of a lookup and 1 while the desktop user agent retry runs;
     * every other branch of async.onPostExecute resets it to 0.
     */
    int nextTry = 0;
    /**
     * Direct video URL last sent to the downloader by sourceVideo.
     */
    String saved = "";
    /**
     * Original page URL of the current lookup; sourceVideo starts no new lookup for the same
     * value, and the failure paths clear it so that page can be tried again.
     */
    String stored = "";
    static int adsInterDisplay = 5;
    /**
     * Uses reflection on BottomNavigationMenuView to set its mShiftingMode field to false, then
     * turns shifting off on each item and reapplies the item's checked state so it redraws in the
     * new mode. If the field does not exist, NoSuchFieldException leaves the try before the item
     * loop, so no item changes. The cast of the first child is outside the try, so a view whose
     * first child is another type throws ClassCastException.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is closed again after the write; the value written stays in place.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Returns false both when getActiveNetworkInfo returns null, meaning there is no active
     * network, and when the active network is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches from the home screen to browsing: the toolbar is shown and made the action bar with
     * a home icon, and the shortcut area is hidden. Then url is classified: text matching the
     * address pattern is loaded as an address, other non-empty text becomes a search query, and
     * empty text loads nothing although the screen still switches.
     */
    public void startSearching() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_home_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.main_screen_items).setVisibility(View.GONE);

        if (!Helpers.firstMatch(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
            // Text already containing http anywhere, which includes https, gets no prefix.
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            // The soft keyboard is closed before loading whenever some view holds focus; with no
            // focused view there is no window token to pass, so the step is skipped.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            loadWebView(url);
        } else {
            if (!url.isEmpty()) {
                // URLEncoder.encode turns spaces into plus signs, so cats and dogs becomes
                // cats+and+dogs in the query; the search box is then set to the full search
                // address.
                url = "https://www.google.com/search?q=" + URLEncoder.encode(url);
                search.setText(url);
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                loadWebView(url);
            }
        }
    }

    /**
     * Makes the browser and bottom bar visible, applies the settings, installs the download,
     * chrome and page clients, and only then loads website. Because each call replaces the
     * clients, only the instances from the latest call receive events.
     */
    public void loadWebView(String website) {
        webo.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        // The fixed mobile user agent is only applied on API 17 and lower; newer versions keep the
        // WebView's default agent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String ua = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
            webo.getSettings().setUserAgentString(ua);
        }
        webo.getSettings().setJavaScriptEnabled(true);
        webo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webo.getSettings().setUseWideViewPort(true);
        webo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webo.getSettings().setAllowFileAccess(true);
        webo.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webo.getSettings().setSupportZoom(true);
        webo.getSettings().setBuiltInZoomControls(true);
        webo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webo.getSettings().setAppCacheEnabled(false);
        webo.getSettings().setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webo.getSettings().setDisplayZoomControls(false);
        }

        // Exposes this activity to page scripts under the name set; only methods annotated with
        // JavascriptInterface, here onVSI and onVSSI, can be called from the page.
        webo.addJavascriptInterface(this, "set");
        webo.getSettings().setDomStorageEnabled(true);
        // 1024*1024*8 is 8,388,608 bytes, an 8 MiB limit.
        webo.getSettings().setAppCacheMaxSize(1024*1024*8);
        webo.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webo.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webo.getSettings().setLoadsImagesAutomatically(true);
        }
        // Downloads the WebView hands off open the downloader dialog tagged webview, with the
        // length the server reported and an extension looked up from the MIME type, or an empty
        // extension when the lookup returns null.
        webo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                mDialogDownloader(url, "webview", contentLength, ((UrlHelpers.extensionForMime(mimetype) != null) ? UrlHelpers.extensionForMime(mimetype) : ""), "");
            }
        });
        webo.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            // Besides feeding the progress bar (0 to 100, matching setMax in onCreate), each
            // update dims the back and forward buttons to 0.7 alpha when history cannot go that
            // way and restores full alpha when it can.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                sprogress.setProgress(newProgress);
                if (webo.canGoBack()) {
                    back.setAlpha(1f);
                } else {
                    back.setAlpha(0.7f);
                }
                if (webo.canGoForward()) {
                    next.setAlpha(1f);
                } else {
                    next.setAlpha(0.7f);
                }
            }
        });

        webo.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // After each load, a final URL that Helpers.isVideoUrl accepts and that is outside the
            // two excluded hosts is recorded in info and reveals the download button; any other
            // URL hides the button. The string from VideoScript.reportVideos is then loaded into
            // the page and the progress bar hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Helpers.isVideoUrl(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    info.add(0, new downloadinfo_App(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    // The listener is replaced on each match but always reads the shared info
                    // list, so a tap uses whichever entry is newest at that moment.
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                } else {
                    downloadingFabButton.setVisibility(View.GONE);
                }
                view.loadUrl(VideoScript.reportVideos());
                sprogress.setVisibility(View.GONE);
            }

            // Mirrors the loading URL into the search box and shows the progress bar; the offline
            // panel appears if no network is up and is hidden again only by refresh, back or the
            // home arrow.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                search.setText(url);
                sprogress.setVisibility(View.VISIBLE);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                }
            }

            // Returning true stops the WebView's own load. Offline requests, intent scheme links
            // and video URLs, which are captured into info instead, are all stopped; the two
            // excluded hosts get a local notice page; everything else returns false and loads
            // normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                    return true;
                }
                // intent scheme links are swallowed instead of being started or loaded.
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                }
                if (Helpers.isVideoUrl(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                    // The entry keeps the current page title, Unknown when the view has none, and
                    // an empty third argument, which sourceVideo later reads back as the original
                    // URL.
                    info.add(0, new downloadinfo_App(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                    return true;
                }
                downloadingFabButton.setVisibility(View.GONE);
                if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                    String unsupported = "<html><head>"
                            + "<title>We Don't Support Download From Youtube</title>"
                            + "<body>"
                            + "<h1>We Don't Support Download From Youtube</h1>"
                            + "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p>"
                            + "</body></head></html>";
                    // loadData replaces the page with the notice, which is why true is returned so
                    // the requested address is not also loaded.
                    view.loadData(unsupported, "text/html", "UTF-8");
                    return true;
                }
                return false;
            }

            //obsolete
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older WebView versions call this String overload; it applies the same rules as
                // the request overload except that it does not check connectivity.
                if (url.startsWith("intent:")) {
                    return true;
                }
                if (Helpers.isVideoUrl(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    info.add(0, new downloadinfo_App(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton.setVisibility(View.VISIBLE);
                    downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceVideo(info);
                        }
                    });
                    return true;
                }
                downloadingFabButton.setVisibility(View.GONE);
                if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                    String unsupported = "<html><head>"
                            + "<title>We Don't Support Download From Youtube</title>"
                            + "<body>"
                            + "<h1>We Don't Support Download From Youtube</h1>"
                            + "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p>"
                            + "</body></head></html>";
                    view.loadData(unsupported, "text/html", "UTF-8");
                    return true;
                }
                return false;
            }
        });
        // Loading starts only after every client is installed, so the first onPageStarted of this
        // page already reaches the handlers above.
        webo.loadUrl(website);

    }

    /**
     * Shows the playlist picker from m3u8list. The progress dialog is dismissed first, then null
     * and empty entries are removed and only entries starting with http in any letter case are
     * kept; a list of null, an empty string, a relative name and one entry starting with HTTP
     * keeps only that last entry.
     */
    public void mDialogAdvance() {
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        // Arrays.asList(null, "") is a two-element list, so removeAll drops every null and every
        // empty string.
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> all = new ArrayList<>();
        for (int j = 0; j < m3u8list.size(); j++) {
            if (m3u8list.get(j).toLowerCase().startsWith("http")) {
                all.add(m3u8list.get(j));
            }
        }
        m3u8list = all;

        // The image and video lists go in empty, so the dialog receives only playlist entries.
        if (m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog_App editNameDialogFragment = new newDownloadDialog_App();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", new ArrayList<String>());
            args.putStringArrayList("videolist", new ArrayList<String>());
            args.putStringArrayList("m3u8list", m3u8list);
            args.putString("desc", "");
            editNameDialogFragment.setArguments(args);
            // If show throws, an empty transaction is committed with state loss allowed and show
            // is tried once more; a second failure ends in a toast. mDialogDownloader, mp4Seacher
            // and the drawer's searcher entry use the same retry.
            try {
                editNameDialogFragment.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    editNameDialogFragment.show(fm, "fragment_info");
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens mp4downloader_App with the URL, origin tag, size, extension and title as arguments.
     * Nothing opens when a fragment already holds the fragment_downloader tag, or when url is
     * empty and fromWeb is not addnewdownload; the drawer's add new download entry depends on that
     * exception to open the dialog with no URL.
     */
    public void mDialogDownloader(String url, String fromWeb, Long size, String ext, String title) {
        Fragment fr = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if ((!url.isEmpty() || fromWeb.equals("addnewdownload")) && fr == null) { // prevent dialog duplications
            FragmentManager fm = getSupportFragmentManager();
            mp4downloader_App editNameDialogFragment = new mp4downloader_App();
            Bundle args = new Bundle();
            args.putString("webadress", url);
            args.putString("id", "");
            args.putString("fromWeb", fromWeb);
            args.putLong("size", size);
            args.putString("extension", ext);
            args.putString("title", title);
            editNameDialogFragment.setArguments(args);
            try {
                editNameDialogFragment.show(fm, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    editNameDialogFragment.show(fm, "fragment_downloader");
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens mp4Searcher_App, passing VIDEO under try only when it holds links; with none the
     * dialog gets no arguments. It shares the fragment_downloader tag, so while it is showing
     * mDialogDownloader finds that tag and opens nothing.
     */
    public void mp4Seacher() {
        FragmentManager fm = getSupportFragmentManager();
        mp4Searcher_App editNameDialogFragment = new mp4Searcher_App();
        if (VIDEO.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("try", VIDEO);
            editNameDialogFragment.setArguments(args);
        }
        try {
            editNameDialogFragment.show(fm, "fragment_downloader");
        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                editNameDialogFragment.show(fm, "fragment_downloader");
            } catch (Exception e2) {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only request code 34 with a directory-selected result is handled: the file at filepath is
     * moved into the chosen directory, then Helpers.scanRemoved and Helpers.scanAdded are run on
     * the source file and the destination directory.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intents) {
        super.onActivityResult(requestCode, resultCode, intents);
        if (requestCode == 34) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                if (!filepath.isEmpty()) {
                    File sourcefile = new File(filepath);
                    // The chosen directory comes from the selected_dir extra of the returned
                    // intent.
                    File dest_dir = new File(intents.getStringExtra("selected_dir"));
                    Helpers.moveFile(sourcefile, dest_dir, true);
                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                    Helpers.scanRemoved(sourcefile, this);
                    Helpers.scanAdded(dest_dir, this);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Back follows a fixed order: web history first, then closing the browser back to the home
     * screen, then restoring the app icon hidden by the keyboard, and only then arming the
     * two-press exit. The no_internet panel is hidden on any press that finds no history.
     */
    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window hands off to FBPreLoadAds.ShowIntertistialAds
        // with splash4_Page as the target class; all listener callbacks are empty, so nothing here
        // reacts to the ad outcome.
        if (doubleBackToExitPressedOnce) {
            new FBPreLoadAds().ShowIntertistialAds(this, splash4_Page.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                @Override
                public void onAdsLoaded() {

                }

                @Override
                public void onAdsFailedToLoad(int error) {

                }

                @Override
                public void onAllEmpty() {

                }

                @Override
                public void onLoggingImpression() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdsDismissed() {

                }
            });
            return;
        }
        try {
            if (webo.canGoBack()) {
                webo.goBack();
            } else {
                if (findViewById(R.id.no_internet).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                }
                if (webo.getVisibility() == View.VISIBLE) {
                    toolbar.setVisibility(View.GONE);
                    webo.setVisibility(View.GONE);
                    downloadingFabButton.setVisibility(View.GONE);
                    // The hidden view is reset to the search engine's start page, discarding the
                    // page that was open.
                    webo.loadUrl("https://www.google.com");
                    findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                } else {
                    if (findViewById(R.id.app_icon).getVisibility() == View.GONE) {
                        findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                    } else {
                        this.doubleBackToExitPressedOnce = true;
                        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                        // The flag is cleared after 2000 ms: presses 1.5 s apart reach the exit
                        // path, while presses 2.5 s apart only show the toast again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    ////////  Facebook Native Banner  ///////
    private NativeBannerAd nativeBannerAd;
    RelativeLayout banner_250;
    RelativeLayout banner;
    private LinearLayout adView;
    SharedPreferences sharedPreferences;

    /**
     * Fills the ad slot through a fallback chain: an AdMob banner whose unit id is stored under
     * AM_BANNER_ID in ads_data; on failure a Facebook native banner inflated into
     * native_banner_ad_container; and if that errors too, a Unity banner placed in banner_250.
     * onCreate passes banner_250 as container250, so the AdMob and Unity ads land in the same
     * layout.
     */
    private void Load250NativeBanner(RelativeLayout container250, NativeAdLayout native_banner_ad_container) {

        // The unit id defaults to empty when missing; sharedPreferences must already point at
        // ads_data, which onCreate sets just before calling this method.
        String bannerID = sharedPreferences.getString("AM_BANNER_ID", "");
        admob_banner250 = new AdView(getApplicationContext());
        admob_banner250.setAdSize(AdSize.BANNER);
        admob_banner250.setAdUnitId(bannerID);

        // Create an ad request to load the ad into the view.
        final AdRequest request = new AdRequest.Builder().build();

        // Register an AdListener with the AdView object.
        admob_banner250.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is cleared before adding, so a repeated load replaces the banner
                // instead of stacking a second copy; errors here are caught and ignored.
                try {
                    banner.setVisibility(View.VISIBLE);
                    container250.removeAllViews();
                    container250.addView(admob_banner250);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The Facebook request is only built after AdMob fails, one request per reported
                // failure.
                NativeBannerAd nativeBannerAd = new NativeBannerAd(getApplicationContext(), getString(R.string.fb_app_Native_Banner));
                nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets.
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load; fall back to a Unity banner.
                        Log.w("msg", "Fb 250 Failed To Load " + adError.getErrorMessage());
                        // Any earlier Unity banner is destroyed before the new request; of the
                        // listener's callbacks only the loaded one acts, swapping the returned
                        // view into banner_250.
                        UnityBanners.destroy();
                        UnityBanners.loadBanner(MainActivity_App.this, getString(R.string.banner));
                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                            @Override
                            public void onUnityBannerLoaded(String s, View view) {
                                banner_250.removeAllViews();
                                banner_250.addView(view);
                            }

                            @Override
                            public void onUnityBannerUnloaded(String s) {

                            }

                            @Override
                            public void onUnityBannerShow(String s) {

                            }

                            @Override
                            public void onUnityBannerClick(String s) {

                            }

                            @Override
                            public void onUnityBannerHide(String s) {

                            }

                            @Override
                            public void onUnityBannerError(String s) {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The local nativeBannerAd shadows the field; callbacks for any other ad
                        // object are ignored, and only a matching ad is stored in the field and
                        // rendered.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        MainActivity_App.this.nativeBannerAd = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                });
                nativeBannerAd.loadAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // Start loading the ad in the background.
        admob_banner250.loadAd(request);
    }

    /**
     * Renders a loaded native banner: drops earlier view bindings, inflates
     * native_banner_ad_layout_frame without attaching and adds it to the container, fills the
     * AdChoices slot and the text fields, then registers the view with the icon MediaView and with
     * the title and call-to-action as the only clickable views.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout native_banner_ad_container) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(MainActivity_App.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout_frame, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices container is cleared before the options view goes in at index 0, so only
        // one such view is shown.
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity_App.this, nativeBannerAd, native_banner_ad_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Builds the screen in order: ad slot first, since it reads ads_data, then toolbars, browser
     * bar buttons, first-run setup, search fields and the web view, then any link handed over
     * through sharedFile_App, and last the shortcut, navigation and refresh listeners. The
     * shared-link step calls startSearching, which needs toolbar, search, webo, bar, sprogress,
     * back and next, all assigned before it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app);


        // Two preference files are used: ads_data in this field for ad ids, and the app-named file
        // in a local variable declared further down, which shadows this field for the rest of
        // onCreate.
        sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);
        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);

        NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

        Load250NativeBanner(banner_250, native_banner_ad_container);

        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Created once and not cancelable; sourceVideo shows it and the lookup paths dismiss it.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both toolbars start hidden; startSearching and the bottom navigation reveal them.
        toolbar.setVisibility(View.GONE);
        secondaryToolbar = findViewById(R.id.secondary_toolbar);
        secondaryToolbar.setVisibility(View.GONE);

        LinearLayout mainView = findViewById(R.id.unitads);

        bar = findViewById(R.id.bar);
        back = findViewById(R.id.browserback);
        home = findViewById(R.id.browserhome);
        next = findViewById(R.id.browsernext);
        exit = findViewById(R.id.barexit);

        // 0.7 alpha is the dimmed state that the chrome client also uses when there is no history
        // in that direction.
        back.setAlpha(0.7f);
        next.setAlpha(0.7f);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webo.canGoBack())
                    webo.goBack();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's home button opens a blank page and clears the search box instead of
                // leaving the browser.
                loadWebView("about:blank");
                search.setText("");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webo.canGoForward())
                    webo.goForward();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the bottom bar; loadWebView shows it again on the next page opened.
                bar.setVisibility(View.GONE);
            }
        });

        final SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);

        // First run is detected by isFistTime defaulting to true. On API 23 and up a folder named
        // by the foldername resource is created under external storage and stored under pref_dir;
        // errors there are caught. Then the flag is cleared, the general notification preference
        // set to false and the downloader notification preference to true, all in one apply.
        if (sharedPreferences.getBoolean("isFistTime", true)) {
            String foldername = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String destinationPath = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    if (!new File(destinationPath).exists()) {
                        new File(destinationPath).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), destinationPath);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
            editor.putBoolean("isFistTime", false);
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            editor.apply();
        }

        search = findViewById(R.id.myEditText);
        // Applies the same address-or-search rules as startSearching but leaves toolbars and the
        // home screen alone; returning false lets the default editor action handling run as well.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();

                if (!Helpers.firstMatch(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    View view = MainActivity_App.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    loadWebView(url);
                } else {
                    if (!url.isEmpty()) {
                        url = "https://www.google.com/search?q=" + URLEncoder.encode(url);
                        search.setText(url);
                        View view = MainActivity_App.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        loadWebView(url);
                    }
                }
                return false;
            }
        });

        sprogress = findViewById(R.id.sprogress);
        cleartext = findViewById(R.id.cleartext);
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                try {
                    webo.stopLoading();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        sprogress.setProgress(0);
        sprogress.setMax(100);

        webo = findViewById(R.id.webView);

        // Defaults to true, but the first-run block stores false, so after the first launch the
        // notification is posted only when that preference has been set true again.
        if (sharedPreferences.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                Helpers.postNotification(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity_App.class);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        try {
            // A link shared into the app waits in the static sharedFile_App.url; it is opened
            // through startSearching and then cleared so it is handled once. onResume repeats this
            // for links that arrive while the activity exists.
            if (!sharedFile_App.url.isEmpty()) {
                url = UrlHelpers.firstLink(sharedFile_App.url);
                startSearching();
                sharedFile_App.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        EditText mainSearchBar = findViewById(R.id.main_search_bar);
        // Returning true consumes the editor action, unlike the toolbar search field, and empty
        // text still goes to startSearching.
        mainSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                startSearching();
                return true;
            }
        });

        // The app icon is hidden while the keyboard is open; onBackPressed reads that state to
        // decide whether a back press should restore the icon.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    findViewById(R.id.app_icon).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                }
            }
        });

        // Empty text is ignored here, whereas the editor action on the same field calls
        // startSearching even with empty text.
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText mainSearchBar = findViewById(R.id.main_search_bar);
                String url = mainSearchBar.getText().toString();
                if (!url.isEmpty()) {
                    MainActivity_App.this.url = url;
                    startSearching();
                }
            }
        });

        // Each shortcut sets url to a fixed address and goes through startSearching, which loads
        // it directly because it matches the address pattern and already contains http.
        findViewById(R.id.app_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.google.com/";
                startSearching();
            }
        });
        findViewById(R.id.app_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://vimeo.com/";
                startSearching();
            }
        });
        findViewById(R.id.app_dailymotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.vidstatusapp.com/";
                startSearching();
            }
        });
        findViewById(R.id.app_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://facebook.com/BeautifulDestinations";
                startSearching();
            }
        });
        findViewById(R.id.app_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.instagram.com/zachking";
                startSearching();
            }
        });

        BottomNavigationView navigation = findViewById(R.id.my_btn_nav_view);
        disableShiftMode(navigation);
        // Each case swaps which toolbar and which container are visible. browse hides the fragment
        // container, so the fragment placed there is not on screen, and shows the main toolbar
        // only when the web view is visible; the other three hide the main toolbar and show the
        // secondary one with a white title over their fragment.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                FrameLayout flContainer = findViewById(R.id.fragment_container);
                switch (item.getItemId()) {
                    case R.id.browse:
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_App()).commit();
                        if (webo.getVisibility() == View.VISIBLE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                        setSupportActionBar(toolbar);
                        secondaryToolbar.setVisibility(View.GONE);
                        flContainer.setVisibility(View.GONE);
                        break;
                    case R.id.downloading:
                        toolbar.setVisibility(View.GONE);
                        flContainer.setVisibility(View.VISIBLE);
                        secondaryToolbar.setTitle("Downloading");
                        secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                        secondaryToolbar.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_App()).commit();
                        break;
                    case R.id.completed:
                        toolbar.setVisibility(View.GONE);
                        secondaryToolbar.setVisibility(View.VISIBLE);
                        secondaryToolbar.setTitle("Completed");
                        secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                        flContainer.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CompletedFragment_App()).commit();
                        break;
                    case R.id.settings:
                        toolbar.setVisibility(View.GONE);
                        flContainer.setVisibility(View.VISIBLE);
                        secondaryToolbar.setTitle("Settings");
                        secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                        secondaryToolbar.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment_App()).commit();
                        break;
                }
                return true;
            }
        });

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        downloadingFabButton = findViewById(R.id.downloading_fab);
        // Refresh reloads url only when a network is up, hiding the offline panel first; while
        // offline the tap does nothing.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                    webo.loadUrl(url);
                }
            }
        });
    }

    /**
     * No menu is created while the main toolbar is hidden. Otherwise main is inflated, the search
     * item runs startSearching on the toolbar search text, and optional icons are enabled when the
     * menu is a MenuBuilder.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (toolbar.getVisibility() == View.GONE) {
            return false;
        }

        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.searchButton).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                url = search.getText().toString();
                startSearching();
                return true;
            }
        });
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return true;
    }

    /**
     * Handles the drawer: browse opens a blank page, add new download opens the downloader with no
     * URL, and the rest open a dialog, activities or outside intents. Every path returns true, so
     * the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.browse) {
            loadWebView("about:blank");
            search.setText("");
        } else if (id == R.id.addnewdownload) {
            mDialogDownloader("", "addnewdownload", 1L, "", "");
        } else if (id == R.id.mp4searcher) {
            FragmentManager fm = getSupportFragmentManager();
            mp4Searcher_App editNameDialogFragment = new mp4Searcher_App();
            try {
                editNameDialogFragment.show(fm, "fragment_mp4Searcher");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    editNameDialogFragment.show(fm, "fragment_mp4Searcher");
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.queue) {
            startActivity(new Intent(this, queue_App.class));
        } else if (id == R.id.myvideo) {
            startActivity(new Intent(this, recyclerview_App.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity_App.class));
        } else if (id == R.id.rateus) {

            try {
                // The market scheme is tried first; on ActivityNotFoundException the same details
                // page is opened as a web address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.sharethisapp) {
            String message = "best downloader for #androidapps #videodownloader \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n";
            Helpers.shareText(message, this);
        } else if (id == R.id.moreapp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_acc))));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_acc))));
            }
        } else if (id == R.id.privacy) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/home"));
                startActivity(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (id == R.id.quit) {
            // System.exit(0) after finish ends the whole process, not only this activity.
            finish();
            System.exit(0);
        } else if (id == R.id.feedback) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The package name is URI-encoded before being used as the mail subject.
                intent.setData(Uri.parse("mailto:feedback@mail.example?subject=" + Uri.encode(getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /**
     * The home arrow closes the browser back to the home screen, much as onBackPressed does when
     * there is no history; the other items act on the web view. Every item is still passed to
     * super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                webo.setVisibility(View.GONE);
                webo.loadUrl("https://www.google.com");
                toolbar.setVisibility(View.GONE);
                downloadingFabButton.setVisibility(View.GONE);
                findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                findViewById(R.id.no_internet).setVisibility(View.GONE);
                break;

            case R.id.reload:
                webo.reload();
                break;
            case R.id.previous:
                if (webo.canGoBack()) {
                    webo.goBack();
                }
                break;
            case R.id.forward:
                if (webo.canGoForward()) {
                    webo.goForward();
                }
                break;

            case R.id.copy_url:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The current page URL is copied as plain text under the label label.
                ClipData clip = ClipData.newPlainText("label", webo.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request code 112 only reports a denied storage permission with a toast; a grant needs no
     * action. Any other code is forwarded to every fragment the manager holds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * Besides consuming a shared link, delivers dialogs that async or asyncm3u8 finished while the
     * activity was stopped. Each flag is cleared before its dialog opens so it fires once; active
     * is normally true here because onStart runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!sharedFile_App.url.isEmpty()) {
                url = UrlHelpers.firstLink(sharedFile_App.url);
                startSearching();
                sharedFile_App.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (active) {
            if (mDialog) {
                mDialog = false;
                mp4Seacher();
            }

            if (mDialogAdvance) {
                mDialogAdvance = false;
                mDialogAdvance();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop so active is true exactly while the activity is started.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Called from page script through the set bridge on a thread other than the main one, which is
     * why UI work is posted with runOnUiThread. A new thread waits 100 to 599 ms: nextDouble gives
     * 0 to under 1, times 500 cast to int gives 0 to 499, plus 100. The first http substring in
     * playerConfig becomes the entry's URL, with title and page url.
     */
    @JavascriptInterface
    public void onVSI(String playerConfig, final String title, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Random r = new Random();
                    int ms = (int) (r.nextDouble() * 500) + 100;
                    Thread.sleep(ms);
                    final ArrayList<downloadinfo_App> result = new ArrayList<>();
                    // The pattern takes everything from the first http up to, but not including,
                    // the next double quote.
                    result.add(new downloadinfo_App(Helpers.firstMatch(playerConfig, "(http[^\"]+)"), title, url));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton.setVisibility(View.VISIBLE);

                            // Each report replaces the button's listener with one bound to this
                            // single-entry list, so the latest script report wins over earlier
                            // ones and over info.
                            downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sourceVideo(result);
                                }
                            });
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same steps as onVSI, run on a Thread subclass instead of a Runnable.
     */
    @JavascriptInterface
    public void onVSSI(String playerConfig, final String title, final String url) {
        new Thread() {
            public void run() {
                try {
                    Random r = new Random();
                    int ms = (int) (r.nextDouble() * 500) + 100;
                    Thread.sleep(ms);

                    final ArrayList<downloadinfo_App> result = new ArrayList<>();
                    result.add(new downloadinfo_App(Helpers.firstMatch(playerConfig, "(http[^\"]+)"), title, url));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton.setVisibility(View.VISIBLE);

                            downloadingFabButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sourceVideo(result);
                                }
                            });
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fetches the playlist at m3u8 on a background thread and turns its entries into m3u8list for
     * mDialogAdvance. Parameters are URL, method and request body; POST writes the body and joins
     * response lines without separators, any other method joins them with newlines.
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {
            // The permissive policy is set on the worker thread that runs doInBackground.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder result = new StringBuilder("");
            URL u = null;
            try {
                u = new URL(params[0]);
                boolean redirect;

                HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");

                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                // getResponseCode sends the request; for status 301, 302 or 303 the Location is
                // followed once by hand, and the new request gets 5500 ms connect and read
                // timeouts and the fixed desktop user agent. HttpURLConnection does not follow
                // redirects between http and https on its own.
                int status = httpURLConnection.getResponseCode();

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                    else
                        redirect = false;

                    if (redirect) {
                        // get redirect url from "location" header field
                        String newUrl = httpURLConnection.getHeaderField("Location");
                        httpURLConnection.disconnect();

                        // open the new connnection again
                        httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                        httpURLConnection.setRequestMethod(params[1].toUpperCase());
                        httpURLConnection.setReadTimeout(5500);
                        httpURLConnection.setConnectTimeout(5500);
                        httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setInstanceFollowRedirects(true);
                        HttpURLConnection.setFollowRedirects(true);
                    }

                }

                // The method string is compared case-insensitively; anything other than post is
                // read as a plain body.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            result.append(inputLine);
                        }

                        in.close();
                        httpURLConnection.disconnect();

                        return result.toString();
                    } catch (Exception e) {
                        httpURLConnection.disconnect();
                        return "";
                    }
                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result.append(line).append("\n");
                        }
                        reader.close();
                        httpURLConnection.disconnect();
                        return result.toString();
                    } catch (Exception e) {
                        httpURLConnection.disconnect();
                        return "";
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when an IOException, including a malformed URL, escapes before either
            // read branch; the result is then null.
            return null;
        }

        /**
         * Parses HTML with UrlHelpers.playlistEntries, resolves relative entries against m3u8, and
         * chooses what to show. An empty list clears stored, closes the progress dialog and shows
         * a toast.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            HTML = result;
            // clear runs on the old list, which is then replaced by the list playlistEntries
            // returns.
            m3u8list.clear();
            m3u8list = UrlHelpers.playlistEntries(HTML);
            if (m3u8list.size() > 0) {

                for (int j = 0; j < m3u8list.size(); j++) {
                    if (!m3u8list.get(j).startsWith("http")) {
                        try {
                            // The two-argument URL resolves against the playlist's directory: base
                            // path /hls/master.m3u8 with entry 720p/index.m3u8 gives
                            // /hls/720p/index.m3u8 on the same host; when the base is malformed
                            // the entry stays as it was.
                            m3u8list.set(j, new URL(new URL(m3u8), m3u8list.get(j)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the first entry lacks .m3u8, as with a list of media segments, the list is
                // replaced by the m3u8 address itself; otherwise the resolved variants are kept.
                // Either way the picker opens now when active, or mDialogAdvance is flagged for
                // onResume.
                if (!m3u8list.get(0).contains(".m3u8")) {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    if (active) {
                        if (counter != 5) {
                            counter += 1;
                        }
                        mDialogAdvance();
                    } else {
                        mDialogAdvance = true;
                    }
                } else {
                    if (active) {
                        if (counter != 5) {
                            counter += 1;
                        }
                        mDialogAdvance();
                    } else {
                        mDialogAdvance = true;
                    }
                }
            } else {
                stored = "";
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches a lookup's page with URL, method and user agent as parameters and scans it for
     * quoted mp4 links. A first attempt with no hits triggers one retry with a desktop agent, then
     * the playlist path if m3u8 is set, otherwise a failure toast.
     */
    class async extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(final String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL u = null;
            StringBuilder result = new StringBuilder("");
            try {
                u = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", params[2]);

                httpURLConnection.setUseCaches(false);
                // -- follow redirects --
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                // Same single manual redirect as in asyncm3u8: 301, 302 or 303 reopen the Location
                // URL with 5500 ms timeouts, using the fixed desktop user agent instead of
                // params[2].
                int status = httpURLConnection.getResponseCode();

                boolean redirect = false;
                // normally, 3xx is redirect
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();

                    // open the new connnection again
                    httpURLConnection = (HttpURLConnection) new URL(newUrl)
                            .openConnection();

                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                    reader.close();
                    httpURLConnection.disconnect();
                    return result.toString();
                } catch (Exception e) {
                    httpURLConnection.disconnect();
                    return "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After an IOException the builder is still empty, so an empty string is returned
            // rather than null.
            return result.toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            HTML = result;
            VIDEO.clear();
            // Matches double-quoted strings that start with http and contain .mp4, with an
            // optional tail such as a query up to the closing quote; the text passes through
            // Helpers.unescape first.
            VIDEO = Helpers.allMatches(Helpers.unescape(HTML), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");

            // Trace: the mobile fetch finds nothing with nextTry 0, so nextTry becomes 1 and
            // website is fetched with the desktop agent. If that also finds nothing, nextTry is 1,
            // the first branch is skipped, and the playlist fetch or the failure toast follows,
            // each resetting nextTry to 0.
            if (nextTry == 0 && VIDEO.size() == 0) {
                nextTry = 1;
                // runAsync sets website again and reapplies any host rewrite, so both attempts
                // fetch the same address with different agents.
                runAsync(website, "get", UrlHelpers.userAgent("Desktop"));
            } else if (VIDEO.size() > 0) {
                nextTry = 0;
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                if (active) {
                    mp4Seacher();
                } else {
                    mDialog = true;
                }
            } else if (!m3u8.isEmpty()) {
                nextTry = 0;
                // The playlist fetch uses GET with an empty body; its result path dismisses the
                // progress dialog through mDialogAdvance or its own failure branch.
                new asyncm3u8().execute(m3u8, "get", "");
            } else {
                nextTry = 0;
                // Clearing stored lets sourceVideo start a new lookup for the same page.
                stored = "";
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records weburl in website, rewrites addresses on the vimeo.com host to the player embed
     * address, then starts async with the given method and user agent.
     */
    public void runAsync(String weburl, String method, String userAgent) {
        website = weburl;
        if (weburl.contains("vimeo.com")) {
            // The pattern takes the trailing run of non-slash characters: a path ending in
            // /123456?x=1 gives 123456?x=1, the split at ? leaves 123456, and that id goes into
            // the player address with title, byline and portrait turned off.
            String convertedUrl = Helpers.firstMatch(weburl, "(((?!/).)+)$");
            if (convertedUrl.contains("?")) {
                convertedUrl = convertedUrl.split("\\?")[0];
            }
            weburl = "https://player.vimeo.com/video/" + convertedUrl + "?title=0&byline=0&portrait=0";
        }
        async getData = new async();
        getData.execute(weburl, method, userAgent);
    }

    /**
     * Handles a tap on the download button using only the first entry, so the list must not be
     * empty. A direct video URL goes straight to mDialogDownloader with the entry's title and a
     * size of 1. Otherwise a page lookup starts: m3u8 keeps the entry's URL when it contains
     * .m3u8, the progress dialog is shown and the page is fetched with the mobile agent.
     */
    public void sourceVideo(ArrayList<downloadinfo_App> result) {
        String nobase = "";
        if (Helpers.isVideoUrl(result.get(0).getUrl())) {
            saved = result.get(0).getUrl();
            nobase = "";
            // Clearing m3u8 here means a later async lookup falls back to a playlist only if
            // sourceVideo sets one again.
            m3u8 = nobase;
            if (counter != 5) {
                counter += 1;
            }
            String url = saved;
            mDialogDownloader(url, "", 1L, "", result.get(0).getTitle());
        } else {
            // stored is cleared only by the failure paths, so after a successful lookup another
            // tap for the same page starts nothing until a different page has been looked up.
            if (!stored.equals(result.get(0).getOriginal_url())) {
                stored = result.get(0).getOriginal_url();
                m3u8 = result.get(0).getUrl().contains(".m3u8") ? result.get(0).getUrl() : nobase;
                try {
                    prgDialog.setMessage("Loading ...");
                    prgDialog.show();
                    runAsync(stored, "get", UrlHelpers.userAgent("mobile"));
                } catch (Exception e) {
                }
            }
        }
    }
}
