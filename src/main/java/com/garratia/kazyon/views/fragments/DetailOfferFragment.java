/*
 * Shows a single offer full size with its category name, both read from the Parcelable arguments
 * that newInstance sets. It clears the activity toolbar and supplies its own toolbar view: back
 * and logo go back, and a share action is provided. That view is added in onResume and removed in
 * onPause. After a successful image load, the image view is resized to fill its parent and zoom is
 * attached. Sharing sends the description with the loaded bitmap, or with null while the
 * placeholder is shown.
 */
package com.garratia.kazyon.views.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.Utility;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.models.datastructures.Category;
import com.garratia.kazyon.models.datastructures.Offer;
import com.garratia.kazyon.views.activities.MainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DetailOfferFragment extends Fragment implements View.OnClickListener {
    private static final String OFFER_ITEM = "OFFER_ITEM";
    private static final String CATEGORY_ITEM = "CATEGORY_ITEM";
    public static final String TAG = DetailOfferFragment.class.getSimpleName();
    /**
     * Assigned only after a successful image load, while the fragment is still attached.
     */
    PhotoViewAttacher mAttacher;
    private Offer offer;
    private ImageView mOfferImg;
    private View mCustomToolbar;

    public DetailOfferFragment() {
    }

    public static DetailOfferFragment newInstance(Offer offer, Category category) {
        DetailOfferFragment fragment = new DetailOfferFragment();
        Bundle args = new Bundle();
        args.putParcelable(OFFER_ITEM, offer);
        args.putParcelable(CATEGORY_ITEM, category);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frag = inflater.inflate(R.layout.fragment_offer_details, container, false);
        ((MainActivity) getActivity()).enableTopRefresh(false);

        ((MainActivity) getActivity()).setRefresing(false);

        ((MainActivity)getActivity()).mToolbar.removeAllViews();
        // Inflated with no parent because it is added to the activity toolbar in onResume, which
        // runs after onCreateView. The toolbar was just cleared of all views, including the
        // activity's own.
        mCustomToolbar = inflater.inflate(R.layout.toolbar_offer_details, null, false);

        mCustomToolbar.findViewById(R.id.btn_back).setOnClickListener(this);
        mCustomToolbar.findViewById(R.id.img_logo).setOnClickListener(this);
        mCustomToolbar.findViewById(R.id.layout_share).setOnClickListener(this);

        TextView catNameTextVeiw = (TextView) frag.findViewById(R.id.txt_cat_name);
        TextView offerNameTextVeiw = (TextView) frag.findViewById(R.id.txt_offer_name);
        // Lets a long description scroll inside the text view.
        offerNameTextVeiw.setMovementMethod(new ScrollingMovementMethod());

        mOfferImg = (ImageView) frag.findViewById(R.id.img_offer);
        catNameTextVeiw.setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        offerNameTextVeiw.setTypeface(Constants.ARABIC_REGULAR_FONT);

        // Any exception while reading the arguments or binding them is swallowed, and the view is
        // returned with whatever was already filled in.
        try {
            offer = getArguments().getParcelable(OFFER_ITEM);
            Category category = getArguments().getParcelable(CATEGORY_ITEM);
            offerNameTextVeiw.setText(offer.getDescription());
            catNameTextVeiw.setText(category.getName());
            Picasso.with(getActivity())
                    .load(offer.getImage())
                    .error(R.drawable.ic_placeholder)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(mOfferImg,new Callback() {
                        @Override
                        public void onSuccess() {
                            // Picasso may call back after the fragment is detached; the activity
                            // check skips resizing in that case.
                            if (getActivity() != null) {
                                ViewGroup.LayoutParams layoutParams = mOfferImg.getLayoutParams();
                                // Only a successful load switches the view to fill its parent and
                                // enables zoom. On error the placeholder keeps the size from the
                                // layout.
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                mOfferImg.setLayoutParams(layoutParams);
                                mAttacher = new PhotoViewAttacher(mOfferImg);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } catch (Exception e) {
        }
        return frag;
    }


    @Override
    public void onPause() {
        // The toolbar view is in the toolbar only between onResume and onPause. Removing it here
        // matters because addView throws if the child still has a parent, so the next onResume
        // would fail.
        if(mCustomToolbar != null){
            ((MainActivity) getActivity()).mToolbar.removeView(mCustomToolbar);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(mCustomToolbar != null){
            ((MainActivity) getActivity()).mToolbar.addView(mCustomToolbar);
        }
        super.onResume();
        Analytics.viewScreen(getActivity(), "Details Offer View");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The logo and the back button both act as back navigation.
            case R.id.img_logo:
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.layout_share:
            Bitmap bitmap = null;
            // Same placeholder test as in the offers list: the bitmap stays null while the
            // placeholder is shown, and is otherwise taken from the BitmapDrawable.
            boolean isPlaceHolder = mOfferImg.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_placeholder).getConstantState());
            if(!isPlaceHolder){
                bitmap = ((BitmapDrawable) mOfferImg.getDrawable()).getBitmap();
            }

            Utility.shareImg(offer.getDescription(), bitmap , getActivity());

            Analytics.sendAction(getActivity(), "Details Offer View", "Share Offer - Offer Detailed View");
            break;
        }
    }
}
