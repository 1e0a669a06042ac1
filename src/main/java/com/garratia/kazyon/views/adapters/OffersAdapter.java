/*
 * Binds a list of Offer objects to list rows, each showing the offer description in bold, an image
 * loaded by Picasso (with a placeholder and a transform) and a share icon. Row views are recycled
 * through a holder kept in the view tag. Each bind stores the row's current offer and image view
 * in the share icon's tag, so the adapter's single click handler knows what to share. On share it
 * sends the description with the loaded bitmap, or with null while the image view still shows the
 * placeholder, and logs an analytics action.
 */
package com.garratia.kazyon.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.Utility;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.MyPicassoTransform;
import com.garratia.kazyon.models.datastructures.Offer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OffersAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference and never copied, so changes the caller makes to this list appear once
     * notifyDataSetChanged is called.
     */
    private List<Offer> data;
    private LayoutInflater inflater;
    private final Context mContext;

    public OffersAdapter(List<Offer> data, Context context) {
        super();
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Offer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Inflation, view lookups and listener setup run only for new rows. Recycled rows reuse
        // the holder from the tag, so each row view gets its click listener once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_offer, viewGroup, false);

            OfferViewHandler viewHandler = new OfferViewHandler();

            viewHandler.offerNameText = (TextView) convertView.findViewById(R.id.txt_offer_name);
            viewHandler.offerNameText.setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);

            viewHandler.offerImage = (ImageView) convertView.findViewById(R.id.img_offer);

            viewHandler.shareImage = (ImageView) convertView.findViewById(R.id.img_share);
            viewHandler.shareImage.setOnClickListener(this);


            convertView.setTag(viewHandler);
        }

        OfferViewHandler handler = (OfferViewHandler) convertView.getTag();
        Offer offer = getItem(position);
        handler.offerNameText.setText(offer.getDescription());

        Picasso.with(mContext)
                .load(offer.getImage())
                .error(R.drawable.ic_placeholder)
                .placeholder(R.drawable.ic_placeholder)
                .transform(new MyPicassoTransform())
                .into(handler.offerImage);

        // A new ShareOffer is built on every bind, so a recycled share icon shares the offer now
        // shown in its row and not the one it showed before.
        ShareOffer shareOffer = new ShareOffer();
        shareOffer.offer = offer;
        shareOffer.img = handler.offerImage;

        handler.shareImage.setTag(shareOffer);


        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_share:
                ShareOffer shareOffer = (ShareOffer) view.getTag();
                Bitmap bitmap = null;

                // Compares constant states to tell whether the view still shows the placeholder,
                // meaning the load is pending or failed. In that case bitmap stays null.
                boolean isPlaceHolder = shareOffer.img.getDrawable().getConstantState().equals(mContext.getResources().getDrawable(R.drawable.ic_placeholder).getConstantState());
                if(!isPlaceHolder){
                    // This cast needs the loaded image to be a BitmapDrawable; any other drawable
                    // type would throw ClassCastException.
                    bitmap = ((BitmapDrawable) shareOffer.img.getDrawable()).getBitmap();
                }

                Utility.shareImg(shareOffer.offer.getDescription(), bitmap , mContext);
                Analytics.sendAction(mContext, "Offer View", "Share Offer - Offers View");

                break;
        }
    }

    /**
     * Per-row view holder, stored in the row's tag so findViewById runs only once per inflated
     * row.
     */
    private class OfferViewHandler {
        ImageView offerImage;
        TextView offerNameText;
        ImageView shareImage;
    }

    private class ShareOffer{
        Offer offer;
        ImageView img;
    }
}
