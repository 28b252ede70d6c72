/*
 * Fetches the event's graphics description and hands the raw response body to GraphicsProcessor,
 * which returns a name-to-URL map. Each entry that has a URL is then downloaded. Each download
 * runs on its own new thread, so the downloads proceed in parallel and onCompleted returns without
 * waiting for them.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.helper.GraphicsProcessor;
import com.torbevo.data.Data;
import com.torbevo.data.Link;

import java.util.Map;

public class GraphicsAPI extends BaseRunnable<Data<Void>> {

    public GraphicsAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/event_graphics.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public void onCompleted(ApiResponse<Data<Void>> result) {
        super.onCompleted(result);

        if (result.isSuccess) {
            // Parses responseBody rather than the typed response, which is declared as Data<Void>.
            Map<String, String> map = new GraphicsProcessor().parseResult(result.responseBody, getContext());

            Stream.of(map.entrySet())
                    .filter(pair -> !Utility.isTextEmpty(pair.getValue()))
                    .forEach(this::downloadResource);
        }
    }

    private void downloadResource(Map.Entry<String, String> entry) {
        new Thread(() -> {
            Link link = new Link();
            link.name = entry.getKey();
            // Files are grouped under a section built from the map key; for example, key "logo"
            // gives "Graphics/logo".
            link.section = "Graphics/" + entry.getKey();
            link.url = entry.getValue();
            new Download<>(getContext()).download(link);
        }).start();
    }

}
