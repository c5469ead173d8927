/*
 * Returns the most recent last-known location among the enabled location providers, or null when
 * no provider has a fix.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daldero.android.apps.R;

import java.util.List;

import unnamed.CommonUtils;

public final class LocationHelper {

    /**
     * Gets best location from all available location providers (network, gps)
     *
     * @param context context
     * @return geographical location
     */
    public static Location getBestLastKnownLocation(Context context) {
        LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location result = null;
        // Passing true restricts the list to enabled providers.
        List<String> providers = locationMgr.getProviders(true);
        // no enabled providers could be listed
        if (providers == null) {
            // Logs and shows the provider error message, then returns null.
            CommonUtils.logInfo(context, "Daldero->Locations", context.getString(R.string.weather_no_providers_error), true, false);
        } else {
            for (String provider : providers) {
                Location bestLocation = locationMgr.getLastKnownLocation(provider);
                if (bestLocation != null) {
                    if (result == null) {
                        result = bestLocation;
                    } else {
                        // The strict comparison keeps the earlier result on equal times. For
                        // example, fixes timed 1000 and 2000 yield the 2000 one.
                        result = bestLocation.getTime() > result.getTime() ? bestLocation : result;
                    }
                }
            }
        }
        return result;
    }
}
