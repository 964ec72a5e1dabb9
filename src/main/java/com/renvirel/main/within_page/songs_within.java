/*
 * Shows one song's title, author and text from the launching Intent, and plays its audio from a
 * saved file or by streaming its URL through a MediaPlayer. onCreate binds the views and
 * listeners, fills the text and loads the stored playlist; each onResume builds a fresh player in
 * setMp3, whose asynchronous preparation ends in onPrepared. Only onPrepared wires the real play,
 * stop and seek controls, so until then play just shows a toast. A one-second polling loop keeps
 * the seek bar in step with the player, and the next, previous and home buttons end the screen
 * with a result code for the caller.
 */
package com.renvirel.main.within_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.Global;
import com.renvirel.main.R;
import com.renvirel.main.databases.DB;
import com.renvirel.main.downloader.DownloadFileMP3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Besides the activity, it is the touch listener for the text area, the prepared listener for its
 * own player, and a MediaPlayerControl whose methods act on that player.
 */
public class songs_within extends Activity implements View.OnTouchListener,MediaPlayer.OnPreparedListener,MediaController.MediaPlayerControl{

	private ImageButton home,back,pull_up,play, stop, share, download, add;
	private TextView title, songTitle, songDesc, songLyrics;
	private Button next, prev;
	private RelativeLayout screen, bottom_bar;
	private MediaPlayer myMediaPlayer;
	private String fileName;
	private SeekBar seekbar;
	/**
	 * Carries the once-a-second seek bar polling; onDestroy removes its pending callback.
	 */
	private  Handler seekHandler = new Handler();
	/**
	 * Carries the delayed icon restore for the add button.
	 */
	private android.os.Handler handler = new android.os.Handler(); 
	/**
	 * Song ids already in the stored playlist; AddToPlayList checks it before inserting a new id.
	 */
	private ArrayList<String> playlist_list_temp = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songs_within_layout);

		// Order matters: the views must be found before fonts, listeners and text touch them, and
		// setContent sets fileName before onResume hands control to setMp3.
		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		setContent();
		
		getPlayList();
		screen.setOnTouchListener(this);
	}
	    @Override
		protected void onResume() {
	    	super.onResume();
	    	// An empty "mp3" extra hides the audio controls, and no player is built.
	    	if(!getIntent().getStringExtra("mp3").equals("")){
	    	setMp3(getIntent().getStringExtra("mp3"));
	    	}else{
	    		findViewById(R.id.mp3).setVisibility(View.INVISIBLE);
	    	}
	    }
	
	private void setContent(){

		
		// Concatenating with "" turns a missing title into the text "null". The value names the
		// local file, as in /OneTouch/<title>.mp3.
		fileName = ""+getIntent().getStringExtra("title");
		songTitle.setText(Html.fromHtml(getIntent().getStringExtra("title")));
		songDesc.setText(Html.fromHtml(getIntent().getStringExtra("author")));
		songLyrics.setText(Html.fromHtml(getIntent().getStringExtra("url")));
		// When both neighbours match, for example both empty, neither navigation button is shown.
		if(getIntent().getStringExtra("next").equalsIgnoreCase(getIntent().getStringExtra("prev"))){
			next.setVisibility(Button.INVISIBLE);
			prev.setVisibility(Button.INVISIBLE);
		}else{
			next.setText("NEXT: "+getIntent().getStringExtra("next"));
			prev.setText("PREVIOUS: "+getIntent().getStringExtra("prev"));
		}

	}
	
	private void setTextFontStyle(){
		Typeface faceb = Typeface.createFromAsset(getAssets(), "gsl.ttf");
		title.setTypeface(faceb,Typeface.BOLD);
		songTitle.setTypeface(null,Typeface.BOLD);
		next.setTypeface(null,Typeface.BOLD_ITALIC);
		next.setPaintFlags(next.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		prev.setTypeface(null,Typeface.BOLD_ITALIC);
		prev.setPaintFlags(next.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	private void initXML(){
		home = null;
		back = null;
		title = null;
		songTitle = null;
		songDesc = null;
		songLyrics = null;
		next = null;
		prev = null;
		bottom_bar = null;
		pull_up = null;
		play = null;
		stop = null;
		share = null;
		download = null;
		screen = null;
		add = null;
	}

	private void setXML(){
		home = (ImageButton)findViewById(R.id.songlyrics_home);
		back = (ImageButton)findViewById(R.id.songlyrics_back);
		title = (TextView)findViewById(R.id.songlyrics_text_banner);
		songTitle = (TextView)findViewById(R.id.songlyrics_title);
		songDesc = (TextView)findViewById(R.id.songlyrics_title2);
		songLyrics = (TextView)findViewById(R.id.songlyrics_text);
		next = (Button)findViewById(R.id.gotoNext);
		prev = (Button)findViewById(R.id.gotoPrevious);
		bottom_bar = (RelativeLayout)findViewById(R.id.pull_up_bar);
		pull_up = (ImageButton)findViewById(R.id.pull_up_bar_button);
		play = (ImageButton)findViewById(R.id.play_music);
		stop = (ImageButton)findViewById(R.id.stop_music);
		share = (ImageButton)findViewById(R.id.share_music);
		download = (ImageButton)findViewById(R.id.download_music);
		screen = (RelativeLayout)findViewById(R.id.songlyrics_text_whole);
		seekbar = (SeekBar)findViewById(R.id.seekBar);
		add = (ImageButton)findViewById(R.id.add_music);
		
		
		// A song opened from the playlist can't be added again, so the add button is hidden.
		if(getIntent().getStringExtra("playlist").equals("YES")){
			add.setVisibility(ImageButton.INVISIBLE);
		}
	}

	private void setListeners(){
		
			// Home finishes with RESULT_OK, which leaves the caller to decide where to go next.
			home.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent();
					setResult(RESULT_OK, myIntent);
					finish();	
					overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				}

			});

		back.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();	
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}

		});
		
		next.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				System.out.println("SMAXI NEXT");
				Intent myIntent = new Intent();
				// Next returns the "result" extra minus one and previous returns it unchanged, so
				// for a result of 5 the caller gets 4 or 5. A missing extra gives 0, and next then
				// returns -1, the value of RESULT_OK, the same as home.
				setResult(getIntent().getIntExtra("result", 0)-1, myIntent);
				
				System.out.println("SMAXI NEXT "+(getIntent().getIntExtra("result", 0)-1));
				System.out.println("SMAXI NEXT "+(getIntent().getIntExtra("result", 0)-1+1));
				finish();	
				overridePendingTransition(R.anim.anim_right, R.anim.anim_left);		
			}

		});
		
		prev.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				System.out.println("SMAXI PREV");
				Intent myIntent = new Intent();
				setResult((getIntent().getIntExtra("result", 0)-1)+1, myIntent);
				
				System.out.println("SMAXI PREV "+(getIntent().getIntExtra("result", 0)-1));
				System.out.println("SMAXI PREV "+((getIntent().getIntExtra("result", 0)-1)+1));
				finish();	
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}

		});
		
		add.setOnClickListener(new ImageButton.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddToPlayList(getIntent().getStringExtra("id"));
			}

		});
		
		// Pressing down swaps in the pressed icon; every other action schedules the normal icon to
		// come back after 700 ms. Returning false lets the click listener still fire.
		add.setOnTouchListener(new ImageButton.OnTouchListener(){


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				add.setBackgroundResource(R.drawable.c_add);
				else{
					// restore the normal icon shortly after the press ends
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							add.setBackgroundResource(R.drawable.add);

						}

					}, 700);
				}
				
				return false;
			}

		});
		
		pull_up.setOnTouchListener(new ImageButton.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bar is only shown here and is only hidden by a touch on the text area.
				// Consuming the up event stops it reaching other handlers.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(bottom_bar.getVisibility()==RelativeLayout.GONE){
						bottom_bar.setVisibility(RelativeLayout.VISIBLE);
					}
					return true;
				}
				return false;
			}


		});
		
	}
	
  @Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
	  // Returning false lets the touch go on to other handlers, so the text area still scrolls
	  // while the bar is hidden.
	  bottom_bar.setVisibility(RelativeLayout.GONE);
		return false;
	}
	private void getPlayList(){
		DB db = DB.getInstance(this);
		playlist_list_temp = null;
		// Loads the saved song ids so that duplicates can be found before a song is added.
		playlist_list_temp = db.getPlaylist();
	}
	private void savePlayList(){
		DB db = DB.getInstance(this);
		// Called after the id has been added to the list, so the stored second value is the new
		// count. A list of 3 becomes 4, and "4" is stored.
		db.insertPlaylist(getIntent().getStringExtra("id"), ""+playlist_list_temp.size());
	}
	public void AddToPlayList(String id){
		
		// A second add of the same id only shows a toast and never reaches the database.
		if(!playlist_list_temp.contains(id)){
			playlist_list_temp.add(id);
			savePlayList();
		}else{
			Toast.makeText(getApplicationContext(), "This Song is already in your playlist.", Toast.LENGTH_LONG).show();
		}
	
	}
    public void setMp3(String url){
    	// The player of the previous resume is released before its replacement is made.
    	if(myMediaPlayer!=null){
    		myMediaPlayer.release();
    	}
    	myMediaPlayer = new MediaPlayer();
    	myMediaPlayer.setOnPreparedListener(this);
    	// The local copy has priority: if it exists it is played even when online, otherwise the
    	// URL is streamed.
    	File file = new File(Environment.getExternalStorageDirectory().getPath()+"/OneTouch/"+fileName+".mp3");
    	if(url.equals(null) && url == null && url.equals("")){
    		play.setOnClickListener(new ImageButton.OnClickListener(){
			
    			@Override
				public void onClick(View arg0) {
								Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to listen to the audio content.", Toast.LENGTH_LONG).show();
				
				}
	    	
			});
    	
    	download.setOnClickListener(new ImageButton.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				
				Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to download the audio content.", Toast.LENGTH_LONG).show();
				
				}
	    	
			});
    	}
    	else{
    	// Offline with no local copy, play and download only show toasts. No data source is set,
    	// so onPrepared never runs and the controls are never enabled.
    	if(!Global.isConnectedToInternet(this) && !file.exists()){
    	
    	play.setOnClickListener(new ImageButton.OnClickListener(){
			
    		@Override
			public void onClick(View arg0) {
				
								Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to listen to the audio content.", Toast.LENGTH_LONG).show();
				
				}
	    	
			});
    	
    	download.setOnClickListener(new ImageButton.OnClickListener(){
			
    		@Override
			public void onClick(View arg0) {
               
				Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to download the audio content.", Toast.LENGTH_LONG).show();
				
				}
	    	
			});
    	
    	}else{
    		 if(file.exists()){
    	    		
    				
				try {
					 myMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getPath()+"/OneTouch/"+fileName+".mp3");
					 myMediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
			try {
	            
	             // The URL stores apostrophes as "<apos>", and these are restored before
	             // streaming.
	             myMediaPlayer.setDataSource(url.replace("<apos>", "'"));
	             myMediaPlayer.prepareAsync();
	             
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
			}
    		 
    		 download.setOnClickListener(new ImageButton.OnClickListener(){
    				
    	    			@Override
    					public void onClick(View arg0) {
    		 
    		 // The file is checked again on click, since a download begun earlier may have
    		 // finished since setMp3 ran. Integer.parseInt throws if the "id" extra is not
    		 // numeric.
    		 File file = new File(Environment.getExternalStorageDirectory().getPath()+"/OneTouch/"+fileName+".mp3");
    		 if(file.exists()){
					
					Toast.makeText(getApplicationContext(), "This content has already been downloaded by One Touch.", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_LONG).show();
            	new DownloadFileMP3(songs_within.this, Integer.parseInt(getIntent().getStringExtra("id")), getIntent().getStringExtra("title"), getIntent().getStringExtra("mp3")).execute();	
				}
    	    			}
    	    	    	
    					});
    		
    		 // A placeholder until prepareAsync completes. onPrepared then replaces this listener
    		 // with the real toggle.
    		 play.setOnClickListener(new ImageButton.OnClickListener(){
    				
					@Override
					public void onClick(View arg0) {
						Toast.makeText(getApplicationContext(), "One Touch is still buffering content. Please wait.", Toast.LENGTH_LONG).show();
						}
    		    	
				});
    	}
    	}
    	 
    	
}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		
		play.setOnClickListener(new ImageButton.OnClickListener(){
			
			
			public void onClick(View arg0) {
		 
				// Pausing also rewinds to 0, so the toggle acts as play and stop rather than play
				// and pause. The icon shows the action the next tap will take.
				if(myMediaPlayer.isPlaying()){
					play.setBackgroundResource(R.drawable.play);
					myMediaPlayer.pause();
					myMediaPlayer.seekTo(0);
				}else{
					play.setBackgroundResource(R.drawable.stop);
					myMediaPlayer.start();
				}
			}
	    	
		});
		
		stop.setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View arg0) {
				myMediaPlayer.pause();
				myMediaPlayer.seekTo(0);
			}
	    	
		});
		
		
		// Duration and position are both in milliseconds, so seek bar progress maps one to one
		// onto player position. For example, 90000 ms of audio sets the maximum to 90000.
		seekbar.setMax(myMediaPlayer.getDuration());

		seekUpdation();

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar){

		    }

		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar){

		    }

		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		        // Only changes made by the user seek the player. The polling loop's own
		        // setProgress calls come with fromUser false, so they never feed back into seekTo.
		        if (myMediaPlayer != null && fromUser) {
		        	myMediaPlayer.seekTo(progress);
		            seekbar.setProgress(progress);
		            

		        }

		    }
		});
	}
	
	
	
	/**
	 * Each tick calls seekUpdation, which posts this runnable again. The loop continues until
	 * onDestroy removes it.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			System.out.println("SMAXI : RUN!!!");
			seekUpdation();

		}
	};

	public void seekUpdation() {
		System.out.println("SMAXI : UPTENTION!");
		seekbar.setProgress(myMediaPlayer.getCurrentPosition());
		// Starts the next tick one second later. onPrepared starts the chain.
		seekHandler.postDelayed(run, 1000);
	}


	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		
		return true;
	}

	@Override
	public boolean canSeekForward() {
		
		return true;
	}

	@Override
	public int getAudioSessionId() {
		
		// Always 0 here, whatever the player's real session is.
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		
		// Always 0 here, whatever the stream has actually buffered.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return myMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return myMediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return myMediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		myMediaPlayer.pause();
	}
	
	@Override
	public void seekTo(int position) {
		myMediaPlayer.seekTo(position);
	}

	@Override
	public void start() {
		myMediaPlayer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A stopped MediaPlayer must be prepared again before it can start. Here the next onResume
		// builds a whole new player through setMp3.
		if(myMediaPlayer!=null && myMediaPlayer.isPlaying()){
		System.out.println("SMAXI : STOP!");
		myMediaPlayer.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if(myMediaPlayer!=null){
		System.out.println("SMAXI : RESET!");
		// The polling callback is removed before the player is reset, released and cleared, so no
		// later tick reads a player that is gone.
		seekHandler.removeCallbacks(run);
		myMediaPlayer.reset();
		myMediaPlayer.release();
		myMediaPlayer = null;
		}
	}
}
