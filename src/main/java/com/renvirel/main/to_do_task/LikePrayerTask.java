/*
 * Sends a like for one prayer on a background thread and reports whether the server reply
 * contained "success". The response is written to the file named by fileName and parsed back from
 * it. onPostExecute passes the prayer id along with the result, so a listener handling several
 * likes can tell which one finished.
 */
package com.renvirel.main.to_do_task;

import android.content.Context;
import android.os.AsyncTask;

import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.likeprayer_listener;

public class LikePrayerTask extends AsyncTask<Void, Integer, Boolean>
{
	private Context context;
	
	private final String fileName = "prayerlike";
	private likeprayer_listener invoker;
	private prayers your_prayer;
	
	public LikePrayerTask(Context context,likeprayer_listener invoker,prayers prayer)
	{
		this.context = context;
		this.invoker = invoker;
		this.your_prayer = prayer;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean returnValue = false;
		
		XMLCreator xc = new XMLCreator(context);
		
		// This dereferences your_prayer, so the constructor must be given a non-null prayer.
		boolean connection = xc.createXML(this.fileName, "http://server.prayers.example/app/scripts/prayerslike.php?id=and"+your_prayer.prayer_id);
		
		if(connection)
		{
			XMLReader xr = new XMLReader(context);
			welcomeXML wxml = xr.ReadWelcomeXML(this.fileName);
			//success
			if(wxml.reply.contains("success"))
			{
				returnValue = true;
			}
			//failure
			else
			{
				returnValue = false;
			}
		}
		else
		{
			returnValue = false;
		}
		
		
		return returnValue;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		this.invoker.onLikePrayerTaskComplete(result,this.your_prayer.prayer_id);
	}
}
