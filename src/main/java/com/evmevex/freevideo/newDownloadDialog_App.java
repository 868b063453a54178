/*
 * Shows the media links passed in the fragment's arguments and lets the user save them: at most
 * four image rows, three direct video rows and three playlist rows, plus an optional text that can
 * be copied. onCreateView reads the argument lists, removes duplicates, reveals one row per entry
 * and wires each row's buttons. Image and video rows go through downloader, which builds a target
 * path from mBaseFolderPath and the row's name field and queues it with Downloads. Playlist rows
 * start an inner async task that fetches the playlist, downloads each listed segment and appends
 * it to one .mp4 file while updating that row's progress bar. Every save or play action is wrapped
 * in a Runnable and handed to the PermissionRequest held in mPermission, and
 * onRequestPermissionsResult passes the outcome back to it.
 */
package com.evmevex.freevideo;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evmevex.freevideo.fgb.PermissionRequest;
import com.evmevex.freevideo.fgb.Helpers;
import com.evmevex.freevideo.fgb.Downloads;
import com.evmevex.freevideo.fgb.UrlHelpers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

public class newDownloadDialog_App extends DialogFragment{

    /**
     * Replaced in onCreateView by the lists from the arguments. After de-duplication, index i of
     * each list feeds row i + 1 of its kind.
     */
    public ArrayList<String> images, videos;

    /**
     * Set when the playlist argument list is non-empty. While true, downloader never counts down
     * item, so the dialog stays open after the direct downloads finish.
     */
    boolean isM3u8There = false;
    public ArrayList<String>  m3u8;

    /**
     * Image row widgets by slot. The edit field holds the file name for that slot, and the row
     * layout is hidden again once its download is queued.
     */
    public EditText editimage1, editimage2, editimage3, editimage4;
    ImageButton image1, image2, image3, image4;
    Button view1, view2, view3, view4;
    public LinearLayout linearimage1, linearimage2, linearimage3, linearimage4;

    public EditText editvideo1, editvideo2, editvideo3;
    ImageButton video1, video2, video3;
    Button watch1, watch2, watch3;
    public LinearLayout linearvideo1, linearvideo2, linearvideo3;


    /**
     * Each playlist row has three panels. The button panel (btnleaner) is swapped for the progress
     * panel when the download starts, and the progress panel is swapped for the final panel, with
     * open, share and delete buttons, when the task reports "done".
     */
    Button m3u81, m3u82, m3u83;
    LinearLayout linearm3u81, linearm3u82, linearm3u83;
    LinearLayout btnleanerm3u81, btnleanerm3u82, btnleanerm3u83;
    LinearLayout progressleanerm3u81, progressleanerm3u82, progressleanerm3u83;
    LinearLayout finalleanerm3u81, finalleanerm3u82, finalleanerm3u83;
    Button openm3u81, openm3u82, openm3u83;
    Button sharem3u81, sharem3u82, sharem3u83;
    Button deletem3u81, deletem3u82, deletem3u83;

    ProgressBar progressbar1, progressbar2, progressbar3;
    TextView  txtprogress1, txtprogress2, txtprogress3;
    Button m3u8stop1, m3u8stop2, m3u8stop3;

    public TextView textview;
    Button copytext, cancel;
    String texttocopy;

    /**
     * Output file of each playlist row. It is assigned only when that row's download starts, and
     * the stop, open, share and delete buttons read it.
     */
    String pathm3u81, pathm3u82, pathm3u83;


    /**
     * Running task per playlist row. It is null until the row's download starts and again after
     * that row's stop button cancels it. The cancel button cancels the tasks but leaves these
     * fields set.
     */
    async asyncm3u81 = null,  asyncm3u82= null,  asyncm3u83 = null;

    /**
     * Holds the bytes of the segment currently being fetched. A new stream is created for each
     * segment, so only one segment's data is held at a time.
     */
    ByteArrayOutputStream byteArrayOutputStream;


    int item;

    /**
     * Obtained near the end of onCreateView. mBaseFolderPath reads it for the save folder, and
     * downloader reads it for the notification flag.
     */
    SharedPreferences preferences;

    /**
     * Request code passed to each PermissionRequest and matched again in
     * onRequestPermissionsResult.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    /**
     * Only the most recent request is kept. Each button click replaces it, so a permission result
     * is applied to the action that was clicked last.
     */
    PermissionRequest mPermission;

    /**
     * Starts with empty lists so the fields are non-null before onCreateView swaps in the argument
     * lists.
     */
    public newDownloadDialog_App(){

        images = new ArrayList<>();
        videos = new ArrayList<>();
        m3u8 = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // requestFeature must run before the window's content is set, so it is done here
            // rather than in onCreateView. Any exception is swallowed, and the dialog keeps its
            // title in that case.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newdownloaddialog_app, container, false);

        editimage1 = rootView.findViewById(R.id.editimage1);
        editimage2 = rootView.findViewById(R.id.editimage2);
        editimage3 = rootView.findViewById(R.id.editimage3);
        editimage4 = rootView.findViewById(R.id.editimage4);

        image1 = rootView.findViewById(R.id.image1);
        image2 = rootView.findViewById(R.id.image2);
        image3 = rootView.findViewById(R.id.image3);
        image4 = rootView.findViewById(R.id.image4);

        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        view4 = rootView.findViewById(R.id.view4);

        linearimage1 = rootView.findViewById(R.id.linearimage1);
        linearimage2 = rootView.findViewById(R.id.linearimage2);
        linearimage3 = rootView.findViewById(R.id.linearimage3);
        linearimage4 = rootView.findViewById(R.id.linearimage4);

        editvideo1 = rootView.findViewById(R.id.editvideo1);
        editvideo2 = rootView.findViewById(R.id.editvideo2);
        editvideo3 = rootView.findViewById(R.id.editvideo3);

        video1 = rootView.findViewById(R.id.video1);
        video2 = rootView.findViewById(R.id.video2);
        video3 = rootView.findViewById(R.id.video3);

        watch1 = rootView.findViewById(R.id.watch1);
        watch2 = rootView.findViewById(R.id.watch2);
        watch3 = rootView.findViewById(R.id.watch3);

        linearvideo1 = rootView.findViewById(R.id.linearvideo1);
        linearvideo2 = rootView.findViewById(R.id.linearvideo2);
        linearvideo3 = rootView.findViewById(R.id.linearvideo3);


        m3u81 = rootView.findViewById(R.id.m3u81);
        m3u82 = rootView.findViewById(R.id.m3u82);
        m3u83 = rootView.findViewById(R.id.m3u83);

        linearm3u81 = rootView.findViewById(R.id.linearm3u81);
        linearm3u82 = rootView.findViewById(R.id.linearm3u82);
        linearm3u83 = rootView.findViewById(R.id.linearm3u83);

        btnleanerm3u81 = rootView.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = rootView.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = rootView.findViewById(R.id.btnleanerm3u83);

        progressleanerm3u81 = rootView.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = rootView.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = rootView.findViewById(R.id.progressleanerm3u83);

        finalleanerm3u81 = rootView.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = rootView.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = rootView.findViewById(R.id.finalleanerm3u83);

        openm3u81 = rootView.findViewById(R.id.openm3u81);
        openm3u82 = rootView.findViewById(R.id.openm3u82);
        openm3u83 = rootView.findViewById(R.id.openm3u83);

        sharem3u81 = rootView.findViewById(R.id.sharem3u81);
        sharem3u82 = rootView.findViewById(R.id.sharem3u82);
        sharem3u83 = rootView.findViewById(R.id.sharem3u83);

        deletem3u81 = rootView.findViewById(R.id.deletem3u81);
        deletem3u82 = rootView.findViewById(R.id.deletem3u82);
        deletem3u83 = rootView.findViewById(R.id.deletem3u83);

        progressbar1 = rootView.findViewById(R.id.progressbar1);
        progressbar2 = rootView.findViewById(R.id.progressbar2);
        progressbar3 = rootView.findViewById(R.id.progressbar3);

        txtprogress1 = rootView.findViewById(R.id.txtprogress1);
        txtprogress2 = rootView.findViewById(R.id.txtprogress2);
        txtprogress3 = rootView.findViewById(R.id.txtprogress3);

        m3u8stop1 = rootView.findViewById(R.id.m3u8stop1);
        m3u8stop2 = rootView.findViewById(R.id.m3u8stop2);
        m3u8stop3 = rootView.findViewById(R.id.m3u8stop3);

        textview = rootView.findViewById(R.id.copytext);
        copytext = rootView.findViewById(R.id.btncopytext);

        cancel = rootView.findViewById(R.id.cancel);

        // The arguments must contain "imagelist", "videolist", "m3u8list" and "desc". A missing
        // list makes the size and addAll calls below throw, and a missing "desc" makes the isEmpty
        // check throw.
        images = getArguments().getStringArrayList("imagelist");
        videos = getArguments().getStringArrayList("videolist");
        m3u8 = getArguments().getStringArrayList("m3u8list");
        texttocopy = getArguments().getString("desc");

        // Checked before de-duplication. That is harmless, because removing duplicates never turns
        // a non-empty list into an empty one.
        if(m3u8.size() > 0) isM3u8There = true;

        // Duplicates are removed by passing the entries through a HashSet and refilling the same
        // list object, so the original order is not kept. For example, [a, b, a] becomes two
        // entries in hash order.
        HashSet<String> imageSet = new HashSet<>();
        imageSet.addAll(images);
        images.clear();
        images.addAll(imageSet);

        HashSet<String> videoSet = new HashSet<>();
        videoSet.addAll(videos);
        videos.clear();
        videos.addAll(videoSet);

        HashSet<String> m3u8Set = new HashSet<>();
        m3u8Set.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(m3u8Set);


        // number of direct downloads left before the dialog closes itself
        item = images.size() + videos.size();

        // Only indexes 0 to 3 get a row. Because the list was de-duplicated, two rows never show
        // the same link.
        for (int i =0;i<images.size();i++){

            if(i == 0){
                linearimage1.setVisibility(View.VISIBLE);
                // The field is prefilled with Helpers.newFileName() followed by the slot index, for example "0"
                // for the first slot. downloader uses this text as the file name.
                editimage1.setText(Helpers.newFileName() + String.valueOf(i));
            }
            else if(i == 1){
                linearimage2.setVisibility(View.VISIBLE);

                editimage2.setText(Helpers.newFileName() + String.valueOf(i));

            }
            else if(i == 2){
                linearimage3.setVisibility(View.VISIBLE);

                editimage3.setText(Helpers.newFileName() + String.valueOf(i));

            }
            else if(i == 3){
                linearimage4.setVisibility(View.VISIBLE);

                editimage4.setText(Helpers.newFileName() + String.valueOf(i));

            }
        }

        // Video rows work the same way as image rows, with three slots for indexes 0 to 2.
        for (int i =0;i<videos.size();i++){
            if(i == 0){
                linearvideo1.setVisibility(View.VISIBLE);

                editvideo1.setText(Helpers.newFileName() + String.valueOf(i));

            }
            else if(i == 1){
                linearvideo2.setVisibility(View.VISIBLE);

                editvideo2.setText(Helpers.newFileName() + String.valueOf(i));

            }
            else if(i == 2){
                linearvideo3.setVisibility(View.VISIBLE);

                editvideo3.setText(Helpers.newFileName() + String.valueOf(i));

            }
        }

        // Playlist rows have no name field. Their file name is chosen only when the download
        // starts.
        for(int i=0;i<m3u8.size();i++){
            if(i == 0) linearm3u81.setVisibility(View.VISIBLE);

            else if(i == 1) linearm3u82.setVisibility(View.VISIBLE);

            else if(i == 2) linearm3u83.setVisibility(View.VISIBLE);
        }

        // The text block and its copy button stay hidden unless a non-empty description was
        // passed.
        if(!texttocopy.isEmpty()){
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }

        // The download runs inside a Runnable so that it waits for the storage permission flow.
        // The button is only visible when images has at least one entry, so index 0 exists.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(0), editimage1, linearimage1);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);
                
                mPermission.request(getActivity());

            }
        });

        // Same as the first image row, for list index 1.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(1), editimage2, linearimage2);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());


            }
        });

        // Same as the first image row, for list index 2.
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(2), editimage3, linearimage3);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());


            }
        });

        // Same as the first image row, for list index 3.
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(3), editimage4, linearimage4);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());


            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Queues the first video link, using editvideo1 for the file name, after the permission
        // request.
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(0), editvideo1, linearvideo1);

                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });

        // Same as the first video row, for list index 1.
        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(1), editvideo2, linearvideo2);

                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });

        // Same as the first video row, for list index 2.
        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(2), editvideo3, linearvideo3);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });

        // Opens videoPlayer_App with the link itself under the "vid" extra. Nothing is saved, but
        // the action still goes through the same storage permission request.
        watch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer_App.class);
                            intent.putExtra("vid", videos.get(0));
                            getActivity().startActivity(intent);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });
        // Same as the first watch button, for list index 1.
        watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer_App.class);
                            intent.putExtra("vid", videos.get(1));
                            getActivity().startActivity(intent);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });
        // Same as the first watch button, for list index 2.
        watch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer_App.class);
                            intent.putExtra("vid", videos.get(2));
                            getActivity().startActivity(intent);
                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());
            }
        });

        // Starts the first playlist download once permission is available. The panels are switched
        // before the task runs, so the user sees the progress bar right away.
        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);

                        // A fresh name from Helpers.newFileName() with ".mp4" inside the save
                        // folder. The task appends to this file, so the path is stored in a field
                        // for the stop, open, share and delete buttons.
                        pathm3u81 = mBaseFolderPath() + File.separator + Helpers.newFileName() + ".mp4";
                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);

                        asyncm3u81 = new async(progressleanerm3u81, finalleanerm3u81, pathm3u81, progressbar1, txtprogress1);
                        // The parameters are the playlist URL, the HTTP method (upper-cased by the
                        // task) and a third value that doInBackground never reads.
                        asyncm3u81.execute(m3u8.get(0), "get", "");

                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());

            }
        });

        // Same as the first playlist row, for list index 1, using the second set of widgets and
        // fields.
        m3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u82.setVisibility(View.GONE);
                        progressleanerm3u82.setVisibility(View.VISIBLE);

                        pathm3u82 = mBaseFolderPath() + File.separator + Helpers.newFileName() + ".mp4";
                        progressbar2.setMax(100);
                        progressbar2.setProgress(0);

                        asyncm3u82 = new async(progressleanerm3u82, finalleanerm3u82, pathm3u82, progressbar2, txtprogress2);
                        asyncm3u82.execute(m3u8.get(1), "get", "");


                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());

            }
        });

        // Same as the first playlist row, for list index 2, using the third set of widgets and
        // fields.
        m3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u83.setVisibility(View.GONE);
                        progressleanerm3u83.setVisibility(View.VISIBLE);

                        pathm3u83 = mBaseFolderPath() + File.separator + Helpers.newFileName() + ".mp4";
                        progressbar3.setMax(100);
                        progressbar3.setProgress(0);

                        asyncm3u83 = new async(progressleanerm3u83, finalleanerm3u83, pathm3u83, progressbar3, txtprogress3);
                        asyncm3u83.execute(m3u8.get(2), "get", "");


                    }
                };

                mPermission =
                        new PermissionRequest(
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myRunnable, REQUEST_WRITE_STORAGE);

                mPermission.request(getActivity());

            }
        });

        // cancel(true) also interrupts the worker thread. The whole row is hidden and any partly
        // written file is removed. Setting the field to null makes a second press do nothing.
        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(asyncm3u81 != null){
                    asyncm3u81.cancel(true);
                    asyncm3u81 = null;
                    linearm3u81.setVisibility(View.GONE);

                    File file = new File(pathm3u81);
                    if(file.exists()) file.delete();

                }
            }
        });

        // Same as the first stop button, for the second playlist row.
        m3u8stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(asyncm3u82 != null){
                    asyncm3u82.cancel(true);
                    asyncm3u82 = null;
                    linearm3u82.setVisibility(View.GONE);

                    File file = new File(pathm3u82);
                    if(file.exists()) file.delete();

                }
            }
        });

        // Same as the first stop button, for the third playlist row.
        m3u8stop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(asyncm3u83 != null){
                    asyncm3u83.cancel(true);
                    asyncm3u83 = null;
                    linearm3u83.setVisibility(View.GONE);

                    File file = new File(pathm3u83);
                    if(file.exists()) file.delete();

                }
            }
        });


        // Opens the finished file. This button is only shown in the final panel, which appears
        // after the task reports "done" with pathm3u81 set.
        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.openFile(pathm3u81, getActivity());
            }
        });

        openm3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.openFile(pathm3u82, getActivity());
            }
        });

        openm3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.openFile(pathm3u83, getActivity());
            }
        });

        // Shares the finished file through Helpers.shareFile, and is reachable only from the final
        // panel.
        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.shareFile(pathm3u81, getActivity());
            }
        });

        sharem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.shareFile(pathm3u82, getActivity());
            }
        });

        sharem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpers.shareFile(pathm3u83, getActivity());
            }
        });

        // The row is hidden whenever the file existed, even if deletion failed. The toast appears
        // only when the delete succeeded and the dialog is still visible.
        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(pathm3u81);
                if(file.exists()){
                    boolean delete = file.delete();
                    linearm3u81.setVisibility(View.GONE);

                    if(isVisible() && delete){
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        deletem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(pathm3u82);
                if(file.exists()){
                    boolean delete = file.delete();
                    linearm3u82.setVisibility(View.GONE);

                    if(isVisible() && delete){
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        deletem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(pathm3u83);
                if(file.exists()){
                    boolean delete = file.delete();
                    linearm3u83.setVisibility(View.GONE);

                    if(isVisible() && delete){
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        // The preference file is named by the pref_appname resource. Every listener that needs
        // preferences runs after this assignment.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),Context.MODE_PRIVATE);

        copytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the shown description on the clipboard as plain text labelled "text".
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", textview.getText());
                clipboard.setPrimaryClip(clip);

                if(isVisible()) Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
            }
        });

        // Cancels every started playlist task, interrupting its thread, and then closes the
        // dialog. Queued direct downloads are not touched here.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(asyncm3u81 != null){
                    asyncm3u81.cancel(true);
                }

                if(asyncm3u82 != null){
                    asyncm3u82.cancel(true);
                }

                if(asyncm3u83 != null){
                    asyncm3u83.cancel(true);
                }

                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Results with any request code other than REQUEST_WRITE_STORAGE fall through the switch
        // and are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, granted is called on the pending request; on a denial, denied is called.
                    // Results with any other request code are ignored.
                    mPermission.granted(getActivity());

                } else {
                    mPermission.denied(getActivity());
                }
                return;
        }
    }


    /**
     * Hides the keyboard, then queues the link with Downloads.enqueue and adds the returned id to
     * MainActivity_App.downloadid. The notification flag comes from preferences and defaults to
     * true. On success the row is hidden and, when no playlists were passed, the remaining count
     * drops.
     */
    public void downloader(String download_file_url, EditText edittext, LinearLayout llayout){

        // The name field may still have focus after the user types, so the keyboard is closed
        // before the toast and the row change.
        View vie = getActivity().getCurrentFocus();
        if(vie != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vie.getWindowToken(), 0);
        }

        try{
                // The text in the row's field becomes the file name, with the extension from UrlHelpers.extensionOf
                // appended. An empty field falls back to Helpers.newFileName().
                MainActivity_App.downloadid.add(Downloads.enqueue(getActivity(),
                        download_file_url,
                        !edittext.getText().toString().isEmpty() ? mBaseFolderPath() + File.separator + edittext.getText().toString() + UrlHelpers.extensionOf(download_file_url) : mBaseFolderPath() + File.separator + Helpers.newFileName() + UrlHelpers.extensionOf(download_file_url),
                        preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader),  true)));

                // isVisible guards each toast so that none is shown after the dialog has gone from
                // the screen.
                if(isVisible()) Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

                // Hiding the row means the same link cannot be queued twice from this dialog.
                llayout.setVisibility(View.GONE);
                if(!isM3u8There)  {
                    item--;
                    // Example: 2 images and 1 video with no playlists gives item = 3, and the
                    // third successful call brings it to 0 and dismisses the dialog.
                    if(item == 0) getDialog().dismiss();
                }

        }catch (Exception e){

            // Any failure in the first attempt is retried once with the Helpers.newFileName() name, ignoring the
            // field. This covers a typed name that cannot be used as a file path.
            try{
                MainActivity_App.downloadid.add(Downloads.enqueue(getActivity(),
                        download_file_url,
                        mBaseFolderPath() + File.separator + Helpers.newFileName() + UrlHelpers.extensionOf(download_file_url),
                        preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader),  true)));

                if(isVisible()) Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

                llayout.setVisibility(View.GONE);
                if(!isM3u8There)  {
                    item--;

                    if(item == 0) getDialog().dismiss();
                }

            }catch (Exception ex){
                // Both attempts threw. The row stays visible so the user can retry or edit the
                // name.
                if(isVisible()) Toast.makeText(getActivity() ,"Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Returns the save folder and makes sure it exists. A stored pref_dir value other than
     * "DEFAULT" is used as it is. Otherwise a folder named by the foldername resource under
     * external storage is used and stored in pref_dir, so later calls take the first branch.
     */
    public String mBaseFolderPath() {

        String path;
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last path level, and its result is not checked.
                dir.mkdir();
            }
        } else {
            // Environment.getExternalStorageDirectory() is joined to the folder name with
            // File.separator to form an absolute path.
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }
        return path;
    }

    /**
     * Downloads one playlist into a single file. The String parameters are the URL and the request
     * method, progress values are percentage strings, and the result is "done" on success or "" on
     * failure. The constructor arguments are the progress panel, the final panel, the output path
     * and the row's progress widgets.
     */
    private class async extends AsyncTask<String,String,String> {

        LinearLayout linearOne, linearTwo;
        String pathtosave;
        ProgressBar progress;
        TextView textProgress;
        async(LinearLayout one, LinearLayout two, String Path, ProgressBar bar, TextView txt){
            linearOne = one;
            linearTwo = two;
            pathtosave = Path;
            progress = bar;
            textProgress = txt;
        }

        @Override
        public String doInBackground(String... params) {

            // Lifts StrictMode checks for the thread doInBackground runs on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            String responseString = "";
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection urlConnection = null;
            BufferedReader bufferReader = null;
            URL url;
            try {
                url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The method comes from the second parameter; the buttons always pass "get".
                urlConnection.setRequestMethod(params[1].toUpperCase());
                // Read and connect timeouts are each 15 seconds.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                urlConnection.setUseCaches(false);

                int status = urlConnection.getResponseCode();

                // Follows one 301, 302 or 303 by hand, always with GET. HttpURLConnection does not
                // follow redirects that change protocol, so this step also covers those. A second
                // redirect is not followed.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {

                    String location = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();

                    url = new URL(location);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    urlConnection.setUseCaches(false);

                }

                try {

                    // Each line is stored with a trailing newline so that the playlist text keeps
                    // its line structure for UrlHelpers.playlistEntries.
                    bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = bufferReader.readLine()) != null) {

                        stringBuilder.append(line).append("\n");

                    }

                    bufferReader.close();


                    responseString = stringBuilder.toString();

                    urlConnection.disconnect();

                    String masterM3u8 = responseString;


                    // Only entries returned by UrlHelpers.playlistEntries are fetched. An empty result ends the task with
                    // "", which shows the failure toast.
                    ArrayList<String> stringArrayList = UrlHelpers.playlistEntries(masterM3u8);


                    if (!(stringArrayList.size() > 0)) return "";


                    for (int i = 0; i < stringArrayList.size();i++) {

                        // After a cancel the loop stops and the method still returns "done".
                        // AsyncTask then calls onCancelled instead of onPostExecute, so the
                        // success panel is never shown.
                        if(isCancelled()) break;

                        try {
                            // Progress is the share of segments done before this one, plus 1. With
                            // 3 segments, indexes 0, 1, 2 report 1, 34 and 67; with 400, index 200
                            // reports 51. With 1 segment it reports 1. The value is published
                            // before the segment is fetched.
                            publishProgress(String.valueOf(100 * i / stringArrayList.size() + 1));

                            BufferedInputStream inputStream2, inputStream;
                            URL tsUrl;

                            // Entries starting with "http" are fetched as they are. Anything else
                            // is treated as relative and resolved in the else branch.
                            if (stringArrayList.get(i).startsWith("http")) {


                                tsUrl = new URL(stringArrayList.get(i));

                                inputStream = new BufferedInputStream(tsUrl.openStream());

                                // The segment is read completely into memory before anything is
                                // written, so a segment interrupted by a cancel is never appended
                                // to the file.
                                byteArrayOutputStream = new ByteArrayOutputStream();

                                byte data[] = new byte[1024];


                                int count;

                                try (inputStream) {
                                    while (-1 != (count = inputStream.read(data))) {
                                        if(isCancelled()) break;
                                        byteArrayOutputStream.write(data, 0, count);
                                    }
                                }

                                byteArrayOutputStream.close();

                                byte[] da = byteArrayOutputStream.toByteArray();

                                if (!isCancelled()) {

                                    // The file is opened in append mode, so segments land one
                                    // after another in playlist order. Uri.parse(...).getPath()
                                    // returns a plain absolute path unchanged.
                                    try (FileOutputStream fos = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()), true)) {
                                        fos.write(da);
                                    }
                                }

                            } else {

                                try {

                                    // Relative segment path: resolved against the playlist's own URL
                                    String newabsoulteUrl = new URL(new URL(params[0]), stringArrayList.get(i)).toString();
                                    // The list entry is overwritten with the resolved absolute
                                    // URL, which is then fetched exactly like an absolute entry.
                                    stringArrayList.set(i, newabsoulteUrl);

                                    tsUrl = new URL(stringArrayList.get(i));

                                    inputStream2 = new BufferedInputStream(tsUrl.openStream());

                                    byteArrayOutputStream = new ByteArrayOutputStream();

                                    byte data[] = new byte[1024];


                                    int count2;

                                    try (inputStream2) {
                                        while (-1 != (count2 = inputStream2.read(data))) {
                                            if(isCancelled()) break;
                                            byteArrayOutputStream.write(data, 0, count2);
                                        }
                                    }

                                    byteArrayOutputStream.close();

                                    byte[] da = byteArrayOutputStream.toByteArray();

                                    if (!isCancelled()) {

                                        try (FileOutputStream fos = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()), true)) {
                                            fos.write(da);
                                        }
                                    }


                                } catch (MalformedURLException e) {
                                    // A relative entry that cannot be resolved ends the whole task
                                    // with "".
                                    e.printStackTrace();
                                    return "";
                                }


                            }
                        }catch (IOException e){
                            // A segment that fails to download or write ends the task with "", so
                            // an incomplete file is reported as a failed download.
                            e.printStackTrace();
                            return "";
                        }catch (Exception e){e.getStackTrace();}
                    }

                    // Reaching here means each segment was appended, skipped by the catch-all
                    // handler above, or the loop was stopped by a cancel.
                    return "done";

                } catch (Exception e) {
                    // Any failure while reading the playlist or while walking its entries, other
                    // than those handled per segment, ends the task with "".
                    urlConnection.disconnect();
                    return "";
                }

            } catch (IOException e) {
                // Failures from building the URL, opening the connection or reading the response
                // code end up here.
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


            // On success the progress panel is replaced by the final panel with open, share and
            // delete buttons. The new file is passed to Helpers.scanAdded before the success
            // toast. Any other result leaves the progress panel in place and shows only the
            // failure toast.
            if(result.equals("done")){

                linearOne.setVisibility(View.GONE);
                linearTwo.setVisibility(View.VISIBLE);

                Helpers.scanAdded(new File(pathtosave), getActivity());
                if(isVisible()) Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();


            }else{
                if(isVisible()) Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();

            }

        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // The value is parsed back to an int for the bar, whose maximum was set to 100 before
            // the task started. For example, "34" fills the bar to 34 and shows "Downloading ...
            // 34%".
            progress.setProgress(Integer.parseInt(values[0]));
            textProgress.setText("Downloading ... " + values[0] + "%");

        }
    }

    /**
     * Widens the dialog window to the full screen width and keeps its height wrapped to the
     * content. This is done after super.onStart, once the dialog's window exists.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception e){
                e.getMessage();
            }
        }
    }
}
