/*
 * Runs a full content refresh behind a progress dialog. It checks the welcome endpoint, downloads
 * the update file and acknowledges it through the downloaded endpoint, then saves settings, stores
 * content in the database and queues notifications. Each stage runs only if the one before
 * connected and its reply matched, and each stage sets comment, so the listener learns where the
 * chain stopped. The background thread sends step numbers 1 to 6 through publishProgress, while
 * loading holds the text to show. onPostExecute dismisses the dialog and hands the result, the
 * processed count and comment to the update_listener.
 */
package com.renvirel.main.to_do_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renvirel.main.Global;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.classes.settingsXML;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.update_listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ResetAsyncTask extends AsyncTask<Void, Integer, Boolean>
{
	private Context context;
	private ProgressDialog progressDialog;
	private update_listener invoker;
	private final String fileName_welcome = "welcome";
	private final String fileName = "update";
	/**
	 * Set on the background thread just before each publishProgress call and read by
	 * onProgressUpdate on the UI thread.
	 */
	private String loading = "";
	/**
	 * Counts every content entry walked in the notification loop, whether or not it raised a
	 * notification.
	 */
	int processed = 0;
	String comment = "";
	public ResetAsyncTask(Context context,update_listener invoker)
	{
		this.context = context;
		this.invoker = invoker;
		// The dialog is built here and shown in onPreExecute, so the context passed in must be
		// able to host a dialog.
		this.progressDialog = new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
		processed = 0;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		XMLCreator xc = new XMLCreator(context);
		XMLReader xr = new XMLReader(context);
		boolean returnValue;
		
		comment = "Start of Update";
		
		//first checks the welcome.php
		loading = "Refreshing Content . . .      ";
		boolean callback = xc.createXML(fileName_welcome, "http://server.prayers.example/app/scripts/welcome.php?deviceid=and"+Global.imei);
		if(callback)
		{
			comment = "Welcome connected to server";
			
			welcomeXML wxml = xr.ReadWelcomeXML(fileName_welcome);
			// Unlike the later checks, this needs a reply of exactly "success", ignoring case; a
			// reply that only contains it fails.
			if(wxml.reply.equalsIgnoreCase("success"))
			{
				comment = "Welcome returned success";
				
				//then checks the update.php
				loading = "Refreshing Content . . .      ";
				publishProgress(1);
				callback = xc.createXML(fileName, "http://server.prayers.example/app/scripts/update.php?deviceid=and"+Global.imei);
				if(callback)
				{
					comment = "Successful connected to server";
					
					loading = "Downloading Content . . .      ";
					publishProgress(2);
					
					// All six readers parse the update response now, before the acknowledgement
					// request below reuses the same file name.
					welcomeXML wxml2 = xr.ReadWelcomeXML(fileName);
					settingsXML sxml = xr.ReadUpdateXML(fileName);
					ArrayList<Contents> contents = xr.readContentXML(fileName);
					ArrayList<Contents> blogs = xr.readBlogXML(fileName);
					ArrayList<Contents> magz = xr.readMagXML(fileName);
					ArrayList<Contents> vids = xr.readVideoXML(fileName);
					
					if(wxml2.reply.contains("success"))
					{
						comment = "Server returned success";
						
						//checks if download is successful
						loading = "Downloading Content . . .      ";
						publishProgress(3);
						callback = xc.createXML(fileName, "http://server.prayers.example/app/scripts/downloaded.php?deviceid=and"+Global.imei);
						if(callback)
						{
							comment = "Download successful";
							
							loading = "Downloading Content . . .      ";
							publishProgress(4);
							
							// The reply is read after the acknowledgement request to the same file
							// name, so success here is judged on that request.
							welcomeXML wxml3 = xr.ReadWelcomeXML(fileName);
							if(wxml3.reply.contains("success"))
							{
								comment = "Download returned success";
								
								DB db = DB.getInstance(context);
								
								try
								{
									// The initializing step is shown only when there is new
									// content.
									if(contents.size() != 0)
									{
										loading = "Initializing New Content . . . ";
										publishProgress(5);
									}
									
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat sdf_hour = new SimpleDateFormat("yyyy-MM-dd HH");
									SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd");
									// Stamps the settings with the current time to the hour, in
									// the form yyyy-MM-dd HH, before saving them.
									sxml.refresh_date = sdf_hour.format(calendar.getTime());
									db.setSettings(sxml);
									
									// Notifications are cleared only when new content arrives;
									// with an empty content list, the blog notifications below are
									// added to the ones already stored.
									if(contents.size() != 0)
									{
										db.deleteAllNotif();
									}
									
									// Each list is stored even when it is empty, and all four are
									// stored before any notification is queued.
									db.BatchAdd(contents);
									db.BatchAdd(blogs);
									db.BatchAdd(magz);
									db.BatchAdd(vids);
									
									loading = "Closing Update of Content . . .";
									publishProgress(6);
									
									//blogs notif
									for(int i = 0 ; i < blogs.size() ; i++)
									{
										// One notification per blog, labelled with its channel.
										db.insertNotif(blogs.get(i).channel);
									}
									
									for(int i = 0 ; i < contents.size() ; i++)
							  		{
							  			// && binds tighter than ||. The date test parses
							  			// unpublishdate to midnight and requires it to be no
							  			// earlier than now and not today's midnight. So at 10:00,
							  			// an entry ending tomorrow notifies and one ending today
							  			// does not. The fixed sentinel string always notifies. An
							  			// unparsable date throws ParseException before the
							  			// sentinel test is reached.
							  			if( !sdf_day.parse(contents.get(i).unpublishdate).before(calendar.getTime()) && !sdf_day.parse(contents.get(i).unpublishdate).equals(sdf_day.parse(sdf_day.format(calendar.getTime())))
							  					|| contents.get(i).unpublishdate.equals("2029-12-31") )
										{
											db.insertNotif(contents.get(i).channel);
										}		
							  			processed++;
							  		}
								} catch (ParseException e)
								{
									// A ParseException stops the remaining stores and
									// notifications in the try block, yet the task still records
									// success and returns true.
									e.printStackTrace();
								}
								
								comment = "Successfully Downloaded the Content";
								returnValue = true;
							}
							else
							{
								comment = "Download returned failed";
								returnValue = false;
							}
						}
						else
						{
							comment = "Failed to download content.";
							returnValue = false;
						}
					}
					else
					{
						comment = "Server returned failed";
						returnValue = false;
					}
				}
				else
				{
					comment = "Failed to connect to Server #2";
					returnValue = false;
				}
			}
			else
			{
				comment = "welcome returned failed";
				returnValue = false;
			}
		}
		else
		{
			comment = "Failed to connect to Server #1";
			returnValue = false;
		}
		return returnValue;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	    progressDialog.setMessage("Updating Content . . .         ");
	    progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}
	
	/**
	 * Each step number from 1 to 6 shows loading as it reads at the moment this runs on the UI
	 * thread. The first update turns off the indeterminate mode.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		super.onProgressUpdate(progress);
		progressDialog.setIndeterminate(false);
		
		if(progress[0] == 1)
		{
			progressDialog.setMessage(loading);
		}
		else if(progress[0] == 2)
		{
			progressDialog.setMessage(loading);
		}
		else if(progress[0] == 3)
		{
			progressDialog.setMessage(loading);
		}
		else if(progress[0] == 4)
		{
			progressDialog.setMessage(loading);
		}
		else if(progress[0] == 5)
		{
			progressDialog.setMessage(loading);
		}
		else if(progress[0] == 6)
		{
			progressDialog.setMessage(loading);
		}
	}
	
	/**
	 * The listener is called only while the dialog is still showing; the result, the processed
	 * count and the last comment arrive together.
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
			this.invoker.onUpdateTaskComplete(result,processed,comment);
		}
	}
}
