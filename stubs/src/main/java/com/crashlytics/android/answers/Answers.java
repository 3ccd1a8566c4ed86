/*
 * Stand-in for the analytics kit Answers: getInstance() gives the last one constructed (or a new
 * one), and logCustom(event) logs the event with android.util.Log. Nothing is sent anywhere.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static Answers instance;

    public Answers() {
        synchronized (Answers.class) {
            instance = this;
        }
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Analytics", event.getName() + " " + event.getAttributes());
    }
}
