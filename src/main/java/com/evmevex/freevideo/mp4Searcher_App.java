/*
 * A dialog with two modes, chosen by the "try" argument. Given a list of links, it hides the
 * search bar and shows the links through AdapterSearcher_App. Without that list, it hides the list
 * view and asks for a page address. The search button passes that address to the host
 * MainActivity_App's runAsync with a mobile user agent and closes this dialog, so the links appear
 * in a new dialog once the fetch ends.
 */
package com.evmevex.freevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.UrlHelpers;

import java.util.ArrayList;

/**
 * Lists the mp4 links found on a page (argument "try"). Opened without them (drawer), it asks for
 * a page address and hands it to MainActivity_App.runAsync, whose result reopens it with the list.
 */
public class mp4Searcher_App extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mp4searcher_app, container, false);
        RecyclerView list = rootView.findViewById(R.id.mp4searcher_list);
        View searchBar = rootView.findViewById(R.id.mp4searcher_searchbar);
        final EditText address = rootView.findViewById(R.id.mp4searcher_url);
        Button search = rootView.findViewById(R.id.mp4searcher_search);

        // A missing Bundle and a missing "try" key both give null, which selects address-entry
        // mode; an empty list still selects list mode.
        ArrayList<String> videos = getArguments() != null ? getArguments().getStringArrayList("try") : null;
        if (videos != null) {
            searchBar.setVisibility(View.GONE);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(new AdapterSearcher_App(getActivity(), videos));
        } else {
            list.setVisibility(View.GONE);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = address.getText().toString().trim();
                    if (url.isEmpty()) {
                        Toast.makeText(getActivity(), "Please enter a page link first!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    // The host activity must be MainActivity_App, or this cast throws
                    // ClassCastException.
                    MainActivity_App main = (MainActivity_App) getActivity();
                    // async.onPostExecute dismisses this progress dialog and opens the list.
                    main.prgDialog.setMessage("Loading ...");
                    main.prgDialog.show();
                    main.runAsync(url, "get", UrlHelpers.userAgent("mobile"));
                    dismiss();
                }
            });
        }
        return rootView;
    }
}
