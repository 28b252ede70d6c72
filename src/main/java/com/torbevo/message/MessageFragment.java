/*
 * Message screen with Inbox and Sent tabs. setUp asks the presenter to fetch from the server. When
 * messages are loaded, the presenter calls setPagerAdapter and sets the inbox tab title with or
 * without the unread count. Each tab is a PagerFragment that pulls its list synchronously from the
 * parent's presenter when its view is created. It then shows either an empty text or the list, and
 * a tap opens MessageDetail. The adapter field doubles as the marker that a first load has
 * finished, which onResume relies on.
 */
package com.torbevo.message;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.MessageData;

import java.util.List;

public class MessageFragment extends BaseFragment<MessagePresenter> implements MessageContract.View {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.layout_calendar;
    }

    @Override
    public void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // The pager header in the inflated layout is hidden; only the tabs and pager are used.
        view.findViewById(R.id.pager_header).setVisibility(View.GONE);
    }

    @Override
    public void setThemeColors() {
        // Unselected tabs get gray text; the selected tab's text and indicator use the theme
        // colour.
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
        tabLayout.setSelectedTabIndicatorColor(getThemeColor());
    }

    @Override
    public void setUp() {
        getPresenter().fetchMessagesFromServer(getActivity());
        // The banner is set up 100 ms after setUp, using the pair from setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    // back from a thread: read flags and replies changed in the table
    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first load completes, so an early resume does not start a
        // second load. After that, every resume reloads the count and rebuilds the pages.
        if (adapter != null)
            getPresenter().loadMessages(getActivity());
    }

    @Override
    public MessagePresenter setPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    public void setPagerAdapter() {
        // The first call creates the adapter, links the tabs and makes them visible. Later calls
        // only notify the adapter, and because getItemPosition returns POSITION_NONE every page is
        // rebuilt and re-reads its list.
        if (adapter == null) {
            adapter = new PagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessageCount(String count) {
        // Tab 0 is the inbox, e.g. count "3" gives the INBOX text followed by " (3)". The tab
        // exists because onMessagesLoad calls setPagerAdapter before this.
        tabLayout.getTabAt(0).setText(getLocale("INBOX") + " (" + count + ")");
    }

    @Override
    public void hideMessageCount() {
        tabLayout.getTabAt(0).setText(getLocale("INBOX"));
    }

    /**
     * Nothing is drawn here; each page fetches and shows its own list.
     */
    @Override
    public void showMessageList(List<MessageData> list) {
    }

    @Override
    public void addMessage(MessageData data) {
    }

    @Override
    public String[] setScreenName() {
        // handlerBanner receives this pair: an empty first entry and "messages".
        return new String[]{"", "messages"};
    }

    /**
     * Called by PagerFragment through its parent reference; it reads the table synchronously via
     * the presenter.
     */
    private List<MessageData> fetchList(boolean isInbox) {
        return getPresenter().fetchMessageList(getActivity(), isInbox);
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the inbox and page 1 is sent. The flag travels in the arguments so a
            // recreated page restores it.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInbox", position == 0);
            PagerFragment fragment = new PagerFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the position-0 inbox checks in getItem and
            // getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getLocale(position == 0 ? "INBOX" : "SENT");
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so each one
            // refetches its list; otherwise pages would keep the list they were built with.
            return POSITION_NONE;
        }
    }

    /**
     * Public and static so the framework can re-create it from its class with no arguments; its
     * only state is the isInbox argument.
     */
    public static class PagerFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            TextView emptyView = view.findViewById(R.id.emptyView);
            // The parent is a MessageFragment because pages are added only through its child
            // fragment manager.
            MessageFragment parent = (MessageFragment) getParentFragment();
            boolean isInbox = getArguments().getBoolean("isInbox");

            List<MessageData> list = parent.fetchList(isInbox);
            // An empty list shows the NO_DATA_AVAILABLE text and leaves the RecyclerView without a
            // layout manager or adapter.
            if (list.isEmpty()) {
                emptyView.setText(parent.getLocale("NO_DATA_AVAILABLE"));
                emptyView.setVisibility(View.VISIBLE);
                return view;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            MessageAdapter adapter = new MessageAdapter(getActivity(), isInbox);
            adapter.addAll(list);
            // A tap passes the row's threadId and the page's folder flag to MessageDetail through
            // the parent's navigation.
            BaseRecyclerAdapter.OnClick<MessageData> onClick = (data, position) -> {
                Bundle bundle = new Bundle();
                bundle.putString("threadId", data.threadId);
                bundle.putBoolean("isInboxFolder", isInbox);
                parent.goToNextScreen(MessageDetail.class, bundle);
            };
            adapter.setOnClickListener(onClick);
            recyclerView.setAdapter(adapter);
            return view;
        }
    }
}
