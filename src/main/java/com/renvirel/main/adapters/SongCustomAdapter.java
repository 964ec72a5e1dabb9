/*
 * Binds catalogue songs to adapter_songs rows with an upper-cased title, an audio icon and an add
 * button. A tap on the button sends the song's contentid to AddToPlayList on the songs activity
 * given as context. A touch listener darkens the button on press and restores it 700 ms after any
 * later touch event, using a Handler held by the adapter.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.songs;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class SongCustomAdapter extends ArrayAdapter<Contents> {

	Context context;
	public ArrayList<Contents> contentList;
	/**
	 * Created with the adapter on the thread that builds it, which must have a Looper, and used
	 * only to post the delayed background resets.
	 */
	private Handler handler = new Handler();	

	public SongCustomAdapter(Context ct, int layout,
			ArrayList<Contents> contentlist) {
		super(ct, layout, contentlist);
		context = ct;
		contentList = new ArrayList<Contents>();
		contentList.addAll(contentlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_songs, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView
					.findViewById(R.id.title_message);
			holder.add = (Button) convertView.findViewById(R.id.add_button);
			holder.BG = (LinearLayout) convertView.findViewById(R.id.top_header);
			holder.audio = (ImageView) convertView.findViewById(R.id.audio_is);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String str = contentList.get(position).contenttitle;
		// The click handler captures just this id, so AddToPlayList receives a String and not the
		// Contents item.
		final String id = contentList.get(position).contentid;		
		str = str.replace("<apos>", "\'");
		holder.Title.setText(str.toUpperCase());
		
		// Resetting the background on each bind clears a pressed look left from the song this
		// recycled row showed before.
		holder.add.setBackgroundResource(R.drawable.adapter_list);
		holder.add.setFocusable(false);
		holder.add.setFocusableInTouchMode(false);
		holder.add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {		           
                ((songs)context).AddToPlayList(id);                                
            }
        });
		final ViewHolder finalHolder = holder;
		holder.add.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_DOWN){
		    		finalHolder.add.setBackgroundResource(R.drawable.adapter_list2);
		    	}else{
		    		Runnable r = new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                        	finalHolder.add.setBackgroundResource(R.drawable.adapter_list);
                        }
                    };
                    
                    handler.postDelayed(r, 700);
		    	}
		        return false;
		    }
		});
		if (!contentList.get(position).detailtext3.isEmpty() && !contentList.get(position).equals("")){
			holder.audio.setVisibility(View.VISIBLE);
		} else {
			holder.audio.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView Title;
		public LinearLayout BG;
		Button add;
		ImageView audio;
	}

}
