/*
 * Home screen: two image buttons open TopMainActivity with the chosen display screen's name in the
 * CLASS extra, and a settings icon opens Settings only on a long press. onCreate creates the
 * SpeechManager that both display screens use through the static field, loads a banner into
 * rl_addvertise, and starts AppUpdateChecker and FlagReader.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvevex.data.SpeechManager;
import com.garvevex.extraforall.AppUpdateChecker;
import com.garvevex.extraforall.BannerAdLoader;
import com.garvevex.extraforall.FlagReader;
import com.garvevex.extraforall.MoreApps;

public class MainActivity extends Activity {

	/**
	 * Set to this activity in onCreate.
	 */
	public static Context appContext;

	/**
	 * Both display screens call speechManager through this static field, so it must be set in
	 * onCreate before either screen opens.
	 */
	public static SpeechManager speechManager;

	ImageView fruitsButton;
	ImageView vegetablesButton;
	ImageView settingsButton;

	String selectedClass;

    BannerAdLoader bannerAdLoader;

	/**
	 * The target screen travels as a plain string under the extra key CLASS.
	 */
	public void openTopActivity(final String className) {

		Intent in = new Intent(MainActivity.this, TopMainActivity.class);
		in.putExtra("CLASS", className);
		startActivity(in);

	}

	@Override
	public void onBackPressed() {
		// Reads the stored moreapps string. A value of two characters or fewer, including the
		// empty default, exits normally; anything longer opens MoreApps instead.
		String moreApps = getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE).getString("moreapps", "");
		if(moreApps.length()<=2){
			super.onBackPressed();
		}else{
			startActivity(new Intent(MainActivity.this, MoreApps.class));
		}		
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		fruitsButton = (ImageView) findViewById(R.id.iv1);
		vegetablesButton = (ImageView) findViewById(R.id.iv2);
		settingsButton = (ImageView) findViewById(R.id.ivSettings);
		
		MainActivity.appContext = this;
		// A new SpeechManager replaces the shared one each time this activity is created.
		speechManager = new SpeechManager(this);
		
		fruitsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				selectedClass = "DisplayFruits";

				openTopActivity(selectedClass);

			}
		});

		vegetablesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				selectedClass = "DisplayVegetables";

				openTopActivity(selectedClass);

			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A short tap only shows a hint; Settings opens from the long-press listener
				// below.
				Toast.makeText(MainActivity.this, "Hold for 3 seconds.", Toast.LENGTH_SHORT).show();
			
			}
		});
		
		settingsButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				
				startActivity(new Intent(MainActivity.this, Settings.class));
				return false;
			}
		});
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_addvertise);
		bannerAdLoader = new BannerAdLoader(this, rl);
		
		bannerAdLoader.loadBanner();
		
		new AppUpdateChecker(this);
		
		new FlagReader(this).read();
		
	}

	
}
