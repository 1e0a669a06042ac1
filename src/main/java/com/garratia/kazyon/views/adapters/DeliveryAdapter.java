/*
 * Lists delivery entries with name, phone, description and a call icon. The adapter itself is the
 * click listener of the phone text and the call icon and the touch listener of the icon; getView
 * stores the row's Delivery in the tags of those views so the shared listener knows which entry
 * was tapped. A click dials the phone through Utility.callPhone and logs an analytics action; a
 * touch toggles the icon's selected state.
 */
package com.garratia.kazyon.views.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.Utility;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.models.datastructures.Delivery;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {

    /**
     * Kept for use after construction, for dialling and for analytics.
     */
    private final Context mContext;
    private List<Delivery> data;
    private LayoutInflater inflater;


    /**
     * @param data
     * @param context
     *
     * this is adapter for the delivery model class its extends from the base adapter
     */
    public DeliveryAdapter(List<Delivery> data, Context context) {
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Delivery getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_delivery, viewGroup, false);
            DeliveryViewHandler deliveryViewHandler = new DeliveryViewHandler();
            deliveryViewHandler.deliveryNameText = (TextView) convertView.findViewById(R.id.txt_deleviry_name);
            deliveryViewHandler.deliveryPhoneText = (TextView) convertView.findViewById(R.id.txt_deleviry_phone);
            deliveryViewHandler.deliveryDescText = (TextView) convertView.findViewById(R.id.txt_deleviry_desc);
            deliveryViewHandler.callImg = (ImageView) convertView.findViewById(R.id.ic_call);
            deliveryViewHandler.deliveryNameText.setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
            deliveryViewHandler.deliveryPhoneText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            deliveryViewHandler.deliveryDescText.setTypeface(Constants.ARABIC_REGULAR_FONT);
            // Listeners are attached once per inflated row; reuse still works because the target
            // entry comes from the tag, not from the position.
            deliveryViewHandler.deliveryPhoneText.setOnClickListener(this);
            deliveryViewHandler.callImg.setOnTouchListener(this);
            deliveryViewHandler.callImg.setOnClickListener(this);
            convertView.setTag(deliveryViewHandler);
        }
        DeliveryViewHandler deliveryViewHandler = (DeliveryViewHandler) convertView.getTag();
        Delivery deliveryItem = getItem(i);
        deliveryViewHandler.deliveryNameText.setText(deliveryItem.getName());
        deliveryViewHandler.deliveryPhoneText.setText(deliveryItem.getPhone());
        deliveryViewHandler.deliveryDescText.setText(deliveryItem.getDescription());
        // Tags are rewritten on every bind so a reused row points at its new entry.
        deliveryViewHandler.deliveryPhoneText.setTag(deliveryItem);
        deliveryViewHandler.callImg.setTag(deliveryItem);
        return convertView;

    }

    /**
     * @param v
     *
     * implements for the call button to call this place
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_deleviry_phone:
            case R.id.ic_call:
                // Both ids share this branch. The label wraps the name in brackets, e.g. a name
                // Fast gives "[Fast] CALL".
                Utility.callPhone(((Delivery) v.getTag()).getPhone(), mContext);
                Analytics.sendAction(mContext, "Delivery View", String.format("[%s]", ((Delivery) v.getTag()).getName()) + " CALL");
                break;
            default:
                break;
        }
    }

    /**
     * @param v
     * @return
     *
     * implements the action in the call button image view when be touched
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("com.hover", "hover");
        // Selected is true only for ACTION_DOWN; any other action, including MOVE, UP and CANCEL,
        // clears it. Returning false lets the event continue, so the click still fires.
        v.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
        return false;
    }

    private class DeliveryViewHandler {
        TextView deliveryNameText;
        TextView deliveryPhoneText;
        TextView deliveryDescText;
        ImageView callImg;
    }
}
