/*
 * Shows a grid of promoted apps, read from the JSON that AppUpdateChecker stores under moreapps in
 * myAppManagerPrefs and ordered by myId. Tapping an app opens its store page, back closes this
 * screen, and exit also finishes the activity held in MainActivity.appContext. The adapter holds
 * only placeholder objects for the count. Each row reads its title and icon from apps at the same
 * position, so apps and adapterItems must stay the same length.
 */
package com.garvevex.extraforall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvevex.fruitsvegetables.MainActivity;
import com.garvevex.fruitsvegetables.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps extends Activity {
	GridView gridView;
	SharedPreferences prefs;
	ArrayList<AppInfo> apps= new ArrayList<AppInfo>();
	ArrayList<Object> adapterItems= new ArrayList<Object>();
	 MoreAppsAdapter adapter;
	 ImageView exitButton,backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);
		gridView=(GridView)findViewById(R.id.GridView1);
		exitButton=findViewById(R.id.tvExit);
		backButton=findViewById(R.id.tvBack);
		 prefs = getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
		prefs.getString("moreAppFlag", "");
		loadApps();
		bindAdapter();
		// Exit closes both this screen and the main activity. MainActivity.appContext must be an
		// Activity, or the cast throws.
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((Activity)MainActivity.appContext).finish();
				MoreApps.this.finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreApps.this.finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The grid position equals the index in apps, because bindAdapter builds one item
				// per app in the same order.
				String appUrl=apps.get(position).getMarketUrl();
				try {
					// Tries the market scheme first; if no app handles it, opens the web store
					// page for the same package id.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appUrl)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+appUrl)));
				}
			}
		});

	}

	/**
	 * When nothing is stored, the empty string makes JSONArray throw, the exception is caught, and
	 * the grid stays empty. If a later object lacks a key, the apps already added stay in the list
	 * but are left unsorted, because the sort is skipped.
	 */
	private void loadApps(){
		String jsonData = prefs.getString("moreapps", "");
		try{
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AppInfo app=new AppInfo();
					app.setId(jsonObject.getInt("id"));
					app.setMyId(jsonObject.getInt("myID"));
					app.setAppName(jsonObject.getString("app_name"));
					app.setAppDesc(jsonObject.getString("app_desc"));
					app.setIconUrl(jsonObject.getString("app_icon_url"));
					app.setMarketUrl(jsonObject.getString("market_url"));
					apps.add(app);
				}
			Collections.sort(apps);
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * Adds one placeholder object per app so the adapter reports the right count; getView ignores
	 * these objects and reads apps.
	 */
	public void bindAdapter(){
		adapterItems.clear();
		for (int i = 0; i < apps.size(); i++) {
			adapterItems.add(new Object());
		}
		Log.d("object array",""+adapterItems.size());
		adapter=new MoreAppsAdapter(adapterItems, 1);
		gridView.setAdapter(adapter);
	}


	private class ViewHolder{
		TextView title;
		ImageView icon;
	}

	@Override
	public void onBackPressed() {
		// Back here also finishes the main activity, whereas the on-screen back button closes only
		// this screen.
		super.onBackPressed();
		((Activity)MainActivity.appContext).finish();
	}

	private class MoreAppsAdapter extends ArrayAdapter<Object> {
		 ViewHolder holder;

		public MoreAppsAdapter(List<Object> values,int layout) {
			super(MoreApps.this, android.R.layout.simple_list_item_1, values);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
				rowView=getLayoutInflater().inflate(R.layout.moreapps_list_new, null);
				holder=new ViewHolder();
				holder.title=(TextView)rowView.findViewById(R.id.tvTitle);
				holder.icon=(ImageView)rowView.findViewById(R.id.ivIcon);
				rowView.setTag(holder);
			holder.title.setText(apps.get(position).getAppName());
				String url=apps.get(position).getIconUrl();
			// Glide fills the icon from the URL and shows icprogressbar until the image arrives.
			Glide.with(MoreApps.this).load(url).centerCrop().placeholder(R.drawable.icprogressbar).into(holder.icon);
			return rowView;
		}
	}
}
