/*
 * Shows offers in a staggered grid, filtered by a category selection made in the activity's side
 * drawer. setData fetches categories through CategoriesManager and sorts them by order. The
 * selection is mCategoriesDataHash, keyed by category id, shared with CategoryAdapter and changed
 * by the drawer list, by the "all" header and by each fresh response. Each selection change ends
 * in setOfferData, which refills the offer list behind OffersAdapter and sets the title line and
 * the "all" checkbox. Lists, selection, title and column mode are created in onCreate and live on
 * across view recreation, so onCreateView fetches only when it holds no categories. An
 * access-token broadcast, received between onResume and onStop, cancels pending requests and
 * fetches again.
 */
package com.garratia.kazyon.views.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.CategoriesManager;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.datastructures.Category;
import com.garratia.kazyon.models.datastructures.Offer;
import com.garratia.kazyon.models.responses.CategoriesReponse;
import com.garratia.kazyon.views.activities.MainActivity;
import com.garratia.kazyon.views.adapters.CategoryAdapter;
import com.garratia.kazyon.views.adapters.OffersAdapter;
import com.garratia.kazyon.views.libs.refreshlayout.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OffersFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = OffersFragment.class.getSimpleName();

    /**
     * Column counts for the grid: one column in list mode, two in grid mode.
     */
    private static final int NO_COLUMNS_LIST_MODE = 1;
    private static final int NO_COLUMNS_GRID_MODE = 2;
    private StaggeredGridView mOfferStaggerdGridView;
    private OffersAdapter offersListAdapter;
    /**
     * The list handed to OffersAdapter; setOfferData clears and refills this same list before
     * notifying the adapter.
     */
    private List<Offer> offerData;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mListModeImage;
    private ImageView mGridModeImage;
    /**
     * Every category from the last successful response, sorted ascending by getOrder().
     */
    private List<Category> mCategoriesData;
    /**
     * The current selection: a category is selected when its id is a key here. The same map is
     * given to CategoryAdapter, and the offer tap handler uses it to find an offer's category.
     */
    private HashMap<Integer, Category> mCategoriesDataHash;

    private ListView mCatListView;
    private CategoryAdapter categoryAdapter;

    private CheckBox mSelectAllCats;
    private TextView mCategoryTitleTextView;

    /**
     * Sorts ascending by order; for orders 3 and 5 the result is -2, so the category with order 3
     * comes first.
     */
    private Comparator<? super Category> mCategoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category category1, Category category2) {
            return category1.getOrder() - category2.getOrder();
        }
    };
    /**
     * Title text built by setOfferData, kept in a field so that a recreated view can show it
     * again.
     */
    private String catString = "";
    private View mErrorLayout;
    /**
     * The column count last chosen, applied again whenever the view is recreated.
     */
    private int selectedModeColumnCout;


    public static OffersFragment newInstance() {
        OffersFragment fragment = new OffersFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so data and selection outlive the view and a
        // back-navigation does not refetch.
        offerData = new ArrayList<Offer>();
        mCategoriesData = new ArrayList<>();
        mCategoriesDataHash = new HashMap<>();
        selectedModeColumnCout = NO_COLUMNS_LIST_MODE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.fragment_offers, container, false);
        offersListAdapter = new OffersAdapter(offerData, getActivity());
        mOfferStaggerdGridView = (StaggeredGridView) frag.findViewById(R.id.grid_offers);
        mOfferStaggerdGridView.setAdapter(offersListAdapter);

        mListModeImage = (ImageView) frag.findViewById(R.id.img_list_mode);
        mGridModeImage = (ImageView) frag.findViewById(R.id.img_grid_mode);

        mListModeImage.setOnClickListener(this);
        mGridModeImage.setOnClickListener(this);

        // The category list and "all" checkbox are in the activity's drawer layout, not in this
        // fragment's view.
        mCatListView = (ListView) getActivity().findViewById(R.id.list_categories);
        mSelectAllCats = (CheckBox) getActivity().findViewById(R.id.check_category_all);

        ((TextView) getActivity().findViewById(R.id.txt_select_cat_all)).setTypeface(Constants.ARABIC_REGULAR_FONT);

        getActivity().findViewById(R.id.layout_cat_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header row toggles the checkbox itself. Checked puts every current category
                // into the selection and unchecked empties it. setOfferData then makes the
                // checkbox agree with the final selection.
                mSelectAllCats.setChecked(!mSelectAllCats.isChecked());
                Log.d("com.check", "checked checkbox > " + mSelectAllCats.isChecked());

                if (mSelectAllCats.isChecked()) {
                    for (Category category : mCategoriesData) {
                        mCategoriesDataHash.put(category.getId(), category);
                    }
                } else {
                    mCategoriesDataHash.clear();
                }
                setOfferData();
            }
        });

        categoryAdapter = new CategoryAdapter(mCategoriesData, mCategoriesDataHash, getActivity());
        mCatListView.setAdapter(categoryAdapter);

        mCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Category category = categoryAdapter.getItem(position);
                Log.d("com.test", " >>> category selected " + mCategoriesDataHash.containsKey(category.getId()));
                // Toggles this one category: an id already in the selection is removed, otherwise
                // it is added.
                if (mCategoriesDataHash.containsKey(category.getId())) {
                    mCategoriesDataHash.remove(category.getId());
                } else {
                    mCategoriesDataHash.put(category.getId(), category);
                }
                setOfferData();
                Log.d("com.test", " >>> category selected ");
            }
        });

        mCategoryTitleTextView = (TextView) frag.findViewById(R.id.txt_cat_name);
        mCategoryTitleTextView.setTypeface(Constants.ARABIC_REGULAR_FONT);

        mOfferStaggerdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Offer offer = offersListAdapter.getItem(position);
                // offerData is built only from selected categories, so the tapped offer's category
                // is looked up in the selection map.
                Category category = mCategoriesDataHash.get(offer.getCategoryId());
                Log.d("com.test", offer.getCategoryId() + " , " + category.getId());
                ((MainActivity) getActivity()).replaceFragment(DetailOfferFragment.newInstance(offer, category), true);
            }
        });

        // Restores the title from the previous view, since catString is not reset when the view is
        // recreated.
        mCategoryTitleTextView.setText(catString);

        ((TextView) frag.findViewById(R.id.txt_fail)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        TextView errorMessageTextView = (TextView) frag.findViewById(R.id.txt_error);
        errorMessageTextView.setTypeface(Constants.ARABIC_REGULAR_FONT);
        errorMessageTextView.setText(getString(R.string.error_offer));
        ((ImageView) frag.findViewById(R.id.img_error)).setImageResource(R.drawable.ic_placeholder);


        mErrorLayout = frag.findViewById(R.id.layout_error);
        frag.findViewById(R.id.img_reload).setOnClickListener(this);

        // The swipe-to-refresh layout belongs to the activity; a pull asks MainActivity to set the
        // current user, as the reload icon does.
        mSwipeRefreshLayout = (MySwipeRefreshLayout) getActivity().findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).setCurrentUser();
            }
        });

        // The stored column count is applied by a runnable posted to the main thread 10 ms later,
        // after onCreateView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOfferStaggerdGridView.setColumnCount(selectedModeColumnCout);
            }
        }, 10);

        // The mode icons show the retained column mode, which is list mode the first time.
        if (selectedModeColumnCout == NO_COLUMNS_LIST_MODE) {
            mListModeImage.setSelected(true);
            mGridModeImage.setSelected(false);
        } else {
            mListModeImage.setSelected(false);
            mGridModeImage.setSelected(true);
        }

        ((MainActivity) getActivity()).enableTopRefresh(false);

        // Top refresh is allowed only while the grid is at its very top. For example, first
        // visible position 0 with a first child top of 12 enables it. A top of 0 or less, or any
        // later first position, disables it.
        mOfferStaggerdGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((MainActivity) getActivity()).enableTopRefresh(false);
                if (absListView.getChildCount() > 0) {
                    Log.d("com.gridview", absListView.getFirstVisiblePosition() + " <<< first visible pos >>>");
                    Log.d("com.gridview", absListView.getChildAt(0).getTop() + " <<< first top pos >>>");
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() > 0;
                    Log.d("com.gridview", (firstItemVisible && topOfFirstItemVisible) + " <<<< boolean");
                    ((MainActivity) getActivity()).enableTopRefresh(firstItemVisible && topOfFirstItemVisible);
                }
            }
        });


        // Fetches only when no categories are held; a recreated view reuses the categories and
        // selection it already has.
        if (mCategoriesData.isEmpty())
            setData();
        // The error layout stays visible until some category data exists; setOfferData sets it
        // again after every change.
        if (mCategoriesData.size() > 0)
            mErrorLayout.setVisibility(View.INVISIBLE);
        else mErrorLayout.setVisibility(View.VISIBLE);

        Log.d("com.life", "on create view");
        return frag;
    }

    /**
     * Asynchronous fetch tagged with TAG so that onStop and the broadcast receiver can cancel it.
     * Both callbacks do nothing once the fragment has no activity, and both stop the refresh
     * spinner.
     */
    private void setData() {
        CategoriesManager.requestCategories(getActivity(), TAG, new Response.Listener<CategoriesReponse>() {
            @Override
            public void onResponse(CategoriesReponse response) {
                if (getActivity() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mCategoriesData.clear();
                    // The held categories are replaced by the response and then sorted, so the
                    // drawer list follows getOrder().
                    mCategoriesData.addAll(response.getCategories());
                    Collections.sort(mCategoriesData, mCategoryComparator);
                    Log.d("com.categories", "size >>> " + mCategoriesData.size());
                    Log.d("com.check", mSelectAllCats.isChecked() + " <<< all cat checked >>>>> ");

                    // When "all" is checked, every category from the fresh response is selected,
                    // including new ones. Otherwise the earlier selection by id is kept, with the
                    // fresh categories in place of the old ones and those no longer sent dropped.
                    List<Integer> selectedIds = new ArrayList<>(mCategoriesDataHash.keySet());
                    // The map is rebuilt with fresh Category objects, so the offer lists read in
                    // setOfferData come from this response.
                    mCategoriesDataHash.clear();
                    for (Category category : mCategoriesData) {
                        if (mSelectAllCats.isChecked() || selectedIds.contains(category.getId())) {
                            mCategoriesDataHash.put(category.getId(), category);
                        }
                    }

                    setOfferData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    // On failure the held categories and selection stay as they were, and a short
                    // toast reports the connection error.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds offers and the title from the selection, sorted by category order. For example,
     * with selected categories A (order 1) and B (order 2), out of three categories, offers of A
     * come first and then those of B. The title "A - B - " loses its final "- ", and the "all" box
     * is unchecked.
     */
    private void setOfferData() {
        offerData.clear();
        catString = "";
        List<Category> choosedList = new ArrayList<Category>(mCategoriesDataHash.values());
        Collections.sort(choosedList, mCategoryComparator);
        // The selection holds only ids of current categories, so equal sizes mean every category
        // is selected. With no categories and an empty selection this is also true, and the title
        // then shows the all-products text.
        boolean allSelected = choosedList.size() == mCategoriesData.size();

        for (Category cat : choosedList) {
            offerData.addAll(cat.getOffers());
            catString += cat.getName() + " - ";
        }
        if (allSelected) {
            catString = getString(R.string.choose_all_produts);
            // Ticking every category one by one also checks the "all" box, and removing any one
            // unchecks it.
            mSelectAllCats.setChecked(true);
        } else {
            if (catString.length() > 2)
                catString = catString.substring(0, catString.length() - 2);
            mSelectAllCats.setChecked(false);
        }
        mCategoryTitleTextView.setText(catString);
        if (mCategoriesData.size() > 0) {
            mErrorLayout.setVisibility(View.INVISIBLE);
        } else mErrorLayout.setVisibility(View.VISIBLE);
        // Both adapters are notified because the offer list and the selection that CategoryAdapter
        // reads have both changed.
        offersListAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_list_mode:
                mListModeImage.setSelected(true);
                mGridModeImage.setSelected(false);
                // The new column count takes effect at once and is also stored for the next time
                // the view is created.
                mOfferStaggerdGridView.setColumnCount(NO_COLUMNS_LIST_MODE);
                selectedModeColumnCout = NO_COLUMNS_LIST_MODE;
                break;
            case R.id.img_grid_mode:
                mGridModeImage.setSelected(true);
                mListModeImage.setSelected(false);
                mOfferStaggerdGridView.setColumnCount(NO_COLUMNS_GRID_MODE);
                selectedModeColumnCout = NO_COLUMNS_GRID_MODE;
                break;

            case R.id.img_reload:
                // Shows the spinner; the response or error callback of a later setData call turns
                // it off.
                mSwipeRefreshLayout.setRefreshing(true);
                ((MainActivity) getActivity()).setCurrentUser();
                break;
        }
    }

    @Override
    public void onStop() {
        Log.d("com.life", "stop");
        super.onStop();
        // Cancels the setData requests tagged TAG and stops listening for the token broadcast
        // until the next onResume.
        NetworkManager.cancelAllRequests(TAG);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
    }

    @Override
    public void onResume() {
        Log.d("com.life", "resume");
        super.onResume();
        // Registered from onResume until onStop. A pause without a stop keeps the earlier
        // registration, which is dropped first so that each broadcast reloads once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccessTokenReceiver, new IntentFilter("ACCESS_TOKEN_RECIEVED_EVENT"));
        // Records a screen view each time the fragment resumes.
        Analytics.viewScreen(getActivity(), "Offer View");
    }


    private BroadcastReceiver mAccessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pending category requests are cancelled first, so only the response of this new
            // fetch is delivered.
            NetworkManager.cancelAllRequests(TAG);
            setData();
        }
    };

}
