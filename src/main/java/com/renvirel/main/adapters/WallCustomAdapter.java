/*
 * Shows at most four prayers as adapter_wall rows with poster name, body, posting time and a
 * candle picture chosen by how many people are praying. Rows read the private contentList copy,
 * and count caps what the list draws; reload swaps the content in place and recomputes the cap
 * before notifying the list. Text fields use the gsl.ttf typeface, set once when a row is
 * inflated.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.prayers;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class WallCustomAdapter extends ArrayAdapter<prayers> {

	Context context;
	public ArrayList<prayers> contentList;
	public int count = 0;

	public WallCustomAdapter(Context ct, int layout,
			ArrayList<prayers> contentlist) {
		super(ct, layout, contentlist);
		// Cap: 7 prayers give 4 rows, 3 give 3. reload caps the new list the same way.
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
		// Ids are plain positions, so they shift when reload brings a new order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_wall, null);
			holder = new ViewHolder();
			holder.postedby = (TextView) convertView
					.findViewById(R.id.postedby);
			holder.Title = (TextView) convertView
					.findViewById(R.id.prayer_text);
			holder.time = (TextView) convertView
					.findViewById(R.id.prayer_time);
			holder.image = (ImageView) convertView
					.findViewById(R.id.candles);
			Typeface face = Typeface.createFromAsset(context.getAssets(), "gsl.ttf");
			holder.time.setTypeface(face, Typeface.BOLD);
			holder.postedby.setTypeface(face, Typeface.BOLD);
			holder.Title.setTypeface(face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list asks only for positions below count, so only the first four prayers are ever
		// bound.
		prayers local = contentList.get(position);
		String str = local.prayer_name;
		str = str.replace("<apos>", "'");
		holder.postedby.setText(str.toUpperCase());
		
		str = local.prayer_body;
		str = str.replace("<apos>", "'");
		holder.Title.setText(str);
		
		// The posting date is shown as stored, with no "<apos>" replacement.
		str = local.prayer_date_posted;		
		holder.time.setText(str);
		// candle image grows with the number of people praying
		int pc = Integer.parseInt(local.prayer_prayercount);
		// Bands by prayercount: 0 to 1 give candle_1, 2 to 5 candle_2, 6 to 15 candle_6, 16 to 30
		// candle_16, 31 to 50 candle_31, and everything else candle_51, negatives included.
		// Example: 12 gives candle_6. A non-numeric count makes parseInt throw
		// NumberFormatException.
		if(pc == 0 || pc == 1)
			holder.image.setBackgroundResource(R.drawable.candle_1);
		else if(pc > 1 && pc < 6)
			holder.image.setBackgroundResource(R.drawable.candle_2);
		else if(pc >= 6 && pc < 16)
			holder.image.setBackgroundResource(R.drawable.candle_6);
		else if(pc >= 16 && pc < 31)
			holder.image.setBackgroundResource(R.drawable.candle_16);
		else if(pc >= 31 && pc < 51)
			holder.image.setBackgroundResource(R.drawable.candle_31);
		else
			holder.image.setBackgroundResource(R.drawable.candle_51);
		
		return convertView;
	}
	
    /**
     * Replaces the rows in place and caps the visible row count as the constructor does.
     */
    public void reload(ArrayList<prayers> prayerList){
    	contentList.clear();
    	contentList.addAll(prayerList);
    	count = Math.min(prayerList.size(), 4);
    	notifyDataSetChanged();
    }
	
	private class ViewHolder {
		TextView postedby;
		TextView Title;
		TextView time;
		ImageView image;
	}

}
