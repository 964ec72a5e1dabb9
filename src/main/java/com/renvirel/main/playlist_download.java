/*
 * Downloads every item of the saved playlist that is not yet stored in /OneTouch/ on external
 * storage. It loads songs, sing-alongs and song audio rows from DB and attaches each song's audio
 * URL by matching titles. For each playlist id it then queues a name, URL and type: AUDIO for
 * songs and VIDEO for sing-alongs. These three parallel lists go to DownloadPlayList. The task
 * reports back through onDownloadPlaylistTaskComplete, which shows the outcome and closes the
 * screen.
 */
package com.renvirel.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.downloader.DownloadPlayList;
import com.renvirel.main.utilities.playlist_listener;

import java.io.File;
import java.util.ArrayList;

public class playlist_download extends Activity implements playlist_listener
{
	private TextView text_num;
	
	private ArrayList<Contents> songs_list;	
	private ArrayList<Contents> singalong_list;
	private ArrayList<Contents> songs_audio_list;
	
	/**
	 * Content ids saved in the playlist, matched against the contentid of each song and sing-along
	 * row.
	 */
	private ArrayList<String> playlist_list_temp;
	
	/**
	 * paths, path_name and path_type are parallel lists: the same index in each describes one file
	 * to download.
	 */
	private ArrayList<String> paths;
	private ArrayList<String> path_name;
	private ArrayList<String> path_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		// Portrait is requested only below Android O.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.playlist_download);
		text_num = (TextView) findViewById(R.id.downloading_text);
		
		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// paths is set by the first start; a later start (the user coming back) finds that
		// download still running and does not start another.
		if (paths != null)
			return;
		
		// Songs must have their audio URLs attached before getPlaylistSet reads detailtext3.
		setContent();
		
		getPlayList();			
		getPlaylistSet();
	
		// The activity is passed both as context and as the listener that receives the result;
		// text_num is given to the task as well.
		new DownloadPlayList(this,this,text_num,path_name,paths,path_type).execute();		
	}
	
	private void setContent()
	{
		DB sql = DB.getInstance(this);
		songs_list = sql.getContent("Songs");
		singalong_list = sql.getContent("Sing-Along");	
		songs_audio_list = sql.getContent("Songs English Audio");
		
		setSongList();
	}
	
	private void setSongList()
	{
		
		for(int a = 0; a < songs_list.size(); a++)
		{
			for(int b = 0; b < songs_audio_list.size(); b++)
			{
				// Titles are compared ignoring case, after <apos> is turned back into an
				// apostrophe. A match copies the audio URL into the song's detailtext3, which
				// getPlaylistSet uses as that song's download URL.
				if(songs_list.get(a).contenttitle.replace("<apos>","'").equalsIgnoreCase(songs_audio_list.get(b).contenttitle.replace("<apos>","'")))
				{
					songs_list.get(a).detailtext3 = songs_audio_list.get(b).contenturl;
					
					songs_audio_list.remove(songs_audio_list.get(b));
				}
			}
		}
		
		
	}
	
	private void getPlayList()
	{
		DB sql = DB.getInstance(this);
		
		playlist_list_temp = null;
		
		playlist_list_temp = sql.getPlaylist();
	}
	
	public void getPlaylistSet()
	{
		paths = new ArrayList<String>();
		path_type = new ArrayList<String>();
		path_name =  new ArrayList<String>();
		
		// Each playlist id is searched in both lists, so it may queue a song, a sing-along, or
		// both.
		for(int a = 0; a < playlist_list_temp.size(); a++)
		{ 
			//check songs
			for(int b = 0; b < songs_list.size(); b++)
			{
				if(playlist_list_temp.get(a).equals(songs_list.get(b).contentid))
				{
					// Songs whose detailtext3 is empty are not queued.
					if(!songs_list.get(b).detailtext3.equals("")) 
					{
						String DIRECTORY = Environment.getExternalStorageDirectory().getPath()+"/OneTouch/"; // PATH to EXTERNAL FOLDER
				   		
				   		File MP3;
				   		
				   		MP3 = new File(DIRECTORY + songs_list.get(b).contenttitle.replace("<apos>","'")+".mp3");
				   		
				   		// Files already saved under their title are skipped, so a later run
				   		// fetches only what is missing.
				   		if(!MP3.exists())
				   		{
				   			path_name.add(songs_list.get(b).contenttitle.replace("<apos>","'"));
				   			paths.add(songs_list.get(b).detailtext3);
							path_type.add("AUDIO");
				   		}
										
					}
				}
			}
			
			//check singalong			
			for(int c = 0; c < singalong_list.size(); c++)
			{
				if(playlist_list_temp.get(a).equals(singalong_list.get(c).contentid))
				{
					// Sing-along rows are queued with their own contenturl and are checked as .mp4
					// files.
					if(!singalong_list.get(c).contenturl.equals("")) 
					{
						String DIRECTORY = Environment.getExternalStorageDirectory().getPath()+"/OneTouch/"; // PATH to EXTERNAL FOLDER
				   		
				   		File MP4;
				   		
				   		MP4 = new File(DIRECTORY + singalong_list.get(c).contenttitle.replace("<apos>","'") + ".mp4");
				   		
				   		if(!MP4.exists())
				   		{
				   			path_name.add(singalong_list.get(c).contenttitle.replace("<apos>","'"));
				   			paths.add(singalong_list.get(c).contenturl);
							path_type.add("VIDEO");
				   		}
										
					}
				}
			}
		}
	} 

	@Override
	public void onDownloadPlaylistTaskComplete(boolean status) 
	{
		// Success and failure both close the screen; only the message differs.
		if(status)
		{
			Toast toast = Toast.makeText(getApplicationContext(),
					"Download Complete",
					Toast.LENGTH_LONG);
			toast.show();
			
			finish();
		}
		else
		{
			Toast toast = Toast.makeText(getApplicationContext(),
					"Download Failed",
					Toast.LENGTH_LONG);
			toast.show();
			
			finish();
		}		
	}
}
