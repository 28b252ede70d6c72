/*
 * Fetches the exhibitor category names with a POST and, on success, saves the version under
 * "exhibitor_category". It then stores the whole list in preferences as one string built by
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

public class ExhibitorCategoryAPI extends BaseRunnable<Data<List<String>>> {

    public ExhibitorCategoryAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/get_exhibitor_catgories.php?design=new";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<String>>> result) {
        super.onCompleted(result);
        Utility.logi("API", "ExhibitorCategoryAPI");
        // Returning early keeps the previously saved version and categories, so a failed refresh
        // does not clear them.
        if (!result.isSuccess) return;
        saveVersion("exhibitor_category", result.response.version);
        Preferences.getInstances(getContext()).setExhibitorCategory(Utility.toString(result.response.list));
    }
}
