/*
 * Keeps chat presence and message state current in the background. Each start with a network
 * connection registers three PubNub callbacks (here-now, presence and message) and a notification
 * channel through PubNubWrapper. Every callback writes the friend row keyed by the PubNub channel
 * and then calls informToActivity. Screens bind to get the Messenger and send REGISTER with their
 * own replyTo Messenger to receive MESSAGE and PRESENCE results. When no screen is registered,
 * incoming chat messages become notifications instead. The static isRunning flag is true between
 * onCreate and onDestroy.
 */
package com.torbevo.backend.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.annimon.stream.Stream;
import com.torbevo.NotificationManager;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.chat.PubNubWrapper;
import com.torbevo.chat.chat_main.ChatActivity;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;
import com.torbevo.prefs.Preferences;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PubNubService extends Service {

    /**
     * what codes a bound client sends to the service to add or remove its replyTo Messenger.
     */
    public static final byte REGISTER    = 0;
    public static final byte UNREGISTER  = -1;

    /**
     * what codes the service puts on outgoing messages to registered clients.
     */
    public static final byte MESSAGE = 1;
    public static final byte PRESENCE = 2;

    public static boolean isRunning = false;
    private String TAG = "PubNubService";

    private Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Clients registered through IncomingHandler; an empty list makes informToActivity post
     * notifications instead of forwarding.
     */
    List<Messenger> outgoingMessengers;

    @Override
    public void onCreate() {
        super.onCreate();
        Utility.logi(TAG, " Service onCreate");
        isRunning = true;
        outgoingMessengers = new ArrayList<>();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utility.logi(TAG, " Service started");

        // Without a network nothing is registered, so this start does no PubNub work.
        if(Utility.hasNetwork(this)) {
            hereNow();
            presenceDetector();
            messageReceiver();
            addNotificationChannel();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // registration again when it restarts.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Utility.logi(TAG, " Service destroyed");
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void addNotificationChannel() {
        PubNubWrapper.getInstance(this)
                .addNotificationChannel();
    }

    private void presenceDetector() {


        PubNubWrapper.getInstance(this)
                .presenceReactor((pubnub, pnPresenceEventResult) -> {
                    // The state JSON must hold a "state" string; otherwise the JSONException is
                    // only printed, and presence handling below still runs.
                    if (pnPresenceEventResult.getEvent().equalsIgnoreCase("state-change")) {
                        try {
                            JSONObject json = new JSONObject(pnPresenceEventResult.getState().getAsJsonObject().toString());
                            FriendsDAO.getInstance(PubNubService.this)
                                    .updateFriend(pnPresenceEventResult.getChannel(), "state", json.getString("state"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An occupancy of exactly 2 means both chat members are on the channel: a join
                    // stores "1", and any other event stores "0". Every other occupancy stores
                    // "0".
                    if (pnPresenceEventResult.getOccupancy() == 2) {
                        FriendsDAO
                                .getInstance(PubNubService.this)
                                .updateFriend(pnPresenceEventResult
                                        .getChannel(), "presence_status", pnPresenceEventResult
                                        .getEvent().matches("join") ? "1" : "0");
                    } else {
                        FriendsDAO
                                .getInstance(PubNubService.this)
                                .updateFriend(pnPresenceEventResult.getChannel(), "presence_status", "0");
                    }
                    informToActivity(pnPresenceEventResult, PRESENCE);
                }
        );


    }

    private void messageReceiver() {
        PubNubWrapper.getInstance(this)
                .messageReactor((pubnub, pnMessageResult) -> {
                    if(!pnMessageResult.getPublisher().equals(Preferences.getInstances(PubNubService.this).getAttendeeId())) {
                        // The stored unread_flag must parse as an integer. It is read by the
                        // publisher id and written back by channel, so a stored "3" becomes "4".
                        int flagCount = Integer.valueOf(FriendsDAO.getInstance(PubNubService.this).getValue("unread_flag", pnMessageResult.getPublisher()));
                        FriendsDAO.getInstance(PubNubService.this).updateFriend(pnMessageResult.getChannel(), "unread_flag", String.valueOf(flagCount + 1));
                    }
                    ChatMessage
                            message = (ChatMessage) Utility.getObj(pnMessageResult.getMessage().toString(), ChatMessage.class);
                    // The payload text is stored in non-lossy ASCII form and is decoded before it
                    // is saved as last_message and shown.
                    message.message = LossyEncoding.decodeFromNonLossyAscii(message.message);
                    FriendsDAO
                            .getInstance(PubNubService.this)
                            .updateFriend(pnMessageResult.getChannel(), "last_message", message.message);
                    informToActivity(pnMessageResult, MESSAGE);
                });

    }

    private void hereNow() {

        PubNubWrapper.getInstance(this)
                .hereNowReactor((pnHereNowResult, pnStatus) -> {
                    // Only channels with more than one occupant are touched, and they are set to
                    // "1"; others keep their stored presence.
                    Stream.of(pnHereNowResult.getChannels().values())
                            .filter(pnHereNowChannelData -> pnHereNowChannelData.getOccupancy() > 1)
                            .forEach(pnHereNowChannelData -> {
                                FriendsDAO.getInstance(PubNubService.this).updateFriend(pnHereNowChannelData.getChannelName(), "presence_status", "1");
                            });
                    informToActivity(pnHereNowResult, PRESENCE);
                });

    }


    // Forwards the result to bound clients, or shows a chat notification when none are bound.
    public void informToActivity(Object obj, int type) {
        // Each registered Messenger receives the same object; a RemoteException from one client is
        // printed and the loop goes on to the next.
        if(!outgoingMessengers.isEmpty()) {
            Stream.of(outgoingMessengers)
                    .forEach(messenger -> {
                        try {
                            Message message = Message.obtain();
                            message.what = type;
                            message.obj = obj;
                            messenger.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    });
        } else {
            if (obj instanceof PNMessageResult) {
                ChatMessage chatMessage = (ChatMessage) Utility.getObj(((PNMessageResult) obj).getMessage().toString(), ChatMessage.class);
                // The user's own messages never produce a notification, and messages from senders
                // with no friend row are dropped too.
                if (!chatMessage.publisher.equals(Preferences.getInstances(this).getAttendeeId())) {
                    FriendData friendData = FriendsDAO.getInstance(this).findFriend(chatMessage.publisher);
                    if(friendData != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("data", friendData);

                        // The friend's attendeeId must be numeric because it is parsed as the
                        // notification id; the friend record goes into the pending intent for
                        // ChatActivity.
                        NotificationManager.getInstance(this)
                                .setPendingIntent(ChatActivity.class, data)
                                .generateNotification(LossyEncoding.decodeFromNonLossyAscii(chatMessage.message), Integer.parseInt(friendData.attendeeId));
                    }

                }
            } else if(obj instanceof PNPresenceEventResult ) {

            }

        }
    }

    /**
     * Manages the client list. A duplicate REGISTER adds the same Messenger twice, and UNREGISTER
     * removes one entry.
     */
    public class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case REGISTER:
                    outgoingMessengers.add(msg.replyTo);
                    break;
                case UNREGISTER:
                    outgoingMessengers.remove(msg.replyTo);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
