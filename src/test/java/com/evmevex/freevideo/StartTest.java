/*
 * Robolectric tests drive the app's launcher, start page, privacy page, main screen and
 * interstitial helpers, checking which activity each one starts next, which dialogs show, and what
 * is logged or toasted. Before each test, setUp starts a local HTTP server on a free port that
 * holds two apps, and tearDown stops it. openStartPage points the app's stored list URL at that
 * server and waits for the list to fill. The ad classes on the test classpath never fill, so every
 * ad path ends in its failure branch. Listeners made by rec record each callback's name in the
 * shared calls list, in call order.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.Ads_Folder.AdmobPreLoadAds;
import com.evmevex.freevideo.Ads_Folder.FBPreLoadAds;
import com.evmevex.freevideo.Ads_Folder.NoActivityPreLoadAds;
import com.evmevex.freevideo.activity_App.pp_Page;
import com.evmevex.freevideo.activity_App.splash4_Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppListServer server;
    /**
     * Filled by every proxy that rec makes, in call order. JUnit 4 builds a new test instance per
     * test method, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. The app order matters: J2 expects Alpha in
        // row 0, and J3 clicks row 1, which is com.beta.
        server = new AppListServer(0).add(new AppListServer.App("Alpha Player", "1", "com.alpha", "icons/a.png"),
                new AppListServer.App("Beta Tube", "2", "com.beta", "icons/b.png")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(android.app.Activity a) {
        // Each call takes one started intent off the queue, so repeated calls walk the starts in
        // order. A NullPointerException results if nothing was started or the intent has no
        // component.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private splash4_Page openStartPage() throws Exception {
        // Written with commit, which writes synchronously, before the page is built, so the list
        // URL carries this test's server port.
        RuntimeEnvironment.getApplication().getSharedPreferences("ads_data", 0).edit().putString("APP_LIST_URL", "http://127.0.0.1:" + server.getPort() + "/appdetail").commit();
        splash4_Page page = Robolectric.buildActivity(splash4_Page.class).setup().get();
        RecyclerView list = page.findViewById(R.id.app_list);
        // The list arrives over real HTTP, outside the main looper, so the loop sleeps and idles
        // until an adapter appears. It gives up after 500 × 20 ms, about 10 s; if no adapter
        // appears it fails silently, and the later assertions then fail.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Measuring and laying out at an exact 1000 × 2000 px makes RecyclerView create and bind
        // its rows, so getChildCount and getChildAt have children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return page;
    }

    private <T> T rec(Class<T> c) {
        // Every method called on the proxy is recorded by name and returns null. A method with a
        // primitive return type would therefore throw, so this suits only listener methods that
        // return void or objects.
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (p, m, a) -> {
            calls.add(m.getName());
            return null;
        }));
    }

    // J1: launcher creates both interstitials, then opens the start page and finishes
    @Test
    public void splashPreloadsAdsThenOpensStartPage() {
        // Cleared first so the non-null checks below prove that this launch created both ads.
        SplashActivity_App.ADMOBInterstitialAd = null;
        SplashActivity_App.FBinterstitialAd = null;
        SplashActivity_App a = Robolectric.buildActivity(SplashActivity_App.class).setup().get();
        assertNotNull(SplashActivity_App.ADMOBInterstitialAd);
        assertNotNull(SplashActivity_App.FBinterstitialAd);
        // Advances the main looper's clock by 3 s so that delayed posts due in that window run,
        // including the move to the start page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(splash4_Page.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    // J2: start page lists the server's apps; start opens MainActivity_App past the unfilled ads, privacy opens pp_Page
    @Test
    public void startPageListsAppsAndOpensMainAndPrivacy() throws Exception {
        // Launched first so that the static interstitials, which J1 shows the launcher creates,
        // exist before the start page runs.
        Robolectric.buildActivity(SplashActivity_App.class).setup();
        splash4_Page page = openStartPage();
        RecyclerView list = page.findViewById(R.id.app_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha Player", ((TextView) list.getChildAt(0).findViewById(R.id.txtname)).getText().toString());
        assertEquals("Beta Tube", ((TextView) list.getChildAt(1).findViewById(R.id.txtname)).getText().toString());
        page.findViewById(R.id.start_btn).performClick();
        idle();
        assertEquals(MainActivity_App.class.getName(), next(page));
        // Once the looper has idled, the ad failures have run, and the latest dialog shown is
        // closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.privacy_btn).performClick();
        // No idle is needed here: the privacy button starts pp_Page straight away.
        assertEquals(pp_Page.class.getName(), next(page));
    }

    // J3: a row asks for its store page; without a store app it falls back to the web page
    @Test
    public void moreAppsRowOpensStoreThenWebFallback() throws Exception {
        splash4_Page page = openStartPage();
        RecyclerView list = page.findViewById(R.id.app_list);
        list.getChildAt(1).findViewById(R.id.main_box).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beta", store.getDataString());
        // With this on, startActivity throws when no activity resolves the intent. The market
        // intent then fails, while the web intent resolves to the fake browser registered below.
        // The first click passed because the check was still off.
        shadowOf(page.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.beta"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Web";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(web, browser);
        list.getChildAt(1).findViewById(R.id.main_box).performClick();
        assertEquals(web.getDataString(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    // J4: privacy page loads its policy with a progress dialog; links stay inside; errors show a dialog and toast
    @Test
    public void privacyPageLoadsPolicyAndShowsErrors() {
        pp_Page p = Robolectric.buildActivity(pp_Page.class).setup().get();
        WebView w = p.findViewById(R.id.webView);
        assertEquals("https://privacy.example/home", shadowOf(w).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebViewClient client = shadowOf(w).getWebViewClient();
        // A true result, together with the new last-loaded URL, shows that the page loads the link
        // in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(w, "https://privacy.example/terms"));
        assertEquals("https://privacy.example/terms", shadowOf(w).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, passed through the older four-argument
        // onReceivedError.
        client.onReceivedError(w, -2, "net::ERR_NAME_NOT_RESOLVED", "https://privacy.example/home");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(error).getMessage().toString());
        assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        // The progress reference was kept before the error dialog became the latest one, so this
        // checks that page-finished closes the progress dialog even after an error.
        client.onPageFinished(w, "https://privacy.example/home");
        assertFalse(progress.isShowing());
    }

    // J20: banner falls through AdMob, FB and Unity; each interstitial helper opens its destination, tells onAllEmpty, HUD gone
    @Test
    public void adsFallBackToDestinationsAndOnAllEmpty() {
        Robolectric.buildActivity(SplashActivity_App.class).setup();
        MainActivity_App main = Robolectric.buildActivity(MainActivity_App.class).setup().get();
        idle();
        // With every network failing, no banner view is ever added.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.banner_250)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("msg").stream().anyMatch(l -> l.msg.startsWith("Fb 250 Failed To Load")));
        new AdmobPreLoadAds().ShowIntertistialAds(main, pp_Page.class, rec(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        new FBPreLoadAds().ShowIntertistialAds(main, splash4_Page.class, rec(FBPreLoadAds.OnIntertistialAdsListner.class));
        new NoActivityPreLoadAds().AdmobFBShowIntertistialAds(main, rec(NoActivityPreLoadAds.OnIntertistialAdsListner.class));
        new NoActivityPreLoadAds().FBFBShowIntertistialAds(main, rec(NoActivityPreLoadAds.OnIntertistialAdsListner.class));
        SplashActivity_App.ADMOBInterstitialAd = null;
        new AdmobPreLoadAds().ShowIntertistialAds(main, pp_Page.class, rec(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        idle();
        // There are five entries, one per helper call, including the call made after the AdMob
        // field was nulled.
        assertEquals(Arrays.asList("onAllEmpty", "onAllEmpty", "onAllEmpty", "onAllEmpty", "onAllEmpty"), calls);
        // Only the three helpers given a destination start activities, and they start them in call
        // order. The two NoActivity helpers add no starts that would shift this order.
        assertEquals(pp_Page.class.getName(), next(main));
        assertEquals(splash4_Page.class.getName(), next(main));
        assertEquals(pp_Page.class.getName(), next(main));
        assertTrue(ShadowDialog.getShownDialogs().size() >= 3);
        // Every HUD or dialog shown along the way has been closed.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
