/*
 * Spinner adapter for City items with a leading placeholder row. Positions are one ahead of list
 * indexes: getCount returns the list size plus one and getItem maps position p to index p - 1,
 * giving null at 0, which getCustomeView renders as the select_city text. The closed spinner uses
 * the curved header background; drop-down rows use the ordinary background and may be highlighted
 * via selectedIndex.
 */
package com.garratia.kazyon.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.models.datastructures.City;

import java.util.List;

public class CitiesAdapter extends ArrayAdapter<City> {

    private final List<City> data;
    /**
     * Highlighted adapter position including the placeholder, so the first city is 1; -1 means
     * none. Callers set it; only drop-down rows read it.
     */
    public int selectedIndex = -1;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * @param data
     * @param context
     *
     * this is adapter for the city model class its extends from the array adapter
     */
    public CitiesAdapter(List<City> data, Context context) {
        // ArrayAdapter receives the same list, which super.getItem(position - 1) then indexes.
        super(context, R.layout.cell_spinner_city, data);

        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

    }

    // position 0 is the "select city" placeholder
    @Override
    public City getItem(int position) {
        // E.g. position 1 returns the first city at index 0; position 0 returns null.
        return position > 0 ? super.getItem(position - 1) : null;
    }

    @Override
    public int getCount() {
        // With no cities the spinner still shows one row, the placeholder.
        return data.size() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomeView(position, convertView, parent, false);
    }

    public View getCustomeView(int position, View convertView, ViewGroup viewGroup, boolean isHeader) {
        // A new row gets its holder and font once; reused rows get the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_spinner_city, viewGroup, false);
            CityViewHandler cityViewHandler = new CityViewHandler();
            cityViewHandler.cityNameText = (TextView) convertView.findViewById(R.id.txt_city);
            cityViewHandler.cityNameText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            convertView.setTag(cityViewHandler);
        }
        CityViewHandler cityViewHandler = (CityViewHandler) convertView.getTag();
        City cityItem = getItem(position);
        String cityName;
        if (cityItem == null) {
            cityName = mContext.getString(R.string.select_city);
        } else {
            cityName = cityItem.getName();
        }
        cityViewHandler.cityNameText.setText(cityName);

        if (isHeader) {
            convertView.setBackgroundResource(R.drawable.shape_curv_spinner_cell);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_ordinary_spinner_cell);
        }

        // The color is set in both branches since a reused view may keep a highlight from its
        // previous position.
        if (position == selectedIndex && !isHeader) {
            cityViewHandler.cityNameText.setTextColor(mContext.getResources().getColor(R.color.selected_text_color));
        } else {
            cityViewHandler.cityNameText.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomeView(position, convertView, parent, true);
    }


    private class CityViewHandler {
        TextView cityNameText;
    }
}
