package com.garvevex.data;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Says the learn and quiz screens' words aloud. Each new text replaces whatever is being said.
 */
public class AdManager implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;

    public AdManager(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.ENGLISH);
        }
    }

    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void showAd(String text) {
        speak(text);
    }

    /** Whether it is still speaking. */
    public boolean isAdReady() {
        return textToSpeech.isSpeaking();
    }

    /** Stops the speech. */
    public void showAd() {
        textToSpeech.stop();
    }
}
