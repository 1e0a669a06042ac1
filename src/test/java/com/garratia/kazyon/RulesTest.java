/*
 * Checks single app rules in the test environment without going through the screens: picking the
 * nearest city, scaling wide images, a Category round trip through a Parcel, request errors and
 * cancelling, and a refresh layout that is switched off. Each test builds its own inputs inline,
 * and only the request test depends on the network setup of the base class.
 */
package com.garratia.kazyon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.garratia.kazyon.managers.CategoriesManager;
import com.garratia.kazyon.managers.MyPicassoTransform;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.datastructures.Category;
import com.garratia.kazyon.models.datastructures.City;
import com.garratia.kazyon.models.datastructures.User;
import com.garratia.kazyon.views.libs.refreshlayout.MySwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestCase {

    @Test
    public void nearestCityIndex() {
        // Gson reads this JSON leniently, with unquoted keys, single quotes, and coordinates given
        // as strings.
        List<City> cities = new Gson().fromJson("[{lat:'30.04',lng:'31.23'},{lat:'31.2',lng:'29.91'},"
                + "{lat:'30.01',lng:'31.2'}]", new TypeToken<List<City>>() { }.getType());
        User user = new User();
        // A user without coordinates has no nearest city, so the result is -1.
        assertEquals(-1, Utility.getNearestCityIndex(user, cities));
        user.setLat("30.02");
        user.setLng("31.19");
        // At 30.02,31.19 the user is 0.01 from city 2 on both axes, but 0.02 and 0.04 from city 0,
        // and more than 1 degree from city 1. So index 2 wins.
        assertEquals(2, Utility.getNearestCityIndex(user, cities));
        // An empty list also gives -1, so callers must check the result before indexing.
        assertEquals(-1, Utility.getNearestCityIndex(user, new ArrayList<City>()));
    }

    @Test
    public void wideImagesScaleToScreenWidth() {
        int screen = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The bitmap is twice the screen width and 300 pixels high.
        Bitmap wide = Bitmap.createBitmap(screen * 2, 300, Bitmap.Config.ARGB_8888);
        Bitmap scaled = new MyPicassoTransform().transform(wide);
        assertEquals(screen, scaled.getWidth());
        // The width is halved to fit the screen, and the height is halved with it to keep the
        // ratio: 300 becomes 150.
        assertEquals(150, scaled.getHeight());
        Bitmap narrow = Bitmap.createBitmap(screen, 300, Bitmap.Config.ARGB_8888);
        // A bitmap no wider than the screen comes back as the very same object, not as a copy.
        assertSame(narrow, new MyPicassoTransform().transform(narrow));
    }

    @Test
    public void categoryWithOffersSurvivesParcel() {
        // The nested offer list is included, so the parcel must carry the offers as well as the
        // category fields.
        Category category = new Gson().fromJson("{id:2,name:'Drinks',order:1,offers:[{description:'Juice',"
                + "image:'http://x/a.png',categoryId:2}]}", Category.class);
        Parcel parcel = Parcel.obtain();
        category.writeToParcel(parcel, 0);
        // Reading has to start from the beginning. Without rewinding, createFromParcel would read
        // from the end of what was written.
        parcel.setDataPosition(0);
        Category copy = Category.CREATOR.createFromParcel(parcel);
        assertEquals(2, copy.getId());
        assertEquals("Drinks", copy.getName());
        assertEquals(1, copy.getOrder());
        assertEquals("Juice", copy.getOffers().get(0).getDescription());
        assertEquals("http://x/a.png", copy.getOffers().get(0).getImage());
        assertEquals(2, copy.getOffers().get(0).getCategoryId());
    }

    @Test
    public void requestsNeedTokenAndCancelledOnesAnswerNothing() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Both listeners write into the same reference, so the first callback to arrive, success
        // or error, ends the wait. Here that callback must be an AuthFailureError.
        CategoriesManager.requestCategories(RuntimeEnvironment.getApplication(), "tag", answer::set, answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get() instanceof AuthFailureError);

        answer.set(null);
        CategoriesManager.requestCategories(RuntimeEnvironment.getApplication(), "tag", answer::set, answer::set);
        // Cancelling by tag before delivery must stop both callbacks from running.
        NetworkManager.cancelAllRequests("tag");
        // The condition is never true, so the looper runs for the full 500 ms, giving any late
        // answer time to arrive.
        Host.runUntil(() -> false, 500);
        assertNull(answer.get());

        // A request made after destroyNetworkManager must still get an answer, so the manager has
        // to be usable again without further setup.
        NetworkManager.destroyNetworkManager();
        CategoriesManager.requestCategories(RuntimeEnvironment.getApplication(), "tag", answer::set, answer::set);
        waitFor(() -> answer.get() != null);
    }

    @Test
    public void refreshLayoutTakesNoPullWhileDisabled() {
        MySwipeRefreshLayout layout = new MySwipeRefreshLayout(RuntimeEnvironment.getApplication(), null);
        // A child is added so that the layout has a view to work on.
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.enableListRefreshing = false;
        // With enableListRefreshing off, a down event at 10,10 must be neither intercepted nor
        // consumed, which leaves touches to the child.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals(false, layout.onInterceptTouchEvent(down));
        assertEquals(false, layout.onTouchEvent(down));
    }
}
