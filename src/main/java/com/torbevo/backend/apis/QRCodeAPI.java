/*
 * Posts a code string to /qrcode.php as the single qr_code parameter and reads the reply as a
 * Status. The code must be passed as the first argument.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;

import java.util.HashMap;
import java.util.Map;

public class QRCodeAPI extends APICall<String, Status> {

    public QRCodeAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/qrcode.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        map.put("qr_code", args[0]);
        return map;
    }
}
