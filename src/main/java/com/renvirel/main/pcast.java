/*
 * Plays the "Praise Cast" episodes from DB, sorted by title, through one MediaPlayer. The buttons
 * first show a "No Episode Selected" message. Tapping a row calls setMP3, which resets the player
 * and rebinds the buttons. Which handlers it sets depends on whether the episode has a URL,
 * whether the device is online, and whether a copy exists in /OneTouch/ on external storage. A
 * local copy is prepared synchronously and a URL asynchronously. onPrepared then binds play and
 * stop to the player. Next, previous and the end of an episode move selected_position with
 * wrap-around and click that row, which runs setMP3 again.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.adapters.EpisodeCustomAdapter;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.downloader.DownloadFileMP3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class pcast extends Activity implements MediaPlayer.OnPreparedListener  {	
	private TextView title;
	private ImageButton home;
	private ImageButton back;
	private ListView list;
	/**
	 * These click handlers are replaced as state changes: initListener sets placeholders, setMP3
	 * sets per-episode ones, and onPrepared sets the playback ones.
	 */
	private ImageButton play,stop,
						next,previous,
						download,
						share;
	
	private EpisodeCustomAdapter adapter_list;
	
	private ArrayList<Contents> content_praise;
	
	private MediaPlayer myMediaPlayer;
	
	/**
	 * The episode last tapped in the list. The download and share handlers read it when pressed,
	 * not when they were set.
	 */
	private Contents download_link;
	
	/**
	 * Index into content_praise of the current episode. Rows are always changed by clicking the
	 * row at this index, so the list and the player stay in step.
	 */
	private int selected_position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pcast_layout);

		initXML();
	    setXML();
	    setTextFontStyle();
	    setListeners();			
	    // Placeholders need the buttons found by setXML; setMP3 replaces them later.
	    initListener();
	    // setContent must run before setList because the adapter is built from content_praise.
	    setContent();
	    setList();
	    // The player is first used when a row is tapped, and that cannot happen until onCreate has
	    // returned.
	    initMP3();
	}		
	
	private void setContent()
	{
		
	    DB sql = DB.getInstance(this);
	    content_praise = sql.getContent("Praise Cast");
	    content_praise = ArrangeContent(content_praise);
	}
	
	private void initXML()
    {
	    title = null;
	    home = null;
	    back = null;
	    list = null;
	    
	    play = null;
	    stop= null;
	    next= null;
	    previous= null;
	    download= null;
	    share= null;
    }
	
	/**
	 * Bubble sort in place by contenttitle, ignoring case. Each outer pass moves the largest
	 * remaining title to the end. Example: "b","A","c" becomes "A","b","c". The same list object
	 * is returned.
	 */
	public ArrayList<Contents> ArrangeContent(ArrayList<Contents> contents)
	{
		for (int i = 0; i < contents.size(); i++) {
			for (int j = 0; j < contents.size() - i - 1; j++) {
				if (contents.get(j).contenttitle.compareToIgnoreCase(contents.get(j + 1).contenttitle) > 0) {
					Contents temp = contents.get(j);
					contents.set(j, contents.get(j + 1));
					contents.set(j + 1, temp);
				}
			}
		}
		return contents;
	}
	private void setXML()
		  {
		   	title = (TextView) findViewById(R.id.pcast_text_banner);
		   	home = (ImageButton) findViewById(R.id.pcast_home);
		   	back = (ImageButton) findViewById(R.id.pcast_back);
		   	list = (ListView) findViewById(R.id.pcast_list);
		    
		    play = (ImageButton) findViewById(R.id.pcast_play);
		    stop = (ImageButton) findViewById(R.id.pcast_stop);
		    next = (ImageButton) findViewById(R.id.pcast_forward);
		    previous = (ImageButton) findViewById(R.id.pcast_rewind);
		    download = (ImageButton) findViewById(R.id.pcast_dl);
		    share = (ImageButton) findViewById(R.id.pcast_share);
		  }
		  
		  
		  //set fonts
	private void setTextFontStyle()
		  {
		   Typeface tf = Typeface.createFromAsset(getAssets(),"gsl.ttf");
		   title.setTypeface(tf,Typeface.BOLD);
		  }
		  
	private void setListeners()
	{	   	
		home.setOnClickListener(new View.OnClickListener() {    		
			@Override
			public void onClick(View v) { 
				Intent back = new Intent();
				setResult(RESULT_OK, back);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {    		
			@Override
			public void onClick(View v) {														
				finish();
				overridePendingTransition(R.anim.anim_left2,R.anim.anim_right2);
			}
		});
	}
	
	private void setList()
	{
		adapter_list = new EpisodeCustomAdapter(this, R.layout.adapter_episode, content_praise);
		list.setAdapter(adapter_list);
		// Single choice mode lets setItemChecked highlight the row chosen by next, previous or the
		// completion listener.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
 		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				view.requestFocus();						
				
				// Saved for the download and share handlers, which read it later.
				download_link = content_praise.get(position);
				
				// selected_position is assigned after setMP3 returns. The handlers set inside
				// setMP3 read it only when they fire, so they see the new value.
				setMP3(content_praise.get(position).contenttitle,content_praise.get(position).contenturl);
				selected_position = position;
			}
 			    
 		}); 
	}
	
	private void initMP3()
	{
		myMediaPlayer = new MediaPlayer();
		// The activity itself receives onPrepared, which enables play and stop once a source is
		// ready.
		myMediaPlayer.setOnPreparedListener(this);
		
		// Does nothing until setMP3 replaces it with the listener that moves to the next episode.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
			}
		});
	}
	
	private void setMP3(final String Title, final String URL)
	{
		// Reset returns the player to the idle state, which setDataSource requires, and stops the
		// previous episode.
		myMediaPlayer.reset();
		String DIRECTORY = Environment.getExternalStorageDirectory().getPath()
				+ "/OneTouch/"; // PATH to EXTERNAL FOLDER
		// A downloaded copy is looked up by title in /OneTouch/ on external storage; the download
		// handler below checks the same path.
		File MP3 = new File(DIRECTORY + Title + ".mp3");
		
		
		// Three cases: no URL, no connection and no local copy, or playable from the file or the
		// URL. Only the last case sets a data source, so in the first two play just shows a
		// message.
		if (URL == null || URL.equals("")) // no data
		{
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"No Internet Connection, please connect to the Internet to listen to the audio content.",
							Toast.LENGTH_LONG);
					toast.show();
				}
			});

			// DOWNLOAD button
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"No Internet Connection, please connect to the Internet to download the audio content.",
									Toast.LENGTH_LONG);
					toast.show();
				}
			});
		} else if (Global.isConnectedToInternet(this) == false
				&& !MP3.exists()) // no internet and no saved audio
		{
			// PLAY button
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"No Internet Connection, please connect to the Internet to listen to the audio content.",
							Toast.LENGTH_LONG);
					toast.show();
				}
			});

			// DOWNLOAD button
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"No Internet Connection, please connect to the Internet to download the audio content.",
									Toast.LENGTH_LONG);
					toast.show();
				}
			});
		} else {
			// A local copy is used instead of the URL even when the device is online.
			if (MP3.exists()) {
				try {
					myMediaPlayer.setDataSource(Environment
							.getExternalStorageDirectory().getPath()
							+ "/OneTouch/" + Title + ".mp3");
					// Blocks until the local file is ready to play.
					myMediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Stored URLs write apostrophes as <apos>, and these are turned back into
					// apostrophes here. prepareAsync returns at once, and onPrepared enables
					// playback later.
					myMediaPlayer.setDataSource(URL.replace("<apos>", "'"));
					myMediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// When an episode ends, moves to the next one, wrapping from the last to the first.
			// Example: with 3 episodes, index 2 goes to 0 and index 0 goes to 1. performItemClick
			// goes through the list's click listener, so the new row is loaded by setMP3.
			MediaPlayer.OnCompletionListener l = new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
						
					if(selected_position == content_praise.size() - 1)
					{						
						selected_position = 0;
						list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
						list.setItemChecked(selected_position, true);
					}
					else
					{
						selected_position++;
						list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
						list.setItemChecked(selected_position, true);
					}
				}
			};
			// Replaces the empty listener set in initMP3.
			myMediaPlayer.setOnCompletionListener(l);

			// DOWNLOAD button
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is checked again on each press, since the episode may have been
					// downloaded after it was selected.
					File MP3 = new File(Environment.getExternalStorageDirectory().getPath()
									+ "/OneTouch/" + Title + ".mp3"); // PATH to EXTERNAL FOLDER
					
					if (MP3.exists()) {

						Toast toast = Toast.makeText(getApplicationContext(),
								"This content has already been downloaded by One Touch.",
								Toast.LENGTH_LONG);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Downloading...", Toast.LENGTH_LONG);
						toast.show();
						
						// Uses download_link, the episode last tapped. Its contentid is parsed as
						// an int and the apostrophes in its URL are restored.
						new DownloadFileMP3(
								pcast.this,
								Integer.parseInt(download_link.contentid),
								"" + download_link.contenttitle,
								download_link.contenturl.replace("<apos>", "'"))
								.execute();

					}
				}
			});

			// PLAY button
			play.setOnClickListener(new View.OnClickListener() {
				// Stays bound until onPrepared replaces it, so pressing play before the source is
				// ready only shows this message.
				@Override
				public void onClick(View v) {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"One Touch is still buffering content. Please wait.",
									Toast.LENGTH_LONG);
					toast.show();
				}
			});
		}
		
		
		// next and previous are bound in all three cases, so the user can leave an episode that
		// cannot play.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pauses first; the click on the new row then resets the player in setMP3.
				myMediaPlayer.pause();
				
				if(selected_position == content_praise.size() - 1)
				{
					selected_position = 0;
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
				else
				{
					selected_position++;
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts like a rewind key. At position 0 it steps back one episode, wrapping from
				// the first to the last. Otherwise it returns to the start of the current episode.
				// Example: 5 seconds into an episode, the first press seeks to 0 and a second
				// press changes the episode.
				if(myMediaPlayer.getCurrentPosition() == 0)
				{
					if(selected_position == 0)
					{
						selected_position = content_praise.size() - 1;
						list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
						list.setItemChecked(selected_position, true);
					}
					else
					{
						selected_position--;
						list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
						list.setItemChecked(selected_position, true);
					}
				}	
				else
				{
					myMediaPlayer.pause();					
					myMediaPlayer.seekTo(0);
				}
			}
		});

		// SHARE button
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"Check this content from One Touch app. "
										+ download_link.contenturl.replace(
												"<apos>", "'"));
				// Attaches the app's launcher icon as a resource URI alongside the text.
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.ic_launcher));

				startActivity(Intent.createChooser(sharingIntent,
						"Share Content From One Touch"));

			}
		});
	}
	
	/**
	 * Placeholders for every control until a row is chosen. Share and download stay on them until
	 * then because both read download_link, which is set only by a row tap.
	 */
	private void initListener()
	{
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No Episode Selected.", Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
	
	/**
	 * Play and stop control the player only after it is prepared. Stop pauses and seeks to 0
	 * instead of calling stop, which would need another prepare before start.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {  
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					myMediaPlayer.start();					
				
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						
					myMediaPlayer.pause();
					myMediaPlayer.seekTo(0);
			}
		});
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops and releases the player so its native resources are freed when the screen closes.
		if(myMediaPlayer != null)
		{
			myMediaPlayer.stop();
			myMediaPlayer.release();
		}
	}

}
