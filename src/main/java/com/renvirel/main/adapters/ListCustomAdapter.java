/*
 * Binds each Contents item to an adaptor_list row that shows only its upper-cased title, with rows
 * reused through a ViewHolder in the view's tag.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
public class ListCustomAdapter extends ArrayAdapter<Contents> {

	Context context;
	public ArrayList<Contents> contentList;

	public ListCustomAdapter(Context ct, int layout,
			ArrayList<Contents> contentlist) {
		super(ct, layout, contentlist);
		context = ct;
		// Rows read this copy, while the inherited getCount counts the list given to super; the
		// two must stay the same size.
		contentList = new ArrayList<Contents>();
		contentList.addAll(contentlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adaptor_list, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView
					.findViewById(R.id.title_message);
			holder.BG = (LinearLayout) convertView.findViewById(R.id.top_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contents c = contentList.get(position);
		String str = c.contenttitle;
		str = str.replace("<apos>", "'");
		// Both marker spellings become an apostrophe, since replace is case-sensitive;
		// upper-casing runs only after both replacements.
		str = str.replace("<APOS>", "'");
		holder.Title.setText(str.toUpperCase());
		
		return convertView;
	}

	private class ViewHolder {
		TextView Title;
		public LinearLayout BG;
	}

}
