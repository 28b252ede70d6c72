/*
 * Fetches the event's maps with a GET and, on success, saves the version under "map_version" and
 * inserts a copy of the list through MapsDAO. It then calls downloadResource once for each map
 * whose URL is non-empty.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.MapsDAO;
import com.torbevo.data.Data;
import com.torbevo.data.MapData;

import java.util.ArrayList;
import java.util.List;

public class MapsAPI extends BaseRunnable<Data<List<MapData>>> {

    public MapsAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/maps.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<MapData>>> result) {
        super.onCompleted(result);

        Utility.logi("API", "MapsAPI");
        if (result.isSuccess) {
            saveVersion("map_version", result.response.version);
            // A new ArrayList gives MapsDAO its own list. A null list in the response would throw
            // NullPointerException here, after the version has been saved.
            List<MapData> mapDatas = new ArrayList<>(result.response.list);
            MapsDAO.getInstance(getContext()).insertData(mapDatas);

            if (!mapDatas.isEmpty()) {
                for (int i = 0; i < mapDatas.size(); i++) {
                    String url = mapDatas.get(i).url;
                    // url.equals("") throws on a null url, so every entry must carry a url, even
                    // an empty one. For example, three maps where one url is "" lead to two calls.
                    if (!url.equals("")) downloadResource(mapDatas.get(i).name, url);
                }
            }
        }
    }

    // Starts a worker thread that currently does nothing.
    public void downloadResource(final String name, final String url) {
        Thread fetchResource = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        fetchResource.start();
    }
}
