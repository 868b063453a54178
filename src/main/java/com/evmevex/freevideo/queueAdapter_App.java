/*
 * Shows one row per DownloadManager id in mData and keeps each row's title, local path, size text,
 * percentage and progress bar current. Each bind calls downloadOnProgress, which starts a
 * background thread that queries DownloadManager for that id over and over and posts view updates
 * to the UI thread. When the download succeeds, fails or is no longer listed, the thread posts the
 * removal of the id from mData. The remover button in a row cancels the download through
 * DownloadManager.remove and drops its id from mData at once. mData is the list all these paths
 * change, and the code in this class changes it only on the UI thread.
 */
package com.evmevex.freevideo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.Helpers;

import java.util.ArrayList;

public class queueAdapter_App extends RecyclerView.Adapter<queueAdapter_App.ViewHolder> {

    /**
     * Download ids in row order. The constructor stores the reference it is given, so every
     * removal made here is seen by any other holder of the same list.
     */
    public ArrayList<Long> mData;

    Activity activity;
    /**
     * Longest title shown in a row, in characters; downloadOnProgress cuts longer titles to this
     * length.
     */
    public int rmCharacter = 19;

    /**
     * Keeps both references; activity supplies the DownloadManager service to the remover handler.
     */
    public queueAdapter_App(Activity context, ArrayList<Long> mData) {
        this.mData = mData;
        this.activity = context;
    }

    /**
     * Maps a URL's file extension to a MIME type through the platform table, e.g. a path ending in
     * clip.mp4 gives mp4 and then video/mp4; an extension the table does not know, or a URL with
     * none, gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Polls with no pause until the download reports success or failure or is no longer known, or
     * until an exception ends the thread. View updates and the row's removal go through
     * runOnUiThread. pos is the adapter position at bind time and is not used for the removal.
     */
    public void downloadOnProgress(final TextView title, final TextView path,
                                   final ProgressBar progress, final TextView megabyte,
                                   final TextView percentage, final Long downloadID
            , final Activity act, final int pos) {

        // The thread keeps the views it was given for its whole life, whatever position the holder
        // shows later.
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;
                // The row leaves at the id's current index, on the UI thread that reads mData. A
                // thread that finds the id already gone (another screen's adapter shares mData)
                // only refreshes its rows.
                final Runnable removeRow = new Runnable() {
                    @Override
                    public void run() {
                        int at = mData.indexOf(downloadID);
                        if (at >= 0) {
                            mData.remove(at);
                            notifyItemRemoved(at);
                            notifyItemRangeChanged(at, mData.size());
                        }
                        notifyDataSetChanged();
                    }
                };

                try {
                    while (downloading) {

                        DownloadManager manager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadID);

                        // The three exits below and the display-update path each close this cursor
                        // before the loop ends or repeats.
                        Cursor cursor = manager.query(q);
                        // An id that DownloadManager no longer knows leaves the list.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            act.runOnUiThread(removeRow);
                            break;
                        }
                        final long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        final long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        final String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        final String column_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                        // mData is MainActivity_App.downloadid itself; removeRow finds the id's row.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                            cursor.close();
                            act.runOnUiThread(removeRow);

                            break;
                        }

                        // Status is read again from the same cursor row; any other status, such as
                        // pending or paused, falls through to a display update.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                            cursor.close();
                            act.runOnUiThread(removeRow);
                            break;
                        }

                        // For example, 50000000 of 200000000 bytes gives 25. While the total is
                        // not yet known (0 or -1) the row shows 0 and polling goes on.
                        final int dl_progress = total_size > 0 ? (int) ((bytes_downloaded * 100l) / total_size) : 0;

                        // The values above are final locals, so the posted Runnable shows this
                        // pass's snapshot even after the thread has moved on to the next query.
                        act.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // For example, a 25-character title shows only its first 19
                                // characters, while one of 19 or fewer shows whole.
                                if(column_title.length() > rmCharacter){
                                    title.setText(column_title.substring(0,rmCharacter));
                                } else {
                                    title.setText(column_title);
                                }

                                path.setText(local_uri);
                                // Helpers.sizeText is given the percentage and the total size, not
                                // the byte count.
                                megabyte.setText(Helpers.sizeText(dl_progress, total_size));
                                percentage.setText(String.valueOf(dl_progress) + "%");
                                progress.setProgress(dl_progress);
                            }
                        });
                        cursor.close();
                    }

                } catch (Exception e) {
                    // An exception on this thread, for example from the query, ends the polling
                    // without removing the row; its message is read and dropped.
                    e.getMessage();
                }

            }
        }).start();

    }

    @Override
    public int getItemCount() {
        // One row per id; a removal anywhere in the shared list changes this count at once.
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        try{
            // Each call starts one more polling thread for the id now at this position, writing
            // into this holder's views; a position past the list end throws, and the catch leaves
            // the row unfilled.
            downloadOnProgress(vh.title,vh.path,vh.progress,vh.megabyte,vh.percentage,mData.get(position),activity,position);
        } catch (Exception e){

        }

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false so that RecyclerView adds the row to the list itself.
        View v = inflater.inflate(R.layout.recycler_queue_adapter, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Holds one row's views. It is an inner, non-static class so that onClick can reach activity,
     * mData and the adapter's notify methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title,path,megabyte,percentage;

        public ProgressBar progress;

        LinearLayout remover;

        public ViewHolder(View ItemView) {
            super(ItemView);

            title = ItemView.findViewById(R.id.title);
            path = ItemView.findViewById(R.id.path);
            megabyte = ItemView.findViewById(R.id.megabyte);
            percentage = ItemView.findViewById(R.id.percentage);
            progress = ItemView.findViewById(R.id.progress);

            remover = ItemView.findViewById(R.id.remover);

            remover.setOnClickListener(this);
            // The bar runs from 0 to 100 to match the percentage computed in downloadOnProgress.
            progress.setProgress(0);
            progress.setMax(100);
        }

        @Override
        public void onClick(View v) {
            // Only the remover view has this listener, so this check is the only path into the
            // removal.
            if (R.id.remover == v.getId()) {
                try {
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                    // The download is removed from DownloadManager while its id is still in mData
                    // (MainActivity_App.downloadid itself), before the id goes.
                    int position = getAdapterPosition();
                    // With no adapter position (-1), get throws before anything is removed, and
                    // the empty catch leaves both DownloadManager and mData unchanged.
                    manager.remove(mData.get(position));

                    // Once DownloadManager stops listing the id, the row's polling thread posts
                    // removeRow, which finds no index and only refreshes the rows.
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,mData.size());
                } catch (Exception e) {
                }
            }
        }
    }
}
