/*
 * List fragment that inflates the menu_frame layout and fills its list with five rows, each
 * labelled with a fixed prefix followed by its position.
 */
package com.telnorix.yxf.menu;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnorix.yxf.R;

public class MenuFragment extends ListFragment { 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		return View.inflate(getActivity(), R.layout.menu_frame, null); 
	} 
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState); 
		// getListAdapter is overridden below to build a new MenuListAdapter on every call, so this
		// installs a fresh adapter rather than re-reading an existing one.
		setListAdapter(getListAdapter());
	} 
	@Override 
	public void setListAdapter(ListAdapter adapter) { 
		super.setListAdapter(adapter); 
	} 
	@Override 
	public ListAdapter getListAdapter() { 	 
		return new MenuListAdapter(); 
	}
 
	class MenuListAdapter extends BaseAdapter { 
		@Override 
		public int getCount() { 
			// The row count is fixed; getItem and getItemId return constants, so the rows carry no
			// data objects or distinct ids.
			return 5; 
		} 

		@Override 
		public Object getItem(int position) { 
			return null; 
		} 

		@Override 
		public long getItemId(int position) { 
			return 0; 
		} 

		@Override 
		public View getView(int position, View view, ViewGroup parent) { 
			if (view == null) { 
				view=View.inflate(getActivity(), R.layout.meunlistadapter, null); 
				ViewHolder holder = new ViewHolder(); 
				holder.title = (TextView) view.findViewById(R.id.tv_meun_listadapter); 
				// The label is set only when the row view is first inflated, e.g. position 3 reads
				// the prefix followed by 3.
				holder.title.setText("菜单选项"+position);
				
			} 
			
			return view; 
		} 

		class ViewHolder { 
			TextView title; 
		} 
	} 

}
