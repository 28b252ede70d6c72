/*
 * Loads the event's menu with a GET and, through setPayload, hands back a fixed set of content API
 * calls as its payload. On success the menu version is saved under "menu_version" and the menu
 * rows are inserted via MenuDAO. The URL reads Constants.EVENT_ID when it is built.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseCallable;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.data.Data;
import com.torbevo.data.MenuData;

import java.util.Arrays;
import java.util.List;

public class MenuAPI extends BaseCallable<Void, Data<List<MenuData>>> {

    public MenuAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... voids) {
        return "/getmenus.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    // Content APIs of the first sync; DataFetchService adds LikedSession, Attendee, AttendeeLocation and Resource itself,
    // and graphics are fetched by GraphicsDownload.
    @Override
    public <T> T setPayload() {
        // Each call builds fourteen new instances bound to this object's context. Arrays.asList
        // returns a fixed-size list, so callers cannot add or remove entries.
        List<APICall> apis = Arrays.asList(new EventDetailAPI(getContext()), new SponsorAPI(getContext()), new SessionsAPI(getContext()),
                new TracksAPI(getContext()), new ExhibitorAPI(getContext()), new SpeakerAPI(getContext()), new MapsAPI(getContext()),
                new AdsAPI(getContext()), new LocaleApi(getContext()), new LogisticsAPI(getContext()), new LiveFeedAPI(getContext()),
                new SurveyAPI(getContext()), new InterestAPI(getContext()), new ExhibitorCategoryAPI(getContext()));
        // This cast is unchecked: the caller picks T, and a type that does not accept a List fails
        // with ClassCastException at the caller's assignment, not here.
        return (T) apis;
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<MenuData>>> result) {
        super.onCompleted(result);

        // Only a successful result updates the stored version and menu rows.
        if (result.isSuccess) {
            saveVersion("menu_version", result.response.version);
            MenuDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}
