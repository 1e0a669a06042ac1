/*
 * Spinner adapter for Area items with an extra placeholder row at position 0. getCount adds one to
 * the list size and getItem shifts positions down by one, returning null for the placeholder,
 * which getCustomeView shows as the select_area text. The closed spinner (getView) gets the curved
 * header background, drop-down rows the ordinary one, and only drop-down rows can be highlighted
 * through selectedIndex.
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
import com.garratia.kazyon.models.datastructures.Area;

import java.util.List;

public class AreasAdapter extends ArrayAdapter<Area> {

    private final List<Area> data;
    /**
     * Adapter position to highlight, counting the placeholder, so the first area is 1; -1
     * highlights nothing. Set by callers and read only for drop-down rows.
     */
    public int selectedIndex = -1;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * @param data
     * @param context
     *
     * this is adapter for the area model class its extends from the array adapter
     */
    public AreasAdapter(List<Area> data, Context context) {
        // The same list goes to ArrayAdapter, so super.getItem(position - 1) reads from data.
        super(context, R.layout.cell_spinner_city, data);

        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

    }

    // position 0 is the "select area" placeholder
    @Override
    public Area getItem(int position) {
        // E.g. position 3 returns data index 2; position 0 returns null.
        return position > 0 ? super.getItem(position - 1) : null;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, the placeholder.
        return data.size() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomeView(position, convertView, parent, false);
    }

    public View getCustomeView(int position, View convertView, ViewGroup viewGroup, boolean isHeader) {
        // The holder is created once per inflated row and found again via the tag when the row is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_spinner_city, viewGroup, false);
            AreaViewHandler areaViewHandler = new AreaViewHandler();
            areaViewHandler.areaNameText = (TextView) convertView.findViewById(R.id.txt_city);
            areaViewHandler.areaNameText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            convertView.setTag(areaViewHandler);
        }
        AreaViewHandler areaViewHandler = (AreaViewHandler) convertView.getTag();
        Area areaItem = getItem(position);
        String areaName;
        if (areaItem == null) {
            areaName = mContext.getString(R.string.select_area);
        } else {
            areaName = areaItem.getName();
        }
        areaViewHandler.areaNameText.setText(areaName);

        if (isHeader) {
            convertView.setBackgroundResource(R.drawable.shape_curv_spinner_cell);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_ordinary_spinner_cell);
        }

        // Both branches set a color because a reused view may still carry the highlight from
        // another position.
        if (position == selectedIndex && !isHeader) {
            areaViewHandler.areaNameText.setTextColor(mContext.getResources().getColor(R.color.selected_text_color));
        } else {
            areaViewHandler.areaNameText.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomeView(position, convertView, parent, true);
    }


    private class AreaViewHandler {
        TextView areaNameText;
    }
}
