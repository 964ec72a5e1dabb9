package com.renvirel.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.songs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A numbered play list. It holds the caller's list itself, not a copy, so count and rows follow
 * changes to that list.
 */
public class PlayListAdapter extends ArrayAdapter<Contents> {

	final int INVALID_ID = -1;
	ArrayList<Contents> objects;
	/**
	 * Maps each content id to its index, and stable ids are read from here. Ids are unique in a
	 * play list, so two songs of the same title keep ids of their own.
	 */
	HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();	
	
	public PlayListAdapter(Context context, int resource, ArrayList<Contents> objects) {
		super(context, resource, objects);
		this.objects = objects;		
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i).contentid, i);
		}
	}
	
	
	@Override
	public int getCount(){
		return objects.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_playlist, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView
					.findViewById(R.id.num_title_message);
			holder.Title = (TextView) convertView
					.findViewById(R.id.title_message);
			holder.BG = (LinearLayout) convertView.findViewById(R.id.top_header);
			holder.b = (Button) convertView.findViewById(R.id.add_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str = objects.get(position).contenttitle;
		final Contents item = objects.get(position);		
		// Numbers are 1-based: position 0 shows "1".
		holder.num.setText((position+1) + "");
		str = str.replace("<apos>", "\'");
		holder.Title.setText(str.toUpperCase());
		
		// A recycled row drops the pressed background of the song it showed before.
		holder.b.setBackgroundResource(R.drawable.adapter_list);
		holder.b.setFocusable(false);
		holder.b.setFocusableInTouchMode(false);
		final ViewHolder finalHolder = holder;
		holder.b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {		           
                ((songs)getContext()).RemoveToPlayList(item);  
                finalHolder.b.setBackgroundResource(R.drawable.adapter_list);
            }
        });
		
		holder.b.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	finalHolder.b.setBackgroundResource(R.drawable.adapter_list2);
		        // Returning false leaves the event unconsumed, so the click listener still runs.
		        return false;
		    }
		});
		return convertView;
	}

	private class ViewHolder {
		TextView num;
		TextView Title;
		public LinearLayout BG;
		Button b;
	}

	@Override
	public long getItemId(int position) {
		// The bound is the map size.
		if(position < 0 || position >= mIdMap.size())
			return INVALID_ID;
		Contents item = getItem(position);
		// Call checkData after the list changes so every current song has an entry here.
		return mIdMap.get(item.contentid);
	}
	
	/**
	 * Rebuilds the id-to-index map from the list's current order.
	 */
	public void checkData(){
		mIdMap = new HashMap<String, Integer>();
		for (int i = 0; i < objects.size(); ++i) {			
			System.out.println("SMAXI = " + objects.get(i).contenttitle);
			mIdMap.put(objects.get(i).contentid, i);
		}
	}

	  @Override
	  public boolean hasStableIds() {
	    return true;
	  }
}
