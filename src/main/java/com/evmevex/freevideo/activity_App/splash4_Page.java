/*
 * Start page. One button goes on to MainActivity_App through AdmobPreLoadAds.ShowIntertistialAds,
 * another opens pp_Page, and a list shows other apps. The list is fetched on a plain background
 * thread from a URL kept in preferences and parsed with Gson into splashmodelclass. Its
 * appdetailData is then passed to the UI thread to build an AppList_Adapter. Until that reply
 * arrives, or when it fails, the RecyclerView has no adapter and shows nothing.
 */
package com.evmevex.freevideo.activity_App;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.Ads_Folder.AdmobPreLoadAds;
import com.evmevex.freevideo.MainActivity_App;
import com.evmevex.freevideo.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The start page: the more-apps list fetched from the app-list URL (preference "APP_LIST_URL" in
 * "ads_data", default R.string.app_list_url), a start button and a privacy button.
 */
public class splash4_Page extends AppCompatActivity {

    RecyclerView app_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash4_page);

        app_list = findViewById(R.id.app_list);
        app_list.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is passed to ShowIntertistialAds; none of the listener's
                // callbacks do anything here.
                new AdmobPreLoadAds().ShowIntertistialAds(splash4_Page.this, MainActivity_App.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {
                    }

                    @Override
                    public void onAdsFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdsDismissed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAllEmpty() {
                    }

                    @Override
                    public void onLoggingImpression() {
                    }
                });
            }
        });

        findViewById(R.id.privacy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(splash4_Page.this, pp_Page.class));
            }
        });

        // Read on the main thread before the thread starts, and final so the anonymous Runnable
        // can use it.
        final String listUrl = getSharedPreferences("ads_data", MODE_PRIVATE).getString("APP_LIST_URL", getString(R.string.app_list_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call has to stay off the main thread, where Android throws
                    // NetworkOnMainThreadException.
                    HttpURLConnection connection = (HttpURLConnection) new URL(listUrl).openConnection();
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    // Gson reads straight from the stream; a malformed reply throws and lands in
                    // the catch block.
                    final splashmodelclass model = new Gson().fromJson(reader, splashmodelclass.class);
                    reader.close();
                    // A reply without "appdetail_data" leaves the list empty.
                    if (model != null && model.appdetailData != null) {
                        // Views may only be changed on the UI thread, so the adapter is set
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                app_list.setAdapter(new AppList_Adapter(splash4_Page.this, model.appdetailData));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as no network, a bad URL or bad JSON, is only logged, and
                    // the list stays empty.
                    Log.e("msg", "app list: " + e);
                }
            }
        }).start();
    }
}
