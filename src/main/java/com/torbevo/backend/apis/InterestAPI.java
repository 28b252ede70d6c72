/*
 * Fetches the list of interest names with a POST and, on success, saves its version under
 * "interest_version". It then stores the list in preferences as a single string built by
 * Utility.toString.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.data.Data;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class InterestAPI extends BaseRunnable<Data<List<String>>> {

    public InterestAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... aVoid) {
        return "/getintrests.php?design=new";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<String>>> result) {
        super.onCompleted(result);

        // A failed call returns before touching either value, so the previous version and
        // interests remain.
        if (!result.isSuccess) return;

        saveVersion("interest_version", result.response.version);
        Preferences.getInstances(getContext()).setInterest(Utility.toString(result.response.list));
    }

}
