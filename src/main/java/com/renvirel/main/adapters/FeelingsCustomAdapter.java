/*
 * Lays out feeling categories two to a row: the left button shows contentList1 at the row's
 * position and the right button contentList2 at the same position, when that list reaches so far.
 * The row count comes from the first list, passed to super. Tapping a button opens a
 * feelings_within_fragment for that category inside the feelings activity and reports the category
 * to it through passData.
 */
package com.renvirel.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.renvirel.main.R;
import com.renvirel.main.feelings;
import com.renvirel.main.feelings_fragments.feelings_within_fragment;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class FeelingsCustomAdapter extends ArrayAdapter<String> {

	Context context;
	public ArrayList<String> contentList1;
	public ArrayList<String> contentList2;

	public FeelingsCustomAdapter(Context ct, int layout,
			ArrayList<String> contentlist1, ArrayList<String> contentlist2) {
		super(ct, layout, contentlist1);
		context = ct;
		contentList1 = new ArrayList<String>();
		contentList2 = new ArrayList<String>();
		contentList1.addAll(contentlist1);
		contentList2.addAll(contentlist2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adaptor_feelings, null);
			holder = new ViewHolder();
			holder.Title = (Button) convertView
					.findViewById(R.id.title_message1);
			holder.Title2 = (Button) convertView
					.findViewById(R.id.title_message2);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The raw category, still holding any "<apos>" markers, is what the bundle and passData
		// receive; only the label is cleaned and upper-cased.
		final String category1 = contentList1.get(position);		
		
		String str = category1.replace("<apos>", "'");
		str = str.toUpperCase();		
		holder.Title.setText(str);	
		holder.Title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {		           
                // The category goes in under the "category" key of the fragment's arguments, and
                // the transaction replaces whatever fragmentParentViewGroup holds, with
                // right-to-left animations.
                Bundle bundle = new Bundle();
                bundle.putString("category", category1);
                feelings_within_fragment fragment = new feelings_within_fragment();
                fragment.setArguments(bundle);
                ((feelings) context).getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_right,R.animator.exit_left).replace(R.id.fragmentParentViewGroup, fragment).commit();
                ((feelings) context).passData(category1);
            }
        });
		// The second list may be shorter. Example: 5 left and 4 right categories give 5 rows, and
		// row 4 shows only the left button.
		if(contentList2.size() > position){
			final String category2 = contentList2.get(position);
			holder.Title2.setVisibility(View.VISIBLE);
			str = category2.replace("<apos>", "'");
			str = str.toUpperCase();		
			holder.Title2.setText(str);
			holder.Title2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {		           
                    Bundle bundle = new Bundle();
                    bundle.putString("category", category2);
                    feelings_within_fragment fragment = new feelings_within_fragment();
                    fragment.setArguments(bundle);
                    ((feelings) context).getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_right,R.animator.exit_left).replace(R.id.fragmentParentViewGroup, fragment).commit();
                    ((feelings) context).passData(category2);
                }
            });
		}
		else{
			// INVISIBLE keeps the button's space so the left button does not shift, and the empty
			// text and listener clear what a recycled row showed for an earlier category.
			holder.Title2.setVisibility(View.INVISIBLE);
			holder.Title2.setText("");
			holder.Title2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {		           
                    
                }
            });
		}
		return convertView;
	}

	private class ViewHolder {
		Button Title;
		Button Title2;
	}

}
