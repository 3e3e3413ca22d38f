// Stand-in for ReactiveLocationProvider of android-reactive-location 0.x (RxJava 1), which no package registry
// serves. It is built over android.location.LocationManager instead of the fused location provider.
package pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;
    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Emits the newest last known fix of the enabled providers, if there is one, then completes.
     */
    public Observable<Location> getLastKnownLocation() {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                try {
                    Location newest = null;
                    for (String provider : locationManager.getProviders(true)) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                            newest = location;
                        }
                    }
                    if (newest != null) {
                        subscriber.onNext(newest);
                    }
                    subscriber.onCompleted();
                } catch (SecurityException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits SUCCESS when the GPS or the network provider is on; otherwise RESOLUTION_REQUIRED whose
     * resolution opens the location settings. (LocationSettingsRequest does not expose its requests, so
     * any usable provider satisfies it.)
     */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        return Observable.create(new Observable.OnSubscribe<LocationSettingsResult>() {
            @Override
            public void call(Subscriber<? super LocationSettingsResult> subscriber) {
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean gpsPresent = locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
                boolean networkPresent = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
                Status status;
                if (gps || network) {
                    status = new Status(CommonStatusCodes.SUCCESS);
                } else {
                    Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                            PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
                }
                // BLE is always reported as neither usable nor present, whatever the device has,
                // unlike the Settings API's result.
                subscriber.onNext(new LocationSettingsResult(status,
                        new LocationSettingsStates(gps, network, false, gpsPresent, networkPresent, false)));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the fixes of the providers that suit the request's priority (GPS and network for high
     * accuracy, network otherwise) until unsubscribed or the request's number of updates is reached.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationListener listener = new LocationListener() {
                    private int updates;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(location);
                        // Fixes from GPS and network count toward one limit. The request's
                        // expiration and fastest interval are not applied here, unlike the fused
                        // provider, which honours both.
                        if (++updates >= locationRequest.getNumUpdates()) {
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                try {
                    if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                            && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationRequest.getInterval(),
                                locationRequest.getSmallestDisplacement(), listener, Looper.getMainLooper());
                    }
                    // Every priority, PRIORITY_NO_POWER included, registers the network provider
                    // here. The fused provider gives a no-power request only fixes that other
                    // clients already asked for.
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locationRequest.getInterval(),
                                locationRequest.getSmallestDisplacement(), listener, Looper.getMainLooper());
                    }
                } catch (SecurityException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        locationManager.removeUpdates(listener);
                    }
                }));
            }
        });
    }
}
