/*
 * Lists four fixed actions (more apps, share, rate, feedback) and hands each tap to
 * SettingsHelper. loadItems fills two parallel lists of titles and subtitles. updateAdapter then
 * builds an adapter with one placeholder object per title, and the adapter's getView reads the
 * text by row position from those lists. The click listener maps row position to a helper call, so
 * title order, subtitle order and the position checks must stay aligned.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevex.extraforall.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity{
	
	ListView listView;
	
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> subtitles = new ArrayList<String>();
	/**
	 * Placeholders only give the adapter its row count; row text comes from titles and subtitles.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	
	/**
	 * Clearing first lets a repeated call rebuild the lists without duplicating rows.
	 */
	private void loadItems(){
		
		titles.clear();
		subtitles.clear();
		
		titles.add("More Applications");
		titles.add("Share Application");
		titles.add("Rate It");
		titles.add("Feedback");
		
		subtitles.add("More Kids Learning Applications");
		subtitles.add("Share this application to your friends & family.");
		subtitles.add("Give your valuable rating to this application");
		subtitles.add("Send your Valuable feedback to us.");
		
	}
	
	/**
	 * Must run after loadItems and after listView is found, since the row count is titles.size()
	 * and the adapter is set on listView.
	 */
	public void updateAdapter(){
 
        items.clear();
        for (int i = 0; i < titles.size(); i++) {
            items.add(new Object());
        }
 
        adapter = new SettingsAdapter(items, 1);
        listView.setAdapter(adapter);
 
    }
	
	SettingsHelper settingsHelper;
	
	private SettingsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		listView = (ListView)findViewById(R.id.lvSettings);
		
		settingsHelper = new SettingsHelper(this);
		
		loadItems();
		updateAdapter();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(position==0){
					settingsHelper.openMoreApps();
				} else if(position==1){
					settingsHelper.shareApp();
				} else if(position==2){
					settingsHelper.rateApp();
				} else if(position==3){
					settingsHelper.sendFeedback();
				}
				
			}
			
		});
	}
	
	private class SettingsAdapter extends ArrayAdapter<Object>{
		
		/**
		 * The built-in layout passed to super is not what rows show, because getView inflates
		 * settings_item itself.
		 */
		public SettingsAdapter (List<Object> items, int mColor){
			super(Settings.this, android.R.layout.simple_list_item_1, items);
		}
		
		ItemHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			view = getLayoutInflater().inflate(R.layout.settings_item, null);
			
			holder = new ItemHolder();
			
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
			holder.subtitleView = (TextView) view.findViewById(R.id.tvSubtitle);
			view.setTag(holder);
			
			holder.titleView.setText(titles.get(position));
			holder.subtitleView.setText(subtitles.get(position));
			
			return view;
		}
		
	}
	
	private class ItemHolder{
		
		TextView titleView;
		TextView subtitleView;
		
	}
}
