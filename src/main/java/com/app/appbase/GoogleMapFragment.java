/*
 * Hosts a map in a bare FrameLayout and keeps the camera settings given before the view exists,
 * applying them in onViewCreated. The padding, a bound with its padding, and a start location are
 * stored in fields; a bound takes priority over the start location. The GoogleMapListener hears
 * when the map is ready and each time the camera stops, with the camera target turned into a
 * Location. goToRealCurrentLocation drops the bound and moves to the device's last fix when the
 * location client is connected.
 */
package com.app.appbase;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.utilies.GoogleApiClientHelper;
import com.app.utilies.addressfetching.AddressFetchModel;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;

/**
 * Holds the map in a view of its own. The GoogleMap is ready once the view is created and is
 * null before and after it.
 */
public class GoogleMapFragment extends Fragment {
    /**
     * Used for single-point moves only; bounds choose their own zoom.
     */
    private static final float DEFAULT_ZOOM = 16f;

    public interface GoogleMapListener {
        void onLocationAvailable(Location location);

        void onLocationSelected(AddressFetchModel addressFetchModel);

        void onCameraIdeal(Location location);
    }

    private GoogleMap googleMap;
    private GoogleApiClientHelper googleApiClientHelper;
    private GoogleMapListener googleMapListener;
    /**
     * Order is left, top, right, bottom, kept so padding set before the view exists still applies
     * in onViewCreated.
     */
    private final int[] mapPadding = new int[4];
    /**
     * Where the camera opens when no bound is set; may stay null.
     */
    private Location mapLoadedLocation;
    /**
     * Kept so onViewCreated and updateMapPaddingChange can fit it again; clearBound and
     * goToRealCurrentLocation set it back to null.
     */
    private LatLngBounds mapBound;
    private int mapBoundPadding;

    public void setGoogleApiClientHelper(GoogleApiClientHelper googleApiClientHelper) {
        this.googleApiClientHelper = googleApiClientHelper;
    }

    public void setGoogleMapListener(GoogleMapListener googleMapListener) {
        this.googleMapListener = googleMapListener;
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        mapPadding[0] = left;
        mapPadding[1] = top;
        mapPadding[2] = right;
        mapPadding[3] = bottom;
    }

    public void setMapLoadedLocation(Location mapLoadedLocation) {
        this.mapLoadedLocation = mapLoadedLocation;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        googleMap = new GoogleMap();
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // googleMap is checked because onDestroyView may already have cleared it when the
                // callback runs.
                if (googleMapListener != null && googleMap != null)
                    googleMapListener.onCameraIdeal(toLocation(googleMap.getCameraPosition().target));
            }
        });
        googleMap.setPadding(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3]);
        // A bound wins over the start location; with neither set the camera stays where the map
        // starts.
        if (mapBound != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBound, mapBoundPadding));
        } else if (mapLoadedLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(mapLoadedLocation), DEFAULT_ZOOM));
        }
        // The listener can receive null when no start location was given.
        if (googleMapListener != null)
            googleMapListener.onLocationAvailable(mapLoadedLocation);
    }

    @Override
    public void onDestroyView() {
        // Cleared so calls after the view is gone return early instead of reaching the old map.
        googleMap = null;
        super.onDestroyView();
    }

    /**
     * Applies the padding last given to setMapPadding, keeping a shown bound in view.
     */
    public void updateMapPaddingChange() {
        if (googleMap == null)
            return;
        googleMap.setPadding(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3]);
        if (mapBound != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mapBound, mapBoundPadding));
    }

    public void updateMapWithBound(LatLngBounds bound, int padding) {
        // Stored even when there is no map yet, so onViewCreated fits it later with moveCamera
        // instead of an animation.
        mapBound = bound;
        mapBoundPadding = padding;
        if (googleMap != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, padding));
    }

    public void clearBound() {
        // Only forgets the bound; the camera does not move.
        mapBound = null;
    }

    /**
     * Moves the camera to the device's last fix. False when the map or the location client is not
     * ready or there is no fix yet.
     */
    public boolean goToRealCurrentLocation() {
        if (googleMap == null || googleApiClientHelper == null || !googleApiClientHelper.isConnected())
            return false;
        Task<Location> lastLocation = LocationServices.getFusedLocationProviderClient(requireContext()).getLastLocation();
        // getResult is read only when the task has already succeeded, so an unfinished or failed
        // task yields null and the method returns false.
        Location location = lastLocation.isSuccessful() ? lastLocation.getResult() : null;
        if (location == null)
            return false;
        // Dropped first so a later padding change does not pull the camera back to the old bound.
        clearBound();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(location), DEFAULT_ZOOM));
        return true;
    }

    private static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static Location toLocation(LatLng latLng) {
        // Only latitude and longitude are set; the provider name "map" marks locations built from
        // the camera.
        Location location = new Location("map");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
}
