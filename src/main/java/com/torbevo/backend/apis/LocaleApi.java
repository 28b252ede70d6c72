/*
 * Downloads language strings with a GET and stores them locally. Single-event builds always
 * request "en-us" with an empty event id; other builds use the configured event id and the locale
 * saved in preferences. The response body is parsed as JSON by hand: its "version" is saved under
 * "language_version" and its "data" string is handed to LocaleDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.prefs.Preferences;
import com.torbevo_latest.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleApi extends BaseRunnable<Void> {

    public LocaleApi(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... aVoids) {
        if (BuildConfig.SINGLE_EVENT) {
            // The empty event id yields "/getlanguage.php?event_id=&locale=en-us".
            return "/getlanguage.php?event_id=" + "" + "&locale=" + "en-us";
        } else {
            String locale = Preferences.getInstances(getContext()).getLocale();
            return "/getlanguage.php?event_id=" + Constants.EVENT_ID + "&locale=" + locale;
        }


    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Void> result) {
        super.onCompleted(result);

        if (result.isSuccess) {
            try {
                JSONObject jsonObject = new JSONObject(result.responseBody);
                // getString throws if a key is missing, and the exception is only printed. If just
                // "data" is missing, the version has already been saved but no strings are stored.
                saveVersion("language_version",jsonObject.getString("version"));
                LocaleDAO.getInstance(getContext()).insertData(jsonObject.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
