/*
 * Shows a screen listing the content entries of one category, sorted by title, and opens each
 * entry's link in a web view. The category name comes from the launching intent's "TITLE" extra.
 * It is used both to query the database and as the banner text. onCreate loads and sorts the list
 * before building the adapter, then binds the header views, font and button listeners. The home
 * button finishes with RESULT_OK so the caller can tell it apart from back, which leaves the
 * result unset.
 */
package com.renvirel.main.within_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.R;
import com.renvirel.main.activities.WebViewActivity;
import com.renvirel.main.adapters.ListCustomAdapter;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;

import java.util.ArrayList;

public class MTFS_within extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reads_list);
		// The content list must be loaded here, before the adapter below is built from it.
		getContent();
		//Activate list and set Adapter
		
		list = (ListView)findViewById(R.id.reads_within_list);
		adapter_list = new ListCustomAdapter(this ,R.layout.adaptor_list, contents);
		//Feed adapter to listview:
		list.setAdapter(adapter_list);
		//Set Onclick Listener for listitems:
		list.setOnItemClickListener(new AdapterView.OnItemClickListener (){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// An empty or single-space URL marks an entry with no page yet, so only a toast is
				// shown.
				if(contents.get(position).contenturl.equals("") || contents.get(position).contenturl.equals(" "))
				{
					Toast.makeText(getApplicationContext(), "Abangan!", Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
					
					// Both lower- and upper-case apostrophe tokens are turned back into a real
					// apostrophe before the URL is passed on under the "url" extra.
					String final_url = contents.get(position).contenturl.replace("<apos>", "'");
					String final_url2 = final_url.replace("<APOS>", "'");
					i.putExtra("url", final_url2);							
					startActivity(i);			
				}

			}
		});
		
		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
	}
	
	// Bubble sort by title, ignoring case
	public ArrayList<Contents> ArrangeContent(ArrayList<Contents> contents)
	{
		// The list is sorted in place and the same list is returned, so each pass bubbles the
		// largest remaining title to the end.
		for (int i = 0; i < contents.size(); i++) 
		{
			for (int j = 0; j < (contents.size() - i - 1); j++) 
			{
				// The comparison ignores case, so "apple" and "Banana" keep that order.
				if (contents.get(j).contenttitle.compareToIgnoreCase(contents.get(j+1).contenttitle)>0)
				{
					Contents temp = contents.get(j);
					contents.set(j, contents.get(j+1));
					contents.set(j+1, temp);
					
				}
			}
		}
		return contents;
	}
	
	/**
	 * Queries the database for the category named in the intent's "TITLE" extra, then sorts the
	 * result by title.
	 */
	private void getContent()
	{
		DB db = DB.getInstance(this);
		Intent i = getIntent();
		String category = i.getStringExtra("TITLE");
		contents = db.getContent(category);
		contents = ArrangeContent(contents);
	}

	/**
	 * Clears the view fields. setXML must run afterwards, before the font and listener setup use
	 * them.
	 */
	private void initXML()
	{
		reads_back = null;
		reads_home = null;	
		reads_banner = null;
	}
	
	private void setXML()
	{
		reads_back = (ImageButton)findViewById(R.id.reads_within_back);
		reads_home = (ImageButton)findViewById(R.id.reads_within_home);	
		reads_banner = (TextView)findViewById(R.id.reads_within_text_banner);
	}
	
	private void setTextFontStyle()
	{
		// The font is loaded from the app's assets each time this runs.
		Typeface tf = Typeface.createFromAsset(getAssets(), "gsl.ttf");
		reads_banner.setTypeface(tf, Typeface.BOLD);
		Intent i = getIntent();
		String header = i.getStringExtra("TITLE");
		reads_banner.setText(header);
	}

	private void setListeners()
	{
        // Back just closes this screen with a slide-out animation and no result set.
        reads_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
	
        reads_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// RESULT_OK signals the caller that home was chosen rather than back.
				Intent returnIntent = new Intent();
				   setResult(Activity.RESULT_OK,returnIntent);     
				   finish();
					overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);

				 
			}
		});
	
	}
	
	private ListView list;
	private ImageButton reads_back, reads_home;
	private ListCustomAdapter adapter_list;
	private TextView reads_banner;
    private ArrayList<Contents> contents; 
	
	/**
	 * The system back key finishes without the custom exit animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
