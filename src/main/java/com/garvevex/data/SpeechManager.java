/*
 * Wraps one Android TextToSpeech engine, created from the given context with this object as its
 * init listener, so that speak, isSpeaking and stop all act on that single engine.
 */
package com.garvevex.data;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Says the learn and quiz screens' words aloud. Each new text replaces whatever is being said.
 */
public class SpeechManager implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;

    public SpeechManager(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        // English is set only once the engine reports SUCCESS; on any other status the engine
        // keeps its default language.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.ENGLISH);
        }
    }

    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public boolean isSpeaking() {
        return textToSpeech.isSpeaking();
    }

    public void stop() {
        textToSpeech.stop();
    }
}
