/*
 * Shows the media files of the download folder as a list, newest first. onCreateView inflates the
 * layout and gives the RecyclerView a vertical LinearLayoutManager. onResume calls loadFiles each
 * time the tab comes back, and loadFiles rebuilds jData from the folder listing and sets a new
 * recylerview_adapter_frame on that view. loadFiles uses mRecyclerView, so onCreateView must have
 * run first.
 */
package com.evmevex.freevideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Completed tab: media files of the download folder, newest first. The list is read again on
 * every resume, so a file moved through MainActivity_App's chooser result is gone on return.
 */
public class CompletedFragment_App extends Fragment {

    RecyclerView mRecyclerView;
    /**
     * A new list replaces this one on each loadFiles call.
     */
    ArrayList<recylerview_map_adapter_frame> jData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.completedfragment_app, container, false);
        mRecyclerView = v.findViewById(R.id.completed_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    public void loadFiles() {
        // The download folder as recyclerview_App.mBaseFolderPath finds it.
        String base = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername));
        // listFiles returns null when base is missing or is not a folder; the list then stays
        // empty and an empty adapter is still set.
        File[] list = new File(base).listFiles();
        jData = new ArrayList<>();
        if (list != null) {
            for (File f : list) {
                String p = f.getAbsolutePath();
                // Folders and files of other types are skipped. The type is judged by the
                // extension alone, so clip.MP4 counts as a video, while a name without a dot never
                // matches.
                if (!f.isDirectory() && (Helpers.isVideo(p) || Helpers.isAudio(p) || Helpers.isImage(p) || Helpers.isGif(p))) {
                    jData.add(new recylerview_map_adapter_frame(p, f.getName(), f.lastModified()));
                }
            }
        }
        // Comparing o2 against o1 sorts in descending order, so a file modified at time 2000 comes
        // before one modified at 1000.
        Collections.sort(jData, new Comparator<recylerview_map_adapter_frame>() {
            @Override
            public int compare(recylerview_map_adapter_frame o1, recylerview_map_adapter_frame o2) {
                return o2.getLastModifed().compareTo(o1.getLastModifed());
            }
        });
        mRecyclerView.setAdapter(new recylerview_adapter_frame(getActivity(), jData));
    }
}
