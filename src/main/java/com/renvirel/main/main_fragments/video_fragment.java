/*
 * Builds the video menu: it binds six image buttons from the layout and wires two of them to open
 * links through setLink. onResume restores the backgrounds of four buttons each time the fragment
 * returns to the foreground. setLink opens the URL from the first stored content row for a
 * category. It falls back to a fixed playlist for "Life Hacks" or "Real Stories", or to a general
 * site address for any other category or when a NullPointerException occurs.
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

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.main_menu_data_changer;

import java.util.ArrayList;

public class video_fragment extends Fragment {

	private ImageButton yolo;
	private ImageButton motd;
	private ImageButton lol;
	private ImageButton trending;
	private ImageButton lifehacks;
	private ImageButton realtories;
	
	private View layout;
	
	private main_menu_data_changer activity_listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initXML();
		View layout = inflater.inflate(R.layout.fragment_videos, container, false);
		setXML(layout);
		setListeners();
		return this.layout;
	}

	private void initXML() {
		layout = null;
		yolo = null;
		motd = null;
		lol = null;
		trending = null;
		lifehacks = null;
		realtories = null;
	}
	
	private void setXML(View layout) {
		this.layout = layout;
		yolo = (ImageButton) this.layout
				.findViewById(R.id.yolo_button);
		motd = (ImageButton) this.layout
				.findViewById(R.id.motd_button);
		lol = (ImageButton) this.layout
				.findViewById(R.id.lol_button);
		trending = (ImageButton) this.layout
				.findViewById(R.id.tending_button);
		lifehacks = (ImageButton) this.layout.findViewById(R.id.lifehacks_button);
		realtories = (ImageButton) this.layout.findViewById(R.id.realstories_button);
	}
	
	/**
	 * Needs the fragment attached, since it calls getActivity() and startActivity. For example,
	 * "Life Hacks" with no stored rows opens its fixed playlist, while with rows it opens the
	 * first row's contenturl with "<apos>" turned back into an apostrophe. The placeholder here is
	 * lowercase, unlike "<APOS>" in reads_fragment, and replace is case-sensitive.
	 */
	public void setLink(String type) {
		Intent intent;
		DB db = DB.getInstance(getActivity().getApplicationContext());
		ArrayList<Contents> tr = db.getContent(type);
		try{
		if(tr.isEmpty()){
			// equals is case-sensitive, so the type must match exactly; any other value falls to
			// the general address.
			if(type.equals("Life Hacks")){
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://www.youtube.com/playlist?list=PLbIwBbP-gbsT_2JDi_AUICfJfe8AlD7-C"));
			}
			else if(type.equals("Real Stories")){
				intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://www.youtube.com/playlist?list=PLbIwBbP-gbsQfvb2fgC56H5U3szXaJg9u"));			
			}
			else{
				intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.youtube.com"));
			}
		}
		else{

			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(tr.get(0).contenturl.replace("<apos>", "'")));
		}
		}catch(NullPointerException e){
			// Reached when the content list or the first row's contenturl is null; the general
			// address is opened instead.
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://www.youtube.com"));
		}
		startActivity(intent);
	}
	
	private void setListeners() {
		lifehacks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLink("Life Hacks");
			}
		});
		realtories.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLink("Real Stories");
			}
		});
		
	}
	
	/**
	 * Only yolo, motd, lol and trending are reset; lifehacks and realtories keep their current
	 * backgrounds.
	 */
	public void resetDrawables() {
		yolo.setBackgroundResource(R.drawable.yolo_buttom);
		motd.setBackgroundResource(R.drawable.motd_button);
		lol.setBackgroundResource(R.drawable.lol_button);
		trending.setBackgroundResource(R.drawable.tending_button);

		return;
	}

	@Override
	public void onAttach(Activity active) {
		super.onAttach(active);
		// If the host does not implement main_menu_data_changer, the ClassCastException is caught
		// and the listener stays null.
		try {
			activity_listener = null;
			this.activity_listener = (main_menu_data_changer) active;
		} catch (ClassCastException e) {
			
		}
	}

	/**
	 * Relies on onCreateView having run first, since resetDrawables uses the button fields that
	 * setXML binds.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resetDrawables();
	}
	
	
	
}
