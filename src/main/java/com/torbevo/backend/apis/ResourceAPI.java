/*
 * Fetches the event's resources with a GET and inserts them through DownloadDAO on success. The
 * reply is a bare Link list with no Data wrapper, so no version is available to save.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.DownloadDAO;
import com.torbevo.data.Link;

import java.util.List;

public class ResourceAPI extends BaseRunnable<List<Link>> {

    public ResourceAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        // The event id is read from Constants each time the URL is built, so a changed id applies
        // from the next request.
        return "/resources.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<List<Link>> result) {
        super.onCompleted(result);

        if (result.isSuccess)
            DownloadDAO.getInstance(getContext()).insert(result.response);
    }
}
