package com.evmevex.freevideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The drawer's download queue: the same list as the Downloading tab, over MainActivity_App.downloadid.
 */
public class queue_App extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_queue);
        RecyclerView mRecyclerView = findViewById(R.id.my_recycler_queue);
        // As in DownloadingFragment_App: the polling threads notify the adapter, which then posts
        // instead of requesting a layout from their thread.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new queueAdapter_App(this, MainActivity_App.downloadid));
    }
}
