/*
 * Runs the prayer-request screen, which has three tabs: a form for posting a prayer, a wall of the
 * user's own prayers, and a feed of other prayers, both lists loaded from the local DB. onCreate
 * binds the views and wires the listeners, purges stored prayers 30 or more days old, and only
 * then fills both lists, so purged rows never reach the adapters. Each network action runs as a
 * task that reports back through one of the four listener callbacks, which update the DB, the
 * lists or the form. Posting takes two steps: submit validates the form and opens request_pop for
 * a result, and onActivityResult builds and sends the prayer.
 */
package com.renvirel.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.adapters.FeedCustomAdapter;
import com.renvirel.main.adapters.WallCustomAdapter;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.databases.DB;
import com.renvirel.main.to_do_task.GetMyPrayerTask;
import com.renvirel.main.to_do_task.GetPrayerTask;
import com.renvirel.main.to_do_task.LikePrayerTask;
import com.renvirel.main.to_do_task.SendPrayerTask;
import com.renvirel.main.utilities.getmyprayer_listener;
import com.renvirel.main.utilities.getprayer_listener;
import com.renvirel.main.utilities.likeprayer_listener;
import com.renvirel.main.utilities.sendprayer_listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Passes itself to every task it starts as both Context and callback target, so all completion
 * methods run against this activity's views and lists.
 */
public class prayer_request extends Activity implements sendprayer_listener,getprayer_listener,likeprayer_listener,getmyprayer_listener{
//VARIABLES
	//UI VARIABLES
	private RelativeLayout post_layout;
	/**
	 * The three tab buttons; each click handler swaps all three backgrounds so only the selected
	 * tab shows its highlighted drawable.
	 */
	private ImageButton post,wall,feed;
	private TextView title,question,topic,notice,textsize;
	private EditText topic_title,body_text;
	private ListView wall_list,feed_list;
	private SwipeRefreshLayout wallswipe,feedswipe;
	/**
	 * Both adapters expose a public count that the scroll listeners grow to page in rows four at a
	 * time.
	 */
	private WallCustomAdapter adapter_wall;
	private FeedCustomAdapter adapter_feed;
	private ImageButton prequest_back,prequest_home,submit_post;
	private View header;
	private Spinner spinner_topic;
	//-------------------//
	
	//MISC//
	private Handler handler = new Handler();
	/**
	 * Snapshots used only by deletePrayers to find expired rows; the adapters never see them.
	 */
	private ArrayList<prayers> feeds_for_delete = new ArrayList<prayers>();
	private ArrayList<prayers> walls_for_delete = new ArrayList<prayers>();
	/**
	 * Backing lists for the two adapters, replaced by fresh DB reads on refresh, so list positions
	 * and sizes always refer to the latest load.
	 */
	private ArrayList<prayers> feeds = new ArrayList<prayers>();
	private ArrayList<prayers> walls = new ArrayList<prayers>();
	/**
	 * Tap counter shared by the body_text and feed item double-tap detectors; a pending 250 ms
	 * Runnable resets it to 0.
	 */
	private int clickCount = 0;
	//-------//

//-------------------//

	
//OVERRIDE METHODS//
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The order below matters: setXML must bind views before any listener or typeface is
		// applied, deletePrayers must run before setWall and setFeed read the DB, and the tab
		// click handlers use wallswipe and feedswipe, which are only assigned in setWall and
		// setFeed.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainrequest_layout);
		initXML();
		setXML();
		setListeners();
		setTextFontStyle();
		deletePrayers();
		setWall();
		setFeed();
		setSendPrayer();
		setImei();
		main_menu.sendEvents("Page","Prayer Request Page","onCreate - Prayer Request Page");
	}
	//------------//
	
	
//TURN OFF SOFTKEYBOARD WHEN USER TOUCHES EVERYWHERE EXCEPT ON EDITTEXT
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent is only reached for touches that no view consumed, so taps on
		// empty space close the keyboard, and returning true consumes them.
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(body_text.getWindowToken(), 0);
		return true;		
	}
	///--------//
	
//RETRIEVE IMEI
	private void setImei()
	{
		Global.imei = getUniqueID();
	}
	
	public String getUniqueID()
	{
	    // Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when
	    // getDeviceId returns null.
	    String myAndroidDeviceId = "";
	    TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if (mTelephony.getDeviceId() != null){
	            myAndroidDeviceId = mTelephony.getDeviceId();
	    }
	    else{
	            myAndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
	    }
	    return myAndroidDeviceId;
	}
//-----------------//
	
//DELETE PRAYERS OLDER THAN 30 DAYS
	private void deletePrayers()
	{
		 // The same "now" is used for every comparison, so all rows are judged against one
		 // instant.
		 Calendar c1 = Calendar.getInstance();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		 // Deletes from the DB only; the snapshot lists stay unchanged while they are being
		 // walked, so no index shifts during the loop.
		 DB db = DB.getInstance(this);
		 walls_for_delete = db.getMyPrayers();
		 
		 for(int i=0;i<walls_for_delete.size();i++)
		 {
			 try {
				// A date that does not match yyyy-MM-dd throws ParseException, and that row is
				// skipped and kept.
				if(daysBetween(sdf.parse(walls_for_delete.get(i).prayer_date_posted), c1.getTime())>=30)
				{
					db.DeleteMyPrayerByID(walls_for_delete.get(i).prayer_id);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 }
		 
		 feeds_for_delete = db.getPrayers();
		 
		 for(int j=0;j<feeds_for_delete.size();j++)
		 {
			 try {
				if(daysBetween(sdf.parse(feeds_for_delete.get(j).prayer_date_posted), c1.getTime())>=30)
				{
					db.DeletePrayerByID(feeds_for_delete.get(j).prayer_id);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Whole days between two dates, truncated by integer division of the millisecond gap by
	 * 86,400,000; for example, a gap of 29 days 23 hours yields 29, so that prayer is kept. A d1
	 * later than d2 gives a negative result.
	 */
	public int daysBetween(Date d1, Date d2){
		return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
	}
//--------------//
	
//TEXT FONT STYLE SETTER
	private void setTextFontStyle()
	{
		// Loads gsl.ttf from assets and applies it to the five labels with different styles.
		Typeface tf = Typeface.createFromAsset(getAssets(),"gsl.ttf");
		title.setTypeface(tf,Typeface.BOLD);
		question.setTypeface(tf);
		topic.setTypeface(tf, Typeface.BOLD);
		notice.setTypeface(tf,Typeface.ITALIC);
		textsize.setTypeface(tf,Typeface.ITALIC);
		
		body_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The counter shows 180 minus the current length; for example, 35 typed characters
				// display "145 characters left".
				textsize.setText(180 - body_text.getText().length()+" characters left");
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
//----------------------//
	
//SETXML
	private void initXML()
	{
		// Clears every view and adapter reference before setXML rebinds them.
		post_layout = null;
		post = null;
		wall = null;
		feed = null;
		title = null;
		question = null;
		topic = null;
		notice = null;
		textsize = null;
		topic_title = null;
		body_text = null;
		wall_list =  null;
		feed_list = null;
		adapter_wall = null;
		adapter_feed = null;
		prequest_back = null;
		prequest_home = null;
		submit_post = null;
		header = null;
		spinner_topic = null;
	}
	private void setXML()
	{
		
		post_layout = (RelativeLayout) findViewById(R.id.post_layout);
		post = (ImageButton) findViewById(R.id.post);
		wall = (ImageButton) findViewById(R.id.wall);
		feed = (ImageButton) findViewById(R.id.feed);
		title = (TextView) findViewById(R.id.request_text_banner);
		question = (TextView) findViewById(R.id.question_text);
		topic = (TextView) findViewById(R.id.topic_text);
		notice = (TextView) findViewById(R.id.notice_text);
		textsize = (TextView) findViewById(R.id.textsize);
		topic_title = (EditText) findViewById(R.id.post_edittext_topic);
		body_text = (EditText) findViewById(R.id.post_edittext_body);
		
		wall_list = (ListView) findViewById(R.id.wall_list);
		feed_list = (ListView) findViewById(R.id.feed_list);
		prequest_back = (ImageButton) findViewById(R.id.request_back);
		prequest_home = (ImageButton) findViewById(R.id.request_home);
		submit_post = (ImageButton) findViewById(R.id.submit_post);
		spinner_topic = (Spinner) findViewById (R.id.spinner_topic);
		
		// The last entry is a placeholder hint, and the adapter below hides it from the drop-down.
		List<String> list = new ArrayList<String>();
		list.add("Thanksgiving");
		list.add("Prayer Intention");
		list.add("Others...");
		list.add("Choose Prayer Category...");
	

		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				    View v = super.getView(position, convertView, parent);
				    // Because getCount is one short, position == getCount() only happens for the
				    // selected hidden placeholder; it is drawn as an empty text with the
				    // placeholder as grey hint.
				    if(position == getCount()) {
				        ((TextView)v.findViewById(R.id.text1)).setText("");
				        ((TextView)v.findViewById(R.id.text1)).setHint(getItem(getCount()));
				    }

				    return v;
				}

				@Override
				public int getCount() {
				    // With four entries this returns 3, so the drop-down lists only the three real
				    // categories.
				    return super.getCount()-1; // you dont display last item. It is used as hint.
				}

		};

		spinner_topic.setAdapter(dataAdapter);
		// Selects index 3, the hidden placeholder, so the form starts with no category, and
		// setSendPrayer rejects it until the user picks one.
		spinner_topic.setSelection(dataAdapter.getCount());
		
	}
	//--------//
	
//SETTING LISTENERS
	private void setListeners()
	{
		//TOP MENU POST,WALL,FEED LISTENERS (TAB LIKE STYLE)
		post.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The post tab stops both refresh spinners, since neither list is visible; the
				// wall and feed handlers below stop only the other list's spinner.
				feedswipe.setRefreshing(false);
				wallswipe.setRefreshing(false);
				post.setBackgroundResource(R.drawable.c_post);
				post_layout.setVisibility(View.VISIBLE);
				wallswipe.setVisibility(View.GONE);
				feedswipe.setVisibility(View.GONE);
				wall.setBackgroundResource(R.drawable.wall);
				feed.setBackgroundResource(R.drawable.feed_2);
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(body_text.getWindowToken(), 0);
					   
			}
		});
		
		wall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				feedswipe.setRefreshing(false);
				post.setBackgroundResource(R.drawable.post);
				wall.setBackgroundResource(R.drawable.c_wall);
				post_layout.setVisibility(View.GONE);
				wallswipe.setVisibility(View.VISIBLE);
				feedswipe.setVisibility(View.GONE);
				feed.setBackgroundResource(R.drawable.feed_2);
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(body_text.getWindowToken(), 0);
			}
		});
		
		feed.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				wallswipe.setRefreshing(false);
				post.setBackgroundResource(R.drawable.post_2);
				wall.setBackgroundResource(R.drawable.wall);
				feed.setBackgroundResource(R.drawable.c_feed);
				post_layout.setVisibility(View.GONE);
				wallswipe.setVisibility(View.GONE);
				feedswipe.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(body_text.getWindowToken(), 0);
			}
		});
		//----------------//
		
		//BACK AND HOME BUTTONS FOR MAIN ACTIVITY
		prequest_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home returns RESULT_OK with an empty intent, while back below finishes without
				// setting a result, which the caller receives as RESULT_CANCELED, so the caller
				// can tell the two apart.
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.anim_left2,R.anim.anim_right2);
			}
		});
		prequest_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_left2,R.anim.anim_right2);
			}
		});
		//----------------------//
		
		//POST LISTENERS
		body_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A second tap within 250 ms of the first reaches clickCount == 2 and hides the
				// keyboard; after that the reset Runnable sets the counter back to 0.
				clickCount ++;

				Handler h = new Handler();
				Runnable r = new Runnable() 
				{
					@Override
					public void run() 
					{
						clickCount =0;
					}
				};

				 if (clickCount == 1) 
				 {
					 // single click: arms the same 250 ms reset as the feed, so a later tap starts anew
					 h.postDelayed(r, 250);
				 }
				 else  if(clickCount == 2) 
				 {  
				 // double click hides the soft keyboard
					InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(body_text.getWindowToken(), 0);
				    clickCount =0;	
				 }

			}
		});
		//------------------//
	}
	//-------------------//
	
//SETTING SEND PRAYER BUTTON
	private void setSendPrayer()
	{
		submit_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Checks run in this order, and only the first failing one shows a toast: a
				// category must be chosen, the body must be non-empty, and it must contain neither
				// '<' nor '>'.
				if(spinner_topic.getSelectedItem().toString().equals("Choose Prayer Category...") == false)
				{
				
				if(body_text.getText().toString().equals("") == false)
				{
					
					if(body_text.getText().toString().contains("<") == false)
					{
						if(body_text.getText().toString().contains(">") == false)
						{
							// request_pop collects name and email, and its result returns through
							// onActivityResult with request code 150.
							Intent intent = new Intent(prayer_request.this,request_pop.class);
							// On API 14 and 15 the activity starts without the scale-up animation
							// options; on every other level it zooms out from the submit button's
							// bounds.
							if(Integer.valueOf(Build.VERSION.SDK) == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Integer.valueOf(Build.VERSION.SDK) == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
							{
								startActivityForResult(intent, 150);
							}
							else
							{
								ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
								startActivityForResult(intent, 150, options.toBundle());
							}
						}
						else
						{	
							Toast.makeText(getApplicationContext(), "Your prayer has an invalid character, please check it." , Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Your prayer has an invalid character, please check it." , Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Your prayer is empty, please fill it up." , Toast.LENGTH_LONG).show();
				}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Topic is empty, please choose a topic." , Toast.LENGTH_LONG).show();
					
				}
			}
		});
	}
	//--------------//
	
//SETTING WALL(MY PRAYERS)
	private void setWall()
	{
		wallswipe = null;
		wallswipe = (SwipeRefreshLayout) findViewById(R.id.wallswipe);
		
		// The wall shows getMyPrayers from the DB; a pull-to-refresh fetches through
		// GetMyPrayerTask and reloads in onGetMyPrayerTaskComplete.
		DB db = DB.getInstance(this);
		walls = db.getMyPrayers();
		adapter_wall = new WallCustomAdapter(this,R.layout.adapter_wall, walls);
		wall_list.setAdapter(adapter_wall);
		
		wallswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetMyPrayerTask(prayer_request.this, prayer_request.this).execute();
			}
		});
		wallswipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		wall_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the first row is index 0 and its top is not
				// scrolled above the list edge, so the gesture does not fire while the user
				// scrolls up mid-list.
				int topRowVerticalPosition =
	                    (wall_list == null || wall_list.getChildCount() == 0) ?
	                            0 : wall_list.getChildAt(0).getTop();
				wallswipe.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
				
				// True once the last visible row reaches the end of the rows the adapter currently
				// shows.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				 if (loadMore){
					 // Grows the shown count by at most four rows and stops when every row is
					 // shown or the list is empty; for example, count 10 with 12 prayers: 10+4 is
					 // not below 12, so it adds 2 and reaches 12.
					 if(adapter_wall.count != walls.size() && walls.size() != 0){
						 if(adapter_wall.count + 4 < walls.size()){
							 adapter_wall.count += 4;
						 }else{
							 adapter_wall.count += (walls.size() - adapter_wall.count);
						 }
						 adapter_wall.notifyDataSetChanged();
					 }
				 }
			}
		});

	}
	//----------//
	
	
//SETTING FEED
	private void setFeed()
	{
		feedswipe = null;
		feedswipe = (SwipeRefreshLayout) findViewById(R.id.feedswipe);
		
		DB db = DB.getInstance(this);
		// The feed shows getPrayers from the DB; a pull-to-refresh replaces feeds in
		// onGetPrayerTaskComplete.
		feeds = db.getPrayers();
		
		adapter_feed = new FeedCustomAdapter(this,R.layout.adapter_feed, feeds);
		feed_list.setAdapter(adapter_feed);
		
		feed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
			    // Uses the same shared counter as body_text, so two taps within 250 ms make a
			    // double tap.
			    clickCount ++;

				Handler h = new Handler();
				Runnable r = new Runnable() 
				{
					@Override
					public void run() 
					{
						clickCount =0;  //reset the click count if no second click came within the delay
					}
				};

				 if (clickCount == 1) 
				 {
					h.postDelayed(r, 250);
				 }
				 else  if(clickCount == 2) 
				 {  
				 // double click likes the prayer
				    Likeit(feeds.get(pos));
				    clickCount =0;	
				 }	
			}
		});
		feedswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new GetPrayerTask(prayer_request.this, prayer_request.this).execute();
			}
		});
		feedswipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		feed_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int topRowVerticalPosition =
	                    (feed_list == null || feed_list.getChildCount() == 0) ?
	                            0 : feed_list.getChildAt(0).getTop();
				feedswipe.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
				
				// Same paging rule as the wall: add four rows, or only the remainder when fewer
				// than four are left.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;	 
				 if (loadMore){
					 if(adapter_feed.count != feeds.size() && feeds.size() != 0){
						 if(adapter_feed.count + 4 < feeds.size()){
							 adapter_feed.count += 4;
						 }else{
							 adapter_feed.count += (feeds.size() - adapter_feed.count);
						 }
						 adapter_feed.notifyDataSetChanged();
					 }
				 }
			}
		});
	}
//------------//

//PRAYER RECEIVED DIALOG
	private void showPrayerReceived()
	{
		// Reuses the playlist_download dialog layout and hides its progress bar so it shows only
		// the confirmation text.
		final Dialog downloaddialog = new Dialog(this);
		downloaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloaddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		downloaddialog.setContentView(R.layout.playlist_download);
		downloaddialog.setCancelable(true);
		TextView downloading_text = (TextView)downloaddialog.findViewById(R.id.downloading_text);
		// Html.fromHtml is needed so the <br> tags render as line breaks instead of literal text.
		downloading_text.setText(Html.fromHtml("Thank you, we have received your prayer.<br><br>Our intercessory team will process you prayer and post it within 24 hours"));
		downloaddialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
		downloaddialog.show();
	}
//----------------//

//SENDPRAYER LISTENER
	@Override
	public void onSendPrayerTaskComplete(boolean success,String message) {
		if(success)
		{	
			// On success the body is cleared and the screen switches to the wall tab with the same
			// backgrounds and visibility as a wall tab click, though it does not stop the feed
			// spinner or hide the keyboard.
			body_text.setText("");
			
			post.setBackgroundResource(R.drawable.post);
			wall.setBackgroundResource(R.drawable.c_wall);
			post_layout.setVisibility(View.GONE);
			wallswipe.setVisibility(View.VISIBLE);
			feedswipe.setVisibility(View.GONE);
			feed.setBackgroundResource(R.drawable.feed_2);
			showPrayerReceived();
			Toast.makeText(getApplicationContext(), "Your Prayer has been sent!", Toast.LENGTH_LONG).show();
		}
		else{
			// An empty message gives the generic toast; otherwise its first letter is upper-cased,
			// so "network error" shows as "Sending Prayer failed, Network error".
			if(message.equals("")){
				Toast.makeText(getApplicationContext(), "Sending Prayer failed, please try again!", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), "Sending Prayer failed, "+Character.toUpperCase(message.charAt(0))+message.substring(1), Toast.LENGTH_LONG).show();
			}
		}
	}
//---------------//

//GETPRAYER, LIKEPRAYER, GETMYPRAYER LISTENERS
	@Override
	public void onGetPrayerTaskComplete(boolean success) {
		if(success)
		{
			// Reloads from the DB rather than from the task, then replaces feeds so the double-tap
			// index and the paging size follow the new list.
			DB db = DB.getInstance(this);
			feeds = db.getPrayers();
			adapter_feed.reload(feeds);
			// The refresh spinner is stopped whether the fetch succeeded or not.
			feedswipe.setRefreshing(false);
		}
		else{
			feedswipe.setRefreshing(false);
		}
	}

	@Override
	public void onLikePrayerTaskComplete(boolean success, String prayerid) {
		if(success)
		{
			DB db = DB.getInstance(this);
			// The like is stored locally only when the server call succeeded, but the feed is
			// redrawn either way.
			db.insertLike(prayerid);
		}
		adapter_feed.notifyDataSetChanged();
	}
	
	public void Likeit(prayers data)
	{
		// Completion returns to onLikePrayerTaskComplete with the prayer's id.
		new LikePrayerTask(prayer_request.this,prayer_request.this,data).execute();
	}

	@Override
	public void onGetMyPrayerTaskComplete(boolean success) {
		if(success)
		{
			DB db = DB.getInstance(this);
			// Mirrors onGetPrayerTaskComplete for the wall list and its adapter.
			walls = db.getMyPrayers();
			adapter_wall.reload(walls);
			wallswipe.setRefreshing(false);
		}
		else
		{
			wallswipe.setRefreshing(false);
		}
	}

//------------------------------//
	
//HANDLES THE CONTACT POP ACTIVITY
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// 150 is the request code used by setSendPrayer when it opens request_pop.
		if (requestCode == 150) {
			if (resultCode == RESULT_OK) {
				// Name and email come from request_pop's result, while the category and body are
				// read from the form now, at result time, not when submit was tapped.
				prayers prayer = new prayers();
				prayer.prayer_name = data.getStringExtra("name");
				prayer.prayer_email = data.getStringExtra("email");
				prayer.prayer_subject = spinner_topic.getSelectedItem().toString();
				prayer.prayer_body = body_text.getText().toString();
				
				// The send result arrives in onSendPrayerTaskComplete, which clears the form only
				// on success.
				new SendPrayerTask(prayer_request.this,prayer_request.this,prayer).execute();
			}
		}
	}
//----------------//
	
//-------------------//
}
