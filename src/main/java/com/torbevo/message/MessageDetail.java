/*
 * Screen for one message thread. setUp reads threadId and the inbox flag from the launch bundle
 * and asks the MessagePresenter to load that thread from the database. The presenter answers with
 * showMessageList. A reply from the send button or the keyboard's done action is built by
 * prepareMsgObj from a message already in the list and passed to the presenter's sendMessage. The
 * presenter then calls addMessage, which appends the message and notifies ListWatcher. On back,
 * the screen returns result code 1.
 */
package com.torbevo.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.data.MessageData;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;

import java.util.List;

public class MessageDetail extends BaseActivity<MessagePresenter> implements MessageContract.View, View.OnClickListener {

    private RecyclerView recyclerView;
    private MessageDetailListAdapter adapter;
    private TextView sendText;
    private ImageButton sendBtn;
    private String threadId;
    private Toolbar toolbar;
    /**
     * Read from the bundle key "isInboxFolder" in setUp and passed to each new list adapter.
     */
    private boolean isInbox = false;

    @Override public void hideMessageCount() {

    }

    @Override public void setPagerAdapter() {

    }


    /**
     * On the keyboard's done action, sends the field's text as a reply and consumes the event.
     * Other actions return false, so they keep their default handling.
     */
    private final TextView.OnEditorActionListener listener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            getPresenter().sendMessage(this, prepareMsgObj(v.getText().toString()));
            return true;
        }
        return false;
    };


    /**
     * Tapping a message opens a single-button dialog showing its full content.
     */
    private final BaseRecyclerAdapter.OnClick<MessageData> onItemClick = (data, position) -> {
        CustomDialog.getDialog(this).singleBtnDialog(true).show(data.content);
    };

    /**
     * Rebuilds the adapter from the loaded list and scrolls to the end, so the newest message at
     * the bottom is visible.
     */
    @Override public void showMessageList(List<MessageData> messagedata) {
        adapter = new MessageDetailListAdapter(this, isInbox);
        adapter.addAll(messagedata);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(onItemClick);
        recyclerView.scrollToPosition(messagedata.size() - 1);
    }

    @Override public void showMessageCount(String messageCount) {
        Toast.makeText(this, "" + messageCount, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the input, appends the sent message, and scrolls to it. ListWatcher is notified so
     * other lists watching it can refresh.
     */
    @Override public void addMessage(MessageData messageData) {
        sendText.setText("");
        adapter.add(messageData);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        ListWatcher.getInstance().notifyList();
    }

    @Override public void initViews() {

        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        sendText = findViewById(R.id.sendtext);
        sendText.setCustomSelectionActionModeCallback(null);
        sendBtn = findViewById(R.id.sendBtn);
    }

    @Override public void setUp() {
        setToolbar(getLocale("MESSAGES"), true);
        sendText.setHint(getLocale("POST_YOUR_MESSAGE"));
        Bundle bundle = getBundle();
        if (bundle != null) {
            threadId = bundle.getString("threadId");
            isInbox = bundle.getBoolean("isInboxFolder");
        }
        // Runs even when the bundle is missing, in which case threadId is still null.
        getPresenter().fetchMessageListOfParticularThreadFromDb(this, threadId);
    }

    /**
     * After the base class sets its listeners, the send button is wired to this activity's
     * onClick.
     */
    @Override public void listenerHandler(boolean set) {
        super.listenerHandler(set);
        sendBtn.setOnClickListener(this);
    }

    /**
     * An empty array, so this screen reports no screen name.
     */
    @Override public String[] getScreenName() {
        return new String[0];
    }

    @Override public MessagePresenter setPresenter() {
        return new MessagePresenter(this);
    }

    @Override public void setThemeColors() {
        // Adds the toolbar to the inherited viewsColorList.
        viewsColorList.add(toolbar);
    }

    @Override public int getLayout() {
        return R.layout.layout_message_detail;
    }

    /**
     * Builds a reply from the adapter's first message, which must exist, so the list has to be
     * loaded first. The sender id is always the logged-in attendee. If that attendee received the
     * first message, the roles swap. For example, with a first message from A to me, the reply
     * goes from me to A. Otherwise the first message's sender and receiver are copied as they are.
     * The reply is marked read and stamped with the current UTC time.
     */
    private MessageData prepareMsgObj(String messages) {
        MessageDetailListAdapter adap = (MessageDetailListAdapter) recyclerView.getAdapter();
        MessageData lastObj = (adap).getItem(0);
        final MessageData data = new MessageData();
        data.threadId = threadId;
        data.title = lastObj.title;
        data.content = messages;
        data.senderId = Preferences.getInstances(this).getAttendeeId();
        if (lastObj.receiverId.equals(Preferences.getInstances(this).getAttendeeId())) {
            data.receiverId = lastObj.senderId;
            data.receiverFirstName = lastObj.senderFirstName;
            data.receiverLastName = lastObj.senderLastName;
            data.senderFirstName = lastObj.receiverFirstName;
            data.senderLastName = lastObj.receiverLastName;
            data.senderEmail = lastObj.receiverEmail;
            data.receiverEmail = lastObj.senderEmail;
        } else {
            data.receiverId = lastObj.receiverId;
            data.receiverFirstName = lastObj.receiverFirstName;
            data.receiverLastName = lastObj.receiverLastName;
            data.senderFirstName = lastObj.senderFirstName;
            data.senderLastName = lastObj.senderLastName;
            data.senderEmail = lastObj.senderEmail;
            data.receiverEmail = lastObj.receiverEmail;
        }
        data.isUnread = "0";
        data.datetime = DateTime.getInstance().currentTimeInTimeZone("UTC");
        return data;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.sendBtn) {
            String message = sendText.getText().toString();
            // The network check comes first, so offline taps show the connection toast even when
            // the text is empty.
            if (Utility.hasNetwork(this)) {
                if (!Utility.isTextEmpty(message)) {
                    getPresenter().sendMessage(this, prepareMsgObj(message));
                } else {
                    showToast(getLocale("PLEASE_ENTER_MESSAGE"));
                }
            } else {
                showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before the activity closes, so the caller gets code 1 with an empty
        // intent.
        setResult(1, new Intent());
        super.onBackPressed();
        finish();
    }
}
