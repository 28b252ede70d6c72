/*
 * Wraps a single shared PubNub client for chat between friends. Its channel set is read again from
 * the friends table on every call, one channelId per friend. getInstance builds the client once,
 * using the stored user's attendee id as its UUID. After that, subscribeAllChannels attaches one
 * SubscribeCallback, which calls hereNow on connect, reconnects after a disconnect, and forwards
 * messages and presence events through the main-thread handler to the consumer set by
 * messageReactor or presenceReactor. publishMessage, setState, getState, callHereNow and
 * fetchHistory each issue one asynchronous PubNub request on that shared client.
 */
package com.torbevo.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.google.gson.JsonObject;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ChatMessage;
import com.torbevo.prefs.Preferences;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.endpoints.History;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.presence.PNGetStateResult;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.Arrays;
import java.util.List;

public class PubNubWrapper extends PubNub {

    /**
     * Presence values sent under the "state" key by setState; incoming state-change events compare
     * against AVAILABLE.
     */
    public static final String NONE = "none";
    public static final String TYPING = "typing";
    public static final String AWAY = "away";
    public static final String AVAILABLE = "available";
    private static String TAG = "MyPubNub";
    /**
     * Shared client, created on the first getInstance call and cleared by setInstanceNull; most
     * instance methods call through this static rather than this object.
     */
    private static PubNubWrapper instance;
    /**
     * Logged-in user read from Preferences; its attendeeId is the client UUID and is sent in
     * setState payloads.
     */
    private static AttendeeData attendeeData;

    /**
     * Context given when the client was built; used for the friends table, preferences, toasts and
     * log tags.
     */
    private Context context;
    private BiConsumer<PubNub, PNMessageResult> messageConsumer;
    private BiConsumer<PubNub, PNPresenceEventResult> presenceConsumer;
    private BiConsumer<PNHereNowResult, PNStatus> callHereNowCallback;
    /**
     * Delivers messages, presence events and error toasts on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One message object reused by every publishMessage call; each call overwrites all of its
     * fields before publishing.
     */
    private ChatMessage msg = new ChatMessage();
    private final SubscribeCallback subscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            // Connect and reconnect refresh who is online; both disconnect kinds trigger an
            // immediate reconnect; a timeout is only logged.
            switch (status.getCategory()) {
                case PNConnectedCategory:
                case PNReconnectedCategory:
                    callHereNow();
                    Utility.logi(TAG, context.getClass().getName() + " SubscribeCallbackConnected");
                    break;
                case PNDisconnectedCategory:
                case PNUnexpectedDisconnectCategory:
                    Utility.logi(TAG, context.getClass().getName() + " SubscribeCallbackDisConnected");
                    instance.reconnect();
                    break;
                case PNTimeoutCategory:
                    Utility.logi(TAG, context.getClass().getName() + " SubscribeCallbackTimeout");
                    break;
                default:
                    Utility.logi(TAG, context.getClass().getName() + " default " + status.getCategory());
            }
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            if (messageConsumer != null) {
                // Posting through the main handler lets the consumer touch views; with no consumer
                // set, the message is dropped.
                handler.post(() -> messageConsumer.accept(pubnub, message));
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult result) {
            if (result.getEvent().equalsIgnoreCase("state-change")) {
                Boolean isAvailable = result.getState().getAsJsonObject().get("state").getAsString().equals(AVAILABLE);
            }
            if (presenceConsumer != null) {
                handler.post(() -> presenceConsumer.accept(pubnub, result));
            }
        }


    };

    private PubNubWrapper(PNConfiguration configuration, Context context) {
        super(configuration);
        this.context = context;
    }

    /**
     * The first call loads the user, falling back to an empty AttendeeData, and builds the client.
     * Later calls only reload the user when its id is null or "". The client, its UUID and its
     * context stay as they were first created.
     */
    public static synchronized PubNubWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (PubNubWrapper.class) {
                attendeeData = (AttendeeData) Utility.getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);
                if (attendeeData == null) {
                    attendeeData = new AttendeeData();
                }
                initializePubNub(context);
            }
        } else {
            if (attendeeData.attendeeId == null || attendeeData.attendeeId.equals("")) {
                attendeeData = (AttendeeData) Utility.getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);
            }
        }
        return instance;
    }

    /**
     * Clears the shared client and user, so the next getInstance builds a new client from the
     * current preferences.
     */
    public void setInstanceNull() {
        instance = null;
        attendeeData = null;
    }

    private static void initializePubNub(Context context) {
        PNConfiguration pubnubConfig = new PNConfiguration();
        pubnubConfig.setSubscribeKey(Constants.PubNubKeys.Subscribe_Key);
        pubnubConfig.setPublishKey(Constants.PubNubKeys.Publish_Key);
        // TLS is turned on only when no custom origin is set; with PUBNUB_ORIGIN present, that
        // host is used instead.
        pubnubConfig.setSecure(Constants.PUBNUB_ORIGIN == null);
        if (Constants.PUBNUB_ORIGIN != null) pubnubConfig.setOrigin(Constants.PUBNUB_ORIGIN);
        pubnubConfig.setLogVerbosity(PNLogVerbosity.BODY);
        // The UUID is the attendee id loaded in getInstance, so presence and here-now identify
        // users by attendee id.
        pubnubConfig.setUuid(attendeeData.attendeeId);
        instance = new PubNubWrapper(pubnubConfig, context);
    }

    public void subscribeAllChannels() {
        // Subscribes, with presence, to every friend channel; with no friends nothing is
        // subscribed, but the listener is still attached.
        if (!fetchChannels().isEmpty())
            instance.subscribe().channels(fetchChannels()).withPresence().execute();
        Utility.logi(TAG, context.getClass().getName() + ": Subscribing channels");
        // Removing before adding keeps a single registration of the callback however often this
        // runs.
        instance.removeListener(subscribeCallback);
        instance.addListener(subscribeCallback);
    }

    public void addNotificationChannel() {
    }

    public void subscribeChannel(String channelId){
        // Adds one channel with presence events; it relies on the listener already attached by
        // subscribeAllChannels to receive anything.
        instance.subscribe().channels(Arrays.asList(channelId)).withPresence().execute();
    }

    public void unSubscribeAllChannels() {
        if (!fetchChannels().isEmpty() && instance!=null)
            instance.unsubscribe().channels(fetchChannels()).execute();
        Utility.logi(TAG, context.getClass().getName() + " Unsubscribing channels ");
        instance.removeListener(subscribeCallback);
    }

    public void publishMessage(String receiver, String message, BiConsumer<PNPublishResult, PNStatus> messageStatus) {
        msg.message = LossyEncoding.decodeFromNonLossyAscii(message);
        msg.receiver = receiver;
        msg.publisher = Preferences.getInstances(context).getAttendeeId();
        // The channel is looked up from the receiver's row in the friends table; the publisher is
        // the stored attendee id.
        msg.channel = channelId(receiver);
        // The aps and pn_gcm sections repeat the text, channel and parties so that push
        // notifications can be built from the same published object.
        ChatMessage.APS aps = new ChatMessage.APS();
        aps.alert = msg.message;
        aps.channel_id = msg.channel;
        msg.aps = aps;
        ChatMessage.GCM gcm = new ChatMessage.GCM();
        ChatMessage.GCM.Data data= new ChatMessage.GCM.Data();
        data.channel = msg.channel;
        data.message = msg.message;
        data.publisher = msg.publisher;
        data.receiver = msg.receiver;
        gcm.data = data;
        msg.pn_gcm = gcm;
        // shouldStore(true) keeps the message in channel history, which is what fetchHistory reads
        // back.
        instance.publish()
                .message(msg)
                .channel(msg.channel)
                .shouldStore(true)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        // The caller's consumer receives only successful publishes; every other
                        // outcome shows a toast posted through the main handler.
                        if (!status.isError() && messageStatus != null) {
                            messageStatus.accept(result, status);
                        } else {
                            // handle error
                            handler.post(() -> {
                                Toast.makeText(context, "Error sending message", Toast.LENGTH_LONG).show();
                            });
                        }
                    }
                });
    }

    /**
     * Requests occupancy with UUIDs and state for all friend channels and returns early when there
     * are none. A successful result goes to the hereNow reactor on the client's callback thread,
     * not through the main handler.
     */
    public void callHereNow() {
        if (fetchChannels().isEmpty())
            return;
        instance.hereNow()
                .channels(fetchChannels())
                .includeUUIDs(true)
                .includeState(true)
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        if (!status.isError() && callHereNowCallback != null)
                            callHereNowCallback.accept(result, status);
                    }
                });
    }

    /**
     * Sets this user's presence state on every friend channel. For example, setState(TYPING) sends
     * {"attendee_id": id, "attendee_fname": name, "state": "typing"}. Nothing is sent when
     * attendeeData is null, and failures are only printed.
     */
    public void setState(String state) {
        if (attendeeData == null)
            return;
        JsonObject jo = new JsonObject();
        jo.addProperty("attendee_id", attendeeData.attendeeId);
        jo.addProperty("attendee_fname", attendeeData.firstName);
        jo.addProperty("state", state);
        instance.setPresenceState()
                .uuid(attendeeData.attendeeId)
                .channels(fetchChannels())
                .state(jo)
                .async(new PNCallback<PNSetStateResult>() {
                    @Override
                    public void onResponse(PNSetStateResult result, PNStatus status) {
                        if (status.isError()) {
                            status.getErrorData().getThrowable().printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the presence state of attendeeId on that attendee's channel; on success each
     * UUID/state entry is printed to standard output.
     */
    public void getState(String attendeeId) {
        getPresenceState()
                .channels(Arrays.asList(channelId(attendeeId)))
                .uuid(attendeeId)
                .async(new PNCallback<PNGetStateResult>() {
                    @Override
                    public void onResponse(PNGetStateResult result, PNStatus status) {
                        if (!status.isError()) {
                            Stream.of(result.getStateByUUID().entrySet()).forEach(System.out::println);
                            result.getStateByUUID().get(channelId(attendeeId));
                        }
                    }
                });
    }


    /**
     * Queried fresh on every call, so the channel list always follows the friends table as it is
     * now.
     */
    private List<String> fetchChannels() {
        return Stream.of(FriendsDAO.getInstance(context).getFriendList(false, false, null)).map(friendData -> friendData.channelId).collect(Collectors.toList());
    }

    /**
     * Pages backward through a friend's channel, up to 100 messages per request. startToken 0
     * fetches the newest page. Each non-empty page is delivered, then the next request starts at
     * that page's start timetoken to get older messages. For example, a page starting at T1 is
     * followed by a call with start(T1).
     */
    public void fetchHistory(String attendeeId, long startToken, BiConsumer<PNHistoryResult, PNStatus> history) {
        History his = instance.history()
                .channel(channelId(attendeeId))
                .count(100) // how many items to fetch
                .includeTimetoken(true);
        if (startToken != 0)
            his.start(startToken);
        his.async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                // An error or an empty page ends the chain with accept(null, null), so the
                // consumer learns paging is over; a null consumer stops it silently.
                if (status.isError() || history == null || result.getMessages().isEmpty()) {
                    if (history != null) history.accept(null, null);
                } else {
                    history.accept(result, status);
                    fetchHistory(attendeeId, result.getStartTimetoken(), history);
                }
            }
        });
    }

    private String channelId(String attendeeId) {
        // Reads the "channel_id" column of the friends table for the given attendee.
        return FriendsDAO.getInstance(context).getValue("channel_id", attendeeId);
    }

    /**
     * Each reactor setter replaces any previous consumer; only one consumer of each kind is active
     * at a time.
     */
    public void messageReactor(BiConsumer<PubNub, PNMessageResult> messageReactor) {
        messageConsumer = messageReactor;
    }

    public void presenceReactor(BiConsumer<PubNub, PNPresenceEventResult> presenceReactor) {
        presenceConsumer = presenceReactor;
    }

    public void hereNowReactor(BiConsumer<PNHereNowResult, PNStatus> hereNow) {
        callHereNowCallback = hereNow;
    }
}
