/*
 * Builds a two-column list of the distinct categories found in the stored "Feelings" content.
 * onCreateView inflates the layout and keeps the list view. setList then reads the rows from DB
 * and splits comma-separated category strings, collecting each name once. It sorts the names
 * ignoring case and deals them alternately into two lists that FeelingsCustomAdapter shows side by
 * side. onAttach keeps the host activity as a feeling_data_passer when it implements that
 * interface.
 */
package com.renvirel.main.feelings_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirel.main.R;
import com.renvirel.main.adapters.FeelingsCustomAdapter;
import com.renvirel.main.classes.Contents;
import com.renvirel.main.databases.DB;
import com.renvirel.main.interfaces.feeling_data_passer;

import java.util.ArrayList;

public class feelings_fragment extends Fragment {

	//XML
	public feeling_data_passer activity_listener;
	private View layout;
	public ListView feelings_list;

	private ArrayList<String> content_feelings;
	private ArrayList<Contents> content_text;
	private ArrayList<String> content_list1, content_list2;
	public ArrayList<String> x, y;

	/****************************************************************************************************

																XML METHODS

	 ****************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initXML();
		// The inflated view goes into a local that shadows the field; setXML copies it into
		// this.layout, which is what onCreateView returns.
		View layout = inflater.inflate(R.layout.fragment_feelings, container, false);
		setXML(layout);
		setList();
		return this.layout;
	}
	
	private void initXML(){
		this.layout = null;
	    this.feelings_list = null;
	}

	private void setXML(View layout){
		this.layout = layout;
		this.feelings_list = (ListView) this.layout.findViewById(R.id.feeling_list);
	}
	
	private void setList(){
		// Each row's category may name several feelings separated by commas, e.g. "Joy,Hope".
		this.content_text = DB.getInstance(getActivity()).getContent("Feelings");
		this.content_feelings = new ArrayList<>();

		for(int y = 0; y < this.content_text.size(); y ++){
			if(this.content_text.get(y).category.contains(",")){
				// No trimming is done, so "Joy, Hope" yields " Hope", which is kept apart from
				// "Hope".
				String[]categ_temp = this.content_text.get(y).category.split(",");  //separates categories with comma then puts them to the array

				for(int x = 0; x < categ_temp.length; x++){
					if(this.content_text.get(y).category.contains(categ_temp[x])){
						// Duplicates are found by a linear scan with case-sensitive equals, so
						// "joy" and "Joy" both stay in the list.
						if(!this.content_feelings.isEmpty()){
							boolean noContain = true;
							for(int counter = 0; counter < this.content_feelings.size(); counter++){
								if(this.content_feelings.get(counter).equals(categ_temp[x])){
									noContain = false;
									break;
								}
							}
							if(noContain){
								this.content_feelings.add(categ_temp[x]);
							}
						}
						else{
							this.content_feelings.add(categ_temp[x]);
						}
					}
				}
			}else{
				if(!this.content_feelings.isEmpty()){
					boolean noContain = true;
					for(int counter = 0; counter < this.content_feelings.size(); counter++){
						if(this.content_feelings.get(counter).equals(this.content_text.get(y).category)){
							noContain = false;
							break;
						}
					}
					if(noContain){
						this.content_feelings.add(this.content_text.get(y).category);
					}
				}
				else{
					this.content_feelings.add(this.content_text.get(y).category);
				}
			}
		}
		// ArrangeString sorts the list in place and returns that same list.
		this.content_feelings = ArrangeString(this.content_feelings);


		this.content_list1 = new ArrayList<>();
		this.content_list2 = new ArrayList<>();
		// Sorted names alternate between columns: [A, B, C, D, E] gives list1 A, C, E and list2 B,
		// D, so list1 is one longer when the count is odd.
		boolean odd = true;
		for(int x = 0; x < content_feelings.size(); x++){
			if(odd){
				this.content_list1.add(content_feelings.get(x)); //set odd data to LIST 1
				odd = false;
			}
			else{
				this.content_list2.add(content_feelings.get(x)); //set even data to LIST 2
				odd = true;
			}
		}

		this.adapter_list = new FeelingsCustomAdapter(getActivity(), R.layout.adaptor_feelings, content_list1, content_list2);
		this.feelings_list.setAdapter(adapter_list);
	}
	
	/****************************************************************************************************

																ONATTACH LISTENER
	
	*****************************************************************************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement feeling_data_passer leaves activity_listener null,
			// because the cast failure is swallowed.
			this.activity_listener = (feeling_data_passer) activity;
		} catch (ClassCastException e) {}
	}

	/****************************************************************************************************

									ADDITIONAL SUBROUTINES AND FUNCTIONS

	 ****************************************************************************************************/
	
	public ArrayList<String> ArrangeString(ArrayList<String> value){
		// Bubble sort, in place and ignoring case; names that compare equal are never swapped, so
		// their order holds. Example: [b, A, c] becomes [A, b, c].
		for(int y = 0; y < value.size(); y++){
			for(int x = 0; x < value.size() - y - 1; x ++){
				if (value.get(x).compareToIgnoreCase(value.get(x + 1)) > 0){
					String temp = value.get(x);
					value.set(x, value.get(x + 1));
					value.set(x + 1, temp);
				}
			}
		}
		return value;
	}

	public FeelingsCustomAdapter adapter_list;

}
