/*
 * Builds a chat channel name from two attendee ids and reads the other attendee back out of a
 * channel.
 */
package com.torbevo.chat;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.prefs.Preferences;

public class ChatUtils {

    private static String TAG = "ChatUtils";
    public static  String channelSeparator = "GPSP";

    public static String createChannel(String first, String second) {
        String channel = "";
        try {
            // Each id is parsed as an integer and printed back, so "012" and "34" give "12GPSP34".
            // A non-numeric or null id leaves the empty string as the result.
            channel = Stream.of(first, second).map(Integer::parseInt).map(String::valueOf).collect(Collectors.joining(channelSeparator));
            Log.i("createChannel", "createChannel: " + channel);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return channel;
    }
    public static String channelToAttendee(Context context,String channel){
        String[] split = channel.split(channelSeparator);
        // Splits on the separator and returns whichever of the two parts is not the stored
        // attendee id.
        return split[0].equals(Preferences.getInstances(context).getAttendeeId()) ? split[1] : split[0];

    }
}
