/*
 * Main menu fragment with four image buttons. Each button swaps the fragment in
 * fragmentParentViewGroup for a section fragment with a slide animation, tells the host activity
 * which banner to show and sends a click event through main_menu.sendEvents. The host is reached
 * through main_menu_data_changer, captured in onAttach. onCreateView clears the old view
 * references, inflates fragment_main, finds the buttons and then wires their listeners, in that
 * order, because setListeners needs the buttons that setXML looks up.
 */
package com.renvirel.main.main_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvirel.main.R;
import com.renvirel.main.interfaces.main_menu_data_changer;
import com.renvirel.main.main_menu;

public class menu_fragment extends Fragment {

    /**
     * Set in onAttach; it stays null if the host activity does not implement
     * main_menu_data_changer, because the failed cast is swallowed.
     */
    public main_menu_data_changer activity_listener;

    private View layout;
    private ImageButton videos_button;
    private ImageButton music_button;
    private ImageButton prayer_button;
    private ImageButton reads_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dropping references from a previous view first means a failed lookup leaves null rather
        // than a button from an older layout.
        initXML();
        View layout = inflater.inflate(R.layout.fragment_main, container, false);
        setXML(layout);
        setListeners();
        return layout;
    }
    private void initXML() {
        videos_button = null;
        music_button = null;
        prayer_button = null;
        reads_button = null;
        layout = null;
    }
    private void setXML(View layout) {
        this.layout = layout;
        videos_button = (ImageButton) this.layout.findViewById(R.id.videos_button);
        music_button = (ImageButton) this.layout.findViewById(R.id.music_button);
        prayer_button = (ImageButton) this.layout.findViewById(R.id.prayer_button);
        reads_button = (ImageButton) this.layout.findViewById(R.id.reads_button);
    }
    private void setListeners() {
        videos_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this transaction is added to the back stack, so Back returns from videos to
                // the menu; the other three replacements are not recorded.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_right, R.animator.exit_left)
                        .replace(R.id.fragmentParentViewGroup, new video_fragment(), "video_fragment")
                        .addToBackStack(null).commit();
                // Banner numbers per section: prayer 1, video 2, music 3, reads 4.
                activity_listener.setBanner(2);
                main_menu.sendEvents("Click", "Main Menu", "Video");
            }
        });
        music_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_right, R.animator.exit_left)
                        .replace(R.id.fragmentParentViewGroup, new music_fragment(), "music_fragment").commit();
                activity_listener.setBanner(3);
                main_menu.sendEvents("Click", "Main Menu", "Music");
            }
        });
        prayer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_right, R.animator.exit_left)
                        .replace(R.id.fragmentParentViewGroup, new prayer_fragment(), "prayer_fragment").commit();
                activity_listener.setBanner(1);
                main_menu.sendEvents("Click", "Main Menu", "Prayer");
            }
        });
        reads_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_right, R.animator.exit_left)
                        .replace(R.id.fragmentParentViewGroup, new reads_fragment(), "reads_fragment").commit();
                activity_listener.setBanner(4);
                main_menu.sendEvents("Click", "Main Menu", "Read");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Cleared before the cast, so a failed cast leaves null instead of a listener kept
            // from an earlier host.
            this.activity_listener = null;
            this.activity_listener = (main_menu_data_changer) activity;
        }
        catch (ClassCastException e) {
            //Don't add anything here.
        }
    }
}
