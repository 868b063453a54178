/*
 * A dialog that downloads one link. onCreateView fills the address, name and size fields from the
 * arguments. The download button wraps downloader in a PermissionRequest for writing to storage,
 * which runs it at once when the permission is held and asks for it otherwise. The answer reaches
 * onRequestPermissionsResult, which runs the stored job or shows the denial message. downloader
 * builds the target path from mBaseFolderPath, the name field and an extension, then enqueues the
 * link with the system DownloadManager, records the id in MainActivity_App.downloadid and closes
 * the dialog.
 */
package com.evmevex.freevideo;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evmevex.freevideo.fgb.PermissionRequest;
import com.evmevex.freevideo.fgb.Helpers;
import com.evmevex.freevideo.fgb.Downloads;
import com.evmevex.freevideo.fgb.UrlHelpers;

import java.io.File;
import java.util.Locale;

/**
 * Download dialog for one direct link. Arguments: webadress, id, fromWeb, size, extension, title.
 * An empty webadress (drawer "addnewdownload") leaves the address field open for typing.
 */
public class mp4downloader_App extends DialogFragment {

    /**
     * The request code that ties the permission answer to this dialog's PermissionRequest.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    /**
     * Kept in a field because the permission answer arrives later, in a separate callback that
     * needs the same job.
     */
    PermissionRequest mPermission;
    SharedPreferences preferences;
    EditText address, name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mp4downloader_app, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String webadress = args.getString("webadress", "");
        String title = args.getString("title", "");
        // The default of 1 marks an unknown size; only sizes above 1 byte are shown.
        long size = args.getLong("size", 1L);
        final String extension = args.getString("extension", "");

        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        address = rootView.findViewById(R.id.mp4downloader_url);
        name = rootView.findViewById(R.id.mp4downloader_name);
        TextView sizeText = rootView.findViewById(R.id.mp4downloader_size);
        Button download = rootView.findViewById(R.id.mp4downloader_download);

        address.setText(webadress);
        // Only an empty address (add new download) may be typed in.
        address.setEnabled(webadress == null || webadress.isEmpty());
        // Without a title, the field gets a new name stem from Helpers.newFileName, which the user
        // may edit.
        name.setText(title != null && !title.isEmpty() ? title : Helpers.newFileName());
        if (size > 1) {
            // Bytes to megabytes: 5242880 bytes divided by 1048576 shows "5.00 MB".
            sizeText.setText(String.format(Locale.US, "%.2f MB", size / (1024f * 1024f)));
        } else {
            sizeText.setVisibility(View.GONE);
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so an address typed in add-new mode is the one used.
                final String url = address.getText().toString().trim();
                if (url.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter a video link first!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Captures url and the argument's extension, since the job may run now or only
                // after the permission is granted.
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(url, extension);
                    }
                };
                mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for other request codes are ignored.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // Only the first result is checked, which matches the single permission requested; an
            // empty array, as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermission.granted(getActivity());
            } else {
                mPermission.denied(getActivity());
            }
        }
    }

    /**
     * Enqueues the link into the download folder as name + extension (the given one, else the
     * URL's), keeps the id for the queue and closes the dialog.
     */
    public void downloader(String url, String extension) {
        // Extension rule: an empty argument takes the URL's extension (".../clip.webm" gives
        // ".webm"; a URL without one gives ".mp4"). A value without a dot such as "mp4" becomes
        // ".mp4", and ".mkv" is kept as it is.
        String ext = extension == null || extension.isEmpty() ? UrlHelpers.extensionOf(url) : (extension.startsWith(".") ? extension : "." + extension);
        // A blank name field falls back to a new file-name stem.
        String fileName = name.getText().toString().trim().isEmpty() ? Helpers.newFileName() : name.getText().toString().trim();
        try {
            // The id joins MainActivity_App.downloadid so the queue can follow this download; the
            // notification setting counts as true when it was never stored.
            MainActivity_App.downloadid.add(Downloads.enqueue(getActivity(), url,
                    mBaseFolderPath() + File.separator + fileName + ext,
                    preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
            Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            dismiss();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The download folder kept in pref_dir (as newDownloadDialog_App reads it), created if
     * needed; when unset the default folder is stored.
     */
    public String mBaseFolderPath() {
        // The value "DEFAULT" marks a path that was never stored.
        String path = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        if (path.equals("DEFAULT")) {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            // Stores the default path so that later reads of pref_dir return the same folder.
            preferences.edit().putString(getResources().getString(R.string.pref_dir), path).apply();
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last folder level; the default path sits directly under the
            // external storage root.
            dir.mkdir();
        }
        return path;
    }
}
