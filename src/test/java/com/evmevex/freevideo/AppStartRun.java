/*
 * Walks the app's start flow under Robolectric and prints what each screen shows instead of
 * asserting on it. It launches the splash activity and advances two seconds of main-looper time so
 * it starts its next screen. It then builds splash4_Page directly, waits for its list adapter,
 * lays the list out and prints the visible text. The intent started by the start button then
 * builds MainActivity_App, whose main items and bottom tab titles are printed.
 */
package com.evmevex.freevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The README's start: launcher → start page (list from the app-list server on port 8765) → main screen, printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun {
    @Test
    public void run() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity_App.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("== Launcher opened " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());
        Activity page = Robolectric.buildActivity(com.evmevex.freevideo.activity_App.splash4_Page.class).setup().get();
        RecyclerView list = page.findViewById(R.id.app_list);
        // Polls up to 250 times, 20 ms apart, about five seconds in all. Each round sleeps on the
        // real clock so background work can finish, then drains the main looper where its result
        // is posted.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does no real layout pass, so measuring and laying out by hand is what makes
        // the RecyclerView create row views for print to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        System.out.println("== Start page (" + page.getClass().getSimpleName() + ")");
        print(page.getWindow().getDecorView());
        page.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Building from the intent the page actually started hands its extras to MainActivity_App
        // as a real launch would.
        Activity main = Robolectric.buildActivity(MainActivity_App.class, shadowOf(page).getNextStartedActivity()).setup().get();
        System.out.println("== Main screen (" + main.getClass().getSimpleName() + ")");
        print(main.findViewById(R.id.main_screen_items));
        BottomNavigationView nav = main.findViewById(R.id.my_btn_nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) System.out.println("  tab: " + nav.getMenu().getItem(i).getTitle());
    }

    /**
     * Depth-first print. A hidden view is skipped with its whole subtree. EditText is tested
     * before TextView, so a field prints its hint, and other text views print only when they have
     * text.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) System.out.println("  field: " + ((EditText) v).getHint());
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
