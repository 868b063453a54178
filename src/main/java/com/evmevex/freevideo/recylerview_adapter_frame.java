/*
 * Binds a list of file entries to rows whose tap opens the file and whose buttons share, rename,
 * delete or move it, keeping mData and the on-screen rows in step. Delete and rename change mData
 * in place and notify only the one changed position. When the host is recyclerview_App, delete
 * also drops the entry from its jData, and rename hands the refresh to its renameFromDialog. Move
 * leaves the file alone here: it stores the path in the host class's static filepath and starts a
 * directory chooser for a result, so the host's onActivityResult must read that field afterwards.
 */
package com.evmevex.freevideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.Helpers;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per file of mData: a tap opens the file; share, rename, delete and move buttons. The
 * host is recyclerview_App or MainActivity_App (CompletedFragment_App); a move comes back to the
 * host's onActivityResult with its own request code.
 */
public class recylerview_adapter_frame extends RecyclerView.Adapter<recylerview_adapter_frame.ViewHolder> {

    /**
     * The rows shown. The constructor keeps the caller's reference, so removals and replacements
     * made here change the caller's list too.
     */
    public ArrayList<recylerview_map_adapter_frame> mData;
    /**
     * Host activity: inflates and shows dialogs, is passed to the file helpers and starts the
     * chooser, and its concrete class picks the delete, rename and move paths.
     */
    Activity activity;

    public recylerview_adapter_frame(Activity activity, ArrayList<recylerview_map_adapter_frame> mData) {
        this.activity = activity;
        this.mData = mData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        Button share, rename, delete, move;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.frame_title);
            share = v.findViewById(R.id.frame_share);
            rename = v.findViewById(R.id.frame_rename);
            delete = v.findViewById(R.id.frame_delete);
            move = v.findViewById(R.id.frame_move);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recylerview_adapter_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners capture the item, not the position, because earlier removals shift positions.
        // The handlers look the index up again with indexOf when they run.
        final recylerview_map_adapter_frame item = mData.get(position);
        holder.title.setText(item.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.openFile(item.getPath(), activity);
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.shareFile(item.getPath(), activity);
            }
        });

        holder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog(item);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(item.getPath());
                // Only a successful delete changes the list; if delete fails, the row stays and
                // nothing is reported.
                if (file.delete()) {
                    Helpers.scanRemoved(file, activity);
                    // recylerview_map_adapter_frame defines no equals, so indexOf matches by
                    // identity and finds the row's current position even after rows above it were
                    // removed.
                    int pos = mData.indexOf(item);
                    mData.remove(pos);
                    // A single-item notify keeps the other rows bound and animates only the
                    // removed one.
                    notifyItemRemoved(pos);
                    // While a search filter shows a copy, the host's full list must lose the file too.
                    if (activity instanceof recyclerview_App) {
                        ((recyclerview_App) activity).jData.remove(item);
                    }
                }
            }
        });

        holder.move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                // The proposed new folder name comes from R.string.foldername, and the user may
                // edit it. Read-only folders can also be picked.
                DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName(activity.getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
                chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                // The host's onActivityResult moves the file named by its static filepath.
                if (activity instanceof recyclerview_App) {
                    // Static hand-off: only one pending move is remembered, and starting another
                    // move before the result arrives replaces the stored path.
                    recyclerview_App.filepath = item.getPath();
                    activity.startActivityForResult(chooserIntent, recyclerview_App.ACTIVITY_CODE_REQUEST_PATH);
                } else {
                    MainActivity_App.filepath = item.getPath();
                    // 34 is the request code used with MainActivity_App, and its onActivityResult
                    // must match the same number.
                    activity.startActivityForResult(chooserIntent, 34);
                }
            }
        });
    }

    /**
     * Asks for a new name and renames the file in its folder, keeping its extension. A name that
     * is already taken is refused.
     */
    void renameDialog(final recylerview_map_adapter_frame item) {
        final File file = new File(item.getPath());
        String name = file.getName();
        // The extension runs from the last dot, kept only when that dot is not the first
        // character. So 'clip.final.mp4' gives '.mp4', while '.nomedia' and 'README' give '' and
        // the whole name becomes editable.
        final String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        View view = LayoutInflater.from(activity).inflate(R.layout.recylerview_adapter_frame_rename, null);
        final EditText edit = view.findViewById(R.id.frame_rename_edit);
        // The field shows only the base name, so for 'clip.mp4' it shows 'clip', and '.mp4' is
        // added back on save.
        edit.setText(name.substring(0, name.length() - ext.length()));

        new AlertDialog.Builder(activity).setTitle("Rename").setView(view)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = edit.getText().toString().trim();
                        // A blank or whitespace-only name closes the dialog with no change and no
                        // message.
                        if (newName.isEmpty()) {
                            return;
                        }
                        // The file stays in its folder: input 'holiday' with ext '.mp4' targets
                        // parent/holiday.mp4.
                        File newFile = new File(file.getParentFile(), newName + ext);
                        // Checked before renameTo so an existing file is never replaced. Keeping
                        // the unchanged name also lands here and shows the toast.
                        if (newFile.exists()) {
                            Toast.makeText(activity, "This name is already taken!", Toast.LENGTH_SHORT).show();
                        } else if (file.renameTo(newFile)) {
                            // The media store learns that the old path is gone and the new one
                            // exists. If renameTo fails, nothing is scanned or shown.
                            Helpers.scanRemoved(file, activity);
                            Helpers.scanAdded(newFile, activity);
                            if (activity instanceof recyclerview_App) {
                                ((recyclerview_App) activity).renameFromDialog();
                            } else {
                                int pos = mData.indexOf(item);
                                // A fresh entry replaces the old one, carrying the new path, name
                                // and the file's modified time after the rename.
                                mData.set(pos, new recylerview_map_adapter_frame(newFile.getAbsolutePath(), newFile.getName(), newFile.lastModified()));
                                notifyItemChanged(pos);
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
