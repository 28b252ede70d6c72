/*
 * Fetches per-section version records for the configured event with a GET and stores them through
 * the version DAO. It also maps version names to the API calls that refresh each section.
 * onCompleted does not use the typed response: it parses the raw body with VersionProcessor and
 * writes the result with insertDataInNewColumn. prepareMenuList is called separately: given
 * version records, it builds one call object per recognized name and leaves running those calls to
 * the caller.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseCallable;
import com.torbevo.backend.db.dao.VersionDao;
import com.torbevo.backend.helper.VersionProcessor;
import com.torbevo.data.VersionData;

import java.util.ArrayList;
import java.util.List;

public class VersionAPI extends BaseCallable<Void, VersionData> {

    public VersionAPI(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public String getUrl(Void... voids) {
        // The event id comes from Constants.EVENT_ID and is sent as the event_id query parameter.
        return "/getversions.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public void onCompleted(ApiResponse<VersionData> response) {
        super.onCompleted(response);
        if (response.isSuccess) {
            VersionProcessor processor = new VersionProcessor();
            // parseResult reads responseBody, the raw response text, so the stored records come
            // from the processor's parsing.
            VersionDao.getInstance(getContext()).insertDataInNewColumn(processor.parseResult(response.responseBody));
        }
    }

    /**
     * The returned calls follow the input order, and a repeated name yields a repeated call. For
     * example, ["map_version", "x", "map_version"] gives two MapsAPI instances.
     */
    public List<APICall> prepareMenuList(List<VersionData> list) {
        List<APICall> apiCallList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).name) {
                case "menu_version":
                    apiCallList.add(new MenuAPI(getContext()));
                    break;
                case "sponsors_version":
                    apiCallList.add(new SponsorAPI(getContext()));
                    break;
                case "schedule_version":
                    apiCallList.add(new SessionsAPI(getContext()));
                    break;
                case "exhibitors_version":
                    apiCallList.add(new ExhibitorAPI(getContext()));
                    break;
                case "speaker_version":
                    apiCallList.add(new SpeakerAPI(getContext()));
                    break;
                case "map_version":
                    apiCallList.add(new MapsAPI(getContext()));
                    break;
                case "ads_version":
                    apiCallList.add(new AdsAPI(getContext()));
                    break;
                case "language_version":
                    apiCallList.add(new LocaleApi(getContext()));
                    break;
                case "logistics_version":
                    apiCallList.add(new LogisticsAPI(getContext()));
                    break;
                case "graphics_version":
                    apiCallList.add(new GraphicsAPI(getContext()));
                    break;
                case "event_version":
                    apiCallList.add(new EventDetailAPI(getContext()));
                    break;
                case "livefeed_version":
                    apiCallList.add(new LiveFeedAPI(getContext()));
                    break;
                case "surveys_version":
                    apiCallList.add(new SurveyAPI(getContext()));
                    break;
                case "attendee_version":
                    apiCallList.add(new AttendeeAPI(getContext()));
                    break;
                case "track_version":
                    apiCallList.add(new TracksAPI(getContext()));
                    break;
                // Matching is case-sensitive, and unknown names are skipped without error, so the
                // result can be shorter than the input or empty.
                default:
                    break;
            }
        }
        return apiCallList;
    }
}
