/*
 * Music submenu with four buttons, three of them paired with a badge image. A badge shows while DB
 * holds notification rows for that button's channel name, rows that UpdateJobQueue inserts per
 * downloaded item. setXML decides badge visibility once, when the view is built. Clicking Catholic
 * Rock, Praise Cast or Songs deletes that channel's rows, hides its badge and opens the matching
 * activity for a result. The Music for the Soul button opens MTFS_within with a title and clears
 * no rows. Each launch uses its own request code: 43, 44, 45 or 47.
 */
package com.renvirel.main.main_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvirel.main.R;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.main_menu_data_changer;
import com.renvirel.main.main_menu;
import com.renvirel.main.within_page.MTFS_within;

public class music_fragment extends Fragment {

    private View layout;

    private ImageButton crock_button;
    private ImageButton pcast_button;
    private ImageButton songs_button;
    private ImageButton more_button;
    private ImageButton notif_crock;
    private ImageButton notif_pcast;
    private ImageButton notif_songs;
    private ImageButton notif_more;

    private main_menu_data_changer activity_listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        initXML();
        View layout = inflater.inflate(R.layout.fragment_music, container, false);
        setXML(layout);
        setListeners();
        return layout;
    }
    /**
     * The badge fields are not cleared here, but setXML reassigns all of them right after
     * inflation.
     */
    private void initXML() {
        layout = null;
        crock_button = null;
        pcast_button = null;
        songs_button = null;
        more_button = null;
    }
    private void setXML(View layout) {
        this.layout = layout;
        crock_button = (ImageButton) this.layout.findViewById(R.id.crock_button);
        pcast_button = (ImageButton) this.layout.findViewById(R.id.pcast_button);
        songs_button = (ImageButton) this.layout.findViewById(R.id.song_button);
        more_button = (ImageButton) this.layout.findViewById(R.id.musicforall_button);
        notif_crock = (ImageButton) this.layout.findViewById(R.id.notif_feelings);
        notif_pcast = (ImageButton) this.layout.findViewById(R.id.notif_prayer);
        notif_songs = (ImageButton) this.layout.findViewById(R.id.notif_songs);
        notif_more = (ImageButton) this.layout.findViewById(R.id.notif_musicmore);
        // onCreateView runs after onAttach, so getActivity is not null here.
        DB db = DB.getInstance(getActivity());
        // The Music for the Soul badge is hidden whatever the database holds.
        notif_more.setVisibility(View.GONE);
        // With at least one row the badge keeps its layout default visibility; a count of 0 hides
        // it.
        if (db.getCountNotif("Catholic Rock") == 0) {
            notif_crock.setVisibility(View.GONE);
        }
        if (db.getCountNotif("Praise Cast") == 0) {
            notif_pcast.setVisibility(View.GONE);
        }
        if (db.getCountNotif("Songs") == 0) {
            notif_songs.setVisibility(View.GONE);
        }
    }
    private void setListeners() {
        more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_menu.sendEvents("Click", "Music Menu", "Music for the Soul");
                Intent mtfs = new Intent(music_fragment.this.getActivity().getApplicationContext(), MTFS_within.class);
                mtfs.putExtra("TITLE", "Music For the Soul");
                // Started from the activity, so the result for code 47 reaches the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(mtfs, 47);
                // Called right after the start, so the slide animation applies to this launch.
                getActivity().overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
            }
        });
        crock_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_menu.sendEvents("Click", "Music Menu", "Catholic Rock");
                DB db = DB.getInstance(getActivity().getApplicationContext());
                // Rows are deleted before the launch, so the badge stays hidden when this view is
                // rebuilt, until a later update job inserts rows for the channel again.
                db.deleteNotif("Catholic Rock");
                notif_crock.setVisibility(View.GONE);
                Intent crock = new Intent(getActivity().getApplicationContext(), com.renvirel.main.crock.class);
                getActivity().startActivityForResult(crock, 43);
                getActivity().overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
            }
        });
        pcast_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_menu.sendEvents("Click", "Music Menu", "Praise Cast");
                DB db = DB.getInstance(getActivity().getApplicationContext());
                db.deleteNotif("Praise Cast");
                notif_pcast.setVisibility(View.GONE);
                Intent pcast = new Intent(getActivity().getApplicationContext(), com.renvirel.main.pcast.class);
                getActivity().startActivityForResult(pcast, 44);
                getActivity().overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
            }
        });
        songs_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_menu.sendEvents("Click", "Music Menu", "Songs");
                DB db = DB.getInstance(getActivity().getApplicationContext());
                db.deleteNotif("Songs");
                notif_songs.setVisibility(View.GONE);
                Intent songs = new Intent(getActivity().getApplicationContext(), com.renvirel.main.songs.class);
                getActivity().startActivityForResult(songs, 45);
                getActivity().overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
            }
        });
    }

    /**
     * Restores the three default backgrounds; it needs onCreateView to have run, since before that
     * the buttons are null.
     */
    public void resetDrawables() {
        crock_button.setBackgroundResource(R.drawable.crock_button);
        pcast_button.setBackgroundResource(R.drawable.pcast_button);
        songs_button.setBackgroundResource(R.drawable.song_button);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // As in menu_fragment, a host that does not implement main_menu_data_changer leaves
            // the listener null.
            this.activity_listener = null;
            this.activity_listener = (main_menu_data_changer) activity;
        }
        catch (ClassCastException e) {
            //Don't add anything here.
        }
    }
}
