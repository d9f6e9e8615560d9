package com.selnera.ejemplo.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.MonumentActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound and started service that follows the fused location provider. It posts a notification the
 * first time the user comes within MINIMAL_DISTANCE of a monument and broadcasts each fix locally
 * as "send_location".
 */
public class LocationUserService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<Status> {

    /**
     * Radius in metres, compared with the distance that Location.distanceBetween returns.
     */
    public static final float MINIMAL_DISTANCE = 150;
    private GoogleApiClient gApi;
    private boolean isRecording;

    private boolean inProgress;
    private Boolean servicesAvailable;
    private float totalDistance;
    private Location mLastLocation;
    private final int NOTIFICATION_ID = 1;
    /**
     * Guards against a second connect() while one is pending. It is set just before connecting and
     * cleared on connection failure, on SecurityException and in onDestroy.
     */
    private boolean mInProgress;
    private int typeActivity;
    private PrefManager mPrefManager;
    private List<Monument> mMonuments;
    private List<Monument> visitedMonuments;
    private Context context;
    public static final String ARG_LOCATION = "location";
    private PowerManager.WakeLock wakeLock;

    /**
     * Until this list is set, no fix can match a monument, so no monument notification is posted.
     */
    public void setmMonuments(List<Monument> mMonuments) {
        this.mMonuments = mMonuments;
    }

    private final IBinder mBinder = new LocalBinder();


    public class LocalBinder extends Binder {
        public LocationUserService getServerInstance() {
            return LocationUserService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        servicesAvailable = false;
        inProgress = false;
        totalDistance = 0;
        // Play services availability is checked only once, here. If it is false, onStartCommand
        // never connects.
        servicesAvailable = servicesConnected();
        /*
		 * Create a new location client, using the enclosing class to
		 * handle callbacks.
		 */
        if (gApi == null)
            buildGoogleApiClient();

        visitedMonuments = new ArrayList<>();

        context = getBaseContext();
        mPrefManager = new PrefManager(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Keep the CPU running so GPS updates keep arriving
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // One wake lock per service instance. The isHeld check stops repeated starts from
        // acquiring it again, so the single release in onDestroy balances it.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wakelock");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        if (servicesAvailable && !gApi.isConnected() && !mInProgress) {
            // Request a connection to Location Services
            if (gApi == null)
                buildGoogleApiClient();
            if (!gApi.isConnected() || !gApi.isConnecting() || !mInProgress) {
                mInProgress = true;
                gApi.connect();
            }

        }
        // The system may recreate the service with a null intent; the intent is not read here.
        return START_STICKY;
    }

    protected void buildGoogleApiClient() {
        gApi = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        try {
            // getLastLocation can return null, so this first broadcast may carry a null location.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(gApi);
            LocationServices.FusedLocationApi.requestLocationUpdates(gApi, createLocationRequest(), this);
            Intent mIntent = new Intent("send_location").putExtra(ARG_LOCATION, mLastLocation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
        }catch (SecurityException e){
            // sin permiso de ubicación todavía: el próximo startService vuelve a conectar
            mInProgress = false;
            gApi.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        List<Monument> applicant = new ArrayList<>();
        applicant = filterMonumentApplicants(mLastLocation, mMonuments);
        for (Monument monument : applicant) {


            // Each monument is notified at most once per service instance, and membership uses
            // Monument.equals. A monument skipped because the GPS preference is off is not
            // recorded, so it can still notify once the preference is on.
            if (!visitedMonuments.contains(monument) && mPrefManager.getGPS()) {
                NotificationCompat.Builder notification = buildNotification(monument);
                // The notification id is the monument's nuid, so each monument gets its own entry
                // and a repeat replaces it.
                NotificationManager mNotificationManager =
                        (NotificationManager) getApplicationContext().
                                getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(monument.getNuid(), notification.build());
                visitedMonuments.add(monument);
            }
        }

        Intent mIntent = new Intent("send_location").putExtra(ARG_LOCATION, mLastLocation);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

    private List<Monument> filterMonumentApplicants(Location mLastLocation, List<Monument> mMonuments) {
        List<Monument> applicant = new ArrayList<>();
        // distanceBetween writes the distance in metres to index 0; indexes 1 and 2 receive the
        // initial and final bearings.
        float[] distance = new float[3];
        if (mMonuments != null)
            for (Monument monument : mMonuments) {
                // mLastLocation must be non-null here; it is always the fix just delivered to
                // onLocationChanged.
                Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), monument.getGps().getLat(), monument.getGps().getLng(), distance);
                if (distance[0] < MINIMAL_DISTANCE) {
                    applicant.add(monument);
                }
            }
        return applicant;
    }

    private NotificationCompat.Builder buildNotification(Monument monument){
        // Vibration timings in milliseconds, alternating pause and pulse: no initial pause, then
        // three 100 ms pulses separated by 500 ms.
        long[] pattern = {0, 100, 500, 100, 500, 100, 500};
        Intent callIntent = new Intent(LocationUserService.this, MonumentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MONUMENT", monument);
        callIntent.putExtras(bundle);
        // The tab opened depends on the monument's YouTube entries: 3 when there are any, 2
        // otherwise.
        callIntent.putExtra("bottom_position", 2);
        if(monument.getYoutube().size()>0)
            callIntent.putExtra(MonumentActivity.TAB_POSITION, 3);
        else
            callIntent.putExtra(MonumentActivity.TAB_POSITION, 2);
        // Using nuid as the request code keeps one PendingIntent per monument. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite one monument's extras with another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(LocationUserService.this, monument.getNuid(), callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The second argument is taken as the notification channel id.
        return new NotificationCompat.Builder(LocationUserService.this, monument.getName())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        monument.getImage())
                )
                .setContentTitle(monument.getName())
                .setContentText(getResources().getString(R.string.monument_near) + " "
                        + monument.getName())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pendingIntent)
                        .setVibrate(pattern)
                        .setAutoCancel(true);

    }

    /**
     * From Lollipop on, the status bar draws small icons as a white silhouette, so a different
     * icon is chosen there.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.mipmap.ic_logo : R.mipmap.ic_launcher;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // el próximo startService vuelve a conectar
        mInProgress = false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; every other result code disables location
     * tracking for this instance.
     */
    private boolean servicesConnected() {
        int resultCode =
                GoogleApiAvailability.getInstance().
                        isGooglePlayServicesAvailable(this);

        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResult(Status status) {

    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public Location getLastPoint() {
        return mLastLocation;
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates arrive about every 12 s and never faster than every 10 s, at high accuracy.
        mLocationRequest.setInterval(12000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    @Override
    public void onDestroy() {
        mInProgress = false;

        // gApi is connected only when services were available. Callbacks are unregistered before
        // disconnecting so that none reach the destroyed instance.
        if (servicesAvailable) {
            if (gApi != null) {
                gApi.unregisterConnectionCallbacks(this);
                gApi.unregisterConnectionFailedListener(this);
                gApi.disconnect();
                gApi = null;
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;

        }
        super.onDestroy();
    }


}
