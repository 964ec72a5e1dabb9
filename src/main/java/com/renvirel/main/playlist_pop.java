/*
 * Asks whether to download the playlist now. The yes button finishes with RESULT_OK. The no button
 * finishes without setting a result, so the caller receives RESULT_CANCELED and can tell the two
 * apart. Below Android O the screen is requested in portrait.
 */
package com.renvirel.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class playlist_pop extends Activity 
{
	private Button download_now; //yes
	private Button download_later; //no
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_ask);
		
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		download_now = null;
		download_later = null;
		
		download_now = (Button) findViewById(R.id.dl_now);
		download_later = (Button) findViewById(R.id.dl_later);
		
		download_now.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Intent back = new Intent();
				setResult(RESULT_OK, back);
				finish();	
				
			}
		});
		
		download_later.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});
	}
	
	

}
