/*
 * RecyclerView adapter that lists apps from splashmodelclass.AppdetailDatum records. Each row
 * shows the app name and an icon that Glide loads from a remote path built from appicon. Tapping a
 * row opens the app's store page by the package id in applink, first through the market: scheme
 * and, if no activity handles that, through the Play Store web page.
 */
package com.evmevex.freevideo.activity_App;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmevex.freevideo.R;

import java.util.ArrayList;
import java.util.List;

public class AppList_Adapter extends RecyclerView.Adapter<AppList_Adapter.MyViewHolder> {
    SparseBooleanArray mSparseBooleanArray;
    private static LayoutInflater inflater = null;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference, so later
     * changes to that list need a RecyclerView notify call before the rows show them.
     */
    List<splashmodelclass.AppdetailDatum> exitList = new ArrayList<>();
    private Activity activity;

    public AppList_Adapter(Activity activity, List<splashmodelclass.AppdetailDatum> exitList) {
        this.activity = activity;
        this.exitList = exitList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSparseBooleanArray = new SparseBooleanArray(exitList.size());
    }

    @Override
    public AppList_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_app, parent, false);

        AppList_Adapter.MyViewHolder viewHolder = new AppList_Adapter.MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AppList_Adapter.MyViewHolder holder, final int position) {

        holder.txtname.setText(exitList.get(position).appname);
        holder.txtname.setSelected(true);
        // Only spaces in appicon are escaped, as %20, before it is appended to the server base
        // path; other characters pass through as stored.
        String app = "http://appstore.example/admin/" + exitList.get(position).appicon.replace(" ", "%20");
        Log.e("msg", "" + app);
        Glide.with(activity).load(app).into(holder.imgIcon);

        holder.main_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // The position captured at bind time picks the row's applink when tapped. If
                    // no app handles the market: intent, startActivity throws
                    // ActivityNotFoundException and the same id is opened as the Play Store web
                    // page instead.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + exitList.get(position).applink)));

                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + exitList.get(position).applink)));

                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return exitList.size();
    }


    /**
     * Holds the icon, the name and the clickable row container looked up in list_appstore_app.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;
        public int position = getAdapterPosition();
        RelativeLayout main_box;


        public MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imglogo);
            txtname = view.findViewById(R.id.txtname);
            main_box = view.findViewById(R.id.main_box);

        }
    }


    /**
     * Uses the position as the id; this takes effect only if stable ids are turned on with
     * setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
