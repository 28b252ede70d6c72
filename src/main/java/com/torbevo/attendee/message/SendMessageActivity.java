/*
 * Collects a subject and body for a private message to one attendee, checks them, and asks
 * SendMessagePresenter to send. The presenter shows progress and, once the server accepts the
 * message, calls onMessageSent, which shows a toast and closes the screen. setUp reads the
 * receiver id from the bundle before the name lookup or any send uses it.
 */
package com.torbevo.attendee.message;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseActivity;

/**
 * Composes a new private message (subject and text, both required) to the attendee in extra "attendee_id"
 */
public class SendMessageActivity extends BaseActivity<SendMessagePresenter> implements SendMessageContract.View {

    private String attendeeId;
    private TextView txtTo;
    private EditText edtSubject, edtBody;
    private Button btnSend;

    @Override
    public int getLayout() {
        return R.layout.activity_attendee_send_message;
    }

    @Override
    public void initViews() {
        txtTo = findViewById(R.id.message_to);
        edtSubject = findViewById(R.id.message_subject);
        edtBody = findViewById(R.id.message_body);
        btnSend = findViewById(R.id.message_send);
    }

    @Override
    public void setUp() {
        attendeeId = getBundle().getString("attendee_id");
        setToolbar(getLocale("SEND_MSG"), true);
        // The receiver is read from the local attendee table and returned straight away, so the
        // name shows before any network call.
        txtTo.setText(Utility.getAttendeeName(this, getPresenter().getReceiver(this, attendeeId)));
        edtSubject.setHint(getLocale("SUBJECT"));
        edtBody.setHint(getLocale("MESSAGE"));
        btnSend.setText(getLocale("SEND"));
        btnSend.setOnClickListener(v -> send());
    }

    @Override
    public SendMessagePresenter setPresenter() {
        return new SendMessagePresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(btnSend);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty subject, then empty body,
     * then no network. Only when all three pass is the keyboard hidden and the send started. Both
     * values are trimmed, so input of only spaces counts as empty.
     */
    private void send() {
        String subject = edtSubject.getText().toString().trim();
        String message = edtBody.getText().toString().trim();
        if (subject.isEmpty()) {
            edtSubject.setError(getLocale("PLEASE_ENTER_TEXT"));
        } else if (message.isEmpty()) {
            edtBody.setError(getLocale("PLEASE_ENTER_MESSAGE"));
        } else if (!Utility.hasNetwork(this)) {
            showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
        } else {
            hideKeyboard();
            getPresenter().sendMessage(this, attendeeId, subject, message);
        }
    }

    @Override
    public void onMessageSent() {
        // Reached only after the server accepted the message; finish() returns the user to the
        // previous screen.
        showToast(getLocale("SENT"));
        finish();
    }
}
