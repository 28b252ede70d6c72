/*
 * Turns a graphics listing response into a name-to-URL map.
 */
package com.torbevo.backend.helper;

import android.content.Context;

import com.torbevo.backend.core.FileHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphicsProcessor {

    // {"data":[{"name":"splash_image","url":"https://…"}, …]} → name → url; old graphics are cleared for the new set
    public Map<String, String> parseResult(String response, Context context) {
        Map<String, String> graphics = new HashMap<>();
        // A null response gives an empty map and leaves the existing graphics untouched.
        if (response == null)
            return graphics;
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            // The folder is cleared only once the data array parses, so a malformed response keeps
            // the old files; an entry without a name ends the loop after the folder is cleared,
            // returning a partial map.
            FileHandler.deleteRecursive(FileHandler.getBaseFolder(context, "Graphics"));
            for (int i = 0; i < data.length(); i++)
                graphics.put(data.getJSONObject(i).getString("name"), data.getJSONObject(i).optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return graphics;
    }
}
