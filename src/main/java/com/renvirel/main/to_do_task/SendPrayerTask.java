/*
 * Posts a new prayer to the api endpoint through XMLCreator.sendPrayerXML while a non-cancelable
 * progress dialog is shown. It then reports the outcome and any server message to a
 * sendprayer_listener. The server's response lands in the file named by fileName and is parsed for
 * its reply. A reply without "success" is passed on with its "failed, " prefix stripped.
 */
package com.renvirel.main.to_do_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.sendprayer_listener;

public class SendPrayerTask extends AsyncTask<Void, Integer, Boolean>
{
	private Context context;
	private ProgressDialog progressDialog;
	
	private final String fileName = "sendprayer";
	private sendprayer_listener invoker;
	private prayers your_prayer;
	/**
	 * Written on the background thread and read in onPostExecute. It stays empty on success and
	 * when the connection itself fails.
	 */
	private String reply = "";
	
	public SendPrayerTask(Context context,sendprayer_listener invoker,prayers prayer)
	{
		this.context = context;
		this.invoker = invoker;
		this.progressDialog = new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
		this.your_prayer = prayer;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean returnValue = false;
		
		XMLCreator xc = new XMLCreator(context);
		
		// This dereferences nothing itself, but your_prayer is handed to the sender as the content
		// to post.
		boolean connection = xc.sendPrayerXML(this.fileName, "http://server.prayers.example/app/scripts/api.php",your_prayer);
		
		if(connection)
		{
			//reads the xml just downloaded
			XMLReader xr = new XMLReader(context);
			welcomeXML wxml = xr.ReadWelcomeXML(this.fileName);
			//success
			if(wxml.reply.contains("success"))
			{
				returnValue = true;
				this.reply = "";
			}
			//failure
			else
			{
				returnValue = false;
				// Turns a reply of "failed, text" into "text"; a reply without that prefix passes
				// unchanged.
				this.reply = wxml.reply.replace("failed, ", "");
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
		
	    progressDialog.setMessage("Sending Prayer . . .         ");
	    progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		// If the dialog is no longer showing, neither the dismissal nor the callback happens.
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
			this.invoker.onSendPrayerTaskComplete(result,this.reply);
		}
	}
}
