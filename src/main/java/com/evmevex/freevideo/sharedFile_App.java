package com.evmevex.freevideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives text shared into the app (ACTION_SEND text/plain), keeps it in url and opens
 * MainActivity_App, which pulls the link out of it and loads it.
 */
public class sharedFile_App extends AppCompatActivity {

    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            url = text;
        }
        startActivity(new Intent(this, MainActivity_App.class));
        finish();
    }
}
