/*
 * Shows a single announcement screen. After binding its views and giving the banner a bold bundled
 * font, it asks the database singleton for the announcement content. If there is one, it renders
 * it as HTML in the web view and clears the placeholder text; otherwise it shows a fixed
 * placeholder message. The home button finishes with RESULT_OK, while the back button and the
 * system back key finish without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;

public class announcement extends Activity{
	/* XML */
	private ImageButton									announcement_back;
	private ImageButton									announcement_home;
	private TextView                          			announcement_banner;
	private WebView										announcement_text;
	private TextView                          			announcement_text_1;
	
	/* CLASSES */	
	private Contents 									content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_layout);
		
		// Order matters: setXML binds the views that setTextFontStyle and setListeners use, so
		// those calls must follow it.
		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		initContent();
		Content();
	}
	
	private void initXML()
	{
		announcement_back							= null;
		announcement_home							= null;
		announcement_banner							= null;
		announcement_text				    		= null;
		announcement_text_1							= null;
	}
	
	private void setXML()
	{
		announcement_back							= (ImageButton) 			findViewById(R.id.announcement_back);
		announcement_home							= (ImageButton)				findViewById(R.id.announcement_home);
		announcement_banner							= (TextView)				findViewById(R.id.announcement_text_banner);
		announcement_text				    		= (WebView)					findViewById(R.id.announcement_text);
		announcement_text_1				    		= (TextView)				findViewById(R.id.announcement_text_1);
	}
	
	private void setTextFontStyle()
	{
		Typeface plain_font							= Typeface.createFromAsset(getAssets(), "gsl.ttf");
		announcement_banner.setTypeface(plain_font, Typeface.BOLD);		
	}
	
	private void setListeners()
	{
		announcement_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
		
		announcement_home.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent			= new Intent();
				// An OK result with an empty intent is what lets the launching activity tell the
				// home button apart from back.
				setResult(Activity.RESULT_OK, intent);
				finish();			
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
			}
		});
	}
	
	/* This is to initialize the contents for Announcements. */
	private void initContent()
	{
		content									= null;
	}
	
	/* Loads the announcement from the database and shows it in the web view, or a placeholder text if there is none.
	   A percent sign in the text shows as itself; only %s takes the address. */
	private void Content()
	{
		content										= DB.getInstance(this).getContentByAnnouncements();
		
		if(content != null)
		{
			// Each <apos> token becomes an apostrophe first. Example: text "50% off %s" becomes
			// "50%% off %s", and format turns it into "50% off " followed by the address.
			String html								= String.format("<html><body>" + content.contenturl.replace("<apos>", "\'").replaceAll("%(?!s)", "%%") + "</body></html>", "http://files.example/announcement");
			
			announcement_text.getSettings().setJavaScriptEnabled(true);
			announcement_text.setWebChromeClient(new WebChromeClient());
			
			// Empty base and history URLs are passed, and the HTML is handed over as a UTF-8
			// string rather than fetched.
			announcement_text.loadDataWithBaseURL("",html,"text/html","UTF-8","");
			announcement_text_1.setText("");
		}
		else
			announcement_text_1.setText("Watch this space for further announcement!");		
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
