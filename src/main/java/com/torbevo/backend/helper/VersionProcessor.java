/*
 * Turns a JSON version response into a list of VersionData, one entry per app module, each holding
 * a label and the "version" string read from that module's object. parseResult parses the whole
 * text once and then calls getInstance for each of eighteen modules in a fixed order. If the text
 * cannot be parsed, the error is printed and an empty list comes back. A module that is missing
 * still yields an entry, but its newVersion is not assigned.
 */
package com.torbevo.backend.helper;

import com.torbevo.data.VersionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionProcessor {

    public List<VersionData> parseResult(String response) {
        JSONObject item = null;
        List<VersionData> versionList = new ArrayList<>();

        // A malformed response leaves item null, so the method returns an empty list instead of
        // throwing.
        try {
            item = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read the version of each module from the response
        if (item != null) {
            // An entry is added even when the module is absent, so a successful parse always gives
            // eighteen entries in this order. The first argument becomes the entry's name, and the
            // second is the key looked up in the JSON.
            versionList.add(getInstance("custom_menu_version", "custommenu", item));
            versionList.add(getInstance("menu_version", "menu", item));
            versionList.add(getInstance("graphics_version", "graphics", item));
            versionList.add(getInstance("track_version", "track", item));
            versionList.add(getInstance("language_version", "language", item));
            // JSON key lookups are case-sensitive, so this module is read only from "Ads".
            versionList.add(getInstance("ads_version", "Ads", item));
            versionList.add(getInstance("surveys_version", "surveys", item));
            versionList.add(getInstance("logistics_version", "logistics", item));
            versionList.add(getInstance("map_version", "map", item));
            versionList.add(getInstance("newsfeedmenu_version", "newsfeed", item));
            versionList.add(getInstance("matches_version", "matches", item));
            versionList.add(getInstance("livefeed_version", "livefeed", item));
            versionList.add(getInstance("sponsors_version", "sponsor", item));
            versionList.add(getInstance("exhibitors_version", "exhibitor", item));
            versionList.add(getInstance("attendee_version", "attendee", item));
            versionList.add(getInstance("speaker_version", "speaker", item));
            versionList.add(getInstance("schedule_version", "schedule", item));
            versionList.add(getInstance("event_version", "event", item));
        }

        return versionList;
    }

    public static VersionData getInstance(String type, String item, JSONObject obj) {
        VersionData data = new VersionData();
        try {
            // The name is set before the lookup, so it is kept even when the module or its
            // "version" field is missing and the exception is caught.
            data.name = type;
            data.newVersion = obj.getJSONObject(item).getString("version");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return data;
    }
}
