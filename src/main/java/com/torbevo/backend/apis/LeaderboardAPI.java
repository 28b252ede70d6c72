/*
 * Posts one game id to /leaderboard.php and reads the reply as a Data wrapper holding LeaderData
 * entries.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.Data;
import com.torbevo.data.LeaderData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// hit(gameId)
public class LeaderboardAPI extends APICall<String, Data<List<LeaderData>>> {

    public LeaderboardAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/leaderboard.php";
    }

    @Override
    public String getType() {
        // POST is unqualified and not statically imported, so it is a member reached through the
        // APICall hierarchy.
        return POST;
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        // args[0] must be present, or building the params throws ArrayIndexOutOfBoundsException.
        map.put("game_id", args[0]);
        return map;
    }
}
