/*
 * The source string is taken from the arguments and is handed, with the id and the current search
 * text, to the presenter, which answers through showList. Each answer builds a new adapter, whose
 * rows open the attendee profile or, in picker mode, run chatWith. The ListWatcher registration
 * and the chat callbacks for friend fetch, sent or accepted requests and presence all trigger the
 * same refetch.
 */
package com.torbevo.attendee;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.chat.base.ChatBaseActivity;
import com.torbevo.chat.base.ChatBaseFragment;
import com.torbevo.chat.base.Request;
import com.torbevo.chat.chat_main.ChatActivity;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;
import com.torbevo.session.ListWatcher;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * A–Z attendee list with search and chat presence. Also the i2i list (from=i2i), an exhibitor's company
 * representatives (About child, isType=exhibitors) and the contact picker of the chat (friendFragment).
 */
public class AttendeeFragment extends ChatBaseFragment<AttendeePresenter> implements AttendeeContract.View, ListWatcher.Watcher {

    private RecyclerView recyclerView;
    private String from, id, searchQuery;
    /**
     * isFromAbout marks the list as embedded in another page, turning off nested scrolling, the
     * options menu, section headers and the banner. forChat makes a row click run the chat action
     * instead of opening the profile.
     */
    private boolean isFromAbout, forChat;

    /**
     * The cast needs the host activity to be a ChatBaseActivity.
     */
    private final BaseStickyAdapter.OnClick<AttendeeData> chatClick = data -> chatWith((ChatBaseActivity<?>) getActivity(), data);

    private final BaseStickyAdapter.OnClick<AttendeeData> detailClick = data -> {
        Bundle bundle = new Bundle();
        bundle.putString("id", data.attendeeId);
        goToNextScreen(AttendeeDetailActivity.class, bundle);
    };

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submission to the SearchView's default handling; filtering
            // happens on every text change instead.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newQuery) {
            // The characters - + . ^ : and , are removed before trimming, so "  j.smith " becomes
            // "jsmith". Text made only of those characters or spaces gives a null query, which
            // means the full list.
            newQuery = newQuery.replaceAll("[-+.^:,]", "").trim();
            searchQuery = newQuery.length() > 0 ? newQuery : null;
            refreshList();
            return true;
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setUp() {
        Bundle args = getArguments();
        if (args != null) {
            // An isType of "exhibitors" takes precedence over the "from" argument.
            from = "exhibitors".equals(args.getString("isType")) ? "exhibitors" : args.getString("from");
            id = args.getString("id");
            isFromAbout = args.getBoolean("isFromAbout", false);
            forChat = args.getBoolean("friendFragment", false);
        }
        // Set after the arguments are read, so picker mode wins over any other source.
        if (forChat)
            from = "chat";
        recyclerView.setNestedScrollingEnabled(!isFromAbout);
        // The search menu is offered only when the list is not embedded.
        setHasOptionsMenu(!isFromAbout);
        refreshList();
        if (!isFromAbout)
            new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public AttendeePresenter setPresenter() {
        return new AttendeePresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        // An embedded list reports an empty second screen name.
        return new String[]{"ATTENDEE_LIST_VIEW", isFromAbout ? "" : "attendees"};
    }

    @Override
    public void handleListeners(boolean register) {
        super.handleListeners(register);
        ListWatcher.getInstance().registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListWatcher.getInstance().unregisterListener(this);
    }

    @Override
    public void refreshList() {
        // The current searchQuery is always passed, so refreshes triggered by watchers keep the
        // active filter.
        getPresenter().fetchList(getActivity(), from, id, searchQuery);
    }

    @Override
    public void showList(List<AttendeeData> list) {
        AttendeeAdapter adapter = new AttendeeAdapter(getActivity());
        // Section headers are shown only when the list is not embedded.
        adapter.showHeaderflag(!isFromAbout);
        // Presence icons need both a login and a chat-capable host; otherwise the adapter hides
        // them.
        if (getPresenter().isLogin(getActivity()) && getActivity() instanceof ChatBaseActivity)
            adapter.showPresence((ChatBaseActivity<?>) getActivity(), chatClick);
        // In picker mode a row click does the same thing as the row's chat button.
        adapter.setOnClickListener(forChat ? chatClick : detailClick);
        adapter.addAll(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_attendeelist, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(queryListener);
    }

    // the chat icon: send a contact request, answer a received one, or open the chat with a contact
    static void chatWith(ChatBaseActivity<?> activity, AttendeeData data) {
        // The checks run in order: a null channel is tested first, so it always leads to a new
        // request. matches needs the whole string, so only "received" or "chat_request" opens the
        // answer dialog. Any other state of a non-friend with a channel, such as a request already
        // sent, ends in the toast.
        FriendData friend = data.friendData;
        if (friend.channelId == null) {
            activity.showChatRequestDialog(data, Request.SENT);
        } else if (friend.isFriend) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", friend);
            activity.goToNextScreen(ChatActivity.class, bundle);
        } else if (friend.reqStatus.matches("received|chat_request")) {
            activity.showChatRequestDialog(data, Request.RECEIVED);
        } else {
            activity.showToast(LocaleDAO.getInstance(activity).getValue("REQUEST_ALREADY_SENT"));
        }
    }

    @Override
    public void onFriendFetch(List<FriendData> friendData) {
        // A new friend list can change the chat state of any row, so the whole list is fetched
        // again.
        refreshList();
    }

    @Override
    public void onRequestSentOrAccept(Request request) {
        refreshList();
    }

    @Override
    public void presence() {
        refreshList();
    }
}
