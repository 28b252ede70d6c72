/*
 * Posts a game answer to the games endpoint as method "answer", with a question id, a game id and
 * a QR code, and parses the reply as GameData.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.GameData;

import java.util.HashMap;
import java.util.Map;

// hit(questionId, gameId, qrCode)
public class GameAnswerAPI extends APICall<String, GameData> {

    public GameAnswerAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/games.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "answer");
        // All three arguments are needed, in this order; a call with fewer would index past the
        // end of args.
        map.put("question_id", args[0]);
        map.put("game_id", args[1]);
        map.put("qr_code", args[2]);
        return map;
    }
}
