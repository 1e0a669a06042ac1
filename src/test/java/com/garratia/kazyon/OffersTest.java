/*
 * Drives the main activity's offers grid against the data that `server` serves. Each test first
 * calls startWithOffers, which sets `grid` and waits for the first fetch to finish. It then acts
 * on the drawer, the category header, the view-mode icons or an offer row, and checks the grid and
 * the title. The share helper reads the next activity the shadow recorded, so each share must be
 * asserted once, in the order it happened.
 */
package com.garratia.kazyon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.datastructures.Offer;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.fragments.DetailOfferFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffersTest extends AppTestCase {

    /**
     * Set by startWithOffers. offer() and every grid check read it, so they fail until that has
     * run.
     */
    private StaggeredGridView grid;

    private void startWithOffers() throws Exception {
        start(new Intent());
        grid = view(R.id.grid_offers);
        // Five is the full offer count, the one the grid shows with every category chosen (see the
        // header check below). Waiting here makes the later asserts see loaded data, not an empty
        // adapter.
        waitFor(() -> grid.getAdapter().getCount() == 5);
    }

    private String offer(int position) {
        // The adapter holds Offer objects in display order, and their descriptions are what the
        // tests compare.
        return ((Offer) grid.getAdapter().getItem(position)).getDescription();
    }

    private String title() {
        return ((TextView) view(R.id.txt_cat_name)).getText().toString();
    }

    /**
     * Takes the next started activity, which must be a chooser wrapping an ACTION_SEND with
     * exactly this text. It returns the inner intent so that callers can check further extras,
     * such as the image stream of the detail share.
     */
    private Intent assertSharedText(String text) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        return share;
    }

    @Test
    public void offersFollowCategoryOrderAndDrawerSelection() throws Exception {
        startWithOffers();
        // The first offers come in category order rather than the file's order, so a change to how
        // categories are sorted moves these positions.
        assertEquals("Orange juice 1 l, buy 3 get 1 free", offer(0));
        assertEquals("Rice 1 kg, two for the price of one", offer(1));
        assertEquals("Dish soap 750 ml, 15% off", offer(3));
        assertEquals(activity.getString(R.string.choose_all_produts), title());

        ListView categories = view(R.id.list_categories);
        // From the all-chosen start, clicking drawer row 1 narrows the grid from 5 offers to 3.
        // The title then lists the two categories still chosen, each name followed by a space and
        // joined with "- ".
        categories.performItemClick(null, 1, 1);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Dish soap 750 ml, 15% off", offer(1));
        assertEquals("Drinks - Household ", title());
        CheckBox all = view(R.id.check_category_all);
        assertFalse(all.isChecked());

        // The header toggles the whole selection. The first click chooses everything, giving 5
        // offers. The second click clears it, giving 0 offers and an empty title.
        click(R.id.layout_cat_header);
        assertTrue(all.isChecked());
        assertEquals(5, grid.getAdapter().getCount());
        click(R.id.layout_cat_header);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("", title());
    }

    @Test
    public void reloadKeepsPartSelectionWithFreshCategories() throws Exception {
        startWithOffers();
        ((ListView) view(R.id.list_categories)).performItemClick(null, 0, 0);
        assertEquals(4, grid.getAdapter().getCount());

        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), UTF_8)).getAsJsonObject();
        JsonArray categories = data.getAsJsonArray("categories");
        // This drops the second offer of the first category in the file and then the file's third
        // category. After the reload only one chosen category remains, holding the single rice
        // offer.
        categories.get(0).getAsJsonObject().getAsJsonArray("offers").remove(1);
        categories.remove(2);
        File changed = File.createTempFile("data", ".json");
        // The edited copy lives only for this JVM run.
        changed.deleteOnExit();
        Files.write(changed.toPath(), data.toString().getBytes(UTF_8));
        server.stop();
        // Port 0 lets the new server pick any free port, so the app's base URL must be pointed at
        // it on the next line.
        server = StandInServer.start(0, changed);
        NetworkManager.SERVER_URL = server.url();
        // Clearing the user and calling setCurrentUser is what makes the activity fetch again. The
        // wait below passes only once the new data is shown with the old selection kept.
        MainActivity.currentUser = null;
        activity.setCurrentUser();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Rice 1 kg, two for the price of one", offer(0));
        assertEquals("Food ", title());
        assertFalse(((CheckBox) view(R.id.check_category_all)).isChecked());
    }

    @Test
    public void listAndGridModes() throws Exception {
        startWithOffers();
        // The list-mode width is remembered so that switching back can be checked for an exact
        // return, not just a wider column.
        int listWidth = grid.getColumnWidth();
        click(R.id.img_grid_mode);
        assertTrue(view(R.id.img_grid_mode).isSelected());
        assertFalse(view(R.id.img_list_mode).isSelected());
        // Grid mode narrows the columns, which fits more of them on a row.
        assertTrue(grid.getColumnWidth() < listWidth);
        click(R.id.img_list_mode);
        assertEquals(listWidth, grid.getColumnWidth());
    }

    @Test
    public void offerOpensDetailAndShares() throws Exception {
        startWithOffers();
        // The row is built straight from the adapter, so its share button can be clicked without
        // scrolling. performClick returns true only when a listener is set.
        View row = grid.getAdapter().getView(1, null, grid);
        assertTrue(row.findViewById(R.id.img_share).performClick());
        assertSharedText("Rice 1 kg, two for the price of one");

        // The detail fragment is checked only after settle(), because opening it goes through a
        // fragment change.
        grid.performItemClick(row, 1, 1);
        settle();
        assertTrue(fragment() instanceof DetailOfferFragment);
        // The detail title is the bare category name, without the trailing space that the grid
        // title carries.
        assertEquals("Food", ((TextView) view(R.id.txt_cat_name)).getText().toString());
        assertEquals("Rice 1 kg, two for the price of one",
                ((TextView) view(R.id.txt_offer_name)).getText().toString());
        View image = view(R.id.img_offer);
        // Unlike the row share, the detail share carries an EXTRA_STREAM, so the test waits for
        // the image to be in place first. The image's height switching to MATCH_PARENT is taken as
        // that sign.
        waitFor(() -> image.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
        click(R.id.layout_share);
        assertNotNull(assertSharedText("Rice 1 kg, two for the price of one").getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
