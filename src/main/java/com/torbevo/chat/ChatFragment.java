/*
 * Lists chat contacts for one tab, either recent chats or contacts depending on the "CONTACTS"
 * argument, sorted newest first. Each resume and each search asks ChatPresenter for friends, and
 * onFriendFetch rebuilds the adapter from the result. When the user's attendee account is hidden,
 * a prompt to unhide it replaces the list. An incoming message updates the matching row in place,
 * and a request change triggers a refetch; both then tell ListWatcher so registered screens
 * refresh.
 */
package com.torbevo.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.IntStream;
import com.annimon.stream.OptionalInt;
import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.chat.base.ChatBaseFragment;
import com.torbevo.chat.base.ChatPresenter;
import com.torbevo.chat.base.Request;
import com.torbevo.chat.chat_main.ChatActivity;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;
import com.torbevo.session.ListWatcher;

import java.util.Collections;
import java.util.List;

public class ChatFragment extends ChatBaseFragment<ChatPresenter> implements ChatContract.View {

    private RecyclerView recyclerView;
    private TextView emptyView,unhideLiteral;
    private String queryText;
    private FriendAdapter adapter;
    /**
     * Stays true until setUp reads the "CONTACTS" argument; it decides which FriendAdapter
     * constructor is used.
     */
    private boolean isForRecent = true;

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.emptyView);
        unhideLiteral = v.findViewById(R.id.unhideLiteral);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void setUp() {
        if (Utility.isAttendeeHidden(getActivity())){
            getView().findViewById(R.id.containerUnhideAttendee).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            unhideLiteral.setText(getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"));
        }else {
            getView().findViewById(R.id.containerUnhideAttendee).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Read only when the account is not hidden, so a hidden account keeps the previous
            // value.
            isForRecent = getArguments().getBoolean("CONTACTS");

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Results arrive through onFriendFetch, with queryText passed as the filter.
        getPresenter().fetchFriends(getActivity(), false, queryText, isForRecent);
    }

    @Override
    public void setThemeColors() {

    }

    public void setSearch(String text) {
        // Each search runs a new fetch whose results replace the list in onFriendFetch.
        getPresenter().fetchFriends(getActivity(), false, text, isForRecent);
    }

    @Override
    public ChatPresenter setPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    public void onFriendFetch(List<FriendData> list) {
        super.onFriendFetch(list);
        // Checked again on each fetch result, so a hidden account never shows the list even if
        // setUp found it unhidden.
        if (Utility.isAttendeeHidden(getActivity())){
            getView().findViewById(R.id.containerUnhideAttendee).setVisibility(View.VISIBLE);
            unhideLiteral.setText(getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"));
            recyclerView.setVisibility(View.GONE);
            return;
        }
        if (list.size() == 0) {
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is made for each fetch; the constructor with the extra 0 argument is
            // used only when not showing recents.
            if (isForRecent) {
                adapter = new FriendAdapter(getActivity());
            } else {
                adapter = new FriendAdapter(getActivity(),0);
            }
            adapter.setOnClickListener(onClick);
            recyclerView.setAdapter(adapter);
            // Sorted in place with the arguments swapped, so the friend with the latest time comes
            // first.
            Collections.sort(list, (first, second) -> second.time.compareTo(first.time));
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void presence() {
        super.presence();
        setUp();
    }

    @Override
    public void onMessageReceived(ChatMessage msg) {

        FriendData friendData = getPresenter().findFriend(getActivity(), msg.publisher);

        // With no adapter yet, such as before the first non-empty fetch, there is no row to
        // update. Otherwise the first row with the same attendeeId is found.
        OptionalInt index = adapter == null ? OptionalInt.empty() : IntStream.range(0, adapter.getList().size())
                .filter(i -> adapter.getItem(i).attendeeId.equals(friendData.attendeeId)).findFirst();

        if (index.isPresent()) {
            // A matching row is replaced by the freshly looked-up friend; a friend not already in
            // the list is not added here.
            adapter.replaceElement(index.getAsInt(), friendData);
        }
        ListWatcher.getInstance().notifyList();
    }

    @Override
    public void onRequestSentOrAccept(Request request) {
        super.onRequestSentOrAccept(request);
        // Calling onResume refetches the list so the new request state shows.
        onResume();
        ListWatcher.getInstance().notifyList();
    }

    private final BaseRecyclerAdapter.OnClick<FriendData> onClick = (data, position) -> {
        // A request received from someone who is not yet a friend opens the accept dialog instead
        // of the chat; the status match ignores case.
        if (!data.isFriend && data.reqStatus.equalsIgnoreCase("received")) {
            showChatRequestDialog(getPresenter().getAttendee(getActivity(), data.attendeeId), Request.RECEIVED);
        } else {
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            goToNextScreen(ChatActivity.class, b);
        }
    };


}
