/*
 * Runs a picture quiz on fruits or vegetables in which each round speaks a target name, shows it
 * among four images, and scores the round only when its single tap was on the target. onCreate
 * loads the list for the category in the intent and calls nextQuestion. nextQuestion gets a target
 * from prepareChoices, fills the four slots and starts a QuestionTimer that speaks the prompt and
 * keeps repeating it. A correct tap locks answers and chains two FeedbackTimers, praise and then
 * the target name, before nextQuestion runs again. After eleven prompts the score goes to
 * ResultRating, behind an interstitial when one has loaded, while the lifecycle methods cancel and
 * restart the pending timer and hold a wake lock while resumed.
 */
package com.garvevex.fruitsvegetables;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.garvevex.data.FoodRepository;
import com.garvevex.model.Fruit;
import com.garvevex.model.Vegetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Practice1 extends Activity{
	
	/**
	 * Image id of the current target, set by prepareChoices.
	 */
	Integer correctImageRes;
	Animation firstTranslate, secondTranslate, thirdTranslate, forthTranslate, zoomIn, zoomOut;
	ImageView firstImage, secondImage, thirdImage, fourthImage, firstFeedbackImage, secondFeedbackImage, thirdFeedbackImage, fourthFeedbackImage, backButton;
	TextView questionText;
	ArrayList<Fruit> fruits = new ArrayList<Fruit>();
	ArrayList<Fruit> fruitChoices = new ArrayList<Fruit>();
	ArrayList<Vegetable> vegetables = new ArrayList<Vegetable>();
	ArrayList<Vegetable> vegetableChoices = new ArrayList<Vegetable>();
	/**
	 * Static, so shared by every instance of the activity; targetName is matched against the
	 * tapped slot's name, and targetSpeech is what the timers speak.
	 */
	static String targetName, targetSpeech;
	String selectedName;
	String category;
	FoodRepository database;
	/**
	 * Prompts used so far; its size decides when the quiz ends, and nextQuestion skips any prompt
	 * already in it.
	 */
	ArrayList<String> askedWords = new ArrayList<String>();
	private Random random;
	protected PowerManager.WakeLock wakeLock;
	/**
	 * Indices into the loaded list not yet used as a target; each target is removed, so an index
	 * is a target at most once per session, while distractors may be any index.
	 */
	ArrayList<Integer> remainingIndices = new ArrayList<Integer>();
	/**
	 * The image that got the correct tap, so the shared zoomOut listener knows which view to zoom
	 * back in.
	 */
	View lastCorrectView;

	QuestionTimer questionTimer;
	FeedbackTimer feedbackTimer;
	FeedbackTimer replayTimer;
	String currentQuestion;
	/**
	 * Set true by nextQuestion; while true, each finished QuestionTimer schedules a 5-second
	 * repeat.
	 */
	Boolean questionShown=false;
	/**
	 * True from a correct tap until the next prompt has been spoken, so taps meanwhile give no
	 * feedback and cannot score.
	 */
	boolean answerLocked;
	/**
	 * Taps in the current round, counted even while answers are locked; nextQuestion reads it to
	 * score the round.
	 */
	int tapCount=0;
	boolean firstQuestion=true;
	/**
	 * Rounds whose only tap was the target, sent to ResultRating as CORRECT.
	 */
	int correctCount;
	/**
	 * Read by the AdMob close listener: "Result" opens the results screen, any other value just
	 * finishes.
	 */
	String exitReason="";

	/**
	 * Called from onBackPressed only after the AdMob ad reports it has loaded.
	 */
	private void showProgressThenAd() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Waits 800 ms off the UI thread, then calls adMobInterstitial.show() and dismisses the
		// dialog on the UI thread. The dialog cannot be cancelled in the meantime.
		Thread thread = new Thread(){
			public void run(){

				try {
					sleep(800);
				}catch (Exception e){}
				runOnUiThread(new Runnable(){
					public void run(){
						adMobInterstitial.show();
						progressDialog.dismiss();
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Creates both interstitials from ad unit ids in string resources; only the AdMob one gets an
	 * ad request here.
	 */
	private void initAds(){
		facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.fb_intertitial_id));
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adMobInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_id));
		loadAdRequest();
	}

	/**
	 * Requests an AdMob ad marked for families and child-directed treatment, and installs the
	 * close listener that decides where the activity goes after the ad.
	 */
	private void loadAdRequest(){
		Bundle extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.tagForChildDirectedTreatment(true)
				.build();
		adMobInterstitial.loadAd(adRequest);
		adMobInterstitial.setAdListener(new AdListener(){
			@Override
			public void onAdClosed(){
				super.onAdClosed();
				// Both branches finish this activity; the results branch sends the same three
				// extras that nextQuestion sends when no ad is ready.
				if(exitReason.equals("Result")){
					finish();
					Intent i = new Intent(Practice1.this, ResultRating.class);
					i.putExtra("CORRECT", correctCount);
					i.putExtra("CLASS", category);
					i.putExtra("SUBCLASS", "Practice1");
					startActivity(i);
				}else {
					finish();
				}
			}
		});
	}

	private InterstitialAd facebookInterstitial;
	com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	// Speaks the question and, while a question is shown, repeats it every few seconds
	public class QuestionTimer extends CountDownTimer{
		Context context;
		String questionText;
		boolean unlockAnswer;
		public QuestionTimer(Context context, long millisInFuture, long countDownInterval, String questionText, boolean unlockAnswer){
			super(millisInFuture, countDownInterval);
			this.questionText=questionText;
			this.context=context;
			this.unlockAnswer=unlockAnswer;
		}
		@Override
		public void onFinish() {
			try{
				MainActivity.speechManager.speak(questionText);
				// With questionShown true the prompt repeats on a fresh 5000 ms timer, first after
				// 500 ms and then every 5 seconds; each one replaces questionTimer, so a tap's
				// cancel stops whichever repeat is pending.
				if(questionShown)
				{
					questionTimer = new QuestionTimer(Practice1.this, 5000, 5000, currentQuestion, true);
					questionTimer.start();
				}
			}catch(Exception e){}
			// Reached even when speaking or rescheduling throws, since the try above catches it,
			// so answers still unlock after the prompt.
			if(unlockAnswer)
				answerLocked=false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	// Speaks the given text; afterwards either moves on or repeats the target word first
	public class FeedbackTimer extends CountDownTimer{
		String text;
		boolean advance;
		boolean finished;
		public FeedbackTimer(long millisInFuture, long countDownInterval, String text, boolean advance){
			super(millisInFuture, countDownInterval);
			this.text=text;
			this.advance=advance;
			// Speech starts on construction, not in start(), so starting the same timer again only
			// repeats the wait.
			MainActivity.speechManager.speak(text);
		}
		@Override
		public void onFinish() {
			// Lets onResume tell a finished timer from one cut short by onPause.
			finished=true;
			if(advance)
			{
				nextQuestion();
			}
			else{
				// Second half of the chain: praise runs 1000 ms with advance false, then this 1500
				// ms replay of the target name has advance true and its finish calls nextQuestion.
				replayTimer = new FeedbackTimer(1500, 1500, targetSpeech, true);
				replayTimer.start();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Takes a random unused target and builds four choices with the target first, setting
	 * targetName, correctImageRes and targetSpeech; nextQuestion shuffles the list afterwards.
	 */
	public void prepareChoices(){
		fruitChoices.clear();
		vegetableChoices.clear();
		int n=0;
		ArrayList<Integer> fourChoices = new ArrayList<Integer>();
		n=random.nextInt(remainingIndices.size());
		n=remainingIndices.get(n);
		// remove(Integer.valueOf(n)) removes the value n, whereas remove(n) on an int would remove
		// the element at position n.
		remainingIndices.remove(Integer.valueOf(n));

		fourChoices.add(n);
		if(category.equals("DisplayFruits"))
		{
			fruitChoices.add(fruits.get(n));
			targetName = fruits.get(n).getName();
			correctImageRes = fruits.get(n).getImageId();
			targetSpeech = fruits.get(n).getSpeakName();
			// pick three distinct distractors
			for(int i=0; i<3; i++){
				// Draws until three indices differ from each other and from the target; a repeat
				// undoes the step with i--, so the loop only ends with three.
				n=random.nextInt(fruits.size());
				if(fourChoices.contains(n)){
					i--;
					continue;
				}
				fourChoices.add(n);
				fruitChoices.add(fruits.get(n));
			}
		}
		else if(category.equals("DisplayVegetables")){
			vegetableChoices.add(vegetables.get(n));
			targetName = vegetables.get(n).getName();
			correctImageRes = vegetables.get(n).getImageId();
			targetSpeech = vegetables.get(n).getSpeakName();
			// pick three distinct distractors
			for(int i=0; i<3; i++){
				// Same distinct draw as the fruit branch, over the vegetable list.
				n=random.nextInt(vegetables.size());
				if(fourChoices.contains(n)){
					i--;
					continue;
				}
				fourChoices.add(n);
				vegetableChoices.add(vegetables.get(n));
			}
		}

	}

	/**
	 * Scores the round just ended, then sets up and speaks the next prompt or, once eleven prompts
	 * have been asked, leaves for the results.
	 */
	public void nextQuestion(){
		// only a first-tap answer counts as correct
		if(tapCount==1)
			correctCount++;
		tapCount=0;
		questionShown = true;

		// One prompt is added per round, so the eleventh is added at size 10 and the next call, at
		// size 11, ends the quiz.
		if(askedWords.size() <= 10){
			prepareChoices();
			if(category.equals("DisplayFruits"))
			{
				// Click handlers read a slot's name by index, so the images set here must follow
				// the shuffled list's order.
				Collections.shuffle(fruitChoices);
				firstImage.setBackgroundResource(fruitChoices.get(0).getImageId());
				secondImage.setBackgroundResource(fruitChoices.get(1).getImageId());
				thirdImage.setBackgroundResource(fruitChoices.get(2).getImageId());
				fourthImage.setBackgroundResource(fruitChoices.get(3).getImageId());

				// Feedback images begin as copies of the choices and are swapped for correct or
				// wrong marks when a slot is tapped.
				firstFeedbackImage.setBackgroundResource(fruitChoices.get(0).getImageId());
				secondFeedbackImage.setBackgroundResource(fruitChoices.get(1).getImageId());
				thirdFeedbackImage.setBackgroundResource(fruitChoices.get(2).getImageId());
				fourthFeedbackImage.setBackgroundResource(fruitChoices.get(3).getImageId());
			}
			else if(category.equals("DisplayVegetables")){
				Collections.shuffle(vegetableChoices);
				firstImage.setBackgroundResource(vegetableChoices.get(0).getImageId());
				secondImage.setBackgroundResource(vegetableChoices.get(1).getImageId());
				thirdImage.setBackgroundResource(vegetableChoices.get(2).getImageId());
				fourthImage.setBackgroundResource(vegetableChoices.get(3).getImageId());

				firstFeedbackImage.setBackgroundResource(vegetableChoices.get(0).getImageId());
				secondFeedbackImage.setBackgroundResource(vegetableChoices.get(1).getImageId());
				thirdFeedbackImage.setBackgroundResource(vegetableChoices.get(2).getImageId());
				fourthFeedbackImage.setBackgroundResource(vegetableChoices.get(3).getImageId());
			}
			// Clears what is left from the last round, such as the zoom on the correct image,
			// before the slide-in animations start.
			firstImage.clearAnimation();
			secondImage.clearAnimation();
			thirdImage.clearAnimation();
			fourthImage.clearAnimation();

			firstFeedbackImage.clearAnimation();
			secondFeedbackImage.clearAnimation();
			thirdFeedbackImage.clearAnimation();
			fourthFeedbackImage.clearAnimation();

			questionText.setText(targetName+"?");
			firstImage.startAnimation(firstTranslate);
			secondImage.startAnimation(secondTranslate);
			thirdImage.startAnimation(thirdTranslate);
			fourthImage.startAnimation(forthTranslate);

			firstFeedbackImage.startAnimation(firstTranslate);
			secondFeedbackImage.startAnimation(secondTranslate);
			thirdFeedbackImage.startAnimation(thirdTranslate);
			fourthFeedbackImage.startAnimation(forthTranslate);

			currentQuestion = targetSpeech+"?";
			// The 500 ms delay gives the first spoken prompt; its finish also unlocks answers.
			questionTimer = new QuestionTimer(this, 500, 500, currentQuestion, true);
			// The first prompt is recorded and started without a repeat check; later, a repeat
			// recurses into nextQuestion with tapCount already 0, so nothing is scored twice.
			if(firstQuestion)
			{
				askedWords.add(currentQuestion);
				questionTimer.start();
				firstQuestion=false;
			}
			else {
				// skip words that were already asked
				if(askedWords.contains(currentQuestion))
					nextQuestion();
				else
				{
					askedWords.add(currentQuestion);
					questionTimer.start();
				}
			}
		}
		else{
			// Tries the Facebook ad first, then AdMob; with neither loaded it goes straight to the
			// results.
			if(facebookInterstitial.isAdLoaded()){
				exitReason="Result";
				facebookInterstitial.show();
			}else if(adMobInterstitial.isLoaded()){
				exitReason="Result";
				adMobInterstitial.show();
			}else{
				finish();
				Intent i = new Intent(Practice1.this, ResultRating.class);
				i.putExtra("CORRECT", correctCount);
				i.putExtra("CLASS", category);
				i.putExtra("SUBCLASS", "Practice1");
				startActivity(i);
			}
		}
	}

	/**
	 * Only a loaded AdMob ad is shown here; exitReason Exit makes its close listener just finish
	 * the activity.
	 */
	@Override
	public void onBackPressed(){
		exitReason="Exit";
		if(adMobInterstitial.isLoaded()){
			showProgressThenAd();
		}else{
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice1);
		firstImage = (ImageView) findViewById(R.id.ivFirst);
		secondImage = (ImageView) findViewById(R.id.ivSecond);
		thirdImage = (ImageView) findViewById(R.id.ivThird);
		fourthImage = (ImageView) findViewById(R.id.ivForth);
		firstFeedbackImage = (ImageView) findViewById(R.id.ivFirstF);
		secondFeedbackImage = (ImageView) findViewById(R.id.ivSecondF);
		thirdFeedbackImage = (ImageView) findViewById(R.id.ivThirdF);
		fourthFeedbackImage = (ImageView) findViewById(R.id.ivForthF);
		questionText = (TextView) findViewById(R.id.tvQuestion);
		backButton = (ImageView) findViewById(R.id.ivBackActivity);

		// CLASS picks the list loaded below and is compared with the same two strings throughout.
		Bundle b = getIntent().getExtras();
		category = b.getString("CLASS");
		firstTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.first_image_translate);
		secondTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.second_image_translate);
		thirdTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.third_image_translate);
		forthTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.forth_image_translate);
		zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

		database = new FoodRepository(this);
		// Fills remainingIndices with 0 to size-1 of the loaded list so that each item can be a
		// target once.
		if(category.equals("DisplayFruits"))
		{
			fruits = database.getFruits();			
			for(int i=0; i<fruits.size(); i++)
				remainingIndices.add(Integer.valueOf(i));
		}
		else if(category.equals("DisplayVegetables")){
			vegetables = database.getVegetables();
			for(int i=0; i<vegetables.size(); i++)
				remainingIndices.add(Integer.valueOf(i));
		}

		random = new Random();

		// Runs the first round here, so questionTimer exists before onPause, onResume or onDestroy
		// touch it.
		nextQuestion();

		firstImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Counted before the lock check, so taps during feedback also keep the round from
				// scoring.
				tapCount++;
				if(category.equals("DisplayFruits"))
					selectedName = fruitChoices.get(0).getName();
				else if(category.equals("DisplayVegetables"))
					selectedName = vegetableChoices.get(0).getName();

				if(!answerLocked)
				{
					// The slot's name is compared with targetName; on a match the prompt repeat is
					// cancelled and the praise chain begins, as in the other three handlers with
					// their own praise words.
					if(selectedName.equals(targetName))
					{
						firstFeedbackImage.setBackgroundResource(R.drawable.correct);
						answerLocked=true;
						firstImage.startAnimation(zoomOut);
						lastCorrectView = firstImage;
						questionTimer.cancel();
						feedbackTimer = new FeedbackTimer(1000, 1000, "Excellent", false);
						feedbackTimer.start();
					}
					else {
						firstFeedbackImage.setBackgroundResource(R.drawable.wrong);
						MainActivity.speechManager.speak("wrong");
					}
				}

			}
		});

		secondImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tapCount++;
				if(category.equals("DisplayFruits"))
					selectedName = fruitChoices.get(1).getName();
				else if(category.equals("DisplayVegetables"))
					selectedName = vegetableChoices.get(1).getName();

				if(!answerLocked)
				{
					if(selectedName.equals(targetName))
					{
						secondFeedbackImage.setBackgroundResource(R.drawable.correct);
						answerLocked=true;
						secondImage.startAnimation(zoomOut);
						lastCorrectView = secondImage;
						questionTimer.cancel();
						feedbackTimer = new FeedbackTimer(1000, 1000, "Very Good", false);
						feedbackTimer.start();
					}
					else {
						secondFeedbackImage.setBackgroundResource(R.drawable.wrong);
						MainActivity.speechManager.speak("Wrong");
					}
				}

			}
		});

		thirdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tapCount++;
				if(category.equals("DisplayFruits"))
					selectedName = fruitChoices.get(2).getName();
				else if(category.equals("DisplayVegetables"))
					selectedName = vegetableChoices.get(2).getName();
				if(!answerLocked)
				{
					if(selectedName.equals(targetName))
					{
						thirdFeedbackImage.setBackgroundResource(R.drawable.correct);
						answerLocked=true;
						thirdImage.startAnimation(zoomOut);
						lastCorrectView = thirdImage;
						questionTimer.cancel();
						feedbackTimer = new FeedbackTimer(1000, 1000, "Superb", false);
						feedbackTimer.start();
					}
					else {
						thirdFeedbackImage.setBackgroundResource(R.drawable.wrong);
						MainActivity.speechManager.speak("Wrong");
					}
				}

			}
		});

		fourthImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tapCount++;
				if(category.equals("DisplayFruits"))
					selectedName = fruitChoices.get(3).getName();
				else if(category.equals("DisplayVegetables"))
					selectedName = vegetableChoices.get(3).getName();
				if(!answerLocked)
				{
					if(selectedName.equals(targetName))
					{
						fourthFeedbackImage.setBackgroundResource(R.drawable.correct);
						answerLocked=true;
						fourthImage.startAnimation(zoomOut);
						lastCorrectView = fourthImage;
						questionTimer.cancel();
						feedbackTimer = new FeedbackTimer(1000, 1000, "Well Done", false);
						feedbackTimer.start();
					}
					else {
						fourthFeedbackImage.setBackgroundResource(R.drawable.wrong);
						MainActivity.speechManager.speak("Wrong");
					}
				}

			}
		});

		zoomOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// zoomOut is shared by all four images, and lastCorrectView names the one to zoom
				// back in.
				lastCorrectView.startAnimation(zoomIn);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initAds();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// questionTimer is always set by onCreate; the other two exist only after a correct tap,
		// so their cancels sit in try blocks that absorb a null.
		questionTimer.cancel();
		try{
			feedbackTimer.cancel();
		}catch(Exception e){}

		try{
			replayTimer.cancel();
		}catch(Exception e){}
	}

	@Override
	protected void onPause(){
		super.onPause();
		questionTimer.cancel();
		try{
			feedbackTimer.cancel();
		}catch(Exception e){}

		try{
			replayTimer.cancel();
		}catch(Exception e){}
		// Releases the lock taken in each onResume, keeping the two calls paired.
		wakeLock.release();
	}

	@Override
	protected void onResume(){
		super.onResume();
		PowerManager pm = (PowerManager) Practice1.this
				.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on and bright while the quiz is in front.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"AppName:My Tag");
		wakeLock.acquire();
		// Starts again the timer that onPause cancelled: the name's replay, the praise, or else the
		// question, so a left quiz goes on where it stood.
		if(replayTimer!=null && !replayTimer.finished){
			// Cancel then start runs the whole countdown again from its beginning.
			replayTimer.cancel();
			replayTimer.start();
		}else if(feedbackTimer!=null && !feedbackTimer.finished){
			feedbackTimer.cancel();
			feedbackTimer.start();
		}else{
			questionTimer.cancel();
			questionTimer.start();
		}
	}
}
