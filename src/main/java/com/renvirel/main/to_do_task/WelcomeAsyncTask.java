/*
 * Contacts the welcome endpoint on a background thread and reports to a welcome_listener whether
 * the reply was exactly "success", ignoring case. The response is written to the file named by
 * fileName and parsed back from it. On success, the database singleton is obtained so later work
 * finds it created. A failed connection or any other reply gives false without touching the
 * database.
 */
package com.renvirel.main.to_do_task;

import android.content.Context;
import android.os.AsyncTask;

import com.renvirel.main.Global;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.welcome_listener;

public class WelcomeAsyncTask extends AsyncTask<Void, Integer, Boolean>
{
	private Context context;
	
	private final String fileName = "welcome";
	private welcome_listener invoker;
	
	public WelcomeAsyncTask(Context context,welcome_listener invoker)
	{
		this.context = context;
		this.invoker = invoker;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean returnValue = false;
		
		XMLCreator xc = new XMLCreator(context);
		
		boolean connection = xc.createXML(this.fileName, "http://server.prayers.example/app/scripts/welcome.php?deviceid=and"+Global.imei);
		
		if(connection)
		{
			//reads the xml just downloaded
			XMLReader xr = new XMLReader(context);
			welcomeXML wxml = xr.ReadWelcomeXML(this.fileName);
			
			//success
			if(wxml.reply.equalsIgnoreCase("success"))
			{
				//makes sure the database instance exists
				DB.getInstance(context);
				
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
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		// Runs on the UI thread, so the listener can update views directly.
		this.invoker.onWelcomeTaskComplete(result);
	}
}
