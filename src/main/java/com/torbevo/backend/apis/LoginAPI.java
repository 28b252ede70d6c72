/*
 * Posts login fields to the server. The first argument is the email address and the second is the
 * confirmation code. These are combined with the stored event id, a fixed organization id, the
 * device id and token, and "android"; the reply is typed as a list of attendees.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAPI extends APICall<String, Data<List<AttendeeData>>> {

    public LoginAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... strings) {
        return "/login.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... strings) {
        Map<String, String> params = new HashMap<>();
        // Callers must pass at least two strings, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        params.put("email_address", strings[0]);
        params.put("confirmation_code", strings[1]);
        // The event_id is read from the stored event record, so event details need to be saved
        // before login.
        params.put("event_id", EventDAO.getInstance(getContext()).getValue("event_id"));
        params.put("organization_id", "84");
        params.put("device_id", Constants.DEVICE_ID);
        // A null token is sent as an empty string instead.
        params.put("device_token", Constants.DEVICE_TOKEN != null ? Constants.DEVICE_TOKEN : "");
        params.put("device", "android");
        return params;
    }

}
