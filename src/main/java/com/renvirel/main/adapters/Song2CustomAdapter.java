/*
 * Binds songs of a second play list to adapter_songs rows, each with its upper-cased title, an
 * audio icon and a "-" button. Tapping the button passes the row's Contents item to
 * RemoveToPlayList2 on the songs activity that hosts the adapter, which must be that activity for
 * the cast to hold. The button's pressed look is drawn by its touch listener and undone by its
 * click listener.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
public class Song2CustomAdapter extends ArrayAdapter<Contents> {

	Context context;
	public ArrayList<Contents> contentList;

	public Song2CustomAdapter(Context ct, int layout,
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
			// The label is set only on inflation, since adapter_songs is also inflated by
			// SongCustomAdapter and a recycled row keeps this text.
			holder.add.setText("-");
			holder.BG = (LinearLayout) convertView.findViewById(R.id.top_header);
			holder.audio = (ImageView) convertView.findViewById(R.id.audio_is);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String str = contentList.get(position).contenttitle;
		final Contents item = contentList.get(position);
		str = str.replace("<apos>", "\'");
		holder.Title.setText(str.toUpperCase());
		
		// A non-focusable button leaves row clicks working. A recycled row drops the pressed
		// background of the song it showed before.
		holder.add.setBackgroundResource(R.drawable.adapter_list);
		holder.add.setFocusable(false);
		holder.add.setFocusableInTouchMode(false);
		final ViewHolder finalHolder = holder;
		holder.add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {		           
                ((songs)getContext()).RemoveToPlayList2(item);                                
                finalHolder.add.setBackgroundResource(R.drawable.adapter_list);
            }
        });
		
		// Every touch event sets the pressed background, and returning false lets the button still
		// handle the tap and fire the click listener.
		holder.add.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	finalHolder.add.setBackgroundResource(R.drawable.adapter_list2);
		        return false;
		    }
		});
		
		// Visibility is set on both branches so a recycled row never keeps the icon of the song it
		// showed before.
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
