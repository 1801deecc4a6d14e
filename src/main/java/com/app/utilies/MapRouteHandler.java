/*
 * drawRoute cancels any fetch still running and sends a GET with origin and destination as
 * "lat,lng". OkHttp answers on its own thread, and Gson reads the body into a status and a list of
 * points there. onRouteResult then posts to the main thread, where only the result of the newest
 * call is applied. setRoute removes the old polylines and bounds, then keeps one PolylineOptions
 * whose Polyline value is null until the caller draws it. startAnim later works on those drawn
 * entries.
 */
package com.app.utilies;

import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the route between two points from the route service (System property
 * "route.service.url") and keeps it as polyline options for the caller to draw.
 */
public class MapRouteHandler {
    private static final String DEFAULT_ROUTE_SERVICE_URL = "https://maps.googleapis.com/maps/api/directions/json";
    /**
     * A position within 50 m of any stored route point counts as still on the route.
     */
    private static final float ROUTE_TOLERANCE_METERS = 50;
    /**
     * In dp; drawRoute multiplies it by the screen density to get pixels.
     */
    private static final float DEFAULT_WIDTH_DP = 5;
    private static final long ANIM_DURATION = 1500;

    public interface MapRouteListener {
        void onRouteFatchStart(boolean is_meetingPoint);

        void onRouteFatchEnd();
    }

    private final Context context;
    /**
     * Static, so every handler shares one client and its connection pool.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The value stays null until the caller draws the options and puts the Polyline back into this
     * live map.
     */
    private final LinkedHashMap<PolylineOptions, Polyline> polylineList = new LinkedHashMap<>();
    private LatLngBounds bound;
    /**
     * The call in flight; onRouteResult compares against it to drop answers that a newer drawRoute
     * has made stale.
     */
    private Call routeCall;
    private ValueAnimator routeAnimator;

    public MapRouteHandler(Context context) {
        this.context = context;
    }

    public LinkedHashMap<PolylineOptions, Polyline> getPolylineList() {
        return polylineList;
    }

    /**
     * Null until a route has been fetched.
     */
    public LatLngBounds getBound() {
        return bound;
    }

    /**
     * width -1 takes the default width. is_meetingPoint is handed back in onRouteFatchStart.
     * onRouteFatchEnd comes on the main thread once the route, or no route on failure, is kept.
     */
    public void drawRoute(LatLng from, LatLng to, final int color, int width, final MapRouteListener listener, boolean is_meetingPoint) {
        // A cancelled call still reaches onFailure, and the stale check in onRouteResult drops it.
        if (routeCall != null)
            routeCall.cancel();
        // For example, at density 2.0 the default width is 5 × 2 = 10 px; any other width is used
        // as pixels unchanged.
        final float lineWidth = width == -1 ? DEFAULT_WIDTH_DP * context.getResources().getDisplayMetrics().density : width;
        // The encoded form leaves the comma unescaped, giving e.g. origin=12.5,77.6.
        HttpUrl url = HttpUrl.get(System.getProperty("route.service.url", DEFAULT_ROUTE_SERVICE_URL)).newBuilder()
                .addEncodedQueryParameter("origin", from.latitude + "," + from.longitude)
                .addEncodedQueryParameter("destination", to.latitude + "," + to.longitude)
                .build();
        // Runs on the caller's thread, before the request is sent.
        listener.onRouteFatchStart(is_meetingPoint);
        routeCall = okHttpClient.newCall(new Request.Builder().url(url).build());
        routeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failure, cancellation included, becomes a null route, which clears the drawn
                // route if this call is still current.
                onRouteResult(call, null, color, lineWidth, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                RouteResponse route = null;
                // try-with-resources closes the body, which frees the connection even when parsing
                // throws.
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer or a missing body leaves route null.
                    if (response.isSuccessful() && body != null)
                        route = new Gson().fromJson(body.string(), RouteResponse.class);
                } catch (IOException | JsonParseException e) {
                    // An unreadable body or malformed JSON is handled like no route.
                    route = null;
                }
                onRouteResult(call, route, color, lineWidth, listener);
            }
        });
    }

    private void onRouteResult(final Call call, final RouteResponse route, final int color, final float width, final MapRouteListener listener) {
        // Polylines, fields and the listener are touched only on the main thread, which also
        // orders this post against drawRoute.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later drawRoute has replaced this call.
                if (call != routeCall)
                    return;
                // Cleared so that a later drawRoute does not cancel a call that has already
                // finished.
                routeCall = null;
                setRoute(route, color, width);
                listener.onRouteFatchEnd();
            }
        });
    }

    private void setRoute(RouteResponse route, int color, float width) {
        // Stops an animation that would otherwise keep setting points on polylines that are about
        // to be removed.
        if (routeAnimator != null)
            routeAnimator.cancel();
        for (Polyline polyline : polylineList.values()) {
            if (polyline != null)
                polyline.remove();
        }
        polylineList.clear();
        bound = null;
        // Any failed or empty result leaves the map empty and bound null, so isNeedRouteFatchAgain
        // returns true.
        if (route == null || !"OK".equals(route.status) || route.points == null || route.points.isEmpty())
            return;
        PolylineOptions polylineOptions = new PolylineOptions().color(color).width(width);
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (RoutePoint point : route.points) {
            LatLng latLng = new LatLng(point.lat, point.lng);
            polylineOptions.add(latLng);
            boundBuilder.include(latLng);
        }
        polylineList.put(polylineOptions, null);
        bound = boundBuilder.build();
    }

    /**
     * True when there is no route yet or latLng is farther than ROUTE_TOLERANCE_METERS from every
     * point of it.
     */
    public boolean isNeedRouteFatchAgain(LatLng latLng) {
        // distanceBetween writes the distance in metres into index 0; one array serves every
        // point.
        float[] distance = new float[1];
        // With an empty map neither loop runs and the method returns true.
        for (PolylineOptions polylineOptions : polylineList.keySet()) {
            for (LatLng point : polylineOptions.getPoints()) {
                Location.distanceBetween(latLng.latitude, latLng.longitude, point.latitude, point.longitude, distance);
                if (distance[0] <= ROUTE_TOLERANCE_METERS)
                    return false;
            }
        }
        return true;
    }

    /**
     * Reveals each drawn polyline from its start to its end.
     */
    public void startAnim() {
        if (routeAnimator != null)
            routeAnimator.cancel();
        routeAnimator = ValueAnimator.ofFloat(0f, 1f);
        routeAnimator.setDuration(ANIM_DURATION);
        routeAnimator.setInterpolator(new LinearInterpolator());
        routeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (Map.Entry<PolylineOptions, Polyline> entry : polylineList.entrySet()) {
                    // Entries the caller has not drawn yet are skipped.
                    if (entry.getValue() != null)
                        entry.getValue().setPoints(revealedPoints(entry.getKey().getPoints(), fraction));
                }
            }
        });
        routeAnimator.start();
    }

    private static List<LatLng> revealedPoints(List<LatLng> points, float fraction) {
        // With 5 points and fraction 0.6, position is 2.4 and index is 2: points 0–2 are shown
        // plus one point 40% of the way to point 3. At fraction 1, all points are shown and none
        // is added.
        double position = fraction * (points.size() - 1);
        int index = (int) position;
        List<LatLng> shown = new ArrayList<>(points.subList(0, index + 1));
        if (index < points.size() - 1) {
            double t = position - index;
            LatLng a = points.get(index);
            LatLng b = points.get(index + 1);
            // Interpolates straight in latitude/longitude degrees, not along a great circle.
            shown.add(new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t));
        }
        return shown;
    }

    /**
     * Gson fills these fields by JSON name: "status", and "points" holding "lat"/"lng" objects.
     */
    private static class RouteResponse {
        String status;
        List<RoutePoint> points;
    }

    private static class RoutePoint {
        double lat;
        double lng;
    }
}
