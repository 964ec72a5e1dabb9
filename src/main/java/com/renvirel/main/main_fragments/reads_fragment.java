/*
 * Builds the reads menu: it inflates the layout, binds four buttons and two badge views, hides the
 * more_notif badge unconditionally, and wires click handlers on three of the buttons. The
 * true_north button opens a URL from the first stored TRUE NORTH content row, or a fixed address
 * when there is none. The more-prayers and announcement buttons log an event and launch in-app
 * screens for result through the host activity. onCreateView must run initXML, setXML and
 * setListeners in that order, since the listeners use fields that setXML sets.
 */
package com.renvirel.main.main_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvirel.main.R;
import com.renvirel.main.announcement;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.main_menu_data_changer;
import com.renvirel.main.main_menu;
import com.renvirel.main.more;

import java.util.ArrayList;

public class reads_fragment extends Fragment {

	private View layout;

	private ImageButton true_north;
	private ImageButton blogs;

	private ImageButton announcement;
	private ImageButton moreprayers;

	private ImageView notif_button;
	private ImageView more_notif;
	
	private main_menu_data_changer activity_listener;
	
	/**
	 * Returns the field that setXML assigns; the local layout shadows it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initXML();
		View layout = inflater.inflate(R.layout.fragment_reads, container, false);
		setXML(layout);
		setListeners();
		return this.layout;
	}

	
	
	private void initXML() {
		layout = null;
		true_north = null;
		blogs = null;
		announcement = null;
		moreprayers = null;
		more_notif = null;
	}
	
	
	/**
	 * more_notif is always hidden here, whatever the stored counts; notif_button is bound, but its
	 * visibility stays as the layout declares it.
	 */
	private void setXML(View layout) {
		this.layout = layout;
		true_north = (ImageButton) this.layout.findViewById(R.id.tnorth_button);
		blogs = (ImageButton) this.layout
				.findViewById(R.id.blogs_button);
		moreprayers = (ImageButton) this.layout
				.findViewById(R.id.more_button);
		announcement = (ImageButton) this.layout
				.findViewById(R.id.announce_button);
		notif_button = (ImageView) this.layout.findViewById(R.id.blogs_notif);
		more_notif = (ImageView) this.layout.findViewById(R.id.more_notif);
		more_notif.setVisibility(View.GONE);
	}
	
	
	private void setListeners() {
		this.true_north.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DB db = DB.getInstance(getActivity().getApplicationContext());
				// Only the first row of the TRUE NORTH content list is used; an empty list selects
				// the fixed fallback address.
				ArrayList<Contents> tr = db.getContent("TRUE NORTH");
				Intent intent;
				if(tr.isEmpty()){
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://issuu.com/sample-publisher"));	
				}
				else{
					// stored URLs encode apostrophes as <APOS>
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(tr.get(0).contenturl.replace("<APOS>", "'")));
				}
				// ACTION_VIEW with an http(s) URI lets the system pick an app that can display it.
				startActivity(intent);
			}
		});
		this.moreprayers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes "More Prayers" as the TITLE extra; the announcement button uses the same
				// request code 47.
				main_menu.sendEvents("Click", "Reads Menu", "More Prayers");
				Intent intent = new Intent(
						getActivity()
								.getApplicationContext(),
						more.class);
				intent.putExtra("TITLE", "More Prayers");
				getActivity().startActivityForResult(
						intent, 47);
				getActivity().overridePendingTransition(
						R.anim.anim_right,
						R.anim.anim_left);
			}
		});
		this.announcement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_menu.sendEvents("Click", "Reads Menu", "Announcement");
				Intent intent = new Intent(
						getActivity()
								.getApplicationContext(),
						announcement.class);
				getActivity().startActivityForResult(
						intent, 47);
				getActivity().overridePendingTransition(
						R.anim.anim_right,
						R.anim.anim_left);
			}
		});
	}

	/**
	 * Resets the backgrounds of three buttons; moreprayers keeps whatever background it has.
	 */
	public void resetDrawables() {
		true_north
				.setBackgroundResource(R.drawable.c_tnorth_button);
		blogs.setBackgroundResource(R.drawable.c_blogs_button);

		announcement.setBackgroundResource(R.drawable.announcement);

		return;
	}

	@Override
	public void onAttach(Activity active) {
		super.onAttach(active);
		// If the host does not implement main_menu_data_changer, the ClassCastException is caught
		// and activity_listener stays null.
		try {
			activity_listener = null;
			this.activity_listener = (main_menu_data_changer) active;
		} catch (ClassCastException e) {
			
		}
	}

	
}
