/*
 * Syncs the user's own wall prayers from the server on a background thread and reports a boolean
 * to a getmyprayer_listener on the UI thread. doInBackground downloads the list into the local
 * file named by fileName, then reads the reply status and the prayers from that file. It then
 * calls the downloaded_prayer endpoint to acknowledge receipt. Only when both requests succeed
 * does it compare prayer counts with the database, queue notifications and batch-store the list;
 * any failed step returns false and writes nothing to the database.
 */
package com.renvirel.main.to_do_task;

import android.content.Context;
import android.os.AsyncTask;

import com.renvirel.main.Global;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.classes.welcomeXML;
import com.renvirel.main.databases.DB;
import com.renvirel.main.utilities.XMLCreator;
import com.renvirel.main.utilities.XMLReader;
import com.renvirel.main.utilities.getmyprayer_listener;

import java.util.ArrayList;

public class GetMyPrayerTask extends AsyncTask<Void, Integer, Boolean>
{
	private Context context;
	
	private final String fileName = "myprayer";
	private getmyprayer_listener invoker;
	
	public GetMyPrayerTask(Context context,getmyprayer_listener invoker)
	{
		this.context = context;
		this.invoker = invoker;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean returnValue = false;
		
		XMLCreator xc = new XMLCreator(context);
		
		boolean connection = xc.createXML(this.fileName, "http://server.prayers.example/app/scripts/prayers.php?deviceid=and"+Global.imei+"&type=wall");
		
		if(connection)
		{
			//reads the xml just downloaded
			XMLReader xr = new XMLReader(context);
			welcomeXML wxml = xr.ReadWelcomeXML(this.fileName);
			// Both readers parse the same file, so they run before the acknowledgement request
			// below, which downloads under the same file name.
			ArrayList<prayers> prays = xr.readPrayerXML(this.fileName);
			//success
			if(wxml.reply.contains("success"))
			{
				connection = xc.createXML(this.fileName, "http://server.prayers.example/app/scripts/downloaded_prayer.php?deviceid=and"+Global.imei+"&type=wall");
				
				if(connection)
				{
					DB db = DB.getInstance(context);
					
					for(int i = 0 ; i < prays.size() ; i++)
					{
						prayers prayer = db.extractOneMyPrayer(prays.get(i).prayer_id);
						// Prayers not yet stored locally are skipped here and raise no
						// notification.
						if(prayer != null)
						{
							// A count that is not numeric makes parseInt throw
							// NumberFormatException.
							if(Integer.parseInt(prays.get(i).prayer_prayercount) != Integer.parseInt(prayer.prayer_prayercount))
							{
								int countIncrease = Integer.parseInt(prays.get(i).prayer_prayercount) - Integer.parseInt(prayer.prayer_prayercount);
								// One notification is queued per added count: a stored count of 3
								// and a downloaded count of 5 give two, and a lower downloaded
								// count gives a negative difference and none.
								for(int i2 = 0 ; i2 < countIncrease ; i2++)
								{
									db.insertNotif("<MY_PRAY> MY PRAYERS");
								}
							}
						}
					}
					// This runs after the loop, so the comparison above sees the counts stored
					// before this sync.
					db.MyPrayerBatchAdd(prays);
					
					returnValue = true;
				}
				//failure
				else
				{
					returnValue = false;
				}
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
		this.invoker.onGetMyPrayerTaskComplete(result);
	}
}
