/*
 * Builds the prayer menu screen: it inflates a layout with four menu buttons and four notification
 * badges, hides each badge whose DB notification count is zero, and wires click handlers on the
 * prayer badge and the four menu buttons. onCreateView must call initXML, setXML and setListeners
 * in that order, because the listeners use the button fields that setXML fills. The feelings,
 * reflection and gospel buttons clear their category's notifications and hide the matching badge
 * before they open their screen, which is started for result through the host activity. The prayer
 * badge instead shows a custom toast with the count, then clears it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.R;
import com.renvirel.main.databases.DB;
import com.renvirel.main.feelings;
import com.renvirel.main.gospel;
import com.renvirel.main.interfaces.main_menu_data_changer;
import com.renvirel.main.main_menu;
import com.renvirel.main.prayer_request;
import com.renvirel.main.reflection;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class prayer_fragment extends Fragment {



	/**
	 * Set in onAttach only when the host activity implements main_menu_data_changer; otherwise it
	 * stays null.
	 */
	private main_menu_data_changer activity_listener;
	private ImageButton gospel_button;
	private ImageButton request_button;
	private ImageButton feelings_button;
	private ImageButton reflection_button;

	private android.view.View layout;

	/**
	 * Badges paired by setXML with DB notification keys: notif_button with "<MY_PRAY> MY PRAYERS",
	 * the others with "Feelings", "Daily Gospel Text" and "Daily Reflection Text".
	 */
	private ImageButton notif_button;
	private ImageButton notif_feelings;
	private ImageButton notif_gospel;
	private ImageButton notif_ref;
	
	/**
	 * The local layout shadows the field, so the view reaches this.layout only through setXML. It
	 * is inflated with attachToRoot false because the framework adds the returned view to
	 * container itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initXML();
		View layout = inflater.inflate(R.layout.fragment_prayers, container, false);
		setXML(layout);
		setListeners();
		return this.layout;		
	}	
	
	/**
	 * Drops references to views from any earlier creation before setXML binds the new layout.
	 */
	private void initXML() {
		layout = null;
		gospel_button = null;
		request_button = null;
		feelings_button = null;
		reflection_button = null;
		notif_button = null;
		notif_feelings = null;
		notif_gospel = null;
		notif_ref = null;
	}
	
	/**
	 * Badge visibility is decided once per view creation; a nonzero count leaves the badge as the
	 * layout declares it. These key strings must match the ones the click handlers pass to
	 * deleteNotif, or a badge would hide while its count stays stored.
	 */
	private void setXML(View layout) {
		this.layout = layout;
		gospel_button = (ImageButton) this.layout.findViewById(R.id.gospel_button);

		request_button = (ImageButton) this.layout.findViewById(R.id.request_button);
		feelings_button = (ImageButton) this.layout.findViewById(R.id.feelings_button);
		reflection_button = (ImageButton) this.layout.findViewById(R.id.reflection_button);
		notif_button = (ImageButton) this.layout.findViewById(R.id.notif_prayer);

		notif_feelings = (ImageButton) this.layout.findViewById(R.id.notif_feelings);
		notif_gospel = (ImageButton) this.layout.findViewById(R.id.notif_gospel);
		notif_ref = (ImageButton) this.layout.findViewById(R.id.notif_reflection);
		DB db = DB.getInstance(getActivity());
		if(db.getCountNotif("<MY_PRAY> MY PRAYERS") == 0){
			this.notif_button.setVisibility(ImageButton.GONE);
		}
		if(db.getCountNotif("Daily Gospel Text") == 0){
			this.notif_gospel.setVisibility(ImageButton.GONE);
		}
		if(db.getCountNotif("Daily Reflection Text") == 0){
			this.notif_ref.setVisibility(ImageButton.GONE);
		}
		if(db.getCountNotif("Feelings") == 0){
			this.notif_feelings.setVisibility(ImageButton.GONE);
		}
	}
	
	
	private void setListeners() {
		// The toast appears only for a nonzero count: 1 gives "Someone is praying for you." and 3
		// gives "3 people are praying for you.". In every case the count is then deleted and the
		// badge hidden, so a later tap shows nothing.
		this.notif_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DB db = DB.getInstance(getActivity().getApplicationContext());
				if(db.getCountNotif("<MY_PRAY> MY PRAYERS") != 0){
					LayoutInflater inflater = getActivity().getLayoutInflater();
					// Builds the toast's view from R.layout.toast; its toast_text view carries the
					// message set below.
					View layout = inflater.inflate(R.layout.toast, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
					TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
				if(db.getCountNotif("<MY_PRAY> MY PRAYERS") == 1){
					toastText.setText("Someone is praying for you.");
				}
				else{
					toastText.setText(String.valueOf(db.getCountNotif("<MY_PRAY> MY PRAYERS")) + " people are praying for you.");
				}
					
					// A Toast built with new and given a view through setView shows that custom
					// view in place of the standard text.
					Toast toast = new Toast(getActivity());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
				db.deleteNotif("<MY_PRAY> MY PRAYERS");
				notif_button.setVisibility(View.GONE);
			}
		});
		// Opens the request screen with request code 50 and leaves every notification count alone;
		// because it goes through getActivity(), the result reaches the host activity's
		// onActivityResult.
		this.request_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_menu.sendEvents("Click", "Prayer Menu", "Prayer Request");
				Intent intent = new Intent(
						getActivity()
								.getApplicationContext(),
						prayer_request.class);
				getActivity().startActivityForResult(intent,
						50);
				getActivity().overridePendingTransition(
						R.anim.anim_right,
						R.anim.anim_left);
			}
		});
		this.feelings_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_menu.sendEvents("Click", "Prayer Menu", "Feelings");
				DB db = DB.getInstance(getActivity().getApplicationContext());
				// The count is cleared before the screen opens, so the badge stays hidden for the
				// life of this view.
				db.deleteNotif("Feelings");
				notif_feelings.setVisibility(ImageButton.GONE);
				Intent intent = new Intent(
						getActivity()
								.getApplicationContext(),
						feelings.class);
				getActivity().startActivityForResult(
						intent, 49);
				getActivity().overridePendingTransition(
						R.anim.anim_right,
						R.anim.anim_left);
			}
		});
		this.reflection_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_menu.sendEvents("Click", "Prayer Menu", "Daily Reflection");
				DB db = DB.getInstance(getActivity().getApplicationContext());
				db.deleteNotif("Daily Reflection Text");
				notif_ref.setVisibility(ImageButton.GONE);
				Intent intent = new Intent(
						getActivity()
								.getApplicationContext(),
						reflection.class);
				// Passes today's date in the default time zone as a four-digit year, two-digit
				// month and two-digit day joined by hyphens. Unlike the request and feelings
				// buttons, this one and the gospel button call no overridePendingTransition.
				Calendar ccal = Calendar.getInstance();
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				
				intent.putExtra("reflectiondate", sf.format(ccal.getTime()));
				getActivity().startActivityForResult(
						intent, 48);
			}
		});
		this.gospel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_menu.sendEvents("Click", "Prayer Menu", "Daily Gospel");
				DB db = DB.getInstance(getActivity().getApplicationContext());
				db.deleteNotif("Daily Gospel Text");
				notif_gospel.setVisibility(ImageButton.GONE);
				Intent firsttab_intent = new Intent(
						getActivity()
								.getApplicationContext(),
						gospel.class);
				Calendar ccal = Calendar.getInstance();
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				
				// Same date format as the reflection button, under the key "gospeldate" with
				// request code 46.
				firsttab_intent.putExtra("gospeldate", sf.format(ccal.getTime()));
				getActivity().startActivityForResult(
						firsttab_intent, 46);
			}
		});
	}
	
	/**
	 * Restores the background drawable of each of the four menu buttons; badge visibility is left
	 * as it is.
	 */
	public void resetDrawables() {
		gospel_button.setBackgroundResource(R.drawable.gospel_button);

		request_button.setBackgroundResource(R.drawable.request_button);
		feelings_button.setBackgroundResource(R.drawable.feelings_button);
		reflection_button.setBackgroundResource(R.drawable.reflection_button);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement main_menu_data_changer throws ClassCastException here; it
		// is caught, and the field stays null.
		try {
			activity_listener = null;
			this.activity_listener = (main_menu_data_changer) activity;
		} catch (ClassCastException e) {
			
		}
	}

}
