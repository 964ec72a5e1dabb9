/*
 * Shows a list of content rows for the category named by the TITLE extra and opens a detail screen
 * for the row the user taps. getContent reads the rows from DB and sorts them by title before the
 * adapter is built from that same list. Each tap starts more_within with the row's contentid,
 * using request code 59. The home button ends this screen with RESULT_OK. A RESULT_OK coming back
 * from the detail screen is passed up the same way, so the return passes back through each screen
 * in turn.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.main.adapters.ListCustomAdapter;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.within_page.more_within;

import java.util.ArrayList;

public class more extends Activity  {
	private ListCustomAdapter adapter_list;
	private ListView list;	
	/**
	 * Sorted rows that back the adapter; the click listener reads this list by row position, so it
	 * must stay in the same order as the adapter's data.
	 */
	private ArrayList<Contents> contents;	
	private ImageButton reads_back; 			
	private ImageButton reads_home;
	private TextView reads_banner;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.reads_list);

		// Must run before the adapter is created, because the adapter is given the list filled
		// here.
		getContent();

		list = (ListView)findViewById(R.id.reads_within_list);
		adapter_list = new ListCustomAdapter(this, R.layout.adaptor_list, contents);
		list.setAdapter(adapter_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View rowView, int position, long rowId)
			{
				Intent intent = new Intent(more.this, more_within.class);				
				// The position matches an index in contents because the adapter was built from
				// this same list.
				intent.putExtra("contentid", contents.get(position).contentid);					   				
			   	// Request code 59 is matched in onActivityResult, where a RESULT_OK from the
			   	// detail screen is passed up.
			   	startActivityForResult(intent,59);	   		
			   	overridePendingTransition(R.anim.anim_right,R.anim.anim_left);  				  						
		   	}
		});
		
	    // initXML clears the view fields and setXML looks them up. Both must run before
	    // setTextFontStyle and setListeners, which call methods on those views.
	    initXML();
	    setXML();
	    setTextFontStyle();
	    setListeners();
	}
	
	/**
	 * Bubble sort in place by contenttitle, ignoring case. Each outer pass moves the largest
	 * remaining title to the end, so the inner bound shrinks by i. Example: "b","A","c" becomes
	 * "A","b","c" on the first pass. The same list object is returned.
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
	
	private void getContent()
	{
		DB sql = DB.getInstance(this);
		// The same TITLE extra is shown as the banner text in setTextFontStyle.
		contents = sql.getContent(getIntent().getStringExtra("TITLE"));
		contents = ArrangeContent(contents);		
	}
	
	private void initXML()
	{
	    reads_back = null;
	    reads_home = null;
	    reads_banner = null;

	}
	
	private void setXML()
	{
	   	reads_back = (ImageButton) findViewById(R.id.reads_within_back);
	   	reads_home = (ImageButton) findViewById(R.id.reads_within_home);
	   	reads_banner = (TextView) findViewById(R.id.reads_within_text_banner);
	}
		
	private void setTextFontStyle()
	{
		Typeface tf = Typeface.createFromAsset(getAssets(),"gsl.ttf");
		reads_banner.setTypeface(tf,Typeface.BOLD);
		reads_banner.setText(getIntent().getStringExtra("TITLE"));

	}
		
	private void setListeners()
	{
	   	reads_back.setOnClickListener(new View.OnClickListener() {    		
			@Override
			public void onClick(View v) {														
				finish();
				overridePendingTransition(R.anim.anim_left2,R.anim.anim_right2);
			}
		});	  
	   	
	   	reads_home.setOnClickListener(new View.OnClickListener() {    		
			@Override
			public void onClick(View v) { 
				Intent BackIntent = new Intent();
				// RESULT_OK is the same signal this activity reacts to in onActivityResult, where
				// it closes and passes the signal on.
				setResult(RESULT_OK, BackIntent);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// Finishes without setting a result, so the caller receives RESULT_CANCELED and is not
		// told to close.
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
    	
	    if(requestCode == 59)
    	{
	    	// Only RESULT_OK is passed up; any other result leaves this list on screen.
	    	if (resultCode == RESULT_OK) {
	    		Intent In=new Intent();
	            setResult(RESULT_OK, In);
	            finish();
	            overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);	             
	    	}    	 
	    }
    }		
}
