/*
 * Runs a picture-and-name slideshow over the list from FoodRepository.getFruits(), one entry at a
 * time on a two-page ViewFlipper. initialize loads the list, shows entry 0 and starts a short
 * SlideTimer. Each timer speaks the entry's speak name through MainActivity.speechManager when it
 * finishes and, while autoAdvance is true, starts a 4.5 second successor for the same entry.
 * Swipes and the arrow buttons call showNext or showPrevious, which move currentIndex with
 * wraparound and let showCurrentItem redraw the page and replace the timer.
 * MainActivity.speechManager must already be set when this screen opens.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.garvevex.data.FoodRepository;
import com.garvevex.model.Fruit;

import java.util.ArrayList;

/**
 * Shows the fruit list one item at a time on a two-page ViewFlipper. Swipes and the arrow buttons
 * move it, and a timer chain passes the current item's speak name to the shared speech manager.
 */
public class DisplayFruits extends Activity implements View.OnTouchListener {


	RelativeLayout layoutOne;

	RelativeLayout layoutTwo;

	TextView titleView;

	ImageView backButton;

	ImageView nextButton;

	ImageView closeButton;

	FoodRepository dataLoader;

	SlideTimer slideTimer;

	ViewFlipper flipper;

	float touchStartX;

	float touchStartY;

	Animation titleAnimation;

	Animation titleAnimationAlt;

	ArrayList<Fruit> items = new ArrayList<Fruit>();

	/**
	 * Position in items of the entry on screen, kept in 0..items.size()-1 by the wraparound in
	 * showNext and showPrevious.
	 */
	int currentIndex = 0;

	/**
	 * Net number of flips, up for next and down for previous, so it can go negative; only its
	 * parity is used, to pick which page gets the new picture.
	 */
	int flipCount = 0;

	/**
	 * While true, each finished SlideTimer schedules another round for the current entry; a tap
	 * sets it false and showCurrentItem sets it true again.
	 */
	Boolean autoAdvance = false;

	private InterstitialAd facebookInterstitial;

	View decorView;

	protected PowerManager.WakeLock wakeLock;

    com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	// Repeats every 4.5 seconds for the current item while autoAdvance is set.
	public class SlideTimer extends CountDownTimer {

		String message;

		Context context;

		public SlideTimer(final Context context, final long millisInFuture, final long countDownInterval, final String message) {
			super(millisInFuture, countDownInterval);
			this.message = message;
			this.context = context;
		}

		@Override
		public void onFinish() {
			
			MainActivity.speechManager.speak(message);
			
			if (autoAdvance) {
				// The successor reads currentIndex when this round finishes, not the message this
				// timer was built with, so it always speaks the entry on screen at that moment.
				slideTimer = new SlideTimer(DisplayFruits.this, 4500, 4500, items.get(currentIndex).getSpeakName());
				slideTimer.start();
			}

		}

		@Override
		public void onTick(final long millisUntilFinished) {

		}

	}

	private void showCurrentItem() {
		autoAdvance = true;

		// Java's % keeps the sign, so one previous from the start gives flipCount -1, -1 % 2 is
		// -1, and layoutTwo is chosen, the same page as after one next; every odd count maps to
		// layoutTwo.
		RelativeLayout currentLayout = flipCount % 2 == 0 ? layoutOne : layoutTwo;

		currentLayout.setBackgroundResource(items.get(currentIndex).getImageId());

		titleView.setText(items.get(currentIndex).getName());

		titleView.startAnimation(titleAnimation);

		// Cancel before replacing so only one chain stays live. A second chain would call speak
		// again on each of its own rounds.
		try {
			slideTimer.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Stops the old entry's name mid-word when the page changes, before the new chain speaks.
		if (MainActivity.speechManager.isSpeaking()) {
			MainActivity.speechManager.stop();
		}

		// The first round of the new chain speaks after 500 ms; every later round waits 4500 ms.
		slideTimer = new SlideTimer(DisplayFruits.this, 500, 500, items.get(currentIndex).getSpeakName());
		slideTimer.start();

	}

	private void setupAds() {

		facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.fb_intertitial_id));
		
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		loadAdMobInterstitial();

	}

	/**
	 * Builds a child-directed request with a family extras bundle, starts loading it, and attaches
	 * a listener that finishes this screen when a shown ad closes; onBackPressed shows the ad only
	 * after it has loaded.
	 */
	private void loadAdMobInterstitial() {
		
		Bundle extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);
        adMobInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_id));

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).
             tagForChildDirectedTreatment(true).
            build();
        adMobInterstitial.loadAd(adRequest);

        
        adMobInterstitial.setAdListener( new AdListener() {

            @Override
            public void onAdClosed() {

                super.onAdClosed();
                finish();
            }
        });
	}

	public void initialize() {

		dataLoader = new FoodRepository(this);

		items = dataLoader.getFruits();

		// Entry 0 goes on layoutOne, which flipCount 0 selects. An empty list makes items.get
		// throw here, before any timer exists, and onCreate catches it, finishes the screen and
		// shows a toast.
		layoutOne.setBackgroundResource(items.get(currentIndex).getImageId());
		titleView.setText(items.get(currentIndex).getName());
		titleView.startAnimation(titleAnimation);

		if (MainActivity.speechManager.isSpeaking()) {
			MainActivity.speechManager.stop();
		}

		autoAdvance = true;

		slideTimer = new SlideTimer(DisplayFruits.this, 500, 500, items.get(currentIndex).getSpeakName());
		slideTimer.start();

 
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayfruits);

		flipper = (ViewFlipper) findViewById(R.id.vf1);

		layoutOne = (RelativeLayout) this.findViewById(R.id.rl1);
		layoutTwo = (RelativeLayout) this.findViewById(R.id.rl2);

		titleView = (TextView) findViewById(R.id.tvName);
		backButton = (ImageView) findViewById(R.id.ivBack);
		nextButton = (ImageView) findViewById(R.id.ivNext);

		closeButton = (ImageView) findViewById(R.id.ivBackActivity);

		decorView = getWindow().getDecorView();

		titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);
		titleAnimationAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);

		final Typeface font = Typeface.createFromAsset(this.getAssets(), "CarterOne.ttf");
		titleView.setTypeface(font);

		try {
			initialize();
		} catch (Exception ex) {
			finish();
			Toast.makeText(DisplayFruits.this, "Not working", Toast.LENGTH_SHORT).show();
		}

		flipper.setOnTouchListener(this);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				showPrevious();

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				showNext();
			}
		});

		setupAds();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// slideTimer is still null when initialize failed and onCreate finished the screen.
		if (slideTimer != null) {
			slideTimer.cancel();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps the timer chain from speaking while the screen is in the
		// background.
		slideTimer.cancel();

		wakeLock.release();

	}

	@Override
	protected void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A bright-screen wake lock keeps the display on while the slideshow is visible. A new
		// lock is made on each resume and released in onPause, so acquire and release stay paired.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AppName:My Tag");
		wakeLock.acquire();

		// Starts again the round that onPause cancelled, unless a tap had stopped the repeat.
		if (autoAdvance) {
			slideTimer.cancel();
			// Calling start on a cancelled CountDownTimer runs its full time again, so the round
			// restarts from 500 or 4500 ms. This also runs right after onCreate, restarting the
			// first 500 ms round.
			slideTimer.start();
		}

	}

	@Override
	public void onBackPressed() {
		// The shown ad replaces leaving the screen; its onAdClosed listener finishes the activity.
		// Without a loaded ad, back leaves at once.
		if(adMobInterstitial.isLoaded()){
			adMobInterstitial.show();
		} else {
			super.onBackPressed();
		}
		
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchStartX = event.getX();
				touchStartY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				try {
					// Only horizontal travel counts against the 15-pixel threshold: from x=100 to
					// x=120 is 20 px right and shows the previous entry, while ending at x=110 is
					// a tap.
					float currentX = event.getX();

					// Swipe right shows the previous item, swipe left the next; a tap stops auto-advance.
					if (currentX - touchStartX > 15) {
						showPrevious();
					} else if (touchStartX - currentX > 15) {
						showNext();
					} else {

						try {
							slideTimer.cancel();
						} catch (Exception ex) {

						}

						// Clearing the flag after the cancel means no round reschedules, so the
						// name is spoken just this once until a swipe or button press restarts the
						// chain.
						autoAdvance = false;
						
						MainActivity.speechManager.speak(items.get(currentIndex).getSpeakName());
						

					}

				} catch (Exception ex) {

				}

				break;
			}
		}

		// Consuming ACTION_DOWN by returning true is what makes the flipper deliver the matching
		// ACTION_UP to this listener.
		return true;
	}

	protected void showNext() {

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));

		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();

		// Wraps at the end: with 5 entries, index 4 becomes 0.
		currentIndex = currentIndex >= items.size() - 1 ? 0 : currentIndex + 1;
		flipCount++;

		showCurrentItem();

	}

	protected void showPrevious() {

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));

		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

		flipper.showPrevious();

		// Wraps at the start: with 5 entries, index 0 becomes 4.
		currentIndex = currentIndex <= 0 ? items.size() - 1 : currentIndex - 1;
		flipCount--;
		showCurrentItem();

	}

}
