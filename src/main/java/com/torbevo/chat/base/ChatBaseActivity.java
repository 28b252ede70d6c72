/*
 * Base chat screen that binds to PubNubService while started, registers a Messenger to receive
 * forwarded messages and presence events, and turns each incoming chat message into a system
 * notification. It also shows the contact-request dialog, relays friend and request results to the
 * current fragment, and sets the two chat indicator icons for a friend row. The service is bound
 * in onStart and unbound in onStop, with REGISTER sent on connect and UNREGISTER sent before
 * unbinding. A local "ALERT" broadcast receiver lives from onCreate to onDestroy and forwards each
 * broadcast to onBroadcastReceived for subclasses.
 */
package com.torbevo.chat.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.NotificationManager;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.services.PubNubService;
import com.torbevo.chat.chat_main.ChatActivity;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import java.util.List;

public abstract class ChatBaseActivity<Presenter> extends BaseActivity<Presenter> implements IChatBaseView, View.OnClickListener {
    /**
     * Set only after REGISTER has been delivered, and cleared when the service disconnects; onStop
     * checks it before sending UNREGISTER.
     */
    protected boolean isBound = false;
    private Messenger msgService;
    /**
     * Reply channel given to the service in both REGISTER and UNREGISTER, so the same instance
     * identifies this activity in both calls.
     */
    private Messenger incomingMessenger = new Messenger(new IncomingMessageHandler());
    /**
     * Holds the last message parsed by the handler and is overwritten on each MESSAGE.
     */
    private ChatMessage chatMessage;
    /**
     * The dialog, its holder and the target attendee are set together by showChatRequestDialog and
     * read later by onClick and onRequestSentOrAccept, so those expect the dialog to have been
     * shown first.
     */
    private AlertDialog mAlertDialog;
    private Holder mHolder;
    private AttendeeData attendeeData;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder so messages can be sent to the service, then registers the incoming
            // messenger through replyTo.
            msgService = new Messenger(service);
            Message msg = Message.obtain();
            msg.replyTo = incomingMessenger;
            msg.what = PubNubService.REGISTER;
            try {
                msgService.send(msg);
                // Marked bound only once registration is delivered; a RemoteException leaves
                // isBound false, so onStop skips UNREGISTER.
                isBound = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            msgService = null;
        }
    };
    private final BroadcastReceiver alertListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy, so the pair spans the
        // activity's whole lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertListener,new IntentFilter("ALERT"));
    }

    @Override
    public void onFriendFetch(List<FriendData> friendData) {
        // Forwarded only when a fragment is present; the cast expects it to be a ChatBaseFragment.
        Fragment fragment = getFragment();
        if (fragment != null)
            ((ChatBaseFragment) fragment).onFriendFetch(friendData);


    }

    @Override
    public void onRequestSentOrAccept(Request request) {
        // Closes the request dialog before passing the result on to the fragment.
        mAlertDialog.dismiss();
        Fragment fragment = getFragment();
        if (fragment != null)
            ((ChatBaseFragment) fragment).onRequestSentOrAccept( request);
    }


    @Override
    public void showChatRequestDialog(AttendeeData attendeeData, Request request) {

        // Kept so onClick can send the request with this attendee's id.
        this.attendeeData = attendeeData;
        // showWithCustomView returns the inflated Holder at index 0 and the AlertDialog at index
        // 1.
        Object[] objects = CustomDialog.getDialog(this).showWithCustomView(R.layout.pubnub_send_request_dialog,
                Holder.class);
        mHolder = (Holder) objects[0];
        mAlertDialog = (AlertDialog) objects[1];
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A RECEIVED request gives the "ACCEPT" title and any other kind gives "SEND", each
        // followed by the localized contact request label.
        String title = getLocale(request == Request.RECEIVED ? "ACCEPT" : "SEND") + " "
                + getLocale("CONTACT_REQUEST");
        mHolder.title.setText(title);
        String defaultLabel = getLocale("HI") + " " + attendeeData.firstName + " " +
                attendeeData.lastName + " " + getLocale("I_WOULD_LIKE_TO_CONNECT_WITH_YOU");
        mHolder.nameTextView.setText(Utility.getAttendeeName(this, attendeeData));
        Utility.setImage(attendeeData.firstName, attendeeData.lastName, attendeeData.largeImage,
                mHolder.initials_textView, mHolder.attendee_image, false);
        // When the friend already has a channel id, the stored request text is decoded and shown;
        // otherwise a greeting built from the attendee's first and last name is filled in.
        mHolder.messageText.setText(attendeeData.friendData.channelId != null ? LossyEncoding.decodeFromNonLossyAscii(attendeeData.friendData.reqText) :
                defaultLabel);
        mHolder.submitButton.setOnClickListener(this);
        mHolder.submitButton.setBackgroundColor(Utility.getThemeColor());
        // The request kind is stored on the button tag so onClick knows which kind to send.
        mHolder.submitButton.setTag(request);
        mHolder.cancel.setOnClickListener(this);

    }

    @Override
    public void presence() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                // Blank or whitespace-only text shows a toast and keeps the dialog open without
                // calling the presenter.
                if (mHolder.messageText.getText().toString().trim().length() == 0) {
                    Toast.makeText(ChatBaseActivity.this, getLocale("PLEASE_ADD_TEXT"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the typed text untrimmed, with the request kind stored when the dialog was
                // built; the dialog stays open here and is closed in onRequestSentOrAccept.
                Request request = (Request) mHolder.submitButton.getTag();
                ((ChatBasePresenter) getPresenter()).friendRequest(this, attendeeData.attendeeId,
                        mHolder.messageText.getText().toString(), request);
                break;

            case R.id.cancel:
                mAlertDialog.dismiss();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, PubNubService.class);
        // BIND_AUTO_CREATE starts the service if needed; registration follows later in
        // onServiceConnected.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // UNREGISTER is sent only if registration succeeded and the service is still connected,
        // and always before unbinding.
        if (isBound && msgService != null) {
            Message msg = Message.obtain();
            msg.replyTo = incomingMessenger;
            msg.what = PubNubService.UNREGISTER;
            try {
                msgService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinds on every stop, matching the bindService call in onStart.
        unbindService(serviceConnection);
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        // Subclasses may override this; the base version shows a notification and logs the message
        // text.
        generateNotification(message);
        Utility.logi("ChatBaseActivity", "onMessageReceived: "+message.message);
    }

    public void generateNotification(ChatMessage message) {
        // Looks up the sender by publisher id; an unknown sender gets no notification.
        AttendeeData attendeeData = ((ChatBasePresenter) getPresenter()).getAttendee(this, message.publisher);
        if (attendeeData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", attendeeData.friendData);
            // Tapping the notification opens ChatActivity with the friend data in the bundle; the
            // attendee id, parsed as an int, is passed as the notification id, and a non-numeric
            // id throws NumberFormatException.
            NotificationManager.getInstance(this)
                    .setPendingIntent(ChatActivity.class,
                            bundle).generateNotification(LossyEncoding.decodeFromNonLossyAscii(message.message), Integer.parseInt(attendeeData.attendeeId));
        }
    }

    /**
     * Created with the no-argument Handler constructor during field initialization, so it handles
     * messages on the thread whose Looper was current when the activity was built.
     */
    private class IncomingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // 1: chat message from the service, 2: presence update
            switch (msg.what) {
                case PubNubService.MESSAGE:
                    // The PubNub payload is turned into text and parsed into a ChatMessage, whose
                    // timestamp is then taken from the PubNub timetoken instead of the payload.
                    PNMessageResult messageResult = (PNMessageResult) msg.obj;
                    chatMessage = (ChatMessage) Utility.getObj(messageResult.getMessage().toString(),
                            ChatMessage.class);
                    chatMessage.timestamp = messageResult.getTimetoken();
                    onMessageReceived(chatMessage);
                    break;

                case PubNubService.PRESENCE:
                    presence();
                    break;

                default:
                    // Other codes go to the default Handler behavior.
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertListener);
        super.onDestroy();
    }



    /**
     * Empty hook for "ALERT" broadcasts; subclasses override it to react.
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    /**
     * mImageView shows the add, request or accept action and mImageView1 the online dot; both are
     * hidden when the chat menu is disabled or the friend is the current user.
     */
    public void setPresence(FriendData mData, ImageView mImageView, ImageView mImageView1) {


        boolean isMe = Utility.isMe(this, mData.attendeeId);

        if (((BasePresenter) getPresenter()).isMenuEnabled(this, "chat") && !isMe) {

            // No channel yet means there is no contact relation, so only the add action shows.
            if (mData.channelId == null) {
                mImageView.setBackgroundResource(R.drawable.chat_add_round);
                mImageView.setImageResource(R.drawable.ic_chat_add_oval);
                mImageView.setVisibility(View.VISIBLE);
                mImageView1.setVisibility(View.GONE);

            } else if (mData.isFriend) {
                mImageView.setVisibility(View.GONE);
                mImageView1.setVisibility(View.VISIBLE);
                // Green only when lastPresence is exactly "1"; an empty value or any other value
                // shows red.
                if (Utility.isTextEmpty(mData.lastPresence))
                    mImageView1.setBackgroundResource(R.drawable.circle_red);
                else if (mData.lastPresence.equals("1"))
                    mImageView1.setBackgroundResource(R.drawable.circle_green);
                else
                    mImageView1.setBackgroundResource(R.drawable.circle_red);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView1.setVisibility(View.GONE);
                // "sent" shows the pending-request icon, "received" or "chat_request" the accept
                // icon, and any other status the add icon; reqStatus must be non-null here.
                if (mData.reqStatus.equals("sent")) {
                    mImageView.setBackgroundResource(R.drawable.chat_add_round);
                    mImageView.setImageResource(R.drawable.ic_chat_request_oval);
                } else if (mData.reqStatus.matches("received|chat_request")) {
                    mImageView.setBackgroundResource(R.drawable.chat_received_round);
                    mImageView.setImageResource(R.drawable.ic_chat_accept_oval);
                } else {
                    mImageView.setBackgroundResource(R.drawable.chat_add_round);
                    mImageView.setImageResource(R.drawable.ic_chat_add_oval);
                }

            }
        } else {
            mImageView.setVisibility(View.GONE);
            mImageView1.setVisibility(View.GONE);

        }
    }

    /**
     * Same icon logic as the other overload, but the caller supplies the chat-enabled and is-me
     * flags, and a friend shows green only when lastPresence is non-empty and state is
     * "available".
     */
    public void setPresence(boolean chatIfAny, boolean isMe, FriendData mData, ImageView mImageView, ImageView mImageView1) {


        if (chatIfAny && !isMe) {

            if (mData.channelId == null) {
                mImageView.setBackgroundResource(R.drawable.chat_add_round);
                mImageView.setImageResource(R.drawable.ic_chat_add_oval);
                mImageView.setVisibility(View.VISIBLE);
                mImageView1.setVisibility(View.GONE);

            } else if (mData.isFriend) {
                mImageView.setVisibility(View.GONE);
                mImageView1.setVisibility(View.VISIBLE);
                if (Utility.isTextEmpty(mData.lastPresence))
                    mImageView1.setBackgroundResource(R.drawable.circle_red);
                else if (mData.state.equals("available"))
                    mImageView1.setBackgroundResource(R.drawable.circle_green);
                else
                    mImageView1.setBackgroundResource(R.drawable.circle_red);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView1.setVisibility(View.GONE);
                if (mData.reqStatus.equals("sent")) {
                    mImageView.setBackgroundResource(R.drawable.chat_add_round);
                    mImageView.setImageResource(R.drawable.ic_chat_request_oval);
                } else if (mData.reqStatus.matches("received|chat_request")) {
                    mImageView.setBackgroundResource(R.drawable.chat_received_round);
                    mImageView.setImageResource(R.drawable.ic_chat_accept_oval);
                } else {
                    mImageView.setBackgroundResource(R.drawable.chat_add_round);
                    mImageView.setImageResource(R.drawable.ic_chat_add_oval);
                }

            }
        } else {
            mImageView.setVisibility(View.GONE);
            mImageView1.setVisibility(View.GONE);

        }
    }

    /**
     * Holds the request dialog's views, looked up by id from the view it is constructed with.
     */
    public class Holder {
        TextView title, initials_textView, nameTextView;
        EditText messageText;
        SimpleDraweeView attendee_image;
        ImageButton submitButton;
        ImageView cancel;


        public Holder(View view) {
            title = view.findViewById(R.id.title);
            initials_textView = view.findViewById(R.id.initials_textView);
            nameTextView = view.findViewById(R.id.nameTextView);
            // The message field is bound to the messageTextView id.
            messageText = view.findViewById(R.id.messageTextView);
            attendee_image = view.findViewById(R.id.attendee_image);
            submitButton = view.findViewById(R.id.submitButton);
            cancel = view.findViewById(R.id.cancel);

        }
    }
}
