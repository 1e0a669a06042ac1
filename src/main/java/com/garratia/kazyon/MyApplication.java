/*
 * Fills the Constants typefaces once per process, before any activity starts.
 */
package com.garratia.kazyon;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.ARABIC_REGULAR_FONT = loadFont("ARABIC_REGULAR_FONT");
        Constants.ARABIC_REGULAR_BOLD_FONT = loadFont("ARABIC_REGULAR_BOLD_FONT");
        Constants.ROBOTO_REGULAR_FONT = loadFont("ROBOTO_REGULAR_FONT");
        Constants.ROBOTO_REGULAR_BOLD_FONT = loadFont("ROBOTO_REGULAR_BOLD_FONT");
    }

    private Typeface loadFont(String name) {
        // The name maps straight to fonts/<name>.ttf, so each asset file must be named after its
        // field.
        return Typeface.createFromAsset(getAssets(), "fonts/" + name + ".ttf");
    }
}
