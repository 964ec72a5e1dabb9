/*
 * Plays a title-sorted list of audio episodes read from one database category. onCreate loads and
 * sorts the entries, shows them in a single-choice list and creates one MediaPlayer. Tapping a row
 * calls setMP3, and so do the next, previous and completion handlers, which simulate a tap with
 * performItemClick. setMP3 resets the player, picks either a saved file under external storage or
 * the streaming link, and rebinds the play, download, next, previous and share buttons; onPrepared
 * then arms play, stop and auto-advance. The list, selected_position, download_link and the player
 * are shared by all these listeners, and each stage replaces the button handlers set by the one
 * before.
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

public class crock extends Activity implements MediaPlayer.OnPreparedListener{
	/* XML */
	private TextView									title;
	private ImageButton 								home;				/* This is to return to the main menu. */
	private ImageButton 								back;				/* This is to go to the previous activity. */
	private ListView    								list;
	private ImageButton									play;
	private ImageButton									stop;
	private ImageButton									next;
	private ImageButton									previous;
	private ImageButton									download;
	private ImageButton									share;
	
	/* Classes */
	private EpisodeCustomAdapter						adapter_list;
	private ArrayList<Contents>							content_catholic;
	/**
	 * Entry of the last tapped row; the download and share handlers read it at click time.
	 */
	private Contents									download_link;
	
	/* Variables */
	private int											selected_position = 0;
	private MediaPlayer									myMediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crock_layout);
		
		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		// initListener needs the views bound by setXML; setContent must run before setList because
		// the adapter is built from content_catholic.
		initListener();
		
		setContent();
		setList();
		initMP3();
	}
	
	private void setContent()
	{
		content_catholic						= DB.getInstance(this).getContent("Catholic Rock");
		
		content_catholic						= ArrangeContent(content_catholic);
	}
	
	/**
	 * In-place bubble sort by contenttitle, ignoring case. Pass x leaves the largest remaining
	 * title at index size-1-x, so the inner bound shrinks each pass. Equal titles are never
	 * swapped, so they keep their order. Example: "b", "A", "c" becomes "A", "b", "c" after the
	 * first pass. The same list object is returned, and a null list throws at list.size().
	 */
	public ArrayList<Contents> ArrangeContent(ArrayList<Contents> list)
	{
		for(int x = 0; x<list.size(); x++)
		{
			for(int y = 0; y<((list.size() - x) - 1); y++)
			{
				if(list.get(y).contenttitle.compareToIgnoreCase(list.get(y+1).contenttitle) > 0)
				{
					Contents contents					= list.get(y);
					list.set(y, list.get(y+1));
					list.set(y+1, contents);
				}
			}
		}
		return list;
	}
	
	private void initXML()
	{
		title									= null;
		home									= null;
		back									= null;
		list									= null;
		play									= null;
		stop									= null;
		next									= null;
		previous								= null;
		download								= null;
		share									= null;
	}
	
	private void setXML()
	{
		title									= (TextView)			findViewById(R.id.crock_text_banner);
		home									= (ImageButton)			findViewById(R.id.crock_home);
		back									= (ImageButton)			findViewById(R.id.crock_back);
		list									= (ListView)			findViewById(R.id.crock_list);
		play									= (ImageButton)			findViewById(R.id.crock_play);
		stop									= (ImageButton)			findViewById(R.id.crock_stop);
		next									= (ImageButton)			findViewById(R.id.crock_forward);
		previous								= (ImageButton)			findViewById(R.id.crock_rewind);
		download								= (ImageButton)			findViewById(R.id.crock_dl);
		share									= (ImageButton)			findViewById(R.id.crock_share);
	}
	
	private void setTextFontStyle()
	{
		Typeface plain_font							= Typeface.createFromAsset(getAssets(), "gsl.ttf");
		title.setTypeface(plain_font, Typeface.BOLD);		
	}
	
	private void setListeners()
	{
		home.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent			= new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();			
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
	}
	
	private void setList()
	{
		adapter_list				= new EpisodeCustomAdapter(this, R.layout.adapter_episode, content_catholic);
		list.setAdapter(adapter_list);
		
		// Single choice lets setItemChecked highlight exactly one row as the player moves through
		// the list.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				view.requestFocus();
				
				download_link								= content_catholic.get(position);
				
				// setMP3 runs before selected_position is updated, but its handlers read
				// selected_position only when clicked, so they see the new value.
				setMP3(content_catholic.get(position).contenttitle, content_catholic.get(position).contenturl);
			
				selected_position										= position;
			}
		});
	}
	
	private void initMP3()
	{
		myMediaPlayer = new MediaPlayer();
		myMediaPlayer.setOnPreparedListener(this);
		// Empty placeholder; setMP3 clears it and onPrepared installs the auto-advance handler.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) 
			{
				
			}
			});
	}
	
	private void setMP3(String title, String link)
	{
		// reset returns the player to the idle state so a new data source can be set; clearing the
		// completion handler keeps auto-advance off until the new source is prepared.
		myMediaPlayer.reset();
		myMediaPlayer.setOnCompletionListener(null);
		
		// Saved copy path: the external storage root, the fixed folder, then the title plus .mp3;
		// the same path is rebuilt in the download handler.
		final File file    				= new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + title + ".mp3");
		final String content_title		= title;
		
		// An empty or null link blocks play and download even when a saved file exists; the next
		// branch blocks them only when offline with no saved file.
		if(link == null || link.equals(""))
		{
			play.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to listen to the audio content.",
							Toast.LENGTH_LONG).show();
				}
			});
			
			download.setOnClickListener(new View.OnClickListener() 
		   {
			@Override
			public void onClick(View arg0) 
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to download the audio content.",
						Toast.LENGTH_LONG).show();
			}
		   });		
		}
		else if(!Global.isConnectedToInternet(this) && !file.exists())
		{
			play.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to listen to the audio content.",
							Toast.LENGTH_LONG).show();
				}
			});
			
			download.setOnClickListener(new View.OnClickListener() 
		   {
			@Override
			public void onClick(View arg0) 
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection, please connect to the Internet to download the audio content.",
						Toast.LENGTH_LONG).show();
			}
		   });
		}
		else
		{
			if(file.exists())
			{
				try 
				{
				   myMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + title + ".mp3");
				   // prepare blocks until the local file is ready, whereas a stream uses
				   // prepareAsync so onPrepared arrives later.
				   myMediaPlayer.prepare();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				try 
				{
					// The stored link carries <apos> tokens that are turned back into apostrophes
					// before use.
					myMediaPlayer.setDataSource(link.replace("<apos>", "\'")); 
					myMediaPlayer.prepareAsync();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			// Until onPrepared replaces it, play only reports buffering; if setting the source
			// throws, this message stays.
			play.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Toast.makeText(getApplicationContext(), "One Touch is still buffering content. Please wait.",
							Toast.LENGTH_LONG).show();
				}
			});
			
			download.setOnClickListener(new View.OnClickListener() 
		   {
			@Override
			public void onClick(View arg0) 
			{
				// Checked at click time, so a download that has finished since the row was tapped
				// is reported as already saved.
				File file				= new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + content_title + ".mp3");
				
				if(file.exists())
				{
					Toast.makeText(getApplicationContext(), "This content has already been downloaded by One Touch.",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Downloading...",
							Toast.LENGTH_LONG).show();
				 	// contentid must parse as an integer or Integer.parseInt throws
				 	// NumberFormatException.
				 	new DownloadFileMP3(crock.this, Integer.parseInt(download_link.contentid), download_link.contenttitle + "", download_link.contenturl.replace("<apos>", "\'")).execute();
				}
			}
		   });
		}
		
		next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Example with five rows: at index 4 next wraps to 0, otherwise it adds one.
				// performItemClick calls the row listener above, which loads the track through
				// setMP3, and setItemChecked moves the highlight.
				myMediaPlayer.pause();
				if(selected_position == content_catholic.size() - 1)
				{
					selected_position				= 0;
					
					// getView with null parents builds a fresh row view just to pass into the
					// click call.
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
				else
				{
					selected_position				++;
					
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// A position of 0 ms means nothing has played since loading or a rewind, so it
				// steps back a row, wrapping from 0 to the last. Otherwise it rewinds the current
				// track, so two presses go to the previous row.
				if(myMediaPlayer.getCurrentPosition() == 0)
				{
					if(selected_position == 0)
					{
						selected_position			= content_catholic.size() - 1;
						
						list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
						list.setItemChecked(selected_position, true);
					}
					else
					{
						selected_position			--;
						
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
		
		share.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent sendIntent 		= new Intent(Intent.ACTION_SEND);	/* Construct an intent. */
				sendIntent.setType("text/plain");							/* We are sending plain text. */
				// The shared text includes the content link of the tapped row; the stream extra
				// points at the app launcher icon resource.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this content from One Touch app. " + download_link.contenturl.replace("<apos>", "\'"));
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.ic_launcher));
				startActivity(Intent.createChooser(sendIntent, "Share Content From One Touch"));
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		// Only now can play start the player; stop pauses and seeks to 0, which makes the next
		// previous press step back a row.
		play.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				myMediaPlayer.start();
			}
		});
		
		stop.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				myMediaPlayer.pause();
				myMediaPlayer.seekTo(0);
			}
		});
		
		// Auto-advance uses the same wrapping rule as the next button, so the list plays on in a
		// loop.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) 
			{
				if(selected_position == content_catholic.size() - 1)
				{
					selected_position				= 0;
					
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
				else
				{
					selected_position				++;
					
					list.performItemClick(list.getAdapter().getView(selected_position, null, null), selected_position, list.getAdapter().getItemId(selected_position));
					list.setItemChecked(selected_position, true);
				}
			}
			});
	}
	
	private void initListener()
	{
		// Placeholders until a row is tapped; setMP3 replaces play, download, next, previous and
		// share, while stop waits for onPrepared.
		play.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
		
		stop.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
		
		download.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "No Episode Selected.",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(myMediaPlayer != null)
		{
			myMediaPlayer.stop();
			myMediaPlayer.release();
		}
		// Cleared after release because a released MediaPlayer cannot be used again.
		myMediaPlayer		= null;
	}
}
