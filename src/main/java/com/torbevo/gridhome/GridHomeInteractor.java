package com.torbevo.gridhome;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.QRCodeAPI;
import com.torbevo.backend.apis.ReportAPI;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.ReportDAO;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.chat.base.ChatBaseInteractor;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MenuData;
import com.torbevo.data.ReportData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the grid home screen with menus, badge counts, QR submission and report syncing.
 */
public class GridHomeInteractor extends ChatBaseInteractor implements GridContract.Interactor {

    @Override
    public void fetchMenus(Context ctx, GridContract.OnInteraction onInteraction) {
        List<MenuData> menuDataList = new ArrayList<>();
        menuDataList.addAll(MenuDAO.getInstance(ctx).fetchMenu());
        // With no stored menus the callback is skipped, and the view keeps whatever it showed
        // before.
        if (!menuDataList.isEmpty()) {
            onInteraction.populateMenus(menuDataList);
        }
    }

    @Override
    public void sendQRData(Context ctx, String qrData, GridContract.OnInteraction onInteraction) {
        QRCodeAPI api = new QRCodeAPI(ctx);
        api.setListener(response -> {
            if (response.isSuccess) {
                Status status = (Status) response.response;
                onInteraction.qrSent(status.description);
            } else {
                // When the failure has no details, a localized generic server error is shown
                // instead.
                String msg = (response.failure != null) ? response.failure.description : getLocale(ctx, "INTERNAL_SERVER_ERROR");
                onInteraction.showMessage(msg, IBaseView.SHOW_ALERT);
            }
        });
        api.hit(new String[]{qrData});
    }

    @Override
    public String getCount(Context ctx, String menuName) {
        // Names are matched case-sensitively ("Alerts" but "messages"), and any other name gives
        // "0". A null name throws NullPointerException.
        switch (menuName) {
            case "messages":
                return Preferences.getInstances(ctx).getUnreadMessages();
            case "chat":
                return FriendsDAO.getInstance(ctx).getTotalUnreadCount();

            case "Alerts":
                return Preferences.getInstances(ctx).getAlertCount();
        }

        return "0";
    }

    @Override
    public AttendeeData getAttendee(Context ctx) {
        return (AttendeeData) Utility.getObj(Preferences.getInstances(ctx).getUserInfo(), AttendeeData.class);
    }

    @Override
    public void syncReportToServer(Context ctx) {
        // Without a network nothing is sent and the stored reports are left as they are.
        if (Utility.hasNetwork(ctx)) {
            List<ReportData> list = ReportDAO.getInstance(ctx).getList();
            JSONArray array = new JSONArray();
            // Each stored report entry becomes one JSON object in the request array
            Stream.of(list).forEach(data -> {
                // A JSONException is only printed, so a partly filled object is still added to the
                // array.
                JSONObject jsonObject = Stream.of(new ReportData[]{data}).collect(JSONObject::new, (object, d) -> {
                    try {
                        // A single space is sent when there is no attendee id.
                        object.put("attendee_id", getAttendeeId(ctx) != null ? getAttendeeId(ctx) : " ");
                        object.put("app", "Demo App");
                        object.put("object_id", d.objectId);
                        object.put("action", d.action);
                        object.put("event_id", Constants.EVENT_ID);
                        object.put("device_id", Constants.DEVICE_ID);
                        // The timestamp is the time of sync, not the time the action was recorded.
                        object.put("timestamp", DateTime.getInstance().getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        object.put("device", "android");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                array.put(jsonObject);
            });
            // An empty report list sends no request.
            if (array.length() > 0) {
                new ReportAPI(ctx).hit(new String[]{array.toString()});
            }
        }
    }

}
