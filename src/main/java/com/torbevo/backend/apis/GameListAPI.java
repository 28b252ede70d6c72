/*
 * Requests the game list with a POST to /games.php, sending only method=list and reading the reply
 * as a list of GameData. It takes no call arguments, so the Void varargs are never read.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.GameData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListAPI extends APICall<Void, List<GameData>> {

    public GameListAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/games.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(Void... args) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "list");
        return map;
    }
}
