/*
 * Shows scraped video URL strings as numbered cards, each with a shortened title and a file
 * extension, and turns taps into actions on that list. Binding strips an escaped '.mp4' suffix
 * before it derives the labels. A tap on the remove area deletes the entry from the shared list. A
 * tap on the card unescapes the URL and passes it to mDialogDownloader, which opens the
 * mp4downloader_App dialog with the URL in its arguments.
 */
package com.evmevex.freevideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.freevideo.fgb.UrlHelpers;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterSearcher_App extends RecyclerView.Adapter<AdapterSearcher_App.ViewHolder> {
    /**
     * Used as a Context for toasts and, on card taps, cast to FragmentActivity to reach its
     * fragment manager.
     */
    Activity activity;
    /**
     * The constructor replaces this with the caller's own list, so removals made here change that
     * list too.
     */
    ArrayList<String> VIDEO =new ArrayList<String>();

    /**
     * Maximum title length shown on a card; longer titles are cut to this many characters.
     */
    int limitCharacter = 17;

    public AdapterSearcher_App(Activity activity, ArrayList<String> VIDEO) {
        this.activity = activity;
        this.VIDEO = VIDEO;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mp4searcher_adapter,parent,false);
        return new AdapterSearcher_App.ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView format;
        TextView number;
        CardView card_view;
        LinearLayout remover;
        int id;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            number = itemView.findViewById(R.id.number);

            title = itemView.findViewById(R.id.title);
            format = itemView.findViewById(R.id.format);
            remover = itemView.findViewById(R.id.remove);
            card_view  = itemView.findViewById(R.id.card_view);


            card_view.setOnClickListener(this);

            remover.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            id= view.getId();
            if (id == R.id.remove){
                // The entry leaves the list before the notification, so getItemCount already
                // matches when the RecyclerView animates the removal. A second tap while the row
                // animates out has no position and removes nothing. The rows below are rebound
                // so their numbers follow.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                VIDEO.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, VIDEO.size() - position);
            } else if (id == R.id.card_view) {
                // Any failure in this block ends in the toast below, such as an activity that is
                // not a FragmentActivity or a URL whose quote character breaks the JSON text.
                try {
                    FragmentActivity mt =(FragmentActivity) activity;
                    // Parsing through JSON unescapes the scraped URL (e.g. "\/" becomes "/")
                    JSONObject jsonObject = new JSONObject("{\"video\" : \"" + VIDEO.get(getAdapterPosition()) + "\"}");
                    final String scrapedurl;

                    // After unescaping, a '/' right after '.mp4' is dropped, so 'clip.mp4/'
                    // becomes 'clip.mp4'.
                    if (jsonObject.getString("video").contains(".mp4/")) {
                        scrapedurl= jsonObject.getString("video").replace(".mp4/",".mp4");

                    } else {
                        scrapedurl= jsonObject.getString("video");

                    }

                    // Size 1 and an empty type and extension are passed, so the dialog opens only
                    // when the URL is not empty.
                    mDialogDownloader(scrapedurl,"",1L,"",mt);
                }catch (Exception e)
                {
                    Toast.makeText(activity,"something going wrong. please try again!",Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String urlCurrent;
        // Stored entries may still hold the escaped form '\/'. The literal '.mp4\/' is cut to
        // '.mp4' before the title and extension are taken, so 'clip.mp4\/' becomes 'clip.mp4'.
        if (VIDEO.get(position).contains(".mp4\\/")) {
                                         urlCurrent = VIDEO.get(position).replace(".mp4\\/",".mp4");

        }else {
            urlCurrent = VIDEO.get(position);
        }

        // A 25-character title shows as its first 17 characters, and a 10-character title shows
        // unchanged.
        holder.title.setText(UrlHelpers.titleOf(urlCurrent).length() > limitCharacter
                                         ?
                                         UrlHelpers.titleOf(urlCurrent).substring(0,limitCharacter)
                                         :
                                        UrlHelpers.titleOf(urlCurrent));


        holder.format.setText(UrlHelpers.extensionOf(urlCurrent));
        // The number is the zero-based position, so the first card reads 0. The range rebind after
        // a removal keeps these numbers in step.
        holder.number.setText(String.valueOf(position));

    }

    @Override
    public int getItemCount() {
        return VIDEO.size();
    }


    /**
     * Opens the downloader dialog when an address is given or dialogType is 'addnewdownload', and
     * otherwise does nothing. The arguments carry the address, an empty id, the type under
     * 'fromWeb', the size and the extension.
     */
    public void mDialogDownloader(String webAdress ,String dialogType,Long size ,String extension ,FragmentActivity mt)
    {
       if (!webAdress.isEmpty() || dialogType.equals("addnewdownload")){
           FragmentManager fm = mt.getSupportFragmentManager();
           mp4downloader_App mp4downloader = new mp4downloader_App();
           Bundle bundle = new Bundle();

           bundle.putString("webadress",webAdress);
           bundle.putString("id","");
           bundle.putString("fromWeb",dialogType);
           bundle.putLong("size",size);
           bundle.putString("extension",extension);

           mp4downloader.setArguments(bundle);
           try{
               mp4downloader.show(fm,"fragment_downloader");
           }catch (Exception e){
               try{
                   fm.beginTransaction().commitAllowingStateLoss();
                   mp4downloader.show(fm,"fragment_downloader");
               }catch (Exception s){
                   Toast.makeText(mt,"something going wrong. please try again!",Toast.LENGTH_LONG).show();
               }

           }
       }
    }



}
