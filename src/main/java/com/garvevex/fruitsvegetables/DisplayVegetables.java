/*
 * Loads the vegetable list in initialize and shows entry 0, after which a SlideTimer chain speaks
 * the current entry's speak name through MainActivity.speechManager: first after 500 ms, then
 * every 4.5 seconds while autoAdvance stays true. Swipes and the arrow buttons move currentIndex
 * with wraparound and redraw through showCurrentItem, which replaces the running timer. A tap
 * stops the repeat and speaks once. A screen wake lock is held from onResume until onPause.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.garvevex.model.Vegetable;

import java.util.ArrayList;

/**
 * Same flow as the fruit screen, over getVegetables() and the same layout. On the first branch of
 * onBackPressed it shows a short wait dialog and then the loaded AdMob interstitial.
 */
public class DisplayVegetables extends Activity implements View.OnTouchListener {

	RelativeLayout layoutOne;
	RelativeLayout layoutTwo;

	TextView titleView;
	ImageView backButton;
	ImageView nextButton;
    ImageView testButton;
	ImageView closeButton;

	FoodRepository dataLoader;

	SlideTimer slideTimer;
	ViewFlipper flipper;

	float touchStartX;
	float touchStartY;

	Animation titleAnimation;
	Animation titleAnimationAlt;
	ArrayList<Vegetable> items = new ArrayList<Vegetable>();
	
	/**
	 * While true, each finished SlideTimer schedules another round for the current entry; a tap
	 * clears it and any page change sets it again.
	 */
	Boolean autoAdvance = false;
	
	/**
	 * Index of the entry on screen, wrapped into 0..items.size()-1 by showNext and showPrevious.
	 */
	int currentIndex = 0;
	/**
	 * Net flip count; its parity picks the page, and it may go negative after previous presses.
	 */
	int flipCount = 0;
	
	protected PowerManager.WakeLock wakeLock;
	private InterstitialAd facebookInterstitial;
	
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
				// The next round takes its speak name from currentIndex now, so it matches the
				// entry on screen when this round ends.
				slideTimer = new SlideTimer(DisplayVegetables.this, 4500, 4500, items.get(currentIndex).getSpeakName());
				slideTimer.start();
			}

		}

		@Override
		public void onTick(final long millisUntilFinished) {

		}

	}

	private void showCurrentItem() {
		autoAdvance = true;

		// Even counts use layoutOne and odd ones layoutTwo; Java gives -1 % 2 as -1, so one
		// previous from the start also lands on layoutTwo.
		RelativeLayout currentLayout = flipCount % 2 == 0 ? layoutOne : layoutTwo;

		currentLayout.setBackgroundResource(items.get(currentIndex).getImageId());

		titleView.setText(items.get(currentIndex).getName());

		titleView.startAnimation(titleAnimation);

		try {
			// Cancelling before the new timer is assigned leaves a single live chain; an old chain
			// would keep speaking on its own schedule.
			slideTimer.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (MainActivity.speechManager.isSpeaking()) {
			MainActivity.speechManager.stop();
		}

		// The new entry is spoken after 500 ms, then every 4500 ms while the flag holds.
		slideTimer = new SlideTimer(DisplayVegetables.this, 500, 500, items.get(currentIndex).getSpeakName());
		slideTimer.start();

	}

	/**
	 * Shows a dialog that neither back nor an outside touch can cancel. It waits 800 ms on a
	 * separate thread, then shows adMobInterstitial, whose listener finishes the screen when the ad
	 * closes, and dismisses the dialog.
	 */
	private void showAdAfterDelay() {


		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		
		Thread dialogRunner;
		dialogRunner = new Thread() {

			@Override
			public void run() {

				try {
					// The wait happens on this worker thread, so the UI thread stays free to draw
					// the dialog.
					Thread.sleep(800);
				} catch (Exception ex) {
				}

				// Showing the ad and dismissing the dialog touch UI objects, so the worker hands
				// them back to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adMobInterstitial.show();
						progressDialog.dismiss();

					}
				});

			}
		};
		
		dialogRunner.start();

		
		
	}
	
	private void setupAds() {

		facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.fb_intertitial_id));
		
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		// The unit id is set here, before loadAdMobInterstitial calls loadAd, which needs it.
		adMobInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_id));

		loadAdMobInterstitial();

	}

	/**
	 * Requests a child-directed interstitial with a family extras bundle and sets a listener that
	 * finishes this screen when the shown ad closes.
	 */
	private void loadAdMobInterstitial() {
		
		Bundle extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);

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

		items = dataLoader.getVegetables();

		// Entry 0 is drawn on layoutOne to match flipCount 0. With an empty list, items.get throws
		// before any timer starts; onCreate catches that, finishes the screen and shows a toast.
		layoutOne.setBackgroundResource(items.get(currentIndex).getImageId());
		titleView.setText(items.get(currentIndex).getName());
		titleView.startAnimation(titleAnimation);

		if (MainActivity.speechManager.isSpeaking()) {
			MainActivity.speechManager.stop();
		}

		autoAdvance = true;

		slideTimer = new SlideTimer(DisplayVegetables.this, 500, 500, items.get(currentIndex).getSpeakName());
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
		testButton = (ImageView) findViewById(R.id.ivTest);
		closeButton = (ImageView) findViewById(R.id.ivBackActivity);

		
		titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);

		titleAnimationAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);

		final Typeface font = Typeface.createFromAsset(this.getAssets(), "CarterOne.ttf");
		titleView.setTypeface(font);

		try {
			initialize();
		} catch (Exception ex) {
			finish();
			Toast.makeText(DisplayVegetables.this, "Not working", Toast.LENGTH_SHORT).show();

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
		// Cancelling keeps the chain from speaking while the screen is hidden.
		slideTimer.cancel();

		
		wakeLock.release();

	}

	
	@Override
	protected void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Each resume makes and acquires a new bright-screen lock, which onPause releases, keeping
		// the display on only while this screen is visible.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AppName:My Tag");
		wakeLock.acquire();

		// Starts again the round that onPause cancelled, unless a tap had stopped the repeat.
		if (autoAdvance) {
			slideTimer.cancel();
			// A cancelled CountDownTimer can be started again and runs its full time, so the
			// interrupted round restarts from 500 or 4500 ms.
			slideTimer.start();
		}

	}
	
	@Override
	public void onBackPressed() {
		
		// With a loaded ad, back shows the wait dialog and then the ad instead of leaving;
		// otherwise it leaves at once.
		if (adMobInterstitial.isLoaded()) {
			showAdAfterDelay();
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
					// With the 15-pixel threshold, going from x=200 to x=170 is 30 px left and
					// shows the next entry, while ending at x=190 counts as a tap.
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

						// With the flag cleared after the cancel, nothing reschedules, and the
						// name is spoken once.
						autoAdvance = false;
						
						MainActivity.speechManager.speak(items.get(currentIndex).getSpeakName());

					}

				} catch (Exception ex) {

				}

				break;
			}
		}

		// Returning true for ACTION_DOWN keeps the gesture's later events, including ACTION_UP,
		// coming to this listener.
		return true;
	}

	protected void showNext() {

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));

		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();

		// With 5 entries, index 4 wraps to 0.
		currentIndex = currentIndex >= items.size() - 1 ? 0 : currentIndex + 1;
		flipCount++;

		showCurrentItem();

	}

	protected void showPrevious() {

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));

		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

		flipper.showPrevious();

		// With 5 entries, index 0 wraps to 4.
		currentIndex = currentIndex <= 0 ? items.size() - 1 : currentIndex - 1;

		flipCount--;

		showCurrentItem();

	}

}
