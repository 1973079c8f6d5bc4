/*
 * Acts as the hub for one category, chosen by the "CLASS" extra. That string picks the fruits or
 * vegetables learn image, is checked again by openDisplay to open the matching display screen, and
 * is forwarded as "CLASS" to each of the three practice screens. After wiring the buttons,
 * onCreate initializes the AdMob and Audience Network SDKs and loads a banner into the advert
 * container.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.garvevex.extraforall.BannerAdLoader;

public class TopMainActivity extends Activity {

	TextView tvPractice1, tvPractice2, tvPractice3;
	ImageView ivLearn, ivBackActivity;
	/**
	 * Category string from the launching Intent; the code recognises "DisplayFruits" and
	 * "DisplayVegetables".
	 */
	String className;

	/**
	 * Any other value returns without starting anything, so an unknown category makes the learn
	 * button do nothing.
	 */
	public void openDisplay(String class_name) {

		Intent intent;

		if (class_name.equals("DisplayFruits")) {
			intent = new Intent(this, DisplayFruits.class);
		} else if (class_name.equals("DisplayVegetables")) {
			intent = new Intent(this, DisplayVegetables.class);
		} else {
			return;
		}

		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.top_main);

		tvPractice1 = (TextView) findViewById(R.id.tvPractice1);
		tvPractice2 = (TextView) findViewById(R.id.tvPractice2);
		tvPractice3 = (TextView) findViewById(R.id.tvPractice3);

		ivLearn = (ImageView) findViewById(R.id.ivLearn);
		ivBackActivity = (ImageView) findViewById(R.id.ivBackActivity);

		// Loads CarterOne.ttf from the app's assets on each onCreate; only the three practice
		// labels use it.
		Typeface font = Typeface.createFromAsset(getAssets(), "CarterOne.ttf");

		tvPractice1.setTypeface(font);
		tvPractice2.setTypeface(font);
		tvPractice3.setTypeface(font);

		className = getIntent().getExtras().getString("CLASS");

		// An unknown category leaves the learn image as set in the layout.
		if (className.equals("DisplayFruits")) {
			ivLearn.setImageResource(R.drawable.fruits);
		} else if (className.equals("DisplayVegetables")) {
			ivLearn.setImageResource(R.drawable.vegetables);
		}

		ivLearn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDisplay(className);
			}
		});

		tvPractice1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started without finishing this hub, so pressing back from a practice returns
				// here.
				Intent intent = new Intent(TopMainActivity.this, Practice1.class);
				intent.putExtra("CLASS", className);
				startActivity(intent);
			}
		});

		tvPractice2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopMainActivity.this, Practice2.class);
				intent.putExtra("CLASS", className);
				startActivity(intent);
			}
		});

		tvPractice3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopMainActivity.this, Practice3.class);
				intent.putExtra("CLASS", className);
				startActivity(intent);
			}
		});

		ivBackActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends this hub, returning to the screen that opened it.
				finish();
			}
		});
		
		// Runs after the UI is set up and before the banner loader, which needs the advert
		// container found by id.
		MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
		AudienceNetworkAds.initialize(this); 

		RelativeLayout rl_addvertise = (RelativeLayout) findViewById(R.id.rl_addvertise); 
		bannerAdLoader = new BannerAdLoader(this, rl_addvertise);
		bannerAdLoader.loadBanner();
	}

	/**
	 * Kept as a field so the loader lives as long as the activity.
	 */
	BannerAdLoader bannerAdLoader;

}
