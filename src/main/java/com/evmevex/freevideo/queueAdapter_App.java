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

import com.evmevex.freevideo.fgb.c;

import java.util.ArrayList;

/**
 * Lists pending DownloadManager ids from mData. Every bind starts its own thread that polls that
 * id and updates the row.
 */
public class queueAdapter_App extends RecyclerView.Adapter<queueAdapter_App.ViewHolder> {

    public ArrayList<Long> mData;

    Activity activity;
    /**
     * Titles longer than this many characters are cut to the first rmCharacter characters. For
     * example, 19 keeps "abcdefghijklmnopqrs" out of a 26-letter title.
     */
    public int rmCharacter = 19;

    public queueAdapter_App(Activity context, ArrayList<Long> mData) {
        this.mData = mData;
        this.activity = context;
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Polls with no pause until the download reports success or failure, or until an exception
     * ends the thread. View updates go through runOnUiThread. pos is the adapter position at bind
     * time and is not refreshed later.
     */
    public void downloadOnProgress(final TextView title, final TextView path,
                                   final ProgressBar progress, final TextView megabyte,
                                   final TextView percentage, final Long downloadID
            , final Activity act, final int pos) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;

                try {
                    while (downloading) {

                        DownloadManager manager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadID);

                        Cursor cursor = manager.query(q);
                        // The result of moveToFirst is ignored. If the id is no longer known, the
                        // cursor is empty, the getInt below throws, and the catch ends the thread.
                        cursor.moveToFirst();
                        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        // This reads the total-size column; "position" holds byte count, not a
                        // list index.
                        final int position = cursor.getInt(cursor.getColumnIndex("total_size"));

                        final String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        final String column_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                        // mData is MainActivity_App.downloadid itself. The id is removed by value, so
                        // a stale pos or a second thread polling the same id removes no other download.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;

                            notifyItemRemoved(pos);
                            notifyItemRangeChanged(pos,mData.size());
                            mData.remove(downloadID);
                            notifyDataSetChanged();

                            break;
                        }

                        // A failed download leaves the list the same way as a finished one.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                            notifyItemRemoved(pos);
                            notifyItemRangeChanged(pos,mData.size());
                            mData.remove(downloadID);
                            notifyDataSetChanged();
                            break;
                        }

                        // 100l makes the product a long, so it cannot overflow int for large
                        // files. For example, 50000000 of 200000000 bytes gives 25. A total of 0
                        // throws ArithmeticException, which the outer catch turns into the end of
                        // polling.
                        final int dl_progress = (int) ((bytes_downloaded * 100l) / position);

                        act.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if(column_title.length() > rmCharacter){
                                    title.setText(column_title.substring(0,rmCharacter));
                                } else {
                                    title.setText(column_title);
                                }

                                path.setText(local_uri);
                                megabyte.setText(c.a(dl_progress, position));
                                percentage.setText(String.valueOf(dl_progress) + "%");
                                progress.setProgress(dl_progress);
                            }
                        });
                        cursor.close();
                    }

                } catch (Exception e) {
                    // Any exception silently stops polling for this row.
                    e.getMessage();
                }

            }
        }).start();

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        try{
            // pos becomes this binding position; a rebind of the same holder starts another
            // thread.
            downloadOnProgress(vh.title,vh.path,vh.progress,vh.megabyte,vh.percentage,mData.get(position),activity,position);
        } catch (Exception e){

        }

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.recycler_queue_adapter, viewGroup, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title,path,megabyte,percentage;

        public ProgressBar progress;

        LinearLayout remover;

        public ViewHolder(View ItemView) {
            super(ItemView);

            title = (TextView) ItemView.findViewById(R.id.title);
            path = (TextView) ItemView.findViewById(R.id.path);
            megabyte = (TextView) ItemView.findViewById(R.id.megabyte);
            percentage = (TextView) ItemView.findViewById(R.id.percentage);
            progress = (ProgressBar) ItemView.findViewById(R.id.progress);

            remover = (LinearLayout) ItemView.findViewById(R.id.remover);

            remover.setOnClickListener(this);
            // Max 100 matches the percentage computed in downloadOnProgress.
            progress.setProgress(0);
            progress.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (R.id.remover == v.getId()) {
                try {
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                    // The download is removed from DownloadManager while its id is still in mData
                    // (MainActivity_App.downloadid itself), before the id goes.
                    manager.remove(mData.get(getAdapterPosition()));

                    mData.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    notifyItemRangeChanged(getAdapterPosition(),mData.size());
                } catch (Exception e) {
                }
            }
        }
    }
}
