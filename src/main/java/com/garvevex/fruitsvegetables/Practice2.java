/*
 * Runs a picture quiz in which each question shows one fruit or vegetable image, chosen by the
 * CLASS extra, with four name options, and only one option matches. showQuestion draws the item
 * through pickChoices, fills the options and starts a QuestionTimer that speaks the prompt and
 * then repeats it every five seconds. A correct tap cancels that timer and starts a FeedbackTimer
 * chain that speaks praise and then the item's word, and its last step clears the marks and calls
 * showQuestion again. After the last question the score goes to ResultRating, either directly or
 * from the ad listener once an interstitial closes. The click handlers, the timers and the
 * lifecycle methods all share the timer fields, the answered flag and tapCount.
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
import java.util.List;
import java.util.Random;

public class Practice2 extends Activity{
     
	ImageView questionIcon, backButton;
	TextView optionOne, optionTwo, optionThree, optionFour;
	
	FoodRepository dbHelper;
	/**
	 * Set to questionIcon on each correct tap, so the zoom-out listener knows which view to zoom
	 * back in.
	 */
	View animatedView = null;
	
	/**
	 * fruits holds the whole list read from the repository. fruitChoices holds the current
	 * question's four items in the order shown, so positions 0 to 3 match optionOne to optionFour
	 * after the shuffle.
	 */
	ArrayList<Fruit> fruits = new ArrayList<Fruit>();
	ArrayList<Fruit> fruitChoices = new ArrayList<Fruit>();
	
	ArrayList<Vegetable> vegetables = new ArrayList<Vegetable>();
	ArrayList<Vegetable> vegetableChoices = new ArrayList<Vegetable>();
		
	Integer backgroundRes;
    /**
     * prompt is questionWord plus a question mark. The timers speak it, and showQuestion looks it
     * up in askedPrompts so the same prompt is not asked twice.
     */
    String className, selectedName, prompt;
    ArrayList<String> askedPrompts = new ArrayList<String>();
    /**
     * Positions into fruits or vegetables not yet used as a correct answer; pickChoices removes
     * one per question.
     */
    ArrayList<Integer> remainingIndexes = new ArrayList<Integer>();
    
    /**
     * Set true by showQuestion; QuestionTimer schedules its five-second repeat only while this is
     * true.
     */
    Boolean questionShown = false;
    QuestionTimer questionTimer;
    /**
     * feedbackTimer and replayTimer stay null until the first correct answer.
     */
    FeedbackTimer feedbackTimer, replayTimer;
    
    private Random random;
    /**
     * Counts taps on any option since the last question, including taps made after the answer was
     * found. showQuestion adds a point only when the count is exactly 1, so a question scores only
     * when its first tap was right and no other tap followed.
     */
    int tapCount = 0;
    private InterstitialAd facebookAd;
    com.google.android.gms.ads.InterstitialAd adInterstitial;
    
	/**
	 * Set true by a correct tap so later taps are not marked; QuestionTimer sets it back to false.
	 */
	boolean answered;
	int correctCount;
	/**
	 * Static, so these are shared by every instance of this activity; pickChoices overwrites them
	 * for each question.
	 */
	static String correctName;
	static String questionWord;
	boolean firstQuestion = true;
	Animation zoomInAnim, zoomOutAnim;

    /**
     * Holds "Result" at the end of the quiz or "Exit" after a back press; the AdMob listener reads
     * it when the ad closes.
     */
    String nextAction = "";
	
	// Prevent screen off
	protected PowerManager.WakeLock wakeLock;

    /**
     * Shows a "Please wait..." dialog that cannot be cancelled. After 800 ms on a worker thread it
     * calls show() and dismisses the dialog.
     */
    private void showLoadingThenAd() {
        ProgressDialog progressDialog = ProgressDialog.show(Practice2.this,
                "", "Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The UI work is posted back to the main thread because the dialog and the ad must be
        // handled there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(800);
                } catch (Exception ex) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adInterstitial.show();
                        progressDialog.dismiss();
                    }
                });
            }
        };
        thread.start();
    }

    private void initAds() {
        facebookAd = new InterstitialAd(Practice2.this, getResources().getString(R.string.fb_intertitial_id));
        adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_id));

        requestAd();
    }

    /**
     * Builds the request with the family-designed extra for the AdMob adapter. It installs the
     * listener whose onAdClosed() chooses between the result screen and a plain finish.
     */
    private void requestAd() {
        AdRequest adRequest;

        Bundle extras = new Bundle();
        // This bundle goes only to the AdMob adapter, and the request is also tagged for
        // child-directed treatment.
        extras.putBoolean("is_designed_for_families", true);
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build();

        adInterstitial.loadAd(adRequest);

        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (nextAction.equals("Result")){

                    // finish() only schedules this activity's close, so the startActivity call
                    // after it still opens ResultRating and leaves no quiz screen to return to.
                    finish();

                    Intent intent = new Intent(Practice2.this, ResultRating.class);
                    intent.putExtra("CORRECT", correctCount);
                    intent.putExtra("CLASS", className);
                    intent.putExtra("SUBCLASS", "Practice2");
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });
    }

	/**
	 * Takes one unused index at random as the correct item and records its name, image and spoken
	 * word, then adds three other distinct random items as distractors. The distractor loop
	 * repeats a draw (i--) whenever the index is already chosen, so it ends only when the list
	 * holds at least four items. Example: with six fruits and remainingIndexes [0, 2, 5], pick = 1
	 * takes index 2 and leaves [0, 5]; draws of 2, 4, 2, 0, 5 then add 4, 0 and 5.
	 */
	public void pickChoices(){

	    fruitChoices.clear();
	    vegetableChoices.clear();

		List<Integer> chosenIndexes = new ArrayList<Integer>();
		int pick = this.random.nextInt(remainingIndexes.size());
		
		int correctId = remainingIndexes.get(pick);
		// remove(int) removes by position, so pick is passed here, not correctId.
		remainingIndexes.remove(pick);
		chosenIndexes.add(correctId);
		
		if (className.equals("DisplayFruits")){
            fruitChoices.add(fruits.get(correctId));
            correctName = fruits.get(correctId).getName();
            backgroundRes = fruits.get(correctId).getImageId();
            questionWord = fruits.get(correctId).getSpeakName();
	    	
            for (int i = 0; i < 3; i++) {
                int s = this.random.nextInt(fruits.size());
                if (chosenIndexes.contains(s)) {
                    i--;
                } else {
                    chosenIndexes.add(s);
                    fruitChoices.add(fruits.get(s));
                }
            }

        } else if (className.equals("DisplayVegetables")){
            vegetableChoices.add(vegetables.get(correctId));
            correctName = vegetables.get(correctId).getName();
            backgroundRes = vegetables.get(correctId).getImageId();
            questionWord = vegetables.get(correctId).getSpeakName();

            for (int i = 0; i < 3; i++) {
                int s = this.random.nextInt(vegetables.size());
                if (chosenIndexes.contains(s)) {
                    i--;
                } else {
                    chosenIndexes.add(s);
                    vegetableChoices.add(vegetables.get(s));
                }
            }
        }
		
	}

	
	/**
	 * Scores the question just left, then either shows a new question or ends the quiz. The score
	 * check comes before the reset because tapCount still holds the previous question's taps; on
	 * the first call it is 0, so nothing is added. Calls made with 0 to 10 prompts recorded show a
	 * question, so one quiz has up to eleven questions.
	 */
	public void showQuestion(){

        if (tapCount==1){
            correctCount++;
        }
        tapCount = 0;

		questionShown = true;
		if (askedPrompts.size()<=10){

		    pickChoices();
		    
		    // populate options
            if (className.equals("DisplayFruits")){

                // The shuffle puts the correct item at a random position. The click handlers read
                // this same list by position, so it must not be reordered again until the next
                // question.
                Collections.shuffle(fruitChoices);
                optionOne.setText(fruitChoices.get(0).getName());
                optionTwo.setText(fruitChoices.get(1).getName());
                optionThree.setText(fruitChoices.get(2).getName());
                optionFour.setText(fruitChoices.get(3).getName());
            } else if (className.equals("DisplayVegetables")){

                Collections.shuffle(vegetableChoices);
                optionOne.setText(vegetableChoices.get(0).getName());
                optionTwo.setText(vegetableChoices.get(1).getName());
                optionThree.setText(vegetableChoices.get(2).getName());
                optionFour.setText(vegetableChoices.get(3).getName());
            }

            // populate question image id
            questionIcon.setBackgroundResource(backgroundRes);

            prompt = questionWord+"?";
            // The timer is built before the duplicate check; on a repeated prompt it is dropped,
            // and the recursive call builds its own.
            questionTimer = new QuestionTimer(Practice2.this, 500, 500, prompt, true);

            if (firstQuestion){
                askedPrompts.add(prompt);
                questionTimer.start();
                firstQuestion = false;
            }else{
                // Two items can share a spoken name; in that case showQuestion draws another item.
                // The recursive call repeats the score check with tapCount already reset to 0, so
                // nothing is counted twice.
                if (askedPrompts.contains(prompt)){
                    showQuestion();
                }else {
                    askedPrompts.add(prompt);
                    questionTimer.start();
                }
            }

		}else{

            // If an ad is shown, the listener's onAdClosed() moves on to ResultRating. Without an ad, the
            // result screen starts at once.
            if (facebookAd.isAdLoaded()){
                nextAction = "Result";
                facebookAd.show();
            } else if (adInterstitial.isLoaded()){
                nextAction = "Result";
                adInterstitial.show();
            }else{
                finish();

                Intent intent = new Intent(this, ResultRating.class);
                intent.putExtra("CORRECT", correctCount);
                intent.putExtra("CLASS", className);
                intent.putExtra("SUBCLASS", "Practice2");
                startActivity(intent);
            }
		}		
	}       
		
		
	/**
	 * With an AdMob ad loaded, the back press shows it behind the wait dialog, and the listener
	 * then finishes the activity because nextAction is "Exit"; otherwise the default back handling
	 * closes the activity.
	 */
	@Override
		public void onBackPressed() {
        nextAction = "Exit";
        if (adInterstitial.isLoaded()){
            showLoadingThenAd();
        }else{
            super.onBackPressed();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice2);
		questionIcon = (ImageView)findViewById(R.id.ivQuestionIcon);
		backButton = (ImageView)findViewById(R.id.ivBackActivity);
		optionOne = (TextView)findViewById(R.id.tvFirst);
		optionTwo = (TextView)findViewById(R.id.tvSecond);
		optionThree = (TextView)findViewById(R.id.tvThird);
		optionFour = (TextView)findViewById(R.id.tvForth);
		className = getIntent().getExtras().getString("CLASS");
		
		zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
		
		dbHelper = new FoodRepository(this);

		if (className.equals("DisplayFruits")) {
			fruits = dbHelper.getFruits();
			// making all indexes available for picking
			for (int i=0; i<fruits.size(); ++i){
			    remainingIndexes.add(i);
            }
        } else if (className.equals("DisplayVegetables")) {
			vegetables = dbHelper.getVegetables();
            for (int i=0; i<vegetables.size(); ++i){
                remainingIndexes.add(i);
            }
		}

		random = new Random();
		// The first question is shown before the option listeners are attached, but no tap can
		// arrive in between because both steps run in this call on the main thread.
		showQuestion();
		
		//handle options clicks
		optionOne.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

                // Incremented before the answered check, so taps after a correct answer also stop
                // the question from scoring.
                tapCount++;

                if (className.equals("DisplayFruits")) {
                    // Reads position 0 of the shuffled list, which is the item whose name
                    // showQuestion put on optionOne.
                    selectedName = fruitChoices.get(0).getName();
                } else if (className.equals("DisplayVegetables")) {
                    selectedName = vegetableChoices.get(0).getName();
                }

                // A wrong tap leaves answered false, so the child can try again, but the extra tap
                // means this question will not score.
                if (!answered) {
					if (selectedName.equals(correctName)) {
						optionOne.setBackgroundResource(R.drawable.ans_right_icon);
						answered = true;
						//start animation of question image.
						questionIcon.startAnimation(zoomOutAnim);
						animatedView = questionIcon;

                        // Stops the repeating prompt so it does not speak over the praise.
                        // questionTimer always refers to the latest repeat, because
                        // QuestionTimer.onFinish replaces it.
                        questionTimer.cancel();
                        // The constructor speaks the praise at once. After one second the chain
                        // speaks the word again, and 1.5 seconds later the next question appears.
                        feedbackTimer = new FeedbackTimer(1000, 1000, "Excellent", false);
                        feedbackTimer.start();

                    } else {
                        optionOne.setBackgroundResource(R.drawable.ans_wrong_icon);
                        MainActivity.speechManager.speak("wrong");
                    }
				}
			}
		});
		
		optionTwo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

                tapCount++;

                if (className.equals("DisplayFruits")) {
                    // Same flow as optionOne, using position 1 of the shuffled list and a
                    // different praise phrase.
                    selectedName = fruitChoices.get(1).getName();
                } else if (className.equals("DisplayVegetables")) {
                    selectedName = vegetableChoices.get(1).getName();
                }

                if (!answered) {
					if (selectedName.equals(correctName)) {
						optionTwo.setBackgroundResource(R.drawable.ans_right_icon);
						answered = true;
						//start animation of question image.
						questionIcon.startAnimation(zoomOutAnim);
						animatedView = questionIcon;

                        questionTimer.cancel();
                        feedbackTimer = new FeedbackTimer(1000, 1000, "Very Good", false);
                        feedbackTimer.start();

                    } else {
                        optionTwo.setBackgroundResource(R.drawable.ans_wrong_icon);
                        MainActivity.speechManager.speak("Wrong");
                    }
				}
			}
		});
		
		optionThree.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

                tapCount++;

                if (className.equals("DisplayFruits")) {
                    // Same flow again, using position 2.
                    selectedName = fruitChoices.get(2).getName();
                } else if (className.equals("DisplayVegetables")) {
                    selectedName = vegetableChoices.get(2).getName();
                }

                if (!answered) {
					if (selectedName.equals(correctName)) {
						optionThree.setBackgroundResource(R.drawable.ans_right_icon);
						answered = true;
						//start animation of question image.
						questionIcon.startAnimation(zoomOutAnim);
						animatedView = questionIcon;

                        questionTimer.cancel();
                        feedbackTimer = new FeedbackTimer(1000, 1000, "Superb", false);
                        feedbackTimer.start();

                    } else {
                        optionThree.setBackgroundResource(R.drawable.ans_wrong_icon);
                        MainActivity.speechManager.speak("Wrong");
                    }
				}
			}
		});
		
		optionFour.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

                tapCount++;

                if (className.equals("DisplayFruits")) {
                    // Same flow again, using position 3.
                    selectedName = fruitChoices.get(3).getName();
                } else if (className.equals("DisplayVegetables")) {
                    selectedName = vegetableChoices.get(3).getName();
                }

                if (!answered) {
					if (selectedName.equals(correctName)) {
						optionFour.setBackgroundResource(R.drawable.ans_right_icon);
						answered = true;
						//start animation of question image.
						questionIcon.startAnimation(zoomOutAnim);
						animatedView = questionIcon;

                        questionTimer.cancel();
                        feedbackTimer = new FeedbackTimer(1000, 1000, "Well Done", false);
                        feedbackTimer.start();

                    } else {
                        optionFour.setBackgroundResource(R.drawable.ans_wrong_icon);
                        MainActivity.speechManager.speak("Wrong");
                    }
				}
			}
		});
		
		//start animate question image when ZoomOut animation ends.
		zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// animatedView is set before the zoom-out starts, so it is not null when this
				// runs.
				animatedView.startAnimation(zoomInAnim);		
				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                // Closes the activity directly, without the ad step that onBackPressed adds.
                finish();
			}
		});

        // The ads are set up after the first question; only the end of the quiz and the back press
        // use them.
        initAds();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // questionTimer is assigned by the first showQuestion in onCreate. The other two timers
        // are null until a correct answer, and the catch blocks absorb the exception this causes.
        questionTimer.cancel();
        try { feedbackTimer.cancel(); }catch(Exception e){}
        try { replayTimer.cancel(); }catch(Exception e){}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        questionTimer.cancel();
        try { feedbackTimer.cancel(); }catch(Exception e){}
        try { replayTimer.cancel(); }catch(Exception e){}	
		// wakeLock is created in onResume, which runs before every onPause.
		wakeLock.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
        // Keeps the screen bright while the quiz is in the foreground; the lock is released in
        // onPause and acquired anew on each resume.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AppName:My Tag"); 
        wakeLock.acquire();  
        // Starts again the timer that onPause cancelled: the word's replay, the praise, or else the
        // question, so a left round goes on where it stood.
        if (replayTimer != null && !replayTimer.finished) {
            replayTimer.cancel();
            replayTimer.start();
        } else if (feedbackTimer != null && !feedbackTimer.finished) {
            feedbackTimer.cancel();
            feedbackTimer.start();
        } else {
            // On the first resume after onCreate, this restarts the question timer that
            // showQuestion already started, so the first prompt is spoken 500 ms after the resume.
            questionTimer.cancel();
            questionTimer.start();
        }
	}


    /**
     * Passes its text to speak as soon as it is built. Unless finalRound is set, it
     * chains a second FeedbackTimer with the question word. The final one clears the option marks
     * and shows the next question.
     */
    public class FeedbackTimer extends CountDownTimer{

        String text;
        boolean finalRound;
        /**
         * Set only in onFinish; onResume reads it to tell whether the pause cut this timer short.
         */
        boolean finished;

        public FeedbackTimer(long millisInFuture, long countDownInterval, String text, boolean finalRound) {
            super(millisInFuture, countDownInterval);
            this.text = text;
            this.finalRound = finalRound;

            // The text is spoken in the constructor, so when onResume restarts an existing timer
            // it only restarts the delay and does not speak again.
            MainActivity.speechManager.speak(this.text);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            finished = true;
            if (finalRound){
                optionOne.setBackgroundResource(R.drawable.ans_icon);
                optionTwo.setBackgroundResource(R.drawable.ans_icon);
                optionThree.setBackgroundResource(R.drawable.ans_icon);
                optionFour.setBackgroundResource(R.drawable.ans_icon);
                showQuestion();
            }else{
                // Kept in replayTimer so onPause and onDestroy can cancel it and onResume can
                // restart it. Its finalRound is true, so it ends the chain.
                replayTimer = new FeedbackTimer(1500, 1500, questionWord, true);
                replayTimer.start();
            }

        }
    }

	/**
	 * Speaks its text when the countdown ends, not when it starts. The first 500 ms timer
	 * therefore speaks the prompt half a second after the question appears, and each finish then
	 * schedules a five-second successor, so the prompt repeats until a correct tap, onPause or
	 * onDestroy cancels the current timer.
	 */
	public class QuestionTimer extends CountDownTimer{

        Context context;
        String text;
        boolean resetsAnswered;


		public QuestionTimer(Context context, long millisInFuture, long countDownInterval, String text, boolean resetsAnswered) {
			super(millisInFuture, countDownInterval);
            this.text = text;
            this.context = context;
            this.resetsAnswered = resetsAnswered;
		}

		@Override
		public void onTick(long millisUntilFinished) {

        }


		@Override
		public void onFinish() {
			
			try {
                MainActivity.speechManager.speak(this.text);
                if (questionShown) {
                    // Replaces the field so that the cancel() calls elsewhere stop this newest
                    // repeat.
                    questionTimer = new QuestionTimer(Practice2.this, 5000, 5000, prompt, true);
                    questionTimer.start();
                }
            } catch (Exception e) {

            }
			
			// Every timer built in this class passes true here, so each spoken prompt makes taps
			// count as answers again. This is what re-enables marking for a new question after a
			// correct answer, and an exception caught above does not skip it.
			if (resetsAnswered) {
                answered = false;
            }
		}
	}

}
