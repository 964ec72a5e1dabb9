/*
 * Shows the content items of one category, named by the "category" fragment argument, sorted
 * oldest first. onCreateView inflates the layout, and Content() loads that category's rows from
 * DB. setList then sorts them by publish date and then title, and binds them to ListCustomAdapter.
 * Tapping a row opens the feelings_within activity for a result, passing the category, the row's
 * content id and its position. onAttach keeps the host as a feeling_data_passer when it implements
 * it.
 */
package com.renvirel.main.feelings_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvirel.main.R;
import com.renvirel.main.adapters.ListCustomAdapter;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.feeling_data_passer;
import com.renvirel.main.within_page.feelings_within;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class feelings_within_fragment extends Fragment{


	//XML
	public feeling_data_passer activity_listener;
	private View layout;
	private ListView list;

	private ArrayList<Contents> content_text;
	private ArrayList<String> x;
	
	/****************************************************************************************************

																XML METHODS

	 ****************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		initXML();
		View layout = inflater.inflate(R.layout.fragment_feelings_within,
				container, false);
		setXML(layout);
		// Content must run before setList, which sorts content_text and would otherwise get null.
		Content();
		setList();
		return this.layout;
	}
	
	private void initXML(){
		this.layout = null;
	    this.list = null;
	}
	
	private void setXML(View layout){
		this.layout = layout;
		this.list = (ListView) this.layout.findViewById(R.id.category_list);
	}


	public void Content() {
		Bundle bundle = getArguments();
		// Requires arguments holding a "category" string; a fragment given no arguments gets null
		// from getArguments() and this call throws.
		this.content_text = DB.getInstance(getActivity()).getContentByCategory(bundle.getString("category"));
	}


	private void setList(){
		this.content_text = arrangeContent(this.content_text);
		this.adapter_list = new ListCustomAdapter(getActivity(), R.layout.adaptor_list, this.content_text);
		this.list.setAdapter(this.adapter_list);

		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

				Intent intent = new Intent(getActivity(), feelings_within.class);
				intent.putExtra("category", getArguments().getString("category"));
				// pos indexes the same sorted list the adapter shows, so the id matches the tapped
				// row.
				intent.putExtra("contentid", content_text.get(pos).contentid);
				intent.putExtra("POS", pos);
				// Started on the host activity, so request code 59 comes back to the activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 59);
				getActivity().overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
			}
		});
	}

	// sorts by publish date, then by title for equal dates
	public ArrayList<Contents> arrangeContent(ArrayList<Contents> value){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1, date2;
		Contents content;
		// Bubble sort, oldest date first, comparing dates at day precision. Example: an item dated
		// the 2nd ahead of one dated the 1st is swapped, and items with equal dates are ordered by
		// case-sensitive title.
		for(int y = 0; y < value.size() - 1; y++){
			for(int x = 0; x < value.size() - y - 1; x ++){

				try{
					date1 = dateFormat.parse(value.get(x + 1).publishdate);
					date2 = dateFormat.parse(value.get(x).publishdate);

					// Date.compareTo returns only -1, 0 or 1, so == 1 means the left item is the
					// later one.
					if(date2.compareTo(date1) == 1){
						content = value.get(x);
						value.set(x, value.get(x + 1));
						value.set(x + 1, content);
					}
					else if(date2.compareTo(date1) == 0){

						if(value.get(x).contenttitle.compareTo(value.get(x+1).contenttitle) > 0){
							content = value.get(x);
							value.set(x, value.get(x + 1));
							value.set(x + 1, content);
						}
					}

				}catch(ParseException e){
					// A date that fails to parse ends only this pass; every later pass stops at
					// the same pair, so items after it keep their order.
					break;
				}
			}
		}
		return value;
	}

		/****************************************************************************************************

	 ONATTACH LISTENER

	 *****************************************************************************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.activity_listener = (feeling_data_passer) activity;
		} catch (ClassCastException e) {}
	}


	/****************************************************************************************************

									ADDITIONAL SUBROUTINES AND FUNCTIONS
	
	****************************************************************************************************/
	
	private ListCustomAdapter adapter_list;

}
