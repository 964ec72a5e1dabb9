/*
 * Shows the song catalogue in three switchable panels: all songs with lyrics, the songs that have
 * a matching audio entry for singing along, and a stored playlist. Each panel has a title search
 * that swaps in a filtered list, plus a shared footer button to go back. onCreate binds the views,
 * loads both song lists from the DB singleton, reads the saved playlist ids and opens the lyrics
 * panel. Tapping a row opens a detail page for request code 58 and records the index in
 * selected_position. When that page returns a next or previous code, onActivityResult moves the
 * index with wrap-around and clicks the neighbouring row, which reopens the page. The playlist is
 * kept as content ids in playlist_list_temp and as Contents in playlist_list, and is written back
 * to the DB when leaving the playlist panel and in onDestroy.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.adapters.PlayListAdapter;
import com.renvirel.main.adapters.Song2CustomAdapter;
import com.renvirel.main.adapters.SongCustomAdapter;
import com.renvirel.main.classes.Comparatos;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.layouts.DynamicListView;
import com.renvirel.main.within_page.singalong_within;
import com.renvirel.main.within_page.songs_within;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The panels share one footer view, one search result list and one selected index, so whichever
 * panel was used last decides what those fields mean.
 */
public class songs extends Activity{
	
	private ImageButton home, back, lyrics, singalong, playlist;
	private TextView title;
	private LinearLayout lyrics_layout, singalong_layout, playlist_layout;
	private ImageButton lyrics_search, singalong_search, playlist_search;
	
	private EditText lyrics_edit_text, singalong_edit_text, playlist_edit_text;
	private ListView lyricslist, singalonglist;
	private DynamicListView playlistlist;
	
	/**
	 * adapter_list is replaced on every lyrics or sing-along view change, so it refers only to the
	 * adapter set most recently; adapter_list2 backs the playlist search list and playlist_adapter
	 * the playlist list.
	 */
	private SongCustomAdapter adapter_list;
	private Song2CustomAdapter adapter_list2;
	private PlayListAdapter playlist_adapter;
	
	/**
	 * Every "Songs" row, sorted by Comparatos after setSongList has run. Its Contents objects are
	 * the same ones placed in singalong_list and playlist_list, so a field change on one entry
	 * shows in every list holding it.
	 */
	private ArrayList<Contents> songs_list;
	/**
	 * Audio rows looked up by title in setSongList; each row paired there is removed from this
	 * list.
	 */
	private ArrayList<Contents> songs_audio_list;
	private ArrayList<Contents> singalong_list;
	/**
	 * Playlist entries as Contents, in the order of playlist_list_temp; rebuilt by getPlaylistSet
	 * and written back by savePlayList. It stays null until getPlaylistSet first runs.
	 */
	private ArrayList<Contents> playlist_list;
	private ArrayList<Contents> search_list = new ArrayList<Contents>();
	/**
	 * Playlist content ids as read from the DB; AddToPlayList appends to it and checks it for
	 * duplicates.
	 */
	private ArrayList<String> playlist_list_temp = new ArrayList<String>();
	
	private Button gobackto;
	
	/**
	 * A single footer holding the go-back button, inflated once and moved between lists; each
	 * search removes it before adding it again, and each layout method removes it.
	 */
	private View footerView;
	/**
	 * Index of the last tapped row in whichever list opened the detail page; onActivityResult
	 * steps it forward or back from here.
	 */
	private int selected_position=0;
	
	/**
	 * Plain list that takes the place of the playlist list while playlist search results are
	 * shown.
	 */
	private ListView playlistlist_search;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songs_layout);
        
        // initXML only nulls the view fields; setXML then binds them, and it must run before
        // setTextFontStyle and setListeners, which call methods on those views.
        initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		// setContent fills songs_list and singalong_list, which setLyricsLayout needs straight
		// after.
		setContent();
		// Loads the saved ids into playlist_list_temp; playlist_list itself is built later, by the
		// playlist button or by onDestroy.
		getPlayList();
		setLyricsLayout();
		main_menu.sendEvents("Page", "Songs Page", "onCreate - Songs Page");
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Re-reads the stored ids each time the screen returns to the front, including after a
    	// detail page closes, so AddToPlayList compares against the rows now in the DB.
    	getPlayList();
    }
    
    private void setContent(){
    	
    	// Both lists come from the DB singleton, selected by channel name.
    	DB database = DB.getInstance(this);
		songs_list = database.getContent("Songs");
		songs_audio_list = database.getContent("Songs English Audio");
		// singalong_list must exist before setSongList fills it. setSongList runs before the sort,
		// so the sing-along panel keeps the order the DB returned while songs_list is then sorted.
		singalong_list = new ArrayList<Contents>();
		setSongList();
		// Sorts songs_list in place; ArrangeContent hands back the same list object.
		songs_list = ArrangeContent(songs_list);
    }
    
    // songs that have a matching audio entry go to the sing-along list, carrying the audio url in detailtext3
    private void setSongList(){
		
		for (int i=0;i<songs_list.size();i++){
			
			for (int j=0;j<songs_audio_list.size();j++){
				// Titles match case-insensitively after the stored <apos> marker becomes an
				// apostrophe, so "A Song" pairs with "a song".
				if(songs_list.get(i).contenttitle.replace("<apos>", "\'").equalsIgnoreCase(songs_audio_list.get(j).contenttitle.replace("<apos>", "\'"))){
					// temp is the songs_list element itself, not a copy, so setting detailtext3
					// also gives the lyrics entry its audio url.
					Contents temp = songs_list.get(i);
					temp.detailtext3 = songs_audio_list.get(j).contenturl;
					singalong_list.add(temp);
					// Dropping the paired audio row keeps it from being paired again with a later
					// song of the same title.
					songs_audio_list.remove(songs_audio_list.get(j));
				}
			}
		}
	}
    
    private void setTextFontStyle(){
    	// The font asset is loaded on each call; only the banner title and the footer button use
    	// it.
    	Typeface font3 = Typeface.createFromAsset(getAssets(), "gsl.ttf");

		title.setTypeface(font3, Typeface.BOLD);
		
		gobackto.setTypeface(font3, Typeface.BOLD);
		// ORs the underline flag into the button's existing paint flags instead of replacing them.
		gobackto.setPaintFlags(gobackto.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
    
    /**
     * Sorts in place with Comparatos and returns the list it was given.
     */
    public ArrayList<Contents> ArrangeContent(ArrayList<Contents> names) {
		Collections.sort(names, new Comparatos());
		return names;
	}

	/**
	 * Binds nothing; setXML must follow before any view field is used.
	 */
	private void initXML(){
		home = null;
		back = null;
		title = null;
		lyrics = null;
		singalong = null;
		playlist = null;
		lyrics_layout = null;
		singalong_layout = null;
		playlist_layout = null;
		lyrics_search = null;
		singalong_search = null;
		playlist_search = null;
		lyrics_edit_text = null;
		singalong_edit_text = null;
		playlist_edit_text = null;
		lyricslist = null;
		singalonglist = null;
		playlistlist = null;
		gobackto = null;
		footerView = null;
		playlistlist_search = null;
	}
	
	private void setXML(){
		
		title = (TextView)findViewById(R.id.songs_text_banner);
		home = (ImageButton)findViewById(R.id.songs_home);
		back = (ImageButton)findViewById(R.id.songs_back);
		lyrics = (ImageButton)findViewById(R.id.lyrics);
		singalong = (ImageButton)findViewById(R.id.singalong);
		playlist = (ImageButton)findViewById(R.id.playlist);
		lyrics_layout = (LinearLayout)findViewById(R.id.lyrics_layout);
		singalong_layout = (LinearLayout)findViewById(R.id.singalong_layout);
		playlist_layout = (LinearLayout)findViewById(R.id.playlist_layout);
		lyrics_search = (ImageButton)findViewById(R.id.lyrics_search_button);
		singalong_search = (ImageButton)findViewById(R.id.singalong_search_button);
		playlist_search = (ImageButton)findViewById(R.id.playlist_search_button);
		lyrics_edit_text = (EditText)findViewById(R.id.lyrics_search);
		singalong_edit_text = (EditText)findViewById(R.id.singalong_search);
		playlist_edit_text = (EditText)findViewById(R.id.playlist_search);
		lyricslist = (ListView)findViewById(R.id.lyrics_list);
		singalonglist = (ListView)findViewById(R.id.singalong_list);
		playlistlist = (DynamicListView)findViewById(R.id.playlist_list);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the footer belongs to no list until a search adds it.
		footerView = inflater.inflate(R.layout.footer_view, null, false);
		
		// gobackto sits inside footerView, so it is looked up there rather than in the activity
		// layout.
		gobackto = (Button)footerView.findViewById(R.id.gobackto);
		playlistlist_search = (ListView)findViewById(R.id.playlist_list_search);
	}
	
	private void setListeners(){
		home.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes with RESULT_OK and an empty intent. onActivityResult sends the same
				// result when a detail page returns RESULT_OK, so a home press on a deeper page
				// unwinds through this screen too.
				Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish();
	            overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				
			}
			
		});
		
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, so the caller gets the Activity default
				// result.
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				
			}
			
		});
		
		lyrics.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Leaving the playlist panel saves playlist_list to the DB and re-reads the ids,
				// so removals made there carry into playlist_list_temp.
				if(playlist_layout.getVisibility()==View.VISIBLE){
					savePlayList();
					getPlayList();
				}
				// A fresh adapter over songs_list also clears any search results and footer left
				// in the lyrics list.
				setLyricsLayout();
				lyrics_layout.setVisibility(View.VISIBLE);
				singalong_layout.setVisibility(View.GONE);
				playlist_layout.setVisibility(View.GONE);
				
				lyrics.setBackgroundResource(R.drawable.c_lyrics);
    			singalong.setBackgroundResource(R.drawable.sing_along);
    			playlist.setBackgroundResource(R.drawable.playlist);
				
				
			}
			
		});
		
		lyrics_search.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				lyrics_search();
				
			}
			
		});
		
		singalong.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same save-and-reload step as the lyrics button when leaving the playlist panel.
				if(playlist_layout.getVisibility()==View.VISIBLE){
					savePlayList();
					getPlayList();
				}
				setSingAlongLayout();
				lyrics_layout.setVisibility(View.GONE);
				singalong_layout.setVisibility(View.VISIBLE);
				playlist_layout.setVisibility(View.GONE);
				
				singalong.setBackgroundResource(R.drawable.c_sing_along);
    			lyrics.setBackgroundResource(R.drawable.lyrics_2);
    			playlist.setBackgroundResource(R.drawable.playlist);
				
			}
			
		});
		
		singalong_search.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				singalong_search();
				
			}
			
		});
		
		playlist.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The playlist is rebuilt from playlist_list_temp on every visit, so ids added
				// with AddToPlayList since the last visit appear.
				getPlaylistSet();
				setPlaylistLayout();
				lyrics_layout.setVisibility(View.GONE);
				singalong_layout.setVisibility(View.GONE);
				playlist_layout.setVisibility(View.VISIBLE);
				
				lyrics.setBackgroundResource(R.drawable.lyrics_1);
    			singalong.setBackgroundResource(R.drawable.sing_along);
    			playlist.setBackgroundResource(R.drawable.c_playlist);
    			// If any entry lacks a downloaded file, playlist_pop is opened for request 158.
    			// When it returns RESULT_OK, onActivityResult saves the playlist and starts
    			// playlist_download.
    			if (checkFilesofPlaylist()){
        			Intent i = new Intent(songs.this, playlist_pop.class);
        			startActivityForResult(i, 158);	
        		}
			}
			
		});
		
		playlist_search.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				playlist_search();
				
			}
			
		});
	}
	
	
	
	/**
	 * Shows the full sorted song list; its item listener reads songs_list when a row is tapped,
	 * not when the listener is set.
	 */
	public void setLyricsLayout(){
		
		adapter_list = null;
		adapter_list = new SongCustomAdapter(this, R.layout.adapter_songs,songs_list);
		
        // Undoes the footer added by lyrics_search; removeFooterView returns false and changes
        // nothing when the footer is not on this list.
        lyricslist.removeFooterView(footerView);
        lyricslist.setAdapter(adapter_list);
        
        lyricslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

        	// Each text extra has the <apos> marker turned back into an apostrophe; "mp3" carries
        	// detailtext3, which setSongList set to the paired audio url for matched songs.
        	Intent intent = new Intent(songs.this, songs_within.class);
        	intent.putExtra("title", songs_list.get(position).contenttitle.replace("<apos>", "\'"));
        	intent.putExtra("author", songs_list.get(position).contentauthor.replace("<apos>", "\'"));
        	intent.putExtra("url", songs_list.get(position).contenturl.replace("<apos>", "\'"));
        	intent.putExtra("mp3", songs_list.get(position).detailtext3.replace("<apos>", "\'"));
        	intent.putExtra("playlist", "NO");
        	intent.putExtra("id", songs_list.get(position).contentid);
        	// "result" 10 marks the full lyrics list; onActivityResult treats return codes 9 and
        	// 10 as next and previous within it.
        	intent.putExtra("result", 10);
        	// next and prev name neighbours with wrap-around. With 3 songs, tapping index 2 gives
        	// next = index 0 and prev = index 1, and tapping index 0 gives next = 1 and prev = 2.
        	// With one song, both name that song.
        	if (songs_list.size()==1){
            	intent.putExtra("next", songs_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", songs_list.get(0).contenttitle.replace("<apos>", "\'"));
            }
            else if (position==(songs_list.size()-1)){
            	intent.putExtra("next", songs_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", songs_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
            }
            else {
            	intent.putExtra("next", songs_list.get(position+1).contenttitle.replace("<apos>", "\'"));
            	if (position==0){
            		intent.putExtra("prev", songs_list.get(songs_list.size()-1).contenttitle.replace("<apos>", "\'"));	
            	}
            	else {
            		intent.putExtra("prev", songs_list.get(position-1).contenttitle.replace("<apos>", "\'"));
            	}
            }
        	
           
        	// Stored before the page starts so onActivityResult knows which row to step from.
        	selected_position = position;
        	startActivityForResult(intent, 58);
           }

		});
		
	}
	
	/**
	 * Keeps songs whose stored title contains the typed text, ignoring case, so an empty box
	 * matches every song. The compared title still holds the <apos> marker, because it is not
	 * replaced here.
	 */
	public void lyrics_search(){
		
		// search_list is shared by all three searches. Each search replaces it, and the click handlers read
		// it when an item is tapped, not when they are set.
		search_list = null;
		search_list = new ArrayList<Contents>();
		// With a null or empty songs_list nothing below runs, so the previous adapter, footer and
		// listener stay in place.
		if(songs_list != null){
		if(songs_list.size() > 0){
			for(int x = 0; x < songs_list.size(); x++){
				
				if (songs_list.get(x).contenttitle.toLowerCase().contains(lyrics_edit_text.getText().toString().toLowerCase())){
					
					search_list.add(songs_list.get(x));
					
				}
			}
			
			adapter_list = null;
			adapter_list = new SongCustomAdapter(this, R.layout.adapter_songs,search_list);
            // Removing before adding leaves exactly one footer after repeated searches on this
            // list.
            lyricslist.removeFooterView(footerView);
            lyricslist.addFooterView(footerView);
            lyricslist.setAdapter(adapter_list);
            // Every search re-points the one gobackto button, so it returns to whichever panel was
            // searched last.
            gobackto.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					lyricslist.removeFooterView(footerView);
					setLyricsLayout();
					
				}
				
			});
            lyricslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

                	System.out.println("SMAXI CLICK SONG! " + position);
                	System.out.println("SMAXI CLICK SONG SIZE! " + search_list.size());
                	
            	Intent intent = new Intent(songs.this, songs_within.class);
            	intent.putExtra("title", search_list.get(position).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("author", search_list.get(position).contentauthor.replace("<apos>", "\'"));
            	intent.putExtra("url", search_list.get(position).contenturl.replace("<apos>", "\'"));
            	intent.putExtra("mp3", search_list.get(position).detailtext3.replace("<apos>", "\'"));
            	intent.putExtra("playlist", "NO");
            	intent.putExtra("id", search_list.get(position).contentid);
            	// "result" 40 marks lyrics search results; return codes 39 and 40 step through
            	// search_list.
            	intent.putExtra("result", 40);
            	if (search_list.size()==1){
                	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                	intent.putExtra("prev", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                }
                else if (position==(search_list.size()-1)){
                	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                	intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
                }
                else {
                	intent.putExtra("next", search_list.get(position+1).contenttitle.replace("<apos>", "\'"));
                	if (position==0){
                		intent.putExtra("prev", search_list.get(search_list.size()-1).contenttitle.replace("<apos>", "\'"));	
                	}
                	else {
                		intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));
                	}
                }
            	// From here selected_position indexes search_list, not songs_list.
            	selected_position = position;
            	startActivityForResult(intent, 58);
               }

    		});
		}}
		
		
	}
	
	/**
	 * Same pattern as setLyricsLayout over singalong_list, reusing adapter_list and
	 * SongCustomAdapter; "result" 20 pairs with return codes 19 and 20.
	 */
	public void setSingAlongLayout(){
		adapter_list = null;
		adapter_list = new SongCustomAdapter(this, R.layout.adapter_songs,singalong_list);
		
        singalonglist.removeFooterView(footerView);
        singalonglist.setAdapter(adapter_list);
        
        singalonglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

        	Intent intent = new Intent(songs.this, songs_within.class);
        	intent.putExtra("title", singalong_list.get(position).contenttitle.replace("<apos>", "\'"));
        	intent.putExtra("author", singalong_list.get(position).contentauthor.replace("<apos>", "\'"));
        	intent.putExtra("url", singalong_list.get(position).contenturl.replace("<apos>", "\'"));
        	intent.putExtra("mp3", singalong_list.get(position).detailtext3.replace("<apos>", "\'"));
        	intent.putExtra("playlist", "NO");
        	intent.putExtra("id", singalong_list.get(position).contentid);
        	intent.putExtra("result", 20);
        	if (singalong_list.size()==1){
            	intent.putExtra("next", singalong_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", singalong_list.get(0).contenttitle.replace("<apos>", "\'"));
            }
            else if (position==(singalong_list.size()-1)){
            	intent.putExtra("next", singalong_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", singalong_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
            }
            else {
            	intent.putExtra("next", singalong_list.get(position+1).contenttitle.replace("<apos>", "\'"));
            	if (position==0){
            		intent.putExtra("prev", singalong_list.get(singalong_list.size()-1).contenttitle.replace("<apos>", "\'"));	
            	}
            	else {
            		intent.putExtra("prev", singalong_list.get(position-1).contenttitle.replace("<apos>", "\'"));
            	}
            }
        	selected_position = position;
        	startActivityForResult(intent, 58);
           }

		});
	}
	
	/**
	 * Same title filter as lyrics_search, over singalong_list and without the null and empty
	 * checks; an empty box again matches every entry.
	 */
	public void singalong_search(){
		

		search_list = null;
		search_list = new ArrayList<Contents>();
		for(int x = 0; x <singalong_list.size(); x++){
			
			if (singalong_list.get(x).contenttitle.toLowerCase().contains(singalong_edit_text.getText().toString().toLowerCase())){
				
				search_list.add(singalong_list.get(x));
				
			}
		}
		
		adapter_list = null;
		adapter_list = new SongCustomAdapter(this, R.layout.adapter_songs,search_list);
		singalonglist.removeFooterView(footerView);
		singalonglist.addFooterView(footerView);
		singalonglist.setAdapter(adapter_list);
		gobackto.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				singalonglist.removeFooterView(footerView);
				setSingAlongLayout();
			}
		});
		singalonglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

        	Intent intent = new Intent(songs.this, songs_within.class);
        	intent.putExtra("title", search_list.get(position).contenttitle.replace("<apos>", "\'"));
        	intent.putExtra("author", search_list.get(position).contentauthor.replace("<apos>", "\'"));
        	intent.putExtra("url", search_list.get(position).contenturl.replace("<apos>", "\'"));
        	intent.putExtra("mp3", search_list.get(position).detailtext3.replace("<apos>", "\'"));
        	intent.putExtra("playlist", "NO");
        	intent.putExtra("id", search_list.get(position).contentid);
        	// "result" 50 pairs with return codes 49 and 50.
        	intent.putExtra("result", 50);
        	if (search_list.size()==1){
            	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", search_list.get(0).contenttitle.replace("<apos>", "\'"));
            }
            else if (position==(search_list.size()-1)){
            	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
            }
            else {
            	intent.putExtra("next", search_list.get(position+1).contenttitle.replace("<apos>", "\'"));
            	if (position==0){
            		intent.putExtra("prev", search_list.get(search_list.size()-1).contenttitle.replace("<apos>", "\'"));	
            	}
            	else {
            		intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));
            	}
            }
        	selected_position = position;
        	startActivityForResult(intent, 58);
           }

		});
	}
	
	/**
	 * Shows the playlist and its arrange_text label and hides the playlist search list;
	 * playlist_list must already have been built by getPlaylistSet.
	 */
	public void setPlaylistLayout(){
		
		findViewById(R.id.arrange_text).setVisibility(View.VISIBLE);
		playlistlist.setVisibility(View.VISIBLE);
		playlistlist_search.setVisibility(View.GONE);
		
		playlist_adapter = new PlayListAdapter(this, R.layout.adapter_playlist, playlist_list);
		
		playlistlist.removeFooterView(footerView);
		// The DynamicListView and the adapter are handed the same list object.
		playlistlist.setCheeseList(playlist_list);
        playlistlist.setAdapter(playlist_adapter);
        
        playlistlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            	Intent intent;
            	// "Songs" entries open songs_within and entries of any other channel open
            	// singalong_list's detail page, singalong_within. Both get "result" 30 and the
            	// same wrap-around next and prev as the other lists.
            	if (playlist_list.get(position).channel.equals("Songs")){
            		intent = new Intent(songs.this, songs_within.class);
            		intent.putExtra("result", 30);
    
            		if (playlist_list.size()==1){
                    	intent.putExtra("next", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    }
                    else if (position==(playlist_list.size()-1)){
                    	intent.putExtra("next", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", playlist_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
                    }
                    else {
                    	intent.putExtra("next", playlist_list.get(position+1).contenttitle.replace("<apos>", "\'"));
                    	if (position==0){
                    		intent.putExtra("prev", playlist_list.get(playlist_list.size()-1).contenttitle.replace("<apos>", "\'"));	
                    	}
                    	else {
                    		intent.putExtra("prev", playlist_list.get(position-1).contenttitle.replace("<apos>", "\'"));
                    	}
                    }
            	}
            	else {
            		intent = new Intent(songs.this, singalong_within.class);
            		intent.putExtra("result", 30);
    
            		if (playlist_list.size()==1){
                    	intent.putExtra("next", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    }
                    else if (position==(playlist_list.size()-1)){
                    	intent.putExtra("next", playlist_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", playlist_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
                    }
                    else {
                    	intent.putExtra("next", playlist_list.get(position+1).contenttitle.replace("<apos>", "\'"));
                    	if (position==0){
                    		intent.putExtra("prev", playlist_list.get(playlist_list.size()-1).contenttitle.replace("<apos>", "\'"));	
                    	}
                    	else {
                    		intent.putExtra("prev", playlist_list.get(position-1).contenttitle.replace("<apos>", "\'"));
                    	}
                    }
            	}
            	
            	intent.putExtra("title", playlist_list.get(position).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("author", playlist_list.get(position).contentauthor.replace("<apos>", "\'"));
            	intent.putExtra("url", playlist_list.get(position).contenturl.replace("<apos>", "\'"));
            	intent.putExtra("mp3", playlist_list.get(position).detailtext3.replace("<apos>", "\'"));
            	// "playlist" is "YES" here, where the lyrics and sing-along lists pass "NO".
            	intent.putExtra("playlist", "YES");
            	intent.putExtra("id", playlist_list.get(position).contentid);
            	
            	
            	selected_position = position;
            	startActivityForResult(intent, 58);
                }

		});
        
	}
	
	/**
	 * Hides the playlist and its label and shows playlistlist_search with titles filtered as in
	 * lyrics_search. It uses Song2CustomAdapter, which RemoveToPlayList2 refreshes.
	 */
	public void playlist_search(){
		
		findViewById(R.id.arrange_text).setVisibility(View.GONE);
		playlistlist.setVisibility(View.GONE);
		playlistlist_search.setVisibility(View.VISIBLE);
		
		search_list = null;
		search_list = new ArrayList<Contents>();
		for(int x = 0; x < playlist_list.size(); x++){
			
			if (playlist_list.get(x).contenttitle.toLowerCase().contains(playlist_edit_text.getText().toString().toLowerCase())){
				
				search_list.add(playlist_list.get(x));
				
			}
		}
		
		adapter_list2 = null;
		adapter_list2 = new Song2CustomAdapter(this, R.layout.adapter_songs,search_list);
		playlistlist_search.removeFooterView(footerView);
		playlistlist_search.addFooterView(footerView);
		playlistlist_search.setAdapter(adapter_list2);
		// Going back shows the label again and rebuilds the playlist view from playlist_list,
		// which RemoveToPlayList2 may have shortened.
		gobackto.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				findViewById(R.id.arrange_text).setVisibility(View.VISIBLE);
				playlistlist_search.removeFooterView(footerView);
				setPlaylistLayout();
			}
		});
		playlistlist_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent;
            	if (search_list.get(position).channel.equals("Songs")){
            		intent = new Intent(songs.this, songs_within.class);
            		// "result" 60 is set on both branches and pairs with return codes 59 and 60.
            		intent.putExtra("result", 60);
    
            		if (search_list.size()==1){
                    	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    }
                    else if (position==(search_list.size()-1)){
                    	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
                    }
                    else {
                    	intent.putExtra("next", search_list.get(position+1).contenttitle.replace("<apos>", "\'"));
                    	if (position==0){
                    		intent.putExtra("prev", search_list.get(search_list.size()-1).contenttitle.replace("<apos>", "\'"));	
                    	}
                    	else {
                    		intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));
                    	}
                    }
            	}
            	else {
            		intent = new Intent(songs.this, singalong_within.class);
            		intent.putExtra("result", 60);
    
            		if (search_list.size()==1){
                    	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    }
                    else if (position==(search_list.size()-1)){
                    	intent.putExtra("next", search_list.get(0).contenttitle.replace("<apos>", "\'"));
                    	intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));	
                    }
                    else {
                    	intent.putExtra("next", search_list.get(position+1).contenttitle.replace("<apos>", "\'"));
                    	if (position==0){
                    		intent.putExtra("prev", search_list.get(search_list.size()-1).contenttitle.replace("<apos>", "\'"));	
                    	}
                    	else {
                    		intent.putExtra("prev", search_list.get(position-1).contenttitle.replace("<apos>", "\'"));
                    	}
                    }
            	}
            	
            	intent.putExtra("title", search_list.get(position).contenttitle.replace("<apos>", "\'"));
            	intent.putExtra("author", search_list.get(position).contentauthor.replace("<apos>", "\'"));
            	intent.putExtra("url", search_list.get(position).contenturl.replace("<apos>", "\'"));
            	intent.putExtra("mp3", search_list.get(position).detailtext3.replace("<apos>", "\'"));
            	intent.putExtra("playlist", "YES");
            	intent.putExtra("id", search_list.get(position).contentid);
            	
            	
            	selected_position = position;
            	startActivityForResult(intent, 58);
                }

		});
	}
	
	/**
	 * Replaces playlist_list_temp with the ids stored in the DB; playlist_list is left as it was.
	 */
	private void getPlayList(){
		
		DB db = DB.getInstance(this);
		playlist_list_temp = null;
		playlist_list_temp = db.getPlaylist();
	}
	
	/**
	 * Clears the stored playlist, then writes each entry's contentid with its index as a string,
	 * so the stored order follows playlist_list. Three entries are stored with positions "0", "1"
	 * and "2". playlist_list must not be null here.
	 */
	private void savePlayList(){
		
		DB database = DB.getInstance(this);
		database.deletePlaylist();
		for(int i=0;i<playlist_list.size();i++){
			database.insertPlaylist(playlist_list.get(i).contentid, "" + i);
		}
	}
	
	/**
	 * Appends one row without rewriting the others. The position is the size of
	 * playlist_list_temp, read after AddToPlayList has added the id. With 3 ids stored at "0" to
	 * "2", the new row gets "4".
	 */
	private void savePlayList2(String contentid){
    	DB database = DB.getInstance(this);
    	database.insertPlaylist(contentid, "" +playlist_list_temp.size());
    }
	
	/**
	 * Adds the id to memory and the DB unless it is already in playlist_list_temp, in which case a
	 * long toast says so. playlist_list does not change until getPlaylistSet runs.
	 */
	public void AddToPlayList(String contentid){
		if (!playlist_list_temp.contains(contentid)){
			playlist_list_temp.add(contentid);
			savePlayList2(contentid);
		}
		else {
			Toast.makeText(getApplicationContext(), "This Song is already in your playlist.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Drops the entry from playlist_list and refreshes the list view and adapter. The DB and
	 * playlist_list_temp keep it until savePlayList and getPlayList run.
	 */
	public void RemoveToPlayList(Contents contents){
		playlist_list.remove(contents);
		playlistlist.setCheeseList(playlist_list);
		
		playlist_adapter.checkData();
		playlist_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Used while playlist search results are shown: removes the entry from both search_list and
	 * playlist_list, then refreshes both adapters. As in RemoveToPlayList, the DB changes only on
	 * a later savePlayList.
	 */
	public void RemoveToPlayList2(Contents contents){
		search_list.remove(contents);
		playlist_list.remove(contents);
		adapter_list2.notifyDataSetChanged();
		playlist_adapter.notifyDataSetChanged();
	}
	
	/**
	 * For each stored id in order, scans songs_list for an equal contentid, so playlist_list
	 * follows the stored order. An id with no matching song is dropped, and an id stored twice
	 * adds its song twice. The work grows with ids times songs.
	 */
	public void getPlaylistSet(){

		playlist_list = null;
		playlist_list = new ArrayList<Contents>();
		for (int x = 0; x<playlist_list_temp.size(); x++){
			
			for (int y = 0; y<songs_list.size(); y++){
				
				if (playlist_list_temp.get(x).equals(songs_list.get(y).contentid)){
					playlist_list.add(songs_list.get(y));
				}
			}
		}
	}
	
	// true if any playlist entry still has no downloaded mp3/mp4 file
	public boolean checkFilesofPlaylist(){
    	for (int x=0; x<playlist_list.size(); x++){
    		
    		// A "Songs" entry with an empty detailtext3 is skipped. An entry of any other channel
    		// is checked whatever its detailtext3.
    		if(playlist_list.get(x).channel.equals("Songs")){
		    	if(!playlist_list.get(x).detailtext3.equals("")){
			    	// A file counts as present under either extension, named by the title with
			    	// <apos> turned into an apostrophe, in a fixed folder on external storage.
			    	File mp3 = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + playlist_list.get(x).contenttitle.replace("<apos>", "\'") + ".mp3");
			    	File mp4 = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + playlist_list.get(x).contenttitle.replace("<apos>", "\'") + ".mp4");
			    	if(!mp3.exists() && !mp4.exists()){
			    		return true;
			    	}
		    	}
    		}else{
    			File mp3 = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + playlist_list.get(x).contenttitle.replace("<apos>", "\'") + ".mp3");
		    	File mp4 = new File(Environment.getExternalStorageDirectory().getPath() + "/OneTouch/" + playlist_list.get(x).contenttitle.replace("<apos>", "\'") + ".mp4");
		    	if(!mp3.exists() && !mp4.exists()){
		    		return true;
		    	}
    		}
	    	
    	}
    	// Reached when every checked entry has a file, including when the playlist is empty.
    	return false;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("SMAXI Size " + selected_position);
		System.out.println("SMAXI RESULT = " + requestCode + "|" + resultCode);
		if(requestCode == 58){
			System.out.println("SMAXI RESULT = -1");
			// the detail page asks for the next (odd codes) or previous (even codes) entry of the list it was opened from
			if(resultCode == RESULT_OK){
				
				// The detail page's RESULT_OK is passed on to this activity's caller and this
				// screen closes, as with the home button.
				Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish();
	            overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}else if(resultCode == 9){
				

				// At the last index, next wraps to 0. performItemClick runs the listener set in
				// setLyricsLayout, which reopens the detail page for the new row and stores
				// selected_position again.
				if (selected_position==songs_list.size()-1){
					selected_position = 0;
					// A fresh row view is built from the adapter only to hand to the click
					// callback.
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 10){
				// Previous wraps from 0 to the last index: with 5 songs, index 0 becomes 4.
				if (selected_position==0){
					selected_position = songs_list.size()-1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 19){
				// Codes 19 and 20 step the sing-along list the same way, bounded by
				// singalong_list's size.
				if (selected_position==singalong_list.size()-1){
					selected_position = 0;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 20){
				if (selected_position==0){
					selected_position = singalong_list.size()-1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 29){
				// Codes 29 and 30 step the playlist; its listener again picks songs_within or
				// singalong_within by the new entry's channel.
				if (selected_position==playlist_list.size()-1){
					selected_position = 0;
					playlistlist.performItemClick(playlistlist.getAdapter().getView(selected_position, null, null), selected_position, playlistlist.getAdapter().getItemId(selected_position));
					playlistlist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					playlistlist.performItemClick(playlistlist.getAdapter().getView(selected_position, null, null), selected_position, playlistlist.getAdapter().getItemId(selected_position));
					playlistlist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 30){
				if (selected_position==0){
					selected_position = playlist_list.size()-1;
					playlistlist.performItemClick(playlistlist.getAdapter().getView(selected_position, null, null), selected_position, playlistlist.getAdapter().getItemId(selected_position));
					playlistlist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					playlistlist.performItemClick(playlistlist.getAdapter().getView(selected_position, null, null), selected_position, playlistlist.getAdapter().getItemId(selected_position));
					playlistlist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 39){
				// Codes 39 to 60 step through search_list, the current search results, while driving the
				// list that showed them.
				if (selected_position==search_list.size()-1){
					selected_position = 0;
					// lyricslist's listener was replaced by lyrics_search to read search_list, so
					// this index lines up with the filtered rows shown.
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 40){
				if (selected_position==0){
					selected_position = search_list.size()-1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					lyricslist.performItemClick(lyricslist.getAdapter().getView(selected_position, null, null), selected_position, lyricslist.getAdapter().getItemId(selected_position));
					lyricslist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 49){
				// Codes 49 and 50 drive singalonglist, whose listener singalong_search set to read
				// search_list.
				if (selected_position==search_list.size()-1){
					selected_position = 0;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 50){
				if (selected_position==0){
					selected_position = search_list.size()-1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					singalonglist.performItemClick(singalonglist.getAdapter().getView(selected_position, null, null), selected_position, singalonglist.getAdapter().getItemId(selected_position));
					singalonglist.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 59){
				if (selected_position==search_list.size()-1){
					selected_position = 0;
					// Codes 59 and 60 drive playlistlist_search, the list playlist_search filled
					// from search_list.
					playlistlist_search.performItemClick(playlistlist_search.getAdapter().getView(selected_position, null, null), selected_position, playlistlist_search.getAdapter().getItemId(selected_position));
					playlistlist_search.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position + 1;
					playlistlist_search.performItemClick(playlistlist_search.getAdapter().getView(selected_position, null, null), selected_position, playlistlist_search.getAdapter().getItemId(selected_position));
					playlistlist_search.setItemChecked(selected_position, true);
				}
			}
			else if(resultCode == 60){
				if (selected_position==0){
					selected_position = search_list.size()-1;
					playlistlist_search.performItemClick(playlistlist_search.getAdapter().getView(selected_position, null, null), selected_position, playlistlist_search.getAdapter().getItemId(selected_position));
					playlistlist_search.setItemChecked(selected_position, true);
				}
				else {
					selected_position = selected_position - 1;
					playlistlist_search.performItemClick(playlistlist_search.getAdapter().getView(selected_position, null, null), selected_position, playlistlist_search.getAdapter().getItemId(selected_position));
					playlistlist_search.setItemChecked(selected_position, true);
				}
			}
		}
		else if(requestCode == 158){
			if (resultCode == RESULT_OK) {
				// The playlist is written to the DB before playlist_download is started.
				savePlayList();
				Intent i = new Intent(songs.this, playlist_download.class);
    			startActivity(i);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    // If the playlist panel is showing, playlist_list holds the latest removals, so it is
	    // saved first and then reloaded.
	    if (playlist_layout.getVisibility()==View.VISIBLE){
			savePlayList();
			getPlayList();
			getPlaylistSet();
		}
		else {
			// Otherwise playlist_list may be null, if the playlist panel was never opened, or may
			// miss ids added since. It is rebuilt from playlist_list_temp before saving.
			getPlaylistSet();
			savePlayList();
			getPlayList();
		}

	}

}
