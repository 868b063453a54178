/*
 * Lists the video, audio, image and GIF files found directly in one base folder, newest first, and
 * filters them by title as the user types in the search box. The base folder comes from a stored
 * preference: the first load fills it with a default under external storage, and the directory
 * button replaces it with a folder picked in a chooser activity. Loading waits on a
 * storage-permission request made in onCreate. A grant restarts the activity after half a second,
 * and a denial goes to mPermission.denied. onActivityResult also moves the file named by the
 * static filepath into a chosen folder, then reloads the list and calls the scanner helpers for
 * both paths.
 */
package com.evmevex.freevideo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.PermissionRequest;
import com.evmevex.freevideo.fgb.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class recyclerview_App extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    /**
     * Both permission requests in this activity use this code, so onRequestPermissionsResult
     * handles a grant or denial of either one the same way.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    PermissionRequest mPermission;
    public String folderName = "";
    /**
     * Full, unfiltered file list. loadMedia clears and refills it, and search builds filtered
     * copies from it without changing it.
     */
    public ArrayList<recylerview_map_adapter_frame> jData = new ArrayList<>();
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    /**
     * Source path for a move. It is static, so it outlives this instance, and an empty value makes
     * onActivityResult refuse the move with a toast.
     */
    public static String filepath = "";
    Button dir;
    SharedPreferences sharedPref;
    /**
     * Request code for the directory chooser that dirPicker starts.
     */
    final int REQUEST_DIRECTORY = 8729;


    /**
     * Opens the directory chooser. Its new-folder name defaults to the foldername string and may
     * be edited, and read-only folders may be chosen. The choice returns to onActivityResult under
     * REQUEST_DIRECTORY.
     */
    public void dirPicker() {
        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName(getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    /**
     * Appends each non-directory file found directly in the base folder, with no descent into
     * subfolders, that Helpers classes as video, audio, image or GIF. It then sorts the list
     * newest first and shows it in a new adapter. The parameters shadow the fields of the same
     * name, and callers pass those fields. If listFiles returns null, as for a missing or
     * unreadable folder, nothing is added and no adapter is set.
     */
    public void loadFiles(ArrayList<recylerview_map_adapter_frame> jData, RecyclerView mRecyclerView) {

        //BaseFolder
        File file = new File(mBaseFolderPath());
        File list[] = file.listFiles();

        if (list != null) {
            for (File f : list) {
                if (!f.isDirectory() && (Helpers.isVideo(f.getAbsolutePath()) || Helpers.isAudio(f.getAbsolutePath()) || Helpers.isImage(f.getAbsolutePath()) || Helpers.isGif(f.getAbsolutePath()))) {
                    recylerview_map_adapter_frame mItem = new recylerview_map_adapter_frame(f.getAbsolutePath(), f.getName(), f.lastModified());
                    jData.add(mItem);
                }
            }

            // Compares o2 with o1, so later times come first: files modified at 200 and 100 sort
            // as 200, then 100.
            final Comparator<recylerview_map_adapter_frame> recyclerall = new Comparator<recylerview_map_adapter_frame>() {
                @Override
                public int compare(recylerview_map_adapter_frame o1, recylerview_map_adapter_frame o2) {
                    return o2.getLastModifed().compareTo(o1.getLastModifed());
                }
            };

            Collections.sort(jData, recyclerall);

            // A new adapter replaces any filtered adapter that the search box left in place.
            final recylerview_adapter_frame mAdapter = new recylerview_adapter_frame(this, jData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing first stops loadFiles, which only appends, from doubling the entries on reload.
     */
    public void loadMedia() {
        jData.clear();
        loadFiles(jData,mRecyclerView);
    }

    /**
     * Returns the stored folder. When none is stored (the DEFAULT sentinel), it builds one from
     * the external storage root and the foldername string and stores it, so later calls take the
     * first branch. In either case mkdir creates only the last folder level if it is missing, and
     * its result is not checked. It needs sharedPref, which onCreate sets.
     */
    public String mBaseFolderPath() {
        String baseFolder = "";

        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            baseFolder = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File folder = new File(baseFolder);
            if (!folder.exists()) {
                folder.mkdir();
            }

        } else {

            baseFolder = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File folder = new File(baseFolder);
            if (!folder.exists()) {
                folder.mkdir();
            }

            SharedPreferences.Editor sharedPreferenceEditor = sharedPref.edit();
            sharedPreferenceEditor.putString(getResources().getString(R.string.pref_dir), baseFolder);
            sharedPreferenceEditor.apply();
        }

        return baseFolder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two request codes lead to separate branches; any other code does nothing beyond the
        // super call.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {

            if (filepath.isEmpty() || data == null) {
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            } else {
                // The target is the folder path returned in the selected_dir extra.
                File sourceLocation = new File(filepath);
                File targetLocation = new File(data.getStringExtra("selected_dir"));

                Helpers.moveFile(sourceLocation, targetLocation, true);
                // Reloading reads the base folder again, so the moved file leaves the list or
                // joins it.
                loadMedia();
                Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                // The scanner helpers get the source path and then the target path.
                Helpers.scanRemoved(sourceLocation, this);
                Helpers.scanAdded(targetLocation, this);
            }
        } else if (requestCode == REQUEST_DIRECTORY) {

            if (data != null) {
                // This is the same preferences file as sharedPref, so mBaseFolderPath picks up
                // the new folder at once.
                SharedPreferences.Editor sharedPreferenceEditor = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                sharedPreferenceEditor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra("selected_dir"));
                sharedPreferenceEditor.apply();

                // The button shows the new path, as onCreate's permission runnable does for the
                // stored one.
                dir.setText(data.getStringExtra("selected_dir"));
                loadMedia();
            }
        }
    }


    /*
    Reloads the file list after a file was renamed.
     */
    public void renameFromDialog() {
        loadMedia();
    }

    /**
     * Sets up the action bar, the directory button and the list, then asks for storage permission.
     * The list is filled only in the runnable handed to PermissionRequest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        dir = findViewById(R.id.btndir);

        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable dirRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dirPicker();
                    }
                };
                // Each click replaces mPermission, so a later denial is handled by this request's
                // denied method.
                mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, dirRunnable, CODE_REQUEST_PERMISSION_STORAGE);
                mPermission.request(recyclerview_App.this);
            }
        });

        sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        folderName = getResources().getString(R.string.foldername);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Runnable run = new Runnable() {
            @Override
            public void run() {

                dir.setText(mBaseFolderPath());
                loadMedia();
            }
        };
        // This must come after sharedPref and mRecyclerView are set, because the runnable
        // calls mBaseFolderPath and loadMedia.
        mPermission = new PermissionRequest(permission, run, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.request(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recycler, menu);

        // MenuItemCompat reads the action view of the search item, and the cast needs it to be the
        // androidx SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow only closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on each keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Matches a case-insensitive substring of each title; e.g. clip matches My_Clip.mp4, and
        // an empty query matches every file. jData stays whole, so clearing the query brings back
        // the full list.
        ArrayList<recylerview_map_adapter_frame> jNewData = new ArrayList<>();
        for (int i = 0; i < jData.size(); i++) {
            if (jData.get(i).getTitle().toLowerCase().contains(s.toLowerCase())) {
                jNewData.add(jData.get(i));
            }
        }
        // A new adapter is set on each change rather than updating the existing one.
        final  recylerview_adapter_frame mAdapter = new  recylerview_adapter_frame(this, jNewData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CODE_REQUEST_PERMISSION_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Half a second after a grant, the activity finishes and starts again with the
                    // same intent, so onCreate runs again with the permission held.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                            startActivity(getIntent());
                        }
                    }, 500);
                } else {
                    // A denied or cancelled request goes to whichever PermissionRequest was made
                    // last, since both requests share mPermission.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPermission.denied(recyclerview_App.this);
                        }
                    }, 500);

                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
