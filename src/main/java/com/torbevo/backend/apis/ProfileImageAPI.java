/*
 * Uploads a profile picture to /profile.php?method=image. When the server answers status "1", it
 * copies the new image paths into the attendee record cached in Preferences. That record is read
 * back into an AttendeeData, changed, and written back as a string.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

import java.util.Map;

// uploadImage(localPath): multipart field "uploadedfile".
// Response: {"status":"1","image":"<path>","large_image":"<path>"} (paths relative to the image host)
public class ProfileImageAPI extends APICall<String, Map<String, String>> {

    public ProfileImageAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/profile.php?method=image";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public void onCompleted(ApiResponse<Map<String, String>> result) {
        super.onCompleted(result);

        // Both a successful call and status "1" are needed. Putting the literal first avoids a
        // NullPointerException when status is absent.
        if (result.isSuccess && "1".equals(result.response.get("status"))) {
            Preferences prefs = Preferences.getInstances(getContext());
            AttendeeData attendee = Utility.getObj(prefs.getUserInfo(), AttendeeData.class);
            // Only image and largeImage change; every other cached attendee field is written back
            // exactly as it was read.
            attendee.image = result.response.get("image");
            attendee.largeImage = result.response.get("large_image");
            prefs.setUserInfo(Utility.toString(attendee));
        }
    }
}
