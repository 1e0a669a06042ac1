/*
 * Four shared static typefaces with no initializer, so each stays null until the application's
 * onCreate assigns it.
 */
package com.garratia.kazyon;

import android.graphics.Typeface;

/**
 * App-wide fonts, loaded once from assets/fonts by MyApplication.
 */
public class Constants {
    public static Typeface ARABIC_REGULAR_FONT;
    public static Typeface ARABIC_REGULAR_BOLD_FONT;
    public static Typeface ROBOTO_REGULAR_FONT;
    public static Typeface ROBOTO_REGULAR_BOLD_FONT;
}
