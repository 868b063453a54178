/*
 * Builds the settings screen from R.xml.preference and keeps its choices in the private
 * preferences file named by R.string.pref_appname. On creation it asks for storage write
 * permission through a PermissionRequest, whose callback shows the folder from mBaseFolderPath as
 * the path summary. Granting that request relaunches the activity. Tapping the path entry opens a
 * directory chooser, and onActivityResult stores the picked folder under the key mBaseFolderPath
 * reads. Two switches mirror their state into boolean preferences, and the other entries open the
 * store listing, a share sheet, the publisher search or an email draft.
 */
package com.evmevex.freevideo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.evmevex.freevideo.fgb.PermissionRequest;
import com.evmevex.freevideo.fgb.Helpers;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class SettingsFragment_App extends PreferenceFragmentCompat  {
    Preference rateus,sharethisapp,moreapp,path,contactme;
    /**
     * The app's private preferences file, opened in onCreatePreferences. mBaseFolderPath reads and
     * writes the folder key in it.
     */
    SharedPreferences preferences;
    String folderName;
    private String mBaseFolderPath;
    PermissionRequest mPermission;
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    final int GET_PERMISSION_FOR_DIR=1920;
    /**
     * Request code for the directory chooser, matched in onActivityResult.
     */
    int REQUEST_DIRECTORY= 198;
    public void dirPicker()
    {

        // The chooser offers R.string.foldername as the name of a new folder, lets the user edit
        // that name and accepts read-only folders. Its result returns to onActivityResult under
        // REQUEST_DIRECTORY.
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);

        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);

    }

    /**
     * Returns the download folder path and creates the folder if it is missing. mkdir makes only
     * the last path element and its result is ignored, so the path is returned either way.
     */
    public String mBaseFolderPath(){
        String p;
        // 'DEFAULT' is the fallback for a missing key, so it marks that no folder is saved yet. A
        // stored value such as '/sdcard/Videos' takes this branch and is returned unchanged.
        if (!preferences.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")){
            p = preferences.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
            File directory = new File(p);
            if (!new File(p).exists()){
                directory.mkdir();

            }

        }else {

            // On first use the path becomes external storage plus folderName. It is saved
            // below, so later calls take the first branch.
            p =Environment.getExternalStorageDirectory()+ File.separator + folderName;
            File directory = new File(p);
            if (!new File(p).exists()){
                directory.mkdir();

            }

            // If saving fails, the stack trace is only fetched and dropped. The path is still
            // returned, and the next call builds it again.
            try {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putString(getResources().getString(R.string.pref_dir),p);
                preferencesEditor.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }

        }
        return p;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chooser result with a selected folder is stored. A cancel leaves both the
        // preference and the summary as they were.
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED)
            {
                // This is the same file and key that mBaseFolderPath reads, so later calls to it
                // return the picked folder.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                preferencesEditor.apply();
                path.setSummary(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));

            }
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)  {
        // Must run before the findPreference calls below, which look up entries from this
        // resource.
        addPreferencesFromResource(R.xml.preference);

        rateus = (Preference)findPreference("rateus");
        sharethisapp = (Preference)findPreference("sharethisapp");
        moreapp = (Preference)findPreference("moreapp");
        path = (Preference)findPreference("path");
        contactme = (Preference)findPreference("contactme");
        // preferences and folderName are set before the permission request below, because its
        // callback reaches mBaseFolderPath, which uses both.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);

        String permissions[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        mPermission = new PermissionRequest(
                permissions,
                () ->{
                    path.setSummary(mBaseFolderPath());
                },
                GET_PERMISSION_FOR_DIR
        );

        mPermission.request(getActivity());

        SwitchPreferenceCompat notification = (SwitchPreferenceCompat) findPreference(
                getResources().getString(R.string.pref_notification));
        // Missing keys read as true, so both switches start on until the user turns one off.
        notification.setChecked(preferences.getBoolean(getString(R.string.pref_notification), true));
        notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean notification = (boolean) newValue;

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putBoolean(getResources().getString(R.string.pref_notification), notification);
                preferencesEditor.apply();
                // Returning true lets the switch take the new value, which was just saved under
                // pref_notification in the app's preferences file.
                return true;
            }
        });

        SwitchPreferenceCompat notificationDownloader = (SwitchPreferenceCompat) findPreference(
                getResources().getString(R.string.pref_notificationdownloader));
        notificationDownloader.setChecked(preferences.getBoolean(getString(R.string.pref_notificationdownloader),  true));
        notificationDownloader.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean notification = (boolean) newValue;

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), notification);
                preferencesEditor.apply();
                // Same pattern as the first switch, saved under the separate
                // pref_notificationdownloader key.
                return true;
            }
        });




        path.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                dirPicker();
                return true;
            }
        });
        rateus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The market: scheme opens the store app. If no activity handles it, the same
                    // listing opens as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }

                return true;
            }
        });

        sharethisapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The shared text is a fixed line plus the store web address built from this
                // package name.
                Helpers.shareText("All video downloader for android \n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n", getActivity());

                return true;
            }
        });

        moreapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {

                    // Searches the store by the publisher name in R.string.dev_acc, and falls back
                    // to the web search when no store app handles the intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+ getResources().getString(R.string.dev_acc))));

                }


                catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:"+getResources().getString(R.string.dev_acc))));

                }

                return true;
            }
        });

        contactme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // The subject is the package name, URI-encoded so reserved characters survive
                    // in the mailto URI. A failure, such as having no mail app, shows the toast.
                    intent.setData(Uri.parse("mailto:support@mail.example?subject=" + Uri.encode(getActivity().getPackageName())));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case GET_PERMISSION_FOR_DIR:
                // An empty result array, as when the request is interrupted, counts as a denial.
                // Only the first entry is checked because one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the activity again with the intent that launched it, now that write
                    // access is granted.
                    getActivity().startActivity(getActivity().getIntent());
                } else {
                    Toast.makeText(getActivity(),"The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }



}
