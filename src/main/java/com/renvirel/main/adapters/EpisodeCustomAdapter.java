/*
 * Binds each Contents item to an adapter_episode row showing its title, with every "<apos>" turned
 * into an apostrophe and the text upper-cased, in the gsl.ttf typeface. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirel.main.R;
import com.renvirel.main.classes.Contents;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class EpisodeCustomAdapter extends ArrayAdapter<Contents> {

	Context context;
	public ArrayList<Contents> contentList;

	public EpisodeCustomAdapter(Context ct, int layout,
			ArrayList<Contents> contentlist) {
		super(ct, layout, contentlist);
		context = ct;
		// Rows read from this copy, while the inherited getCount counts the list handed to super,
		// so both must keep the same size for positions to stay in range.
		contentList = new ArrayList<Contents>();
		contentList.addAll(contentlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_episode, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView
					.findViewById(R.id.title_message);
			holder.BG = (LinearLayout) convertView.findViewById(R.id.top_header);
			// The typeface is set only when a row is inflated; a recycled row keeps it from then
			// on.
			Typeface face = Typeface.createFromAsset(context.getAssets(), "gsl.ttf");
			holder.Title.setTypeface(face);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contents c = contentList.get(position);
		String str = c.contenttitle;
		str = str.replace("<apos>", "'");
		holder.Title.setText(str.toUpperCase());
		
		return convertView;
	}

	private class ViewHolder {
		TextView Title;
		public LinearLayout BG;
	}

}
