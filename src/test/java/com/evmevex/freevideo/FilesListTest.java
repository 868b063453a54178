/*
 * Robolectric tests of the two file-list screens, the Completed tab of MainActivity_App and the
 * recyclerview_App screen, driven through their real row buttons. setUp fills a temporary "dl"
 * folder with files of staggered modification times and stores it as the download folder
 * preference. The helpers lay out the RecyclerView, read row titles, click row buttons, fill the
 * rename dialog and answer the folder chooser. Each test checks both the files on disk and the
 * titles shown after each action. To reach the move error paths, the tests set the static filepath
 * and call onActivityResult directly.
 */
package com.evmevex.freevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesListTest {
    /**
     * The JUnit rule gives each test a fresh folder, so every test begins with the same files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File dir, dir2;
    Application app;

    @Before public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the screens start with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir = tmp.newFolder("dl");
        dir2 = tmp.newFolder("other");
        // Times are whole minutes past one base: b.jpg gets 1600000060000 and a.mp4 1600000180000.
        // Newest first this gives a.mp4, c.mp3, b.jpg, while x.txt, though newest, is expected to
        // stay out of the lists.
        file(dir, "b.jpg", 1); file(dir, "c.mp3", 2); file(dir, "a.mp4", 3); file(dir, "x.txt", 4);
        // A directory whose name ends in .jpg; the expected lists leave it out, so listing must
        // skip directories even when they have a media name.
        new File(dir, "album.jpg").mkdir();
        setDir(dir);
    }

    /**
     * Creates an empty file and sets its modified time to t minutes past a fixed base, which fixes
     * the order of the listings.
     */
    File file(File d, String name, int t) throws Exception {
        File f = new File(d, name);
        f.createNewFile();
        f.setLastModified(1600000000000L + t * 60000L);
        return f;
    }

    /**
     * commit writes synchronously, so the folder is stored before the next activity or tab reads
     * it.
     */
    void setDir(File d) {
        app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit().putString(app.getString(R.string.pref_dir), d.getPath()).commit();
    }

    /**
     * Runs queued main-looper work, such as posted adapter updates, dialogs and toasts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Child views exist only for laid-out rows, so an exact 1000 by 8000 pixel layout is used,
     * tall enough for every row in these tests; titles come back in screen order.
     */
    static List<String> titles(RecyclerView rv) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) t.add(((TextView) rv.getChildAt(i).findViewById(R.id.frame_title)).getText().toString());
        return t;
    }

    /**
     * Row is a child index after layout, which here equals the list position; id 0 clicks the row
     * view itself instead of a button inside it.
     */
    static void click(RecyclerView rv, int row, int id) {
        titles(rv);
        View v = rv.getChildAt(row);
        (id == 0 ? v : v.findViewById(id)).performClick();
        idle();
    }

    /**
     * Only the base name is typed; the tests expect the old extension to be kept, so "pic" typed
     * on b.jpg yields pic.jpg.
     */
    static void rename(RecyclerView rv, int row, String name) {
        click(rv, row, R.id.frame_rename);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.frame_rename_edit)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Asserts that the folder chooser was started for result with the given request code, then
     * delivers a selected-dir result naming the target folder.
     */
    static Intent moveAndChoose(Activity a, RecyclerView rv, int row, int code, File to) {
        click(rv, row, R.id.frame_move);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        assertEquals(DirectoryChooserActivity.class.getName(), r.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(r.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED, new Intent().putExtra("selected_dir", to.getPath()));
        idle();
        return r.intent;
    }

    @Test public void j14_completedTab() {
        ActivityController<MainActivity_App> ac = Robolectric.buildActivity(MainActivity_App.class).setup();
        MainActivity_App a = ac.get();
        // Stored again after setup and before the Completed tab is opened, so the tab lists dl.
        setDir(dir);
        ((BottomNavigationView) a.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.completed);
        idle();
        RecyclerView rv = a.findViewById(R.id.completed_recycler);
        // Newest first: a.mp4 (minute 3), c.mp3 (2), b.jpg (1).
        assertEquals(Arrays.asList("a.mp4", "c.mp3", "b.jpg"), titles(rv));
        // Cleared so that the next started activity read back is the one the row click starts.
        shadowOf(a).clearNextStartedActivities();
        click(rv, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        click(rv, 0, R.id.frame_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Row 2 is b.jpg; the renamed file keeps its place in the list.
        rename(rv, 2, "pic");
        assertTrue(new File(dir, "pic.jpg").exists() && !new File(dir, "b.jpg").exists());
        assertEquals(Arrays.asList("a.mp4", "c.mp3", "pic.jpg"), titles(rv));
        click(rv, 0, R.id.frame_delete);
        assertFalse(new File(dir, "a.mp4").exists());
        assertEquals(Arrays.asList("c.mp3", "pic.jpg"), titles(rv));
        // With a.mp4 deleted, row 0 is c.mp3; 34 is the request code the Completed tab uses for
        // moves.
        moveAndChoose(a, rv, 0, 34, dir2);
        // After the move, the static filepath still holds the moved file's old path.
        assertEquals(new File(dir, "c.mp3").getPath(), MainActivity_App.filepath);
        assertTrue(new File(dir2, "c.mp3").exists() && !new File(dir, "c.mp3").exists());
        // The list is checked after a pause and resume, which reloads it from the folder.
        ac.pause().resume();
        assertEquals(Arrays.asList("pic.jpg"), titles(rv));
        // 34 with an empty filepath refuses; another result code does nothing
        MainActivity_App.filepath = "";
        a.onActivityResult(34, 1, new Intent().putExtra("selected_dir", dir2.getPath()));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        MainActivity_App.filepath = new File(dir, "pic.jpg").getPath();
        // Result code 0 with null data leaves pic.jpg where it is.
        a.onActivityResult(34, 0, null);
        assertTrue(new File(dir, "pic.jpg").exists());
    }

    @Test public void j15_myVideos() throws Exception {
        recyclerview_App a = Robolectric.buildActivity(recyclerview_App.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        // Same newest-first order as the Completed tab.
        assertEquals(Arrays.asList("a.mp4", "c.mp3", "b.jpg"), titles(rv));
        // The query "B." matches b.jpg, so filtering ignores case.
        a.onQueryTextChange("B.");
        assertEquals(Arrays.asList("b.jpg"), titles(rv));
        // The file is deleted while the list is filtered; clearing the query then shows the
        // deletion held in the full list.
        click(rv, 0, R.id.frame_delete);
        a.onQueryTextChange("");
        assertEquals(Arrays.asList("a.mp4", "c.mp3"), titles(rv));
        // e.mp4, at minute 5, exists only in the other folder.
        file(dir2, "e.mp4", 5);
        a.findViewById(R.id.btndir).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), r.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(r.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED, new Intent().putExtra("selected_dir", dir2.getPath()));
        // Picking a folder through the btndir chooser switches the list to that folder and puts
        // its path on the button.
        assertEquals(Arrays.asList("e.mp4"), titles(rv));
        assertEquals(dir2.getPath(), ((TextView) a.findViewById(R.id.btndir)).getText().toString());
        // This screen moves with request code 234; moving its only file back to dl empties the
        // list.
        moveAndChoose(a, rv, 0, 234, dir);
        assertTrue(new File(dir, "e.mp4").exists() && !new File(dir2, "e.mp4").exists());
        assertEquals(new ArrayList<String>(), titles(rv));
    }

    @Test public void renameTakenAndMoveWithoutData() throws Exception {
        // Minute 0 makes k.mp3 the oldest, so it is listed last.
        file(dir, "k.mp3", 0);
        recyclerview_App a = Robolectric.buildActivity(recyclerview_App.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        assertEquals("c.mp3", titles(rv).get(1));
        // Renaming c.mp3 to k would produce k.mp3, which exists, so the rename is refused with a
        // toast and c.mp3 is kept.
        rename(rv, 1, "k");
        assertEquals("This name is already taken!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "c.mp3").exists());
        rename(rv, 1, "m");
        // The renamed m.mp3 keeps c.mp3's place in the list.
        assertEquals(Arrays.asList("a.mp4", "m.mp3", "b.jpg", "k.mp3"), titles(rv));
        recyclerview_App.filepath = new File(dir, "a.mp4").getPath();
        // Unlike the Completed tab, this screen answers request 234 with result code 0 and no data
        // by showing the error toast.
        a.onActivityResult(234, 0, null);
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion can only see a toast raised by the following call.
        ShadowToast.reset();
        recyclerview_App.filepath = "";
        // Result code 1 with a folder but an empty filepath also gives the toast, and a.mp4 stays
        // in dl.
        a.onActivityResult(234, 1, new Intent().putExtra("selected_dir", dir2.getPath()));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "a.mp4").exists());
    }
}
