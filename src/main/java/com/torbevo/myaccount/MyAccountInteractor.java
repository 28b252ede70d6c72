/*
 * Reads and updates the signed-in attendee's profile. fetchUserInfo combines the stored attendee
 * with the interest list kept in preferences and reports both through the listener. updateUserInfo
 * and updateImage send changes to the server and report the result, and updateUserInfo then runs
 * fetchUserInfo again. logout clears preferences and the friends, meetings and messages tables.
 */
package com.torbevo.myaccount;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.ProfileImageAPI;
import com.torbevo.backend.apis.ProfileUpdateAPI;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.MessageDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class MyAccountInteractor extends BaseInteractor implements MyAccountContract.Interactor {

    // all interests come from InterestAPI (a JSON list in the prefs); the attendee's are comma-separated
    @Override
    public void fetchUserInfo(Context context, MyAccountContract.OnInteraction listener) {
        AttendeeData data = getAttendeeInfo(context);
        // When this yields null, an empty list is passed on instead, so the view always gets a
        // list.
        List<String> interests = Utility.getObj(Preferences.getInstances(context).getInterest(),
                new TypeToken<List<String>>() {}.getType());
        List<String> checked = new ArrayList<>();
        // Splitting "Music, Art" gives "Music" and " Art", and trim removes the space after the
        // comma. Empty parts, such as the one between ",,", are skipped.
        if (!isTextEmpty(data.interests))
            for (String interest : data.interests.split(","))
                if (!isTextEmpty(interest))
                    checked.add(interest.trim());
        listener.onUserInfoFetch(data, interests != null ? interests : new ArrayList<>(), checked);
    }

    @Override
    public AttendeeData getUserData(Context context) {
        // The same stored record fetchUserInfo starts from, returned without a server call.
        return getAttendeeInfo(context);
    }

    // the view is refilled from the prefs afterwards: the saved values, or the old ones when saving failed
    @Override
    public void updateUserInfo(AttendeeData data, Context context, MyAccountContract.OnInteraction listener) {
        ProfileUpdateAPI api = new ProfileUpdateAPI(context);
        api.setListener(response -> {
            // Only status "1" in a successful response hides the progress indicator. Otherwise the
            // server's description, or the generic error text, is shown as an alert.
            if (response.isSuccess && response.response.status.equals("1"))
                listener.hideProgress();
            else
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
            fetchUserInfo(context, listener);
        });
        api.hit(data);
    }

    @Override
    public void updateImage(String path, Context context, MyAccountContract.OnInteraction listener) {
        ProfileImageAPI api = new ProfileImageAPI(context);
        api.setListener(response -> {
            // The response is read as a key-value map; on status "1" its "image" entry is passed
            // on as the new image path.
            if (response.isSuccess && "1".equals(response.response.get("status")))
                listener.onImageUpdate(response.response.get("image"));
            else
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
        });
        // The file at path is uploaded; the listener set above gets the result.
        api.uploadImage(path);
    }

    // the attendee's own data goes with the login; the public event data stays
    @Override
    public void logout(Context context) {
        Preferences.getInstances(context).logout();
        FriendsDAO.getInstance(context).deleteFriends();
        MeetingDAO.getInstance(context).deleteMeetingTable();
        MessageDAO.getInstance(context).deleteData("messages");
    }
}
