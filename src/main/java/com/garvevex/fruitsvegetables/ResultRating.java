/*
 * Shows the end-of-round reward screen. The correct-answer count from the launching Intent becomes
 * up to five chocolate images that keep pulsing, and two buttons either close the screen or
 * relaunch the practice named in the extras. onCreate reads the extras, fills and starts the
 * images, then wires the buttons and chains the two animations through their listeners. The
 * listeners are attached in the same onCreate call, before any animation can end, so the first
 * zoom-out already hands over to zoom-in.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ResultRating extends Activity {

	ImageView ivHome, ivRestart;
	ImageView iv1, iv2, iv3, iv4, iv5;
	/**
	 * Count of correct answers, read from the "CORRECT" extra.
	 */
	int correctNo;
	/**
	 * Number of chocolates to show; only the values 1 to 5 light any image, and the animation
	 * listeners read it again on every cycle.
	 */
	float ratio;

	Intent intent;
	Animation zoomin, zoomout;
	/**
	 * className is forwarded unchanged on restart; practiceName, from the "SUBCLASS" extra,
	 * chooses which practice activity restart opens.
	 */
	String className, practiceName;

	/**
	 * The empty override swallows the back key, so the screen can be left only through the home or
	 * restart buttons.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_over);

		ivHome = (ImageView) findViewById(R.id.ivHome);
		ivRestart = (ImageView) findViewById(R.id.ivRestart);

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		
		zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		zoomout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

		// Expected extras are "CORRECT" as an int and "CLASS" and "SUBCLASS" as strings.
		correctNo = getIntent().getExtras().getInt("CORRECT");
		className = getIntent().getExtras().getString("CLASS");
		practiceName = getIntent().getExtras().getString("SUBCLASS");
		// One chocolate for every two correct answers
		ratio = (float) (Math.ceil(correctNo/2));

		// correctNo/2 is integer division done before Math.ceil, so 7 correct gives 3 and ceil
		// leaves 3.0. 0 or 1 correct gives 0, and 12 or more give 6 or higher; neither matches a
		// branch, so no chocolate appears. Each branch fills slots from iv1 upward.
		if (ratio == 1) {
			iv1.setImageResource(R.drawable.chocolate);
			iv1.startAnimation(zoomout);
		} else if (ratio == 2) {
			iv1.setImageResource(R.drawable.chocolate);
			iv2.setImageResource(R.drawable.chocolate);
			iv1.startAnimation(zoomout);
			iv2.startAnimation(zoomout);
		} else if (ratio == 3) {
			iv1.setImageResource(R.drawable.chocolate);
			iv2.setImageResource(R.drawable.chocolate);
			iv3.setImageResource(R.drawable.chocolate);
			iv1.startAnimation(zoomout);
			iv2.startAnimation(zoomout);
			iv3.startAnimation(zoomout);
		} else if (ratio == 4) {
			iv1.setImageResource(R.drawable.chocolate);
			iv2.setImageResource(R.drawable.chocolate);
			iv3.setImageResource(R.drawable.chocolate);
			iv4.setImageResource(R.drawable.chocolate);
			iv1.startAnimation(zoomout);
			iv2.startAnimation(zoomout);
			iv3.startAnimation(zoomout);
			iv4.startAnimation(zoomout);
		} else if (ratio == 5) {
			iv1.setImageResource(R.drawable.chocolate);
			iv2.setImageResource(R.drawable.chocolate);
			iv3.setImageResource(R.drawable.chocolate);
			iv4.setImageResource(R.drawable.chocolate);
			iv5.setImageResource(R.drawable.chocolate);
			iv1.startAnimation(zoomout);
			iv2.startAnimation(zoomout);
			iv3.startAnimation(zoomout);
			iv4.startAnimation(zoomout);
			iv5.startAnimation(zoomout);
		}

		// Home just finishes, returning to whichever activity started this one.
		ivHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResultRating.this.finish();
			}
		});

		ivRestart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen practice receives "CLASS" so it continues with the same category.
				if(practiceName.equals("Practice1")){
				ResultRating.this.intent = new Intent(ResultRating.this, Practice1.class);
				} else if(practiceName.equals("Practice2")){
					ResultRating.this.intent = new Intent(ResultRating.this, Practice2.class);
				} else if(practiceName.equals("Practice3")){
					ResultRating.this.intent = new Intent(ResultRating.this, Practice3.class);
				}
				
				ResultRating.this.intent.putExtra("CLASS", ResultRating.this.className);
				// Finishing before starting removes this screen from the back stack, so the new
				// practice replaces it.
				ResultRating.this.finish();
				startActivity(ResultRating.this.intent);
			}
		});
		
		// Zoom in and zoom out restart each other so the chocolates keep pulsing
		zoomin.setAnimationListener(new Animation.AnimationListener(){

			// When a zoom-in ends, the same ratio-based set of images gets zoom-out, mirroring the
			// startup branches so that only lit slots pulse.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(ratio == 1){
					iv1.startAnimation(zoomout);
				} else if(ratio == 2){
					iv1.startAnimation(zoomout);
					iv2.startAnimation(zoomout);
				} else if(ratio == 3){
					iv1.startAnimation(zoomout);
					iv2.startAnimation(zoomout);
					iv3.startAnimation(zoomout);
				} else if(ratio == 4){
					iv1.startAnimation(zoomout);
					iv2.startAnimation(zoomout);
					iv3.startAnimation(zoomout);
					iv4.startAnimation(zoomout);
				} else if(ratio == 5){
					iv1.startAnimation(zoomout);
					iv2.startAnimation(zoomout);
					iv3.startAnimation(zoomout);
					iv4.startAnimation(zoomout);
					iv5.startAnimation(zoomout);
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});
		
		// Zoom-out's end starts zoom-in on the same images, closing the loop. Both Animation
		// objects are shared by every lit image, so the images pulse in step.
		zoomout.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				if(ratio == 1){
					iv1.startAnimation(zoomin);
				} else if(ratio == 2){
					iv1.startAnimation(zoomin);
					iv2.startAnimation(zoomin);
				} else if(ratio == 3){
					iv1.startAnimation(zoomin);
					iv2.startAnimation(zoomin);
					iv3.startAnimation(zoomin);
				} else if(ratio == 4){
					iv1.startAnimation(zoomin);
					iv2.startAnimation(zoomin);
					iv3.startAnimation(zoomin);
					iv4.startAnimation(zoomin);
				} else if(ratio == 5){
					iv1.startAnimation(zoomin);
					iv2.startAnimation(zoomin);
					iv3.startAnimation(zoomin);
					iv4.startAnimation(zoomin);
					iv5.startAnimation(zoomin);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});
	}

}
