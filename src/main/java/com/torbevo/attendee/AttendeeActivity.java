/*
 * Loads the attendee list fragment into a single container, passing the activity's own bundle on
 * as the fragment's arguments. The toolbar shows the localized "ATTENDEES" text with its back
 * option turned on, and ChatMainPresenter backs the screen.
 */
package com.torbevo.attendee;

import com.ccap.R;
import com.torbevo.chat.ChatMainContract;
import com.torbevo.chat.ChatMainPresenter;
import com.torbevo.chat.base.ChatBaseActivity;

/**
 * Hosts AttendeeFragment so the chat can pick someone to send a contact request to
 */
public class AttendeeActivity extends ChatBaseActivity<ChatMainPresenter> implements ChatMainContract.View {

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setUp() {
        setToolbar(getLocale("ATTENDEES"), true);
        AttendeeFragment fragment = new AttendeeFragment();
        loadFragment(fragment, getBundle(), fragment.getClass().getName());
    }

    @Override
    public ChatMainPresenter setPresenter() {
        return new ChatMainPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] getScreenName() {
        // The empty array gives no screen name for this activity.
        return new String[0];
    }
}
