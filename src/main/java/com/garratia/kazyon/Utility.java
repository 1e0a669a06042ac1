/*
 * Static helpers that hand work to other apps through intents, each started at once on the given
 * context, and that pick the city nearest the user. shareText is shareImg without a bitmap.
 */
package com.garratia.kazyon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.garratia.kazyon.models.datastructures.City;
import com.garratia.kazyon.models.datastructures.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Utility {

    public static void callPhone(String phone, Context context) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openUrl(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(String text, Context context) {
        shareImg(text, null, context);
    }

    /**
     * Shares the text, with the image attached when the bitmap is not null.
     */
    public static void shareImg(String text, Bitmap bitmap, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (bitmap != null) {
            try {
                // Each share overwrites the same share.png in the external cache.
                File file = new File(context.getExternalCacheDir(), "share.png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Type and stream change only after the PNG is written, so any failure leaves a
                // plain text share.
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            } catch (Exception e) {
                Log.d("com.share", "image not shared " + e);
            }
        }
        // A chooser with no title is shown in every case.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Index in cities of the city nearest the user's lat/lng; -1 for an empty list or a user
     * with no location.
     */
    public static int getNearestCityIndex(User user, List<City> cities) {
        // Checked first because parseDouble throws on a null string.
        if (cities.isEmpty() || user.getLat() == null || user.getLng() == null) {
            return -1;
        }
        double lat = Double.parseDouble(user.getLat());
        double lng = Double.parseDouble(user.getLng());
        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        // distanceBetween writes metres into slot 0 of this array, which is reused for every city.
        float[] distance = new float[1];
        for (int i = 0; i < cities.size(); i++) {
            android.location.Location.distanceBetween(lat, lng,
                    cities.get(i).getLatDouble(), cities.get(i).getLngDouble(), distance);
            // Strict less-than keeps the first of equally near cities: distances 5, 2 and 2 km
            // give index 1.
            if (distance[0] < nearestDistance) {
                nearestDistance = distance[0];
                nearest = i;
            }
        }
        return nearest;
    }
}
