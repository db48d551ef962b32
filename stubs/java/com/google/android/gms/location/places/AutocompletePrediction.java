// Stand-in for AutocompletePrediction of the old Google Places API (play-services-places <= 16, not
// served by any registry). The map layer uses it only as the element type of Map.getAutocomplete,
// which no implementation fills, so it has no members.
package com.google.android.gms.location.places;

public interface AutocompletePrediction {
}
