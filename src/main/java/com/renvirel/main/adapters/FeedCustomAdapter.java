/*
 * Shows at most four prayers as adapter_feed rows with subject, poster name and body, each with a
 * candle button for liking. The constructor and reload both cap the visible count at four, while
 * rows are read from the private copy in contentList. The like state comes from DB.getInstance on
 * each bind, and a tap on an unliked candle lights it and hands the prayer to the prayer_request
 * activity that owns this adapter.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.prayers;
import com.renvirel.main.databases.DB;
import com.renvirel.main.prayer_request;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class FeedCustomAdapter extends ArrayAdapter<prayers> {

	Context context;
	public ArrayList<prayers> contentList;
	/**
	 * Rows the list shows; getCount returns this rather than the list size, so items past the
	 * fourth are held but never drawn. Example: 9 prayers give 4.
	 */
	public int count = 0;
	
	public FeedCustomAdapter(Context ct, int layout,
			ArrayList<prayers> contentlist) {
		super(ct, layout, contentlist);
		if(contentlist.size() > 4)
			count = 4;
		else
			count = contentlist.size();
		context = ct;
		contentList = new ArrayList<prayers>();
		contentList.addAll(contentlist);
	}

	@Override
	public int getCount(){
		return count;
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so a row's id changes when the list is reloaded in a new order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_feed, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.postedby = (TextView) convertView
					.findViewById(R.id.postedby);
			holder.body = (TextView) convertView
					.findViewById(R.id.body);
			holder.like = (ImageButton) convertView
					.findViewById(R.id.like);
			Typeface face = Typeface.createFromAsset(context.getAssets(), "gsl.ttf");
			holder.title.setTypeface(face,Typeface.BOLD);
			holder.postedby.setTypeface(face,Typeface.BOLD);
			holder.body.setTypeface(face);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final prayers local = contentList.get(position);
		String subject = local.prayer_subject;
		subject = subject.replace("<apos>", "'");
		holder.title.setText(subject);
		String name = local.prayer_name;
		name = name.replace("<apos>", "'");
		holder.postedby.setText(name.toUpperCase());
		
		String body = local.prayer_body;
		body = body.replace("<apos>", "'");	
		holder.body.setText(body);	
		// A non-focusable button lets taps on the rest of the row still reach the list's item
		// click handling.
		holder.like.setFocusable(false);
		holder.like.setFocusableInTouchMode(false);
		
		final ViewHolder finalHolder = holder;
		DB db = DB.getInstance(getContext());
		// Prayers already liked show the lit candle. Only unliked ones get a like listener; a
		// recycled row drops the listener of the prayer it showed before.
		if(db.checkPrayerLike(local.prayer_id)){
			holder.like.setBackgroundResource(R.drawable.c_candle);
			holder.like.setOnClickListener(null);
		}
		else{
			holder.like.setBackgroundResource(R.drawable.candle);
			holder.like.setOnClickListener( new View.OnClickListener(){
				// The candle is lit at once, before Likeit runs; the context must be a
				// prayer_request or the cast throws ClassCastException.
				public void onClick(View v) {
					finalHolder.like.setBackgroundResource(R.drawable.c_candle);					
					((prayer_request) getContext()).Likeit(local);
				}
			});
		}
		return convertView;
	}
	
    /**
     * Replaces the rows and caps count again as the constructor does.
     */
    public void reload(ArrayList<prayers> prayerList){
    	contentList.clear();
    	contentList.addAll(prayerList);
    	count = Math.min(prayerList.size(), 4);
    	notifyDataSetChanged();
    }
	
	private class ViewHolder {
		TextView title;
		TextView postedby;
		TextView body;
		ImageButton like;
	}

}
