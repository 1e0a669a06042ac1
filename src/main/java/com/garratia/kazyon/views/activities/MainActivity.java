/*
 * Hosts one fragment container: it shows SplashFragment, swaps in MainFragment after SPLASH_TIME
 * milliseconds, and meanwhile obtains an access token for the device. setCurrentUser sends the
 * Android ID and any last known coordinates, stores the answer in the static currentUser, starts
 * MyRegistrationIntentService and broadcasts ACCESS_TOKEN_RECIEVED_EVENT locally.
 * mDeviceTokenReceiver then copies a device token from DEVICE_TOKEN_RECIEVED_EVENT onto that user
 * and pushes it to the server. Since currentUser and mLastLocation are static, a later instance
 * re-broadcasts instead of requesting again; onStop cancels requests tagged TAG and onRestart
 * retries a missing token.
 */
package com.garratia.kazyon.views.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garratia.kazyon.R;
import com.garratia.kazyon.gcm.MyRegistrationIntentService;
import com.garratia.kazyon.managers.AccessTokenManager;
import com.garratia.kazyon.managers.Analytics;
import com.garratia.kazyon.managers.NetworkManager;
import com.garratia.kazyon.models.responses.AccessTokenReponse;
import com.garratia.kazyon.views.fragments.MainFragment;
import com.garratia.kazyon.views.fragments.SplashFragment;
import com.garratia.kazyon.views.libs.refreshlayout.MySwipeRefreshLayout;

public class MainActivity extends AppCompatActivity {


    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent extra key read as a boolean in onCreate; when true, opening the activity is recorded
     * as an analytics action.
     */
    public static final String FROM_NOTIFCATOIN = "FROM_NOTIFCATOIN";

    /**
     * Static, so it outlives an activity instance; null until requestAccessToken succeeds, and the
     * receiver, onResume, setCurrentUser and onRestart all branch on it.
     */
    public static AccessTokenReponse currentUser;
    // Splash constant
    private static final int SPLASH_TIME = 1000;
    // location
    public static Location mLastLocation;
    public Toolbar mToolbar;
    // drawer
    private DrawerLayout mDrawer;
    // refresh manager
    private MySwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept so replaceFragment can remove the splash in the first replacement and then clear this
     * field, making later replacements skip that step.
     */
    private SplashFragment mSplashFragment;
    // stores the push device token on the current user once it arrives
    private BroadcastReceiver mDeviceTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d( "com.broadcast","get device token" );
            Log.d( "com.get","get device token" );
            Log.d( "com.broadcast","device_token:"+intent.getExtras().getString( "DEVICE_TOKEN" ) );
            // The token is kept in mDeviceToken even while currentUser is still null, but it is
            // only sent to the server when both are present.
            mDeviceToken=intent.getExtras().getString( "DEVICE_TOKEN" );
            if (mDeviceToken!=null && currentUser!= null ){
                currentUser.getUser().setDeviceToken( mDeviceToken );
                AccessTokenManager.updateCurrentUser(currentUser.getUser(), MainActivity.this, TAG, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        // Only a successful update refreshes the cached copy of the user; the
                        // empty error listener leaves the token set in memory but not cached.
                        AccessTokenManager.updateCurrentUserCache(currentUser,MainActivity.this);
                        Log.d( "com.user",currentUser.isCashed+" <>>>> >><<>< ><<>" );

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }

        }
    };
    private String mDeviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.enableListRefreshing = false;
        mSwipeRefreshLayout.setColorScheme(
                R.color.swipe_first_color,
                R.color.swipe_second_color,
                R.color.swipe_first_color,
                R.color.swipe_second_color);

        // notification reciever
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceTokenReceiver,
                new IntentFilter("DEVICE_TOKEN_RECIEVED_EVENT"));


        mSplashFragment = SplashFragment.newInstance();
        // commitAllowingStateLoss does not throw if state was already saved, at the cost of the
        // transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mSplashFragment).commitAllowingStateLoss();
        mToolbar.setVisibility(View.GONE);
        // The Handler is created on the main thread, so the runnable runs on the UI thread after
        // SPLASH_TIME (1000 ms); the switch to MainFragment does not wait for the token request,
        // which runs meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                // addToBackStack is false, so Back from MainFragment does not return to the
                // splash.
                replaceFragment(MainFragment.newInstance(), false);
            }
        }, SPLASH_TIME);

        setCurrentUser();


        // getExtras() returns null for an intent without extras, hence the first check before
        // reading the flag.
        if (getIntent().getExtras() !=null && getIntent().getExtras().getBoolean(FROM_NOTIFCATOIN)){
            Analytics.sendAction( this, "Offer View","Notificatoin Open" );
        }


    }

    /**
     * Sets the last known location from GPS, falling back to the network provider.
     */
    private void setLocation() {
        //Set Location from GPS
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);


        // Both providers off yields null plus a toast. Otherwise the cached GPS fix is preferred
        // and the network fix is used only when GPS has none; the result can still be null, since
        // getLastKnownLocation only returns a cached fix and asks for no new one.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLastLocation = null;
            Toast.makeText(this, getString(R.string.turn_on_gps), Toast.LENGTH_SHORT).show();
        } else {
            mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLastLocation == null) {
                mLastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    public void setCurrentUser() {
        Log.d( "com.currentuser"," <<< >>>"+currentUser );
        // With a user already known no request is made; the event is simply broadcast again for
        // any receiver registered since the first success.
        if (currentUser != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACCESS_TOKEN_RECIEVED_EVENT"));
            return;
        }

        setLocation();
        AccessTokenReponse userReponse = new AccessTokenReponse();
        userReponse.getUser().setDeviceId(getDeveiceID());
        Log.d( "com.user"," <<< device token >>> "+userReponse.getUser().getDeviceId() );
        // Coordinates are sent as strings built by concatenation, e.g. latitude 30.5 becomes
        // "30.5"; without a fix they are left unset.
        if (mLastLocation != null) {
            userReponse.getUser().setLat(mLastLocation.getLatitude() + "");
            userReponse.getUser().setLng(mLastLocation.getLongitude() + "");
            Log.d( "com.location", mLastLocation.getLatitude()+", "+mLastLocation.getLongitude() );
        }
        // TAG labels the request so onStop can cancel it through NetworkManager.cancelAllRequests.
        AccessTokenManager.requestAccessToken(userReponse.getUser(), TAG, MainActivity.this, new Response.Listener<AccessTokenReponse>() {
            @Override
            public void onResponse(AccessTokenReponse response) {
                Log.d("com.test", "response access Token received");
                // currentUser is set before the registration service starts and before the
                // broadcast, so the device token receiver finds a non-null user and listeners of
                // ACCESS_TOKEN_RECIEVED_EVENT can read it.
                currentUser = response;
                Log.d( "com.user", " user id > "+currentUser.getUser().getId() );
                Log.d( "com.broadcast","send" );
                Log.d( "com.get","get user" );
                Log.d( "com.user",currentUser.getUser().getDeviceToken()+" <<<< <<<< " );
                registerNotfication();
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("ACCESS_TOKEN_RECIEVED_EVENT"));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                // On failure currentUser stays null, so onRestart will try again when the activity
                // comes back.
                mSwipeRefreshLayout.setRefreshing(false);
                Log.d("com.test", "response access Token error >>> " + error);
            }
        });
    }

    private void registerNotfication() {

        // The receiver registered in onCreate waits for the device token on
        // DEVICE_TOKEN_RECIEVED_EVENT.
        Intent intent = new Intent(this, MyRegistrationIntentService.class);
        startService(intent);
    }

    /**
     * this method to replae current fragment with diffent one
     *
     * @param frag
     * @param addToBackStack
     */
    public void replaceFragment(Fragment frag, boolean addToBackStack) {
        try {
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, frag);
            // The splash was added by its own transaction in onCreate, so it is removed here in
            // the same transaction as the first replacement, and only once.
            if (mSplashFragment != null) {
                tr.remove(mSplashFragment);
                mSplashFragment = null;
            }
            if (addToBackStack) {
                tr.addToBackStack(null);
            }
            // Any exception from building or committing the transaction is caught without action,
            // leaving the current fragment in place.
            tr.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        Log.d( "com.test","on resume main activity" );
        // Runs only once a user exists and a fix is found; the new coordinates are set on
        // currentUser before the update, so they stay in memory even if the request fails.
        if (currentUser != null){
            setLocation();
            if (mLastLocation != null){
                currentUser.getUser().setLat(""+mLastLocation.getLatitude());
                currentUser.getUser().setLng(""+mLastLocation.getLongitude());
                AccessTokenManager.updateCurrentUser(currentUser.getUser(), this, TAG, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        AccessTokenManager.updateCurrentUserCache(currentUser,MainActivity.this);
                        Log.d( "com.user",currentUser.isCashed+" <>>>> >><<updated success by loc>< ><<>" );

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

            }
        }
        super.onResume();
    }

    private String getDeveiceID() {

        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Disabling also calls cancelAction on the layout; this method and setRefresing both lock the
     * activity instance.
     */
    public synchronized void enableTopRefresh(boolean isEnabled) {
        mSwipeRefreshLayout.enableListRefreshing = isEnabled;
        if (!isEnabled) {
            mSwipeRefreshLayout.cancelAction();
        }
    }

    public synchronized void setRefresing(boolean refresing) {
        mSwipeRefreshLayout.setRefreshing(refresing);
    }

    @Override
    protected void onDestroy() {
        NetworkManager.destroyNetworkManager();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceTokenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request tagged TAG, including a pending token request; Volley delivers no
        // callbacks for cancelled requests, so currentUser may stay null until onRestart.
        NetworkManager.cancelAllRequests(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A token request cancelled by onStop before its answer came is asked again on return.
        if (currentUser == null) {
            setCurrentUser();
        }
    }

}
