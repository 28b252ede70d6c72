/*
 * Static helpers shared by the session screens for time ranges, the login check before liking, and
 * sending like or unlike requests.
 */
package com.torbevo.session;

import android.content.Context;
import android.os.Bundle;

import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.LikeUnlikeSessionAPI;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.prefs.Preferences;

public class ScheduleHelper {

    // e.g. "9:00AM - 10:10AM"
    public static String formatSessionTime(String startTime, String endTime) {
        // Each time is formatted separately with the "h:mma" pattern, and the two are joined with
        // " - ".
        return DateTime.getInstance().formatDateTime(startTime, "h:mma") + " - " + DateTime.getInstance().formatDateTime(endTime, "h:mma");
    }

    // opens the login screen when liking a session needs a login the user has not done
    public static boolean isLoginRequiredToLike(Context context, Class<?> loginTarget) {
        // Login is required only when the event flag is exactly "y" and no attendee id is stored.
        if (EventDAO.getInstance(context).getValue("myschedule_login_enabled").equals("y")
                && Preferences.getInstances(context).getAttendeeId() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "schedule");
            ((BaseActivity) context).goToNextScreen(LoginActivity.class, bundle);
            return true;
        }
        return false;
    }

    public static void addRemoveSession(String operation, String sessionId, Context context) {
        // No listener is attached here, so the caller gets no reply.
        new LikeUnlikeSessionAPI(context).hit(operation, sessionId);
    }
}
