/*
 * Moves one marker in a straight line to a target over one second. A new call cancels the running
 * animation and starts from wherever the marker stands now, so a target that changes mid-move
 * carries on from the current spot without a jump.
 */
package com.app.utilies.marker;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {
    private static final long DURATION = 1000;

    private final Marker marker;
    private ValueAnimator animator;

    public MarkerAnimation(Marker marker) {
        this.marker = marker;
    }

    /**
     * Moves the marker in a straight line from where it is to finalPosition.
     */
    public void animateMarkerToGB(final LatLng finalPosition) {
        if (animator != null)
            animator.cancel();
        // Read when the call starts, so a restart begins from the half-way position of the
        // cancelled move.
        final LatLng startPosition = marker.getPosition();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                if (t >= 1f) {
                    // The last frame sets the exact target, so rounding cannot leave the marker
                    // just short of it.
                    marker.setPosition(finalPosition);
                } else {
                    // At t = 0.5 the marker sits halfway between start and target in both latitude
                    // and longitude.
                    marker.setPosition(new LatLng(startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * t,
                            startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * t));
                }
            }
        });
        animator.start();
    }
}
