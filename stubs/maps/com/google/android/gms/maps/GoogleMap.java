// Stand-in for the maps library's GoogleMap: it draws nothing and logs each marker and camera
// move that it is given, under the tag "GoogleMap".
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    static final String TAG = "GoogleMap";

    public void addMarker(MarkerOptions options) {
        Log.i(TAG, "marker " + options);
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera " + update);
    }
}
