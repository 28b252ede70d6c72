/*
 * Shows one attendee's profile, picked by the "id" string in the bundle. The presenter loads the
 * record, and the view fills in name, title, company and photo, then sets the message and chat
 * icons. An About page is placed in the view pager when the interactor supplies one; otherwise the
 * empty view shows. The chat and message icons open the login screen when no one is logged in.
 * Friend state is reloaded and the icons redrawn after a login returns with RESULT_OK from the
 * chat path, after a request is sent or accepted, and on a presence change.
 */
package com.torbevo.attendee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.attendee.message.SendMessageActivity;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.chat.base.ChatBaseActivity;
import com.torbevo.chat.base.Request;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;

import java.util.List;

/**
 * Attendee profile with its About tab, the chat (contact request / presence) and private-message actions
 */
public class AttendeeDetailActivity extends ChatBaseActivity<AttendeeDetailPresenter> implements AttendeeDetailContract.View {

    /**
     * Request code for the login started from the chat icon; only this code, together with
     * RESULT_OK, triggers the refresh in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 3;
    private String attendeeId;
    private TextView txtName, txtTitle, txtCompany, txtInitials, emptyView;
    private SimpleDraweeView image;
    private ImageView imgChat, imgPresence, imgMessage;
    private ViewPager viewPager;

    @Override
    public int getLayout() {
        return R.layout.activity_profile_detail;
    }

    @Override
    public void initViews() {
        txtName = findViewById(R.id.profile_name);
        txtTitle = findViewById(R.id.profile_title);
        txtCompany = findViewById(R.id.profile_company);
        txtInitials = findViewById(R.id.initials_textView);
        image = findViewById(R.id.profile_image);
        imgChat = findViewById(R.id.profile_chat);
        imgPresence = findViewById(R.id.profile_presence);
        imgMessage = findViewById(R.id.profile_message);
        emptyView = findViewById(R.id.emptyView);
        viewPager = findViewById(R.id.view_pager);
        // The tab strip is hidden; the interactor gives this pager at most one page.
        findViewById(R.id.tab_layout).setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        // The chat icon and the presence indicator both run the same chat action.
        imgChat.setOnClickListener(v -> onChatClick());
        imgPresence.setOnClickListener(v -> onChatClick());
        imgMessage.setOnClickListener(v -> onMessageClick());
    }

    @Override
    public void setUp() {
        attendeeId = getBundle().getString("id");
        setToolbar();
        // The interactor answers inside this call, so showAttendee and setFragmentCount both run
        // before fetchData returns.
        getPresenter().fetchData(attendeeId, this);
    }

    @Override
    public AttendeeDetailPresenter setPresenter() {
        return new AttendeeDetailPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] getScreenName() {
        return new String[]{"ATTENDEE_DETAIL_VIEW", "attendee_detail", attendeeId};
    }

    @Override
    public void showAttendee(AttendeeData data) {
        txtName.setText(Utility.getAttendeeName(this, data));
        showText(txtTitle, data.title);
        showText(txtCompany, data.company);
        // Photos are hidden when the event setting "hide_attendee_images" is "y", the same test
        // the list adapters use.
        Utility.setImage(data.firstName, data.lastName, data.image, txtInitials, image,
                getPresenter().getEventElement(this, "hide_attendee_images").equals("y"));
        showActions(data);
    }

    @Override
    public void setFragmentCount(int count, List<Fragment> fragmentList) {
        // A count of zero means there is no About page, so the pager is hidden and the empty view
        // is shown.
        if (count == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added to the pager adapter in the order the interactor listed them.
        Stream.of(fragmentList).forEach(adapter::addFragment);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRequestSentOrAccept(Request request) {
        super.onRequestSentOrAccept(request);
        // After a request is sent or accepted, the friend record is read again so the chat icon
        // shows the new state.
        refreshFriend();
    }

    @Override
    public void presence() {
        refreshFriend();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_LOGIN && resultCode == Activity.RESULT_OK)
            refreshFriend();
    }

    // messaging needs the messages menu and the attendee's consent; the chat icon follows the friends table
    private void showActions(AttendeeData data) {
        // Besides the existing conditions, the message icon is never offered on the user's own
        // profile.
        boolean canMessage = !Utility.isMe(this, data.attendeeId) && "y".equals(data.enableMessaging)
                && getPresenter().isMenuEnabled(this, "messages");
        imgMessage.setVisibility(canMessage ? View.VISIBLE : View.GONE);
        setPresence(data.friendData, imgChat, imgPresence);
    }

    private void refreshFriend() {
        AttendeeData data = getPresenter().getAttendeeData();
        // The friend state is read again, and the cached one is replaced only when the new read is
        // non-null; otherwise the earlier friend data, possibly the blank one made by the
        // interactor, is kept.
        FriendData friend = getPresenter().getAttendee(this, attendeeId).friendData;
        if (friend != null)
            data.friendData = friend;
        showActions(data);
    }

    private void onChatClick() {
        if (getPresenter().isLogin(this)) {
            // When logged in, chatWith chooses between the request dialog, opening the chat and a
            // toast, based on the friend state.
            AttendeeFragment.chatWith(this, getPresenter().getAttendeeData());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", "attendees");
            bundle.putString("for", "connect");
            // Started for a result so that the refresh for REQUEST_CODE_FOR_LOGIN runs when the
            // login comes back.
            intentStartActivityForResult(LoginActivity.class, bundle, REQUEST_CODE_FOR_LOGIN);
        }
    }

    private void onMessageClick() {
        Bundle bundle = new Bundle();
        bundle.putString("attendee_id", attendeeId);
        if (getPresenter().isLogin(this)) {
            goToNextScreen(SendMessageActivity.class, bundle);
        } else {
            // The message path opens login with a plain start rather than for a result, so no
            // refresh runs on return; the bundle carries attendee_id along with the from and for
            // keys.
            bundle.putString("from", "attendees");
            bundle.putString("for", "messages");
            goToNextScreen(LoginActivity.class, bundle);
        }
    }

    private void showText(TextView view, String text) {
        // Null or empty text hides the view; the text is still set either way.
        view.setVisibility(Utility.isTextEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public class ViewPagerAdapter extends BasePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new bundle holding the attendee id, "attendees" as both source and
            // type, and the cached AttendeeData in serialized form.
            Fragment frag = getFrag(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", attendeeId);
            bundle.putString("from", "attendees");
            bundle.putString("isType", "attendees");
            bundle.putSerializable("data", getPresenter().getAttendeeData());
            frag.setArguments(bundle);
            return frag;
        }
    }
}
