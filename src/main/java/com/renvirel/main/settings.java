/*
 * Runs the settings screen: a list of buttons that either swap in a text pane showing HTML content
 * read from the DB, open a web page, or open the announcements screen. onCreate binds the views,
 * loads the "Settings" content rows into the ABOUT/POLICY/TERMS/DONATIONS strings, wires the click
 * listeners and sets the announcement badge. The list and the text pane share one screen and are
 * toggled by visibility, and onBackPressed undoes that toggle. The update callback reports the
 * result of a content update and then purges expired content rows from the DB.
 */
package com.renvirel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.activities.WebViewActivity;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.getmyprayer_listener;
import com.renvirel.main.utilities.getprayer_listener;
import com.renvirel.main.utilities.update_listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Both prayer callbacks are empty, so of the three listener interfaces only the update callback
 * does anything here.
 */
public class settings extends Activity implements update_listener,getprayer_listener,getmyprayer_listener {
	
	private LinearLayout			list;
	private RelativeLayout          text;
	private Button					about;
	private Button					privacy;
	private Button					terms;
	private Button					donate;
	private Button					announcement;
	private TextView				setting_text;
	/**
	 * Hold the HTML shown in the text pane, filled by setContent; after it returns, ABOUT, POLICY
	 * and TERMS are never null, which Html.fromHtml relies on.
	 */
	private String					ABOUT;
	private String					POLICY;
	private String					TERMS;
	private String					DONATIONS;
	private ImageButton 			close_it;
	
	/**
	 * Rows returned by the DB for the "Settings" section, scanned once in setContent.
	 */
	private ArrayList<Contents>		content_settings;
	private ImageView				announcement_view;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		setContent();
		notification();
		
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		main_menu.sendEvents("Page", "Settings Page", "onCreate - Settings Page");

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Coming back from the announcement page hides its badge.
		notification();
	}

	/**
	 * Nulls every view field before setXML binds them, so setXML must run right after this and
	 * before setListeners or setContent touch the views.
	 */
	private void initXML() {

		close_it = null;
		about = null;
		privacy = null;
		terms   = null;
		setting_text = null;
		list = null;
		text = null;
		announcement = null;
		announcement_view = null;
	}

	private void setXML() {

		close_it = (ImageButton) findViewById(R.id.settings_close);
		about    = (Button) findViewById(R.id.about_button);
		privacy  = (Button) findViewById(R.id.policy_button);
		terms    = (Button) findViewById(R.id.terms_button);
		setting_text = (TextView) findViewById(R.id.settings_text);
		list     = (LinearLayout) findViewById(R.id.menu_settings);
		text	 = (RelativeLayout) findViewById(R.id.menu_text);
		donate	 = (Button) findViewById(R.id.donate_button);
		announcement = (Button) findViewById(R.id.announcement_button);
		announcement_view = (ImageView) findViewById(R.id.announcement_notif);
	}

	private void setListeners() {

		close_it.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoAction(1);
			}
		});
		
		privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoAction(2);
			}
		});
		
		terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoAction(3);
			}
		});
		
		donate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoAction(4);
			}
		});
		
		announcement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The notification row is deleted before the announcements screen starts, so when
				// the user comes back onResume recounts it as zero and hides the badge.
				DB.getInstance(settings.this).deleteNotif("Announcements");
				Intent intent = new Intent(settings.this,announcement.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
			}
		});
	}

	private void setTextFontStyle() {

		Typeface font = Typeface.createFromAsset(getAssets(), "gsl.ttf");
	}
	
	/**
	 * Shows the badge when the DB still counts any "Announcements" notification and removes it
	 * from the layout (GONE) when the count is zero.
	 */
	public void notification() {

		if (DB.getInstance(this).getCountNotif("Announcements") != 0){			
			announcement_view.setVisibility(ImageView.VISIBLE);
		}
		else {
			announcement_view.setVisibility(ImageView.GONE);
		}
			

	}

	/**
	 * Maps a button code to content: 1 About, 2 the privacy web page, 3 Terms, 4 Donations. For
	 * codes 1, 3 and 4 the stored HTML is rendered into the shared text view.
	 */
	private void DoAction(int action) {

		if(action == 1) {
			setting_text.setText(Html.fromHtml(ABOUT));
		} else if (action == 2) {
			
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("url","http://privacy.example/onetouch_privacy.html");
			startActivity(intent);
			
		} else if (action == 3) {
			setting_text.setText(Html.fromHtml(TERMS));
		} else if (action == 4) {
			setting_text.setText(Html.fromHtml(DONATIONS));
		}
		
		// These two lines run for every code, including 2 and codes with no branch, so the list is
		// always hidden and the text pane shown afterwards.
		list.setVisibility(LinearLayout.INVISIBLE);
		text.setVisibility(RelativeLayout.VISIBLE);
	}
	
	private void setContent(){

		// Rows are matched by their title text, and their contenturl field carries the HTML body
		// rather than an address.
		content_settings = DB.getInstance(this).getContent("Settings");
		
		ABOUT     = null;
		POLICY    = null;
		TERMS     = null;
		DONATIONS = null;
		
		// Donations has no DB row, so it is given fixed text.
		DONATIONS = "Coming Soon!";

		// Titles are lowercased before matching, so "About Us" and "ABOUT" both hit. The branches
		// are checked in order, so a title containing both "about" and "terms" is used only as
		// About. A later row with a matching title overwrites an earlier one.
		for(int i = 0 ; i < content_settings.size() ; i++){
			if(content_settings.get(i).contenttitle.toLowerCase().contains("about")){
				ABOUT = content_settings.get(i).contenturl;
				// Each "<apos>" token in the stored text is turned back into an apostrophe before
				// rendering.
				ABOUT = ABOUT.replace("<apos>","'");
				
				// Appends the app version label after the About body on every matching row.
				ABOUT+="<BR><BR>One Touch+ v3.3.1.2<BR><BR>";
			}
			else if(content_settings.get(i).contenttitle.toLowerCase().contains("privacy")){
				POLICY = content_settings.get(i).contenturl;
				POLICY = POLICY.replace("<apos>", "'");
			}
			else if(content_settings.get(i).contenttitle.toLowerCase().contains("terms")){
				TERMS = content_settings.get(i).contenturl;
				TERMS = TERMS.replace("<apos>","'");
			}
			
		}
		
		// Missing or empty content becomes "", so the text pane renders blank instead of failing
		// on null.
		if(ABOUT==null || ABOUT.equals("")){
			ABOUT = "";
		}
		if(POLICY==null || POLICY.equals("")){
			POLICY = "";
			setting_text.setText(Html.fromHtml("http://privacy.example/onetouch_privacy.html"));	// No policy content: show the address of the privacy page instead
		}
		if(TERMS==null || TERMS.equals("")){
			TERMS = "";
		}

	}
	
	@Override
	public void onBackPressed() {

		// While the text pane shows, back swaps to the list instead of closing the activity.
		if(list.getVisibility() == View.INVISIBLE) {
			list.setVisibility(View.VISIBLE);
			text.setVisibility(View.INVISIBLE);
		} else 
			super.onBackPressed();
	}

	/**
	 * Shows the update message in a dismissible dialog and a toast chosen from the result flags,
	 * then purges expired content rows.
	 */
	@Override
	public void onUpdateTaskComplete(boolean result_ok, int processed,
			String message) {

		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(this);
		builder.setMessage(""+message);
		builder.setCancelable(true);

	
		builder.setPositiveButton(
				"Done",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	
		AlertDialog alert = builder.create();
		alert.show();
		
		
		// The toast depends on both flags: result_ok with processed 0 means the update worked but
		// brought nothing new.
		if(result_ok){
			if(processed!=0){
				Toast.makeText(getApplicationContext(), "Content update successful.", Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(getApplicationContext(), "No new content available.", Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Content update unsuccessful. Pls try again later.", Toast.LENGTH_LONG).show();
		}
		
		DB db = DB.getInstance(this);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");

		// Each row's unpublishdate is parsed as yyyy-MM-dd, which gives midnight of that day. It
		// is compared with the current instant, so a row dated today counts as already past: at
		// 14:00 on the 10th, "2024-06-10" parses to 00:00 on the 10th, which is before now, and
		// the row is deleted.
		try {
			ArrayList<Contents> contents = db.getContent("");
			for(int i = 0 ; i < contents.size() ; i++){
				Date date = sfd.parse(contents.get(i).unpublishdate);
				// Rows whose date string equals this one fixed value are also deleted, whatever
				// the current date.
				if(date.before(calendar.getTime()) || contents.get(i).unpublishdate.equals("2029-12-31")){
					db.DeleteContentByID(contents.get(i).contentid);
				}
			}
			
			// The DB is also asked to delete content by today's date string, after the per-row
			// pass.
			db.DeleteContentByDate(sfd.format(calendar.getTime()));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		
	
	}

	@Override
	public void onGetPrayerTaskComplete(boolean result_ok) {
	
	}

	@Override
	public void onGetMyPrayerTaskComplete(boolean result_ok) {
	
	}
}
