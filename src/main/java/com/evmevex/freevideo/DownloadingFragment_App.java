/*
 * Shows the download queue: it inflates the queue layout and fills its RecyclerView with a
 * queueAdapter_App over MainActivity_App.downloadid, laid out as a vertical list.
 */
package com.evmevex.freevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.evmevex.freevideo.Ads_Folder.AdmobPreLoadAds;

public class DownloadingFragment_App extends Fragment {


    RelativeLayout native_ADmobAds_Layout;
    private AdmobPreLoadAds preLoadAds;
    private static final String TAG = "msg";
    UnifiedNativeAd AdmobNativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeAd nativeAd;
     RecyclerView mRecyclerView;
     RecyclerView.Adapter mAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_queue, container, false);
        mRecyclerView = v.findViewById(R.id.my_recycler_queue);
        // Tells RecyclerView that adapter changes never change its own size, so it need not lay
        // itself out again when items change.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the static downloadid field as it stands when the view is created, and
        // each new view creation builds a new adapter.
        mAdapter = new queueAdapter_App(getActivity(), MainActivity_App.downloadid);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();


        return v;
    }




}
