/*
 * Shows an order's tracking map inside the host TrackOrderActivity. It embeds a child map
 * fragment, places branch, customer and delivery-person markers from the activity's current
 * OrderModel, and draws a route for the delivery person. onOrderUpdate is the entry point and
 * returns early until the child map exposes a GoogleMap. Markers are cached by key so repeated
 * updates move existing markers instead of adding copies. Route drawing is asynchronous:
 * MapRouteHandler calls back onRouteFatchEnd, which puts the handler's polylines on the map and
 * fits the camera.
 */
package com.app.ui.main.trackOrder;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.GoogleMapFragment;
import com.app.model.OrderModel;
import com.app.utilies.MapRouteHandler;
import com.app.utilies.addressfetching.AddressFetchModel;
import com.app.utilies.marker.MarkerAnimation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackOrderMapFragment extends AppBaseFragment implements GoogleMapFragment.GoogleMapListener, MapRouteHandler.MapRouteListener {
    TrackMap trackMap;
    Location mapLoadedLocation;
    FrameLayout fl_map_container;
    ImageView iv_location;
    /**
     * Keyed by "BRANCH", "CUSTOMER" and "DELIVERYMAN"; entries are added once and never removed in
     * this class.
     */
    private Map<String, Marker> markerMap = new HashMap<>();
    /**
     * Status for which a route was last requested; starting empty makes the first "AD" or "OD"
     * update count as a change and request a route.
     */
    String orderPreviousStatus = "";

    /**
     * Only read once, in addMap, so it must be set before initializeComponent runs to reach the
     * map.
     */
    public void setMapLoadedLocation(Location mapLoadedLocation) {
        this.mapLoadedLocation = mapLoadedLocation;
    }

    public Location getMapLoadedLocation() {
        return mapLoadedLocation;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_track_order_map;
    }

    MapRouteHandler mapRouteHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, which Android calls before the view exists, so onOrderUpdate and
        // drawPolylines can use it without a null check.
        mapRouteHandler = new MapRouteHandler(context);
    }

    @Override
    public void initializeComponent() {
        fl_map_container = getView().findViewById(R.id.fl_map_container);
        iv_location = getView().findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);

        addMap();
    }

    @Override
    public void onClick(View v) {
        // goToRealCurrentLocation reports success as a boolean; on true, onLocationAvailable is
        // called with null, which does nothing in this class.
        if (v.getId() == R.id.iv_location)
            if (trackMap.goToRealCurrentLocation())
                onLocationAvailable(null);
    }

    private void addMap() {
        int mapHeight = Math.round(getResources().getDimensionPixelSize(R.dimen.dp30));
        trackMap = new TrackMap();
        if (getActivity() != null)
            trackMap.setGoogleApiClientHelper(((TrackOrderActivity) getActivity()).getGoogleApiClientHelper());
        trackMap.setGoogleMapListener(this);
        // Top padding is a fixed dp50 and bottom padding comes from the activity; updateMapPadding
        // repeats the same calculation when that value changes.
        trackMap.setMapPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp50), 0, ((TrackOrderActivity) getActivity()).getMapBottomPadding());
        trackMap.setMapLoadedLocation(getMapLoadedLocation());

        // The commit is asynchronous and is not added to the back stack, so the GoogleMap can be
        // null for a while after this; onOrderUpdate handles that by returning.
        getChildFm().beginTransaction().add(R.id.fl_map_container, trackMap, trackMap.getClass().getSimpleName()).disallowAddToBackStack().commit();
    }

    public void updateMapPadding() {
        // No-op before addMap has created the child map.
        if (trackMap == null)
            return;
        trackMap.setMapPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp50), 0, ((TrackOrderActivity) getActivity()).getMapBottomPadding());
        trackMap.updateMapPaddingChange();

    }

    @Override
    public void onLocationAvailable(Location location) {

    }

    @Override
    public void onLocationSelected(AddressFetchModel addressFetchModel) {

    }

    @Override
    public void onCameraIdeal(Location location) {

    }

    public OrderModel getOrderModel() {
        if (getActivity() == null)
            return null;
        return ((TrackOrderActivity) getActivity()).getOrderModel();
    }

    /**
     * Reads the order from the host activity on each call, so it should be called after the
     * activity's OrderModel changes.
     */
    public void onOrderUpdate() {
        if (getActivity() == null)
            return;
        final OrderModel orderModel = getOrderModel();
        if (orderModel == null)
            return;
        if (trackMap == null || trackMap.getGoogleMap() == null)
            return;
        final GoogleMap googleMap = trackMap.getGoogleMap();
        // Statuses "N", "A" and "P" show only the two fixed markers: no delivery-person marker and
        // no route.
        if (orderModel.getOrder_status().equals("N") || orderModel.getOrder_status().equals("A") || orderModel.getOrder_status().equals("P")) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            LatLng branchLocation = orderModel.getBranchLocation();
            if (branchLocation != null) {
                addMarker(googleMap, "BRANCH", branchLocation, BitmapDescriptorFactory.fromResource(R.drawable.branch_marker), false, new float[]{.5f, 1f});
                boundBuilder.include(branchLocation);
            }
            LatLng deliveryLocation = orderModel.getDeliveryAddressLocation();
            if (deliveryLocation != null) {
                addMarker(googleMap, "CUSTOMER", deliveryLocation, BitmapDescriptorFactory.fromResource(R.drawable.gps_pin), false, new float[]{.5f, 1f});
                boundBuilder.include(deliveryLocation);
            }

            // LatLngBounds.Builder.build throws when no point was included, for example when both
            // locations are null; the catch leaves the camera where it was.
            try {
                LatLngBounds bound = boundBuilder.build();
                trackMap.updateMapWithBound(bound, getResources().getDimensionPixelOffset(R.dimen.dp50));
            } catch (Exception e) {

            }
        } else if (orderModel.getOrder_status().equals("AD") || orderModel.getOrder_status().equals("OD")) {
            // "AD" and "OD" also track the delivery person and draw a route; the camera is not
            // fitted here but later in drawPolylines, from the handler's bound.
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            LatLng branchLocation = orderModel.getBranchLocation();
            if (branchLocation != null) {
                addMarker(googleMap, "BRANCH", branchLocation, BitmapDescriptorFactory.fromResource(R.drawable.branch_marker), false, new float[]{.5f, 1f});
                boundBuilder.include(branchLocation);
            }
            LatLng deliveryLocation = orderModel.getDeliveryAddressLocation();
            if (deliveryLocation != null) {
                addMarker(googleMap, "CUSTOMER", deliveryLocation, BitmapDescriptorFactory.fromResource(R.drawable.gps_pin), false, new float[]{.5f, 1f});
                boundBuilder.include(deliveryLocation);
            }

            LatLng deliveryManLocation = orderModel.getDeliveryManLocation();
            if (deliveryManLocation != null) {
                // An existing marker is animated to the new location through the MarkerAnimation
                // stored in its tag; if it has no tag yet, one is attached and the marker only
                // moves on the next update.
                if (markerMap.containsKey("DELIVERYMAN")) {
                    Marker marker = markerMap.get("DELIVERYMAN");
                    if (marker != null) {
                        if (marker.getTag() != null)
                            ((MarkerAnimation) marker.getTag()).animateMarkerToGB(deliveryManLocation);
                        else
                            marker.setTag(new MarkerAnimation(marker));
                    }
                } else {
                    // Non-null here because the key is absent and googleMap was checked at the
                    // top, which are the only cases where addMarker returns the new marker.
                    Marker marker = addMarker(googleMap, "DELIVERYMAN", deliveryManLocation, BitmapDescriptorFactory.fromResource(R.drawable.delivery_man_marker), false, new float[]{.5f, 1f});
                    marker.setTag(new MarkerAnimation(marker));
                }
                // "AD" routes the delivery person to the branch, and "OD" routes them to the
                // customer.
                if (branchLocation != null && orderModel.getOrder_status().equals("AD")) {
                    // Example sequence AD, AD, OD: the first AD differs from "" and draws a route;
                    // the second AD redraws only if isNeedRouteFatchAgain returns true; OD differs
                    // again and draws a route to the customer.
                    if (!orderPreviousStatus.equalsIgnoreCase(orderModel.getOrder_status())) {
                        orderPreviousStatus = orderModel.getOrder_status();
                        mapRouteHandler.drawRoute(deliveryManLocation, branchLocation, getResources().getColor(R.color.track_map_route_color), -1, this, false);
                    } else {
                        if (mapRouteHandler.isNeedRouteFatchAgain(deliveryManLocation))
                            mapRouteHandler.drawRoute(deliveryManLocation, branchLocation, getResources().getColor(R.color.track_map_route_color), -1, this, false);
                    }
                } else if (deliveryLocation != null && orderModel.getOrder_status().equals("OD")) {
                    if (!orderPreviousStatus.equalsIgnoreCase(orderModel.getOrder_status())) {
                        orderPreviousStatus = orderModel.getOrder_status();
                        mapRouteHandler.drawRoute(deliveryManLocation, deliveryLocation, getResources().getColor(R.color.track_map_route_color), -1, this, false);
                    } else {
                        if (mapRouteHandler.isNeedRouteFatchAgain(deliveryManLocation))
                            mapRouteHandler.drawRoute(deliveryManLocation, deliveryLocation, getResources().getColor(R.color.track_map_route_color), -1, this, false);
                    }
                }

            }

        }


    }

    @Override
    public void onRouteFatchStart(boolean is_meetingPoint) {

    }

    @Override
    public void onRouteFatchEnd() {
        // Called by mapRouteHandler when a route fetch started by drawRoute finishes.
        drawPolylines();
    }

    /**
     * Adds the marker under key the first time and returns it. When key already exists, the stored
     * marker is updated in place and null is returned, so callers must read existing markers from
     * markerMap. Also returns null when googleMap is null. anchor needs at least two entries, as u
     * and v.
     */
    public Marker addMarker(GoogleMap googleMap, String key, LatLng latLng, BitmapDescriptor bitmapDescriptor, boolean isFlat, float[] anchor) {
        if (googleMap != null) {
            if (!markerMap.containsKey(key)) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(bitmapDescriptor);
                // Callers pass {.5f, 1f}, which anchors the icon's bottom-centre on the position,
                // so pins point at the exact location.
                markerOptions.anchor(anchor[0], anchor[1]);
                markerOptions.flat(isFlat);
                Marker m = googleMap.addMarker(markerOptions);
                markerMap.put(key, m);
                return m;
            } else {
                Marker m = markerMap.get(key);
                m.setPosition(latLng);
                m.setIcon(bitmapDescriptor);
                m.setAnchor(anchor[0], anchor[1]);
                m.setFlat(isFlat);
                // Shows the marker again even if it had been hidden.
                m.setVisible(true);
                return null;
            }
        }
        return null;
    }


    private void drawPolylines() {
        if (trackMap == null)
            return;
        GoogleMap googleMap = trackMap.getGoogleMap();
        if (getActivity() == null || googleMap == null)
            return;
        // The handler's map is keyed by options; each drawn Polyline is stored back as the value
        // for its options. Replacing a value for an existing key is not a structural change, so
        // iterating keySet while calling put does not throw ConcurrentModificationException.
        LinkedHashMap<PolylineOptions, Polyline> polylineList = mapRouteHandler.getPolylineList();
        if (polylineList != null) {
            for (PolylineOptions polylineOptions : polylineList.keySet()) {
                if (polylineOptions == null)
                    continue;
                Polyline polyline = googleMap.addPolyline(polylineOptions);
                // The tag keeps the route's point list with the drawn line.
                polyline.setTag(polylineOptions.getPoints());
                polylineList.put(polylineOptions, polyline);
            }
        }
        LatLngBounds bound = mapRouteHandler.getBound();
        // With a route bound, the camera fits it with dp50 padding; without one, the previous
        // bound is cleared and the camera returns to the device location.
        if (bound != null) {
            trackMap.updateMapWithBound(bound, getResources().getDimensionPixelSize(R.dimen.dp50));
        } else {
            trackMap.clearBound();
            trackMap.goToRealCurrentLocation();
        }
        // Runs after the polylines are on the map, so the handler can work with the lines stored
        // in its map.
        mapRouteHandler.startAnim();

    }

    /**
     * Gives the child map its own class, whose simple name is used as the fragment tag when it is
     * added.
     */
    public static class TrackMap extends GoogleMapFragment {

    }
}
