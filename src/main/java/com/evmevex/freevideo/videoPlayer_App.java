/*
 * Plays the video at the URL passed in the "vid" extra in a VideoView, with a MediaController
 * anchored to that view for play, pause and seek. Playback starts as soon as the screen is
 * created.
 */
package com.evmevex.freevideo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the URL given in the "vid" extra, with the standard media controls.
 */
public class videoPlayer_App extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer_app);
        VideoView videoView = findViewById(R.id.videoplayer_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
        videoView.start();
    }
}
