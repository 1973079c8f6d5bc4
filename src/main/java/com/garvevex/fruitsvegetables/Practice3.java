/*
 * Runs a spelling quiz in which each question shows a fruit or vegetable image, chosen by the
 * CLASS extra, with one button per letter of its name in shuffled order. Tapping the letters in
 * the word's own order builds the answer text, and a letter that is not the next expected one is
 * ignored. When every letter is matched, the score rises and a NextQuestionTimer speaks the item's
 * word, then half a second later clears the answer and calls showQuestion. After the last question
 * the score goes to ResultRating, either directly or from the ad listener when an interstitial
 * closes.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Practice3 extends Activity {
	
	ImageView questionIcon, backButton;
	LinearLayout letterContainer;
	
	Button[] letterButtons;
	LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(80, 80);
	TextView answerView;
	
	FoodRepository dbHelper;
	
	ArrayList<Fruit> fruits = new ArrayList<Fruit>();
	ArrayList<Vegetable> vegetables = new ArrayList<Vegetable>();
		
	/**
	 * matchedCount counts the letters matched in the current word and goes back to 0 when the word
	 * is complete.
	 */
	Integer backgroundRes, matchedCount = 0;
	
    String className, prompt;
	/**
	 * Static, so these are shared by every instance; pickWord overwrites them for each question.
	 */
	static String targetWord, targetHint;
	int letterCount;

    ArrayList<String> askedPrompts = new ArrayList<String>();
    ArrayList<Integer> remainingIndexes = new ArrayList<Integer>();

    /**
     * letters is shuffled to lay out the buttons. remainingLetters keeps the word's order, and its
     * first element is always the next letter expected.
     */
    List<Character> letters = new ArrayList<Character>();
    List<Character> remainingLetters = new ArrayList<Character>();

    boolean firstQuestion = true;
	private InterstitialAd facebookAd;
    com.google.android.gms.ads.InterstitialAd adMob;
    NextQuestionTimer nextTimer;

	/**
	 * Starts as a space; the first matched letter replaces it rather than being appended to it.
	 */
	String typedText = " ";
	int correctCount, tapCount = 0;
	private Random random;
    String nextAction = "";
	
	// Prevent screen off
	protected PowerManager.WakeLock wakeLock;

    private void showLoadingThenAd() {
        ProgressDialog progressDialog = ProgressDialog.show(Practice3.this,
                "", "Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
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
                        adMob.show();
                        progressDialog.dismiss();
                    }
                });
            }
        };
        thread.start();
    }

    private void initAds() {
        facebookAd = new InterstitialAd(Practice3.this, getResources().getString(R.string.fb_intertitial_id));
        adMob = new com.google.android.gms.ads.InterstitialAd(this);
        adMob.setAdUnitId(getResources().getString(R.string.intertitial_id));

        requestAd();
    }

    private void requestAd() {
        AdRequest adRequest;

        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).tagForChildDirectedTreatment(true).build();

        adMob.loadAd(adRequest);

        adMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (nextAction.equals("Result")) {

                    finish();

                    Intent intent = new Intent(Practice3.this, ResultRating.class);
                    intent.putExtra("CORRECT", correctCount);
                    intent.putExtra("CLASS", className);
                    intent.putExtra("SUBCLASS", "Practice3");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Takes an unused index at random, removing it by position, then loads that item's name, image
     * and spoken word and splits the name into both letter lists. Example: for "fig", both lists
     * become [f, i, g] and letterCount is 3.
     */
    public void pickWord(){

        List<Integer> chosenIndexes = new ArrayList<Integer>();
        int pick = this.random.nextInt(remainingIndexes.size());

        int correctId = remainingIndexes.get(pick);
        remainingIndexes.remove(pick);
        chosenIndexes.add(correctId);

        if (className.equals("DisplayFruits")){
            targetWord = fruits.get(correctId).getName();
            backgroundRes = fruits.get(correctId).getImageId();
            targetHint = fruits.get(correctId).getSpeakName();

        } else if (className.equals("DisplayVegetables")){
            targetWord = vegetables.get(correctId).getName();
            backgroundRes = vegetables.get(correctId).getImageId();
            targetHint = vegetables.get(correctId).getSpeakName();
        }

        letters.clear();
        remainingLetters.clear();
        for (char c : targetWord.toCharArray()){
            letters.add(c);
            remainingLetters.add(c);
        }

        System.out.println("list size>>>>> "+letters);

        letterCount = letters.size();
    }
	
	public void showQuestion(){

        // Clears the previous word's buttons. This also matters when a repeated prompt makes
        // showQuestion call itself after adding buttons for the word it is dropping.
        letterContainer.removeAllViews();

		// Calls made with 0 to 10 prompts recorded show a word, so one quiz has up to eleven
		// words.
		if (askedPrompts.size()<=10){

            pickWord();

			//dynamic create letter buttons
			letterButtons = new Button[12];
			// Only the display order is shuffled; remainingLetters keeps the spelling order.
			Collections.shuffle(letters);
			for (int i=0; i<letterCount; ++i){
				LinearLayout llButton = (LinearLayout) View.inflate(Practice3.this, R.layout.practice3_button, null);

				TextView letterButton = (TextView) llButton.findViewById(R.id.button1);
				letterButton.setText(letters.get(i).toString());	
				letterContainer.addView(llButton);
				
				letterButton.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
                        TextView tappedButton = (TextView)v;
                        String charText = tappedButton.getText().toString();
                        tapCount++;

                        // Once the word is complete, remainingLetters is empty, so taps made while
                        // the next-question timer runs do nothing.
                        if (remainingLetters.size()>0) {

                            // When a letter occurs twice, either button showing it matches.
                            // Example for "fig" shown as [g, f, i]: tapping g first is ignored,
                            // and f, i and g then match in turn.
                            if (charText.equals(remainingLetters.get(0).toString())) {

                                matchedCount++;
                                //create answer word with charater by character.

                                if (answerView.getText().toString().equals("")) {
                                    // The answer view is empty for the first word and is cleared
                                    // again by NextQuestionTimer, so each word starts fresh here:
                                    // "fig" shows "f", then "fi", then "fig".
                                    typedText = charText;
                                } else {
                                    typedText = typedText + charText;
                                }
                                answerView.setText(typedText);

                                tappedButton.setBackgroundResource(R.drawable.green_icon);

                                // remove character from list which is matched above
                                remainingLetters.remove(0);

                                // matchedCount is an Integer, so it is unboxed to compare values
                                // with letterCount.
                                if (matchedCount == letterCount) {
                                    matchedCount = 0;
                                    correctCount++;

                                    // wait for few milli seconds and then display next question.
                                    nextTimer = new NextQuestionTimer(500, 500, targetHint);
                                    nextTimer.start();
                                }
                            } else {
                                System.out.println("Characters are not matched>>>>>>");
                            }
                        }
					}
				});		
			}

			//populate question image id
			questionIcon.setBackgroundResource(backgroundRes);

            prompt = targetHint+"?";

            if (firstQuestion){
                askedPrompts.add(prompt);
                firstQuestion = false;
            }else{
                // Two items can share a spoken name; showQuestion then draws another word, and its
                // first step removes the buttons just added.
                if (askedPrompts.contains(prompt)){
                    showQuestion();
                }else {
                    askedPrompts.add(prompt);
                }
            }

		}else{

            // If an ad is shown, the listener's onAdClosed() opens ResultRating; otherwise it opens here.
            if (facebookAd.isAdLoaded()) {
                nextAction = "Result";
                facebookAd.show();
            } else if (adMob.isLoaded()){
                nextAction = "Result";
                adMob.show();
            } else {
                finish();

                Intent intent = new Intent(this, ResultRating.class);
                intent.putExtra("CORRECT", correctCount);
                intent.putExtra("CLASS", className);
                intent.putExtra("SUBCLASS", "Practice3");
                startActivity(intent);
            }
		}		
	}
	
	
	
	@Override
	public void onBackPressed() {
        nextAction = "Exit";
        // With an AdMob ad loaded, the back press shows it behind the wait dialog, and the
        // listener then finishes the activity because nextAction is "Exit".
        if (adMob.isLoaded()){
            showLoadingThenAd();
        }else{
            super.onBackPressed();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice3);
		className = getIntent().getExtras().getString("CLASS");
		backButton = (ImageView)findViewById(R.id.ivBackActivity);
		questionIcon = (ImageView)findViewById(R.id.ivQuestionIcon);
		letterContainer = (LinearLayout)findViewById(R.id.llLetters);
		answerView = (TextView)findViewById(R.id.tvImageName);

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
		// The letter buttons get their listeners inside showQuestion, so only the back button
		// needs one here.
		showQuestion();
		
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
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
		// A word finished just before leaving still has its timer pending.
		if (nextTimer != null) {
			nextTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();	
		// wakeLock is created in onResume, which runs before every onPause.
		wakeLock.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
        // Keeps the screen bright while the quiz is in the foreground; the lock is acquired anew
        // on each resume.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AppName:My Tag");  
        wakeLock.acquire();  
	}
	

    public class NextQuestionTimer extends CountDownTimer {

        String text;

        public NextQuestionTimer(long millisInFuture, long countDownInterval, String text) {
            super(millisInFuture, countDownInterval);
            this.text = text;

            MainActivity.speechManager.speak(this.text);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the text first makes the next word's first matched letter replace typedText
            // instead of being appended to it.
            answerView.setText("");
            showQuestion();
        }
    }


}
