/*
 * Map view that passes host lifecycle calls to its base class and, when built from code, converts
 * an options source into GoogleMapOptions. getMapAsync hands loading to the base class through an
 * adapter, which wraps the raw map handle in a MapWrapper before notifying the listener. The
 * companion holds the option mapping. toGoogleMapOptions copies each flag and maps the map type
 * through toMapType. It applies a camera position only when the source's camera is a
 * CameraPositionSource with a non-null position.
 */
package com.vk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

import common.CameraPositionSource;
import common.CameraSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import common.MapHandle;
import common.MapLoadCallback;
import common.MapOptionsSource;
import common.MapReadyListener;
import common.MapViewBase;
import common.MapViewDelegate;
import common.MapWrapper;

public class VKMapView extends MapViewBase implements MapViewDelegate {
    public static final Companion Companion = new Companion(null);

    public VKMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void getMapAsync(MapReadyListener callback) {
        // The listener is wrapped so it receives a MapWrapper instead of the raw handle that the
        // base class delivers.
        loadMap(new MapReadyCallbackAdapter(callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This and every following lifecycle override only delegate to the matching base handle
        // method, so all lifecycle behaviour lives in the base class.
        super.handleCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.handleDestroy();
    }

    @Override
    public void onLowMemory() {
        super.handleLowMemory();
    }

    @Override
    public void onPause() {
        super.handlePause();
    }

    @Override
    public void onResume() {
        super.handleResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.handleSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.handleStart();
    }

    public VKMapView(Context context, MapOptionsSource optionsSource) {
        // The options are built inside the super call through the static companion helper, because
        // no instance state exists yet at that point.
        super(context, Companion.buildOptions(Companion, optionsSource));
    }

    // Wraps the loaded map before handing it to the listener.
    private static final class MapReadyCallbackAdapter implements MapLoadCallback {
        private final MapReadyListener listener;

        public MapReadyCallbackAdapter(MapReadyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onMapLoaded(MapHandle mapHandle) {
            // Each load callback creates a new MapWrapper around the handle.
            this.listener.onMapReady(new MapWrapper(mapHandle));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Static bridge that takes the companion explicitly, so the constructor's super call can
         * reach toGoogleMapOptions.
         */
        public static final GoogleMapOptions buildOptions(Companion companion, MapOptionsSource mapOptionsSource) {
            return companion.toGoogleMapOptions(mapOptionsSource);
        }

        /**
         * Passes codes 0 to 4 through unchanged and turns any other code into 1. For example, 3
         * stays 3, while 7 or -1 becomes 1.
         */
        public final int toMapType(int i) {
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            return i != 4 ? 1 : 4;
                        }
                        return 3;
                    }
                    return 2;
                }
                return 1;
            }
            return 0;
        }

        public final GoogleMapOptions toGoogleMapOptions(MapOptionsSource mapOptionsSource) {
            GoogleMapOptions options = new GoogleMapOptions().ambientEnabled(mapOptionsSource.getAmbientEnabled()).compassEnabled(mapOptionsSource.getCompassEnabled()).liteMode(mapOptionsSource.getLiteMode()).mapToolbarEnabled(mapOptionsSource.getMapToolbarEnabled()).mapType(toMapType(mapOptionsSource.getMapType())).rotateGesturesEnabled(mapOptionsSource.getRotateGesturesEnabled()).scrollGesturesEnabled(mapOptionsSource.getScrollGesturesEnabled()).tiltGesturesEnabled(mapOptionsSource.getTiltGesturesEnabled()).zoomControlsEnabled(mapOptionsSource.getZoomControlsEnabled()).zoomGesturesEnabled(mapOptionsSource.getZoomGesturesEnabled());
            CameraSource b = mapOptionsSource.getCamera();
            // Only a CameraPositionSource can supply a position. Any other camera source, or a
            // null one, fails the instanceof test and leaves the options without a camera, as does
            // a null position.
            CameraPositionSource cameraPositionSource = b instanceof CameraPositionSource ? (CameraPositionSource) b : null;
            if (cameraPositionSource != null) {
                CameraPosition d = cameraPositionSource.getCameraPosition();
                if (d != null) {
                    options.camera(d);
                }
            }
            return options;
        }
    }
}
