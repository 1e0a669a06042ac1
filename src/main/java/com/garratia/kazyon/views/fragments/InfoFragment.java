/*
 * Shows an info screen inside MainActivity with formatted text, rows that call, share or open
 * pages, and a push-notification switch. onCreateView builds the layout and a detached custom
 * toolbar; onResume attaches that toolbar and registers a local-broadcast receiver, and onPause
 * and onStop undo these. Toggling the switch writes the choice into the shared static
 * MainActivity.currentUser and sends it through AccessTokenManager under TAG, or asks the activity
 * to set up a user when none exists. When the access-token broadcast arrives, the receiver cancels
 * requests under TAG and resends the switch's current state.
 */
package com.garratia.kazyon.views.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garratia.kazyon.Constants;
import com.garratia.kazyon.R;
import com.garratia.kazyon.Utility;
import com.garratia.kazyon.managers.AccessTokenManager;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.views.activities.MainActivity;

public class InfoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = InfoFragment.class.getSimpleName();

    private Switch mNotificationSwith;
    private View mCustomToolbar;

    /**
     * Reads the switch rather than the stored user, so a toggle made while currentUser was null is
     * still sent once a broadcast arrives and a user exists. Requests queued under TAG are
     * cancelled first, so only this fresh update is left pending.
     */
    private BroadcastReceiver mAccessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("com.broadcast", "get access token in info fragment");
            NetworkManager.cancelAllRequests(TAG);
            if (MainActivity.currentUser != null){
                updateCurrentUser(mNotificationSwith.isChecked());
            }
        }
    };

    public InfoFragment() {
    }


    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.fragment_info, container, false);
        /* Reset refresh state and toolbar */
        ((MainActivity) getActivity()).enableTopRefresh(false);
        ((MainActivity) getActivity()).setRefresing(false);
        ((MainActivity) getActivity()).mToolbar.removeAllViews();
        // Inflated with no parent and kept detached here; onResume adds it to the activity
        // toolbar, which this method has just cleared.
        mCustomToolbar = inflater.inflate(R.layout.toolbar_info, null, false);

        // highlight the brand word in the info text
        TextView infoTextView = (TextView) frag.findViewById(R.id.txt_info);
        // replaceAll treats the brand word as a regex pattern and wraps every match in info1 in a
        // font tag, so a word appearing twice is coloured twice. info2 follows after a line break,
        // and Html.fromHtml renders the tags as styled text.
        String infoString = getString(R.string.info1).replaceAll(getString(R.string.kazyon_word) , "<font color='#f3701e'>" + getString(R.string.kazyon_word) + "</font>") + "<br />" + getString(R.string.info2);
        infoTextView.setText(Html.fromHtml(infoString));

        /* Init Custom font */
        ((TextView) mCustomToolbar.findViewById(R.id.txt_title)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        ((TextView) frag.findViewById(R.id.txt_info)).setTypeface(Constants.ARABIC_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_setting)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_notifications)).setTypeface(Constants.ARABIC_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_takyeem)).setTypeface(Constants.ARABIC_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_participate)).setTypeface(Constants.ARABIC_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_mazid)).setTypeface(Constants.ARABIC_REGULAR_BOLD_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_fb)).setTypeface(Constants.ROBOTO_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_kaz)).setTypeface(Constants.ROBOTO_REGULAR_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_v1)).setTypeface(Constants.ROBOTO_REGULAR_BOLD_FONT);
        ((TextView) frag.findViewById(R.id.txt_info_develop)).setTypeface(Constants.ROBOTO_REGULAR_FONT);

        //Inits Listeners
        mCustomToolbar.findViewById(R.id.btn_back).setOnClickListener(this);
        mCustomToolbar.findViewById(R.id.txt_title).setOnClickListener(this);
        frag.findViewById(R.id.btn_hot_line).setOnClickListener(this);
        frag.findViewById(R.id.layout_info_participate).setOnClickListener(this);
        frag.findViewById(R.id.layout_fb).setOnClickListener(this);
        frag.findViewById(R.id.layout_kazyon).setOnClickListener(this);
        frag.findViewById(R.id.layout_inova).setOnClickListener(this);
        frag.findViewById(R.id.layout_info_takyeem).setOnClickListener(this);

        //set default notification value
        mNotificationSwith = (Switch) frag.findViewById(R.id.switch_notification);
        // The initial state is set before the listener is attached, so it sends no update and logs
        // no analytics action.
        if (MainActivity.currentUser == null) {
            mNotificationSwith.setChecked(false);
        } else {
            mNotificationSwith.setChecked(MainActivity.currentUser.getUser().getEnablePush());
        }

        mNotificationSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With no user, nothing is sent now; the activity is asked to set one up, and the
                // access-token receiver later sends the switch state. The analytics action is
                // recorded in both branches.
                if (MainActivity.currentUser == null){
                    ((MainActivity) getActivity()).setCurrentUser();
                }else {
                    updateCurrentUser(b);
                }
                String action = "Enable Notification";
                if (!b){
                    action = "Disable Notification";
                }
                Analytics.sendAction(getActivity(), "Info view", action);
            }
        });
        return frag;
    }


    @Override
    public void onPause() {
        // Removing on pause pairs with the add in onResume; ViewGroup.addView throws if the view
        // still has a parent, so skipping this would crash the next resume.
        if (mCustomToolbar != null) {
            ((MainActivity) getActivity()).mToolbar.removeView(mCustomToolbar);
        }

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCustomToolbar != null) {
            ((MainActivity) getActivity()).mToolbar.addView(mCustomToolbar);
        }

        // A pause without a stop keeps the earlier registration, which is dropped first so that
        // each broadcast sends the switch's state once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccessTokenReceiver, new IntentFilter("ACCESS_TOKEN_RECIEVED_EVENT"));

        Analytics.viewScreen(getActivity(), "Info view");


    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the back button and the title both act as a back
        // press, and any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_hot_line:
                Utility.callPhone("19609", getActivity());
                Analytics.sendAction(getActivity(), "Info view", "Call Hot Line");
                break;
            case R.id.layout_info_takyeem:
                Utility.openUrl(getString(R.string.takyeem_site), getActivity());
                break;
            case R.id.layout_info_participate:
                Utility.shareText(getString(R.string.share_kazyont_txt), getActivity());
                Analytics.sendAction(getActivity(), "Info view", "Share App");
                break;
            case R.id.layout_fb:
                Utility.openUrl(getString(R.string.fb_kazyon_page), getActivity());
                break;
            case R.id.layout_kazyon:
                Utility.openUrl(getString(R.string.kaz_site), getActivity());
                break;
            case R.id.layout_inova:
                Utility.openUrl(getString(R.string.inova_site), getActivity());
                break;
            case R.id.btn_back:
            case R.id.txt_title:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels this fragment's pending updates while it is stopped; the callbacks in
        // updateCurrentUser still check getActivity() in case one completes after detach.
        NetworkManager.cancelAllRequests(TAG);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccessTokenReceiver);
    }

    /**
     * Callers must ensure MainActivity.currentUser is non-null. The flag is written into the
     * shared user object before the request, so it keeps the new value whether the request
     * succeeds or fails.
     */
    private void updateCurrentUser(boolean enablePushNotificatoin){
        MainActivity.currentUser.getUser().setEnablePush(enablePushNotificatoin);
        AccessTokenManager.updateCurrentUser(MainActivity.currentUser.getUser(), getActivity(), TAG, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The fragment may be detached when the response arrives, and getString and Toast
                // need an attached activity. On success the updated user is also written to the
                // cache.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.update_successfully), Toast.LENGTH_SHORT).show();
                    AccessTokenManager.updateCurrentUserCache(MainActivity.currentUser, getActivity());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown; the switch and the in-memory flag keep the
                // value the user chose.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
