/*
 * Builds a GET search URL from a keyword, encoding it as UTF-8, with fixed orgid and format
 * parameters; the reply is typed as a list of events.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.EventData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class EventListAPI extends APICall<String, List<EventData>> {

    public EventListAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... strings) {
        // A null keyword leaves text empty, which produces "?keyword=&orgid=…". Encoding turns,
        // for example, "tech expo" into "tech+expo".
        String text = "";
        if (strings[0] != null) {
            try {
                text = URLEncoder.encode(strings[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "/search.php" + "?keyword=" + text + "&orgid=84&format=json";
    }

    @Override
    public String getType() {
        return "GET";
    }

}
