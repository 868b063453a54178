/*
 * Activity that shows the privacy policy page in a WebView with JavaScript enabled, keeping link
 * navigation inside the WebView. A progress dialog shown at start is dismissed when a page
 * finishes loading. A load error is reported both as a toast and as an alert dialog holding the
 * error description.
 */
package com.evmevex.freevideo.activity_App;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmevex.freevideo.R;

public class pp_Page extends AppCompatActivity {

    private ProgressDialog progressBar;
    private static final String TAG = "Main";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_app);

        WebView webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        final AlertDialog alertDialog = new AlertDialog.Builder(pp_Page.this).create();
        progressBar = ProgressDialog.show(pp_Page.this, "Privacy Policy", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps link clicks inside this WebView
            // instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            // Runs for every finished page, including ones reached by links; the isShowing check
            // leaves later calls with nothing to do once the dialog is gone.
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            // The same AlertDialog is reused, so each error resets its title, message and button
            // before showing it again.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(pp_Page.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    // The button only closes the dialog, which AlertDialog does by itself on a
                    // button press.
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });

        webView.loadUrl("https://privacy.example/home");


    }

    /**
     * Adds nothing to the default back handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
