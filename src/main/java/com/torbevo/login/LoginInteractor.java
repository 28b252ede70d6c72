/*
 * Logs in against the server. On success it saves the first returned attendee to Preferences,
 * starts DataFetchService and notifies the listener. Otherwise it shows an alert.
 */
package com.torbevo.login;

import android.content.Context;
import android.content.Intent;

import com.torbevo.Utils.Utility;
import com.torbevo.activities.DataFetchService;
import com.torbevo.backend.apis.LoginAPI;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

public class LoginInteractor extends BaseInteractor implements LoginContract.Interactor {

    @Override
    public void doLogin(String email, String password, Context context, LoginContract.OnInteraction listener) {
        LoginAPI api = new LoginAPI(context);
        api.setListener(response -> {
            // A success with a null response or an empty list is treated as failure. Only the
            // first attendee in the list is used.
            if (response.isSuccess && response.response != null && !isListEmpty(response.response.list)) {
                AttendeeData attendee = response.response.list.get(0);
                // The attendee id and the full attendee, serialized by Utility.toString, are
                // written before DataFetchService starts and before the listener fires.
                Preferences.getInstances(context).setAttendeeId(attendee.attendeeId);
                Preferences.getInstances(context).setUserInfo(Utility.toString(attendee));
                // The service is started with the extra fromLogin set to true.
                context.startService(new Intent(context, DataFetchService.class).putExtra("fromLogin", true));
                listener.onSuccessfulLogin();
            } else
                listener.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
        });
        // Credentials are sent as given; the fragment has already trimmed them.
        api.hit(email, password);
    }
}
