/*
 * Lets the user pick a day on a calendar opened at the "reflectiondate" extra, and returns that
 * day only when an item from DB.getContent("Daily Reflection Text") has the same date in
 * detailtext4. onCreate binds the views, the font and the button listeners before initCalendar
 * sets the start date and the change listener. A day with no matching item shows a toast and the
 * screen stays open.
 */
package com.renvirel.main.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class reflection_calendar extends Activity {
	private CalendarView rcalendar;
	private ImageButton back,home;
	private TextView title;
	/**
	 * Calendar time in milliseconds captured just after the starting date is set; the listener
	 * treats any other value as a newly picked day.
	 */
	Long date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reflection_calendar);
		// The views are looked up after the layout is set and before setTextFontStyle and
		// setListeners use them.
		initXML();
		setXML();
		setTextFontStyle();
		setListeners();
		initCalendar();
	}
	private void setTextFontStyle()
	{
		Typeface fontBold = Typeface.createFromAsset(this.getAssets(),"gsl.ttf");
		title.setTypeface(fontBold, Typeface.BOLD);
	}
	private void initXML()
	{
		rcalendar=null;
		home=null;
		back=null;
		title=null;
	}
	private void setXML()
	{
		title = (TextView) findViewById(R.id.creflection_text_banner);
		rcalendar = (CalendarView) findViewById(R.id.reflection_calendar);
		home = (ImageButton) findViewById(R.id.creflection_home);
		back = (ImageButton) findViewById(R.id.creflection_back);
	}
	private void setListeners()
	{
		home.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				setResult(Activity.RESULT_OK, in);
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				
			}});
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller gets Activity.RESULT_CANCELED, while
				// home returns RESULT_OK.
				finish();
				overridePendingTransition(R.anim.anim_left2, R.anim.anim_right2);
				
			}});
	}
	/**
	 * Returns true as soon as one item's detailtext4, parsed as yyyy-MM-dd, equals the parsed
	 * input date; a ParseException on the input or on any item stops the loop and gives false.
	 */
	public boolean checkIfHasContent(String cnt_publishdate)
	{
		
		DB db = DB.getInstance(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<Contents> list = new ArrayList<Contents>();
		list = db.getContent("Daily Reflection Text");
		try {
			Date datechecker = sdf.parse(cnt_publishdate);
			 for (int i=0;i<list.size();i++)
		     {
		    	 if (datechecker.compareTo(sdf.parse(list.get(i).detailtext4)) == 0)
		    	 {
		    		 return true;
		    	 }
		     }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void initCalendar()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sdf.parse(getIntent().getStringExtra("reflectiondate"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long milliseconds = d.getTime();
		rcalendar.setDate(milliseconds);
		date = rcalendar.getDate();
		rcalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
		{

			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
				
				if(rcalendar.getDate() != date)
				{
					if (rcalendar.getDate() == date)
					{
						Intent in = new Intent();
						String  cnt_publishdate = year +"-"+(month+1)+"-"+day;
						in.putExtra("reflectiondate", cnt_publishdate); 
						setResult(Activity.RESULT_OK, in);
						finish();
						overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
					}
					else
					{
						// The zero-based month gets 1 added and nothing is padded, e.g. year 2015,
						// month 0, day 7 gives "2015-1-7", which is parsed before it is compared.
						String content_publishdate = year +"-"+(month+1)+"-"+day;
						if (checkIfHasContent(content_publishdate))
						{
							Intent in = new Intent();
							in.putExtra("reflectiondate", content_publishdate); 
							// The result code is year + month + day, e.g. 2015 + 0 + 7 = 2022.
							setResult(year+month+day, in);
							finish();
							overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Inspiring soon!", Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}});
	}
}
