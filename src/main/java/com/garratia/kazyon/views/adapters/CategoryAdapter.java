/*
 * Lists categories as rows of a name and a checkbox. A row is checked when the id-keyed map passed
 * by the caller holds that category's id, so selection is changed by editing the map and
 * refreshing the list.
 */
package com.garratia.kazyon.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.models.datastructures.Category;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private List<Category> data;
    private LayoutInflater inflater;
    /**
     * Stored by reference, so later changes the caller makes to the map show up on the next
     * getView.
     */
    private HashMap<Integer,Category> mCategoriesDataHash;


    /**
     * @param data
     * @param categoriesDataHash
     * @param context
     *
     * this is adapter for the category model class its extends from the base adapter
     */
    public CategoryAdapter(List<Category> data, HashMap<Integer, Category> categoriesDataHash, Context context) {
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCategoriesDataHash = categoriesDataHash;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Category getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Inflation, holder creation and font setup run only for new rows; reused rows fetch the
        // holder via the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_category, viewGroup, false);
            CategoryViewHandler categoryViewHandler = new CategoryViewHandler();
            categoryViewHandler.categoryNameText = (TextView) convertView.findViewById(R.id.txt_cat_name);
            categoryViewHandler.categoryCheck = (CheckBox) convertView.findViewById(R.id.check_catregory);
            categoryViewHandler.categoryNameText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            convertView.setTag(categoryViewHandler);
        }
        CategoryViewHandler categoryViewHandler = (CategoryViewHandler) convertView.getTag();
        Category categoryItem = getItem(i);
        categoryViewHandler.categoryNameText.setText(categoryItem.getName());
        // Set on every bind because a reused row would otherwise keep the check state of the
        // category it showed before.
        categoryViewHandler.categoryCheck.setChecked(mCategoriesDataHash.containsKey(categoryItem.getId()));
        return convertView;

    }

    private class CategoryViewHandler {
        TextView categoryNameText;
        CheckBox categoryCheck;
    }
}
