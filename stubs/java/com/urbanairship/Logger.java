// Stand-in for Urban Airship's Logger (push service, not rebuilt): only the log tag the app uses.
package com.urbanairship;

public class Logger {

    public static final String TAG = "UrbanAirship";
}
