/*
 * Shows the daily reflection for one yyyy-MM-dd date taken from the intent. The text comes from
 * the database's "Daily Reflection Text" entries, and the user can step a day forward or back,
 * pick a date on a calendar screen, share the text or have it read aloud. Every day change runs
 * changeContent, which looks up the views again, rebinds all listeners and reloads content for the
 * new date. A pull-up bottom bar holds the controls and is hidden by a 30-second timer or by
 * touching the text area. Speech goes through one TextToSpeech field that each audio press
 * replaces and the exit paths stop and shut down.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirel.main.calendar.reflection_calendar;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnTouchListener so touches on the text area hide the bar, and OnInitListener so each
 * TextToSpeech engine it creates reports readiness to onInit.
 */
public class reflection extends Activity implements OnTouchListener, OnInitListener{

	
	private ImageButton pull_up, calendar, download, audio, next, share, previous,home, back;
	private TextView title;
	private RelativeLayout screen;
	private TextView title_body;
	private TextView body;
	private RelativeLayout bottom_bar;
	private TextView title2_body;		
	private Button gotogospel;
	/**
	 * Every reflection entry loaded from the database; content is the entry whose detailtext4 date
	 * equals the shown date, or null when none matches.
	 */
	private ArrayList<Contents> content_text;
	private Contents content;
	private String bodyText;
	/**
	 * Replaced on each audio press; onInit sets the language and queues speech on whatever engine
	 * this field holds.
	 */
	private TextToSpeech tts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reflection_layout);
		
		initXML();
		setXML();
		setListeners();
		setTextFontStyle();
		
		
				
		// Both calls read the same intent extra; the screen's touch listener is attached last,
		// after setXML has found the view.
		Content(getIntent().getStringExtra("reflectiondate"));
		initListener2(getIntent().getStringExtra("reflectiondate"));
		screen.setOnTouchListener(this);
		
	
		main_menu.sendEvents("Page", "Reflection Page", "onCreate - Reflection Page");
	}
	
	
	/**
	 * Reloads the page for a new yyyy-MM-dd date; setXML must run before the listener, font and
	 * content steps because they all use the view fields it fills.
	 */
	public void changeContent(String date){
		initXML();
		setXML();
		setListeners();
		setTextFontStyle();
		initListener2(date);
		Content(date);
	}
	
	private void initXML() {

		pull_up = null;
		calendar = null;
		download = null;
		audio = null;
		next = null;
		share = null;
		previous = null;
		home = null;
		back = null;
		title = null;
		screen = null;
		title_body = null;
		body = null;
		bottom_bar = null;
		title2_body = null;
		gotogospel = null;
	}
	


	private void setXML() {

		pull_up  = (ImageButton)findViewById(R.id.pull_up_bar_button);
		calendar = (ImageButton)findViewById(R.id.reflection_calendar);
		download = (ImageButton)findViewById(R.id.reflection_download);
		audio = (ImageButton)findViewById(R.id.reflection_music);
		next = (ImageButton)findViewById(R.id.reflection_next);
		share = (ImageButton)findViewById(R.id.reflection_share);
		previous = (ImageButton)findViewById(R.id.reflection_previous);
		home = (ImageButton)findViewById(R.id.reflection_home);
		back = (ImageButton)findViewById(R.id.reflection_back);
		title = (TextView)findViewById(R.id.reflection_text_banner);
		screen = (RelativeLayout)findViewById(R.id.reflection_text_whole);
		title_body = (TextView)findViewById(R.id.reflection_title);
		body = (TextView)findViewById(R.id.reflection_text);
		bottom_bar = (RelativeLayout)findViewById(R.id.pull_up_bar);
		title2_body = (TextView)findViewById(R.id.reflection_title2);	
		gotogospel = (Button)findViewById(R.id.gotogospel);
		
		// The download button is hidden again on every load, including each day change.
		download.setVisibility(View.GONE);
		
	}	
	
	
	private void TimerDude(){
		// Counts 30000 ms in 1000 ms ticks; the ticks do nothing, so the only effect is onFinish
		// hiding the bottom bar 30 seconds after the call.
		CountDownTimer count = new CountDownTimer(30000, 1000) {
		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {
		    	 bottom_bar.setVisibility(View.GONE);
		     }
		};
		count.start();
	}

	
	private void setListeners() {


		pull_up.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				//up
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Both branches return true to consume the gesture, because a view that does
					// not take ACTION_DOWN is never sent the ACTION_UP that toggles the bar.
					// Lifting the finger shows a hidden bar and starts its hide countdown, or
					// hides a visible bar.
					if(bottom_bar.getVisibility() == View.GONE){
						bottom_bar.setVisibility(View.VISIBLE);
						TimerDude();
						

					}
					else if(bottom_bar.getVisibility() == View.VISIBLE){
						bottom_bar.setVisibility(View.GONE);

					}
					return true;
				}

				//down
				else if ( event.getAction() == MotionEvent.ACTION_DOWN ){
					return true;
				}	
				else{
					return false;
				}			
			}	
			
		});
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);

			}
		});
		

		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(tts != null){
		            tts.stop();
		            tts.shutdown();
		        }
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);

			}
		});
		
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TimerDude();
				
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The shared text is detailtext2, the same field Content checks before showing
				// this button, so sharing is offered only when there is text to send.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content.detailtext2);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.ic_launcher));
				startActivity(Intent.createChooser(sharingIntent, "Share Content From One Touch"));
			}
		});



	}
	

	private void setTextFontStyle() {

		//initial font
		Typeface font  = Typeface.createFromAsset(getAssets(), "gsl.ttf");
		// Only the banner title uses the bundled gsl.ttf font; passing null to the others keeps
		// their current typeface and only changes the style.
		title.setTypeface(font,Typeface.BOLD);
		title_body.setTypeface(null, Typeface.BOLD);
		gotogospel.setTypeface(null, Typeface.BOLD_ITALIC);
		gotogospel.setPaintFlags(gotogospel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	



	public void Content(String date){
		
		
		
		
		// Share starts hidden and is shown below only when the matched entry has non-empty
		// detailtext2, so for a missing day it stays hidden.
		share.setVisibility(View.GONE);
		
		DB db = DB.getInstance(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		content_text = db.getContent("Daily Reflection Text");
		// forget the previously shown day so a missing day is not shown with old content
		content = null;

		try{
			Date real_date = df.parse(date);
			// Linear scan for the first entry whose detailtext4 parses to the same day. The try
			// surrounds the whole loop, so an entry whose date fails to parse ends the search
			// there with content still null.
			for ( int i = 0 ; i < content_text.size() ; i++ ){
				
				if(real_date.compareTo(df.parse(content_text.get(i).detailtext4)) == 0 ){
					content = content_text.get(i);
					break;
				}
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		

		if(content != null){
			// Stored text marks apostrophes as <apos>; they are turned into ' before HTML parsing,
			// so "it<apos>s" shows as it's.
			title_body.setText(Html.fromHtml(content.contenttitle.replace("<apos>", "'")));
			body.setText(Html.fromHtml(content.contenturl.replace("<apos>","'")));
			bodyText = String.valueOf(Html.fromHtml(content.contenturl.replace("<apos", "")));
			title2_body.setText(Html.fromHtml(content.detailtext1.replace("<apos>", "'")));
			// Made visible again because an earlier missing day may have left these views
			// INVISIBLE.
			title2_body.setVisibility(View.VISIBLE);
			body.setVisibility(View.VISIBLE);
			
			if(content.detailtext2.equals(""))
				share.setVisibility(View.GONE);
			else
				share.setVisibility(View.VISIBLE);
			
		}
		else{
			title_body.setText("Inspiring Soon");
			// Cleared so that speech does not read the previous day's text.
			body.setText("");

			// INVISIBLE rather than GONE, so the hidden views keep their layout space.
			title2_body.setVisibility(View.INVISIBLE);
			body.setVisibility(View.INVISIBLE);
		}

	}
	
	
	/**
	 * Binds the buttons that depend on the date. The listeners capture cal and df, and if
	 * reflectionDate fails to parse, cal stays at the current moment, so next and previous step
	 * from today.
	 */
	public void initListener2(final String reflectionDate){
		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			cal.setTime(df.parse(reflectionDate));
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		gotogospel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("reflectiondate", reflectionDate);
				// Returns result code 9 with the current date, so the caller can tell this exit
				// apart from the home button's RESULT_OK.
				setResult(9, returnIntent);
				finish();
				
			}
		});
		
		
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				TimerDude();
				
				// Calendar.add rolls over month and year, so the last day of a month steps to the
				// first of the next. changeContent then rebinds these listeners with a fresh
				// calendar at the new date.
				cal.add(Calendar.DATE, 1);
				changeContent(df.format(cal.getTime()));
				
			}
		});
		
		previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				TimerDude();
				cal.add(Calendar.DATE, -1);
				changeContent(df.format(cal.getTime()));
			}
		});
		
	
		calendar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Request code 68 is the one onActivityResult checks; the calendar screen receives
				// the date being shown.
				Intent calendar_view = new Intent(reflection.this, reflection_calendar.class);
				calendar_view.putExtra("reflectiondate", reflectionDate);
				startActivityForResult(calendar_view, 68);
				
			}
		});
		
		
		//initiates speech
		audio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// Each press builds a new engine with this activity as its listener, after
				// releasing the engine of an earlier press. Speech starts only in onInit, after
				// the engine reports it is ready.
				if(tts != null){
					tts.stop();
					tts.shutdown();
				}
				tts = new TextToSpeech(reflection.this, reflection.this);
				
			}
		});
	}
	

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		bottom_bar.setVisibility(View.GONE);
		
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// If the calendar returns RESULT_OK, this screen closes too and passes RESULT_OK on to its
		// own caller, as the home button does. Any other result that carries data jumps to the
		// date in its "reflectiondate" extra.
		if(requestCode == 68 ){
			if(resultCode == Activity.RESULT_OK){
				
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				
			}else{
				
				if(data != null){
					String date = data.getStringExtra("reflectiondate");
					changeContent(date);
					
				}

				// The bar is hidden after any non-OK calendar result, whether or not a date came
				// back.
				bottom_bar.setVisibility(View.GONE);
			}		
		}
	}
	
	
	@Override
	public void onBackPressed(){
		
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
		super.onBackPressed();
	}
	 

	
	@Override
	protected void onStop() {
		
        if(tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
        super.onStop();
		
	}
	
	
	@Override
	protected void onPause(){
		
		// onPause runs whenever the activity leaves the foreground, so speech is stopped as soon
		// as another screen covers this one.
		if(tts != null){
			
            tts.stop();
            tts.shutdown();
        }
		if(tts != null){
            tts.stop();
            tts.shutdown();
        }
		
		
		super.onPause();
		
	}
	
	
	@Override
	protected void onDestroy(){
		
		if(tts != null){
            tts.stop();
            tts.shutdown();
        }
		super.onDestroy();
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onInit(int status) {
		
		Log.e("r", "oninit");
		// On a failed initialisation nothing is spoken; the failure is only logged.
		if( status == TextToSpeech.SUCCESS){
			
			Log.e("r", "successss");
			
			// Requests US English; if its data is missing or the language is unsupported, only a
			// log line results and nothing is queued.
			int result = tts.setLanguage(Locale.US);		
			// A rate of 1 is the engine's normal speaking speed.
			tts.setSpeechRate(1);
		    if (result == TextToSpeech.LANG_MISSING_DATA 
		    		|| result == TextToSpeech.LANG_NOT_SUPPORTED) 
		    {        
		    	Log.e("TTS", "Language is not supported");    
		    }   else {

		    	// the body is queued in two halves
		    	int middle = body.getText().toString().length()/2;
		    	String[] splittedStrings = new String[2];
		    		
		    	splittedStrings[0] = body.getText().toString().substring(0, middle);
		    	splittedStrings[1] = body.getText().toString().substring(middle);
		    	System.out.println(splittedStrings[0]);
		    	System.out.println(splittedStrings[1]);
		    		
		    	// QUEUE_ADD appends each half after anything already queued, so the second half is
		    	// spoken after the first.
		    	tts.speak(splittedStrings[0], TextToSpeech.QUEUE_ADD, null);
		    	tts.speak(splittedStrings[1], TextToSpeech.QUEUE_ADD, null);
		    		
		    	Log.e("r", body.getText().toString());
				Log.e("r", "speak");
		     
		    	
		    }

		}else{
			Log.e("TTS", "Initilization Failed");
			
		}
	}
	


}
