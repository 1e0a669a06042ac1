/*
 * Lists the app's own Location model, not android.location.Location, as rows of a bold name and a
 * description, one row per list entry, with the view holder kept in the row's tag.
 */
package com.garratia.kazyon.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.models.datastructures.Location;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

    private List<Location> data;
    private LayoutInflater inflater;


    /**
     * @param data
     * @param context
     *
     * this is adapter for the location model class its extends from the base adapter
     */
    public LocationAdapter(List<Location> data, Context context) {
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Location getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Inflation and font setup run only for new rows; reused rows get their holder back from
        // the tag and only their texts change.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_location, viewGroup, false);
            LocationViewHandler locationViewHandler = new LocationViewHandler();
            locationViewHandler.locationNameText = (TextView) convertView.findViewById(R.id.txt_locatoin_name);
            locationViewHandler.locationDescText = (TextView) convertView.findViewById(R.id.txt_location_desc);
            locationViewHandler.locationNameText.setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
            locationViewHandler.locationDescText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            convertView.setTag(locationViewHandler);
        }
        LocationViewHandler locationViewHandler = (LocationViewHandler) convertView.getTag();
        // getItem indexes the list directly, so positions must stay below data.size(), which
        // getCount sets as the row count.
        Location locationItem = getItem(i);
        locationViewHandler.locationNameText.setText(locationItem.getName());
        locationViewHandler.locationDescText.setText(locationItem.getDescription());
        return convertView;

    }

    private class LocationViewHandler {
        TextView locationNameText;
        TextView locationDescText;
    }
}
