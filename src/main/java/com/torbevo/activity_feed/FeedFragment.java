/*
 * Shows a list of activity-feed posts in a RecyclerView and pages in more posts as the user
 * scrolls down. The arguments pick the source: "ALL POSTS" chooses between feed_table and
 * my_feed_table, "id" and "type" narrow the list, and "singleFeed" marks a feed for one entity.
 * setUp asks the presenter for the first page, and the presenter answers through showList, which
 * appends posts, or stopPagination, which halts further requests. The isLoading flag gates the
 * scroll listener so that only one next-page request runs at a time. A parent fragment that
 * implements EnableSwipeForPageUp is told whether the list sits at its top.
 */
package com.torbevo.activity_feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.feed_handler.FeedAdapter;
import com.torbevo.activity_feed.feed_handler.FeedPresenter;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.AFData;

import java.util.List;

public class FeedFragment extends BaseFragment<FeedPresenter> implements FeedContract.View {
    private RecyclerView recyclerView;
    private TextView emptyView,unhideLiteral;
    private LinearLayout progressPagination,progressLike;
    private FeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean isLoading = false;


    /**
     * Holds the "singleFeed" argument; when true, the hidden-account prompt is skipped, and the
     * flag is passed only to the first-page fetch.
     */
    boolean fromType;
    String type_id = "";

    private NestedScrollView nestedScroll;
    private EnableSwipeForPageUp enableSwipeForPageUp;

    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent is kept only when it implements the interface; otherwise no refresh flags are
        // ever sent.
        if(getParentFragment() instanceof EnableSwipeForPageUp){
            enableSwipeForPageUp = (EnableSwipeForPageUp) getParentFragment();
        }
    }

    public int getFirstVisibleItem(){
        // Returns 0 until initViews has created the layout manager.
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    @Override
    public int getLayout() {
        return R.layout.pagination_feed;
    }

    @Override
    public void setThemeColors() {

    }
    @Override
    public void initViews(View view) {
        // Arguments must be set before the view is built; getArguments() is dereferenced here and
        // in most methods below.
        fromType = getArguments().getBoolean("singleFeed",false);


        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        unhideLiteral= view.findViewById(R.id.unhideLiteral);
        progressPagination =view.findViewById(R.id.progressPagination);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.SpaceDecoration(6, true));
        recyclerView.setNestedScrollingEnabled(true);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // setMargins takes raw pixel values, not dp.
        marginLayoutParams.setMargins(0, 10, 0, 10);
        recyclerView.setLayoutParams(marginLayoutParams);
        recyclerView.requestLayout();

        // The "ALL POSTS" key contains a space and defaults to false, so a fragment built by
        // BaseActivityFeed, which never sets it, reads from my_feed_table.
        adapter = new FeedAdapter(getActivity(), getArguments().getBoolean("ALL POSTS", false));
        adapter.registerDeleteListener(deleteFeed);
        adapter.registerLikeListener(likeFeed);
        adapter.setNoTagForDetail(fromType);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(recyclerScroller);


        progressLike = view.findViewById(R.id.progressLike);
        progressLike.setClickable(false);
        // A hidden attendee outside the all-posts feed sees an unhide prompt in place of the list,
        // except in a single-entity feed, which returns early and keeps the list visible.
        if(!getArguments().getBoolean("ALL POSTS", false) && Utility.isAttendeeHidden(getActivity())) {
            if(fromType){
                return;
            }
            getView().findViewById(R.id.containerUnhideAttendee).setVisibility(View.VISIBLE);
            unhideLiteral.setText(getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"));
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUp() {
        // The first page passes a null cursor and false for the pagination flag; later pages go
        // through loadMoreItems.
        getPresenter().fetchList(getActivity(),null, false,getTableName(), getTypeId(), type(),fromType);

    }
    @Nullable private String getTableName() {
        // getBoolean without a default returns false for a missing key, which selects
        // my_feed_table.
        return (getArguments().getBoolean("ALL POSTS")) ? "feed_table" : "my_feed_table";
    }

    @Nullable private String getTypeId() {
        return getArguments().getString("id", null);
    }

    @Nullable private String type() {
        return getArguments().getString("type", null);
    }

    @Override public FeedPresenter setPresenter() {
        return new FeedPresenter(this);
    }

    /**
     * After the presenter reports a successful delete, the parent is asked to remove the post; the
     * cast assumes the parent is an ActivityFeedMainFragment or null.
     */
    private final FeedAdapter.DeleteFeed deleteFeed = (data, position) -> getPresenter().deleteFeed(getActivity(), data, success -> {
        if (success) {
            ActivityFeedMainFragment parentFragment = ((ActivityFeedMainFragment) getParentFragment());
            if (parentFragment != null) parentFragment.deleteFeed(data);
        }
    });

    /**
     * The adapter reports like progress through this callback, which shows or hides the
     * progressLike view.
     */
    private final FeedAdapter.LikeFeed likeFeed = show -> showProgress(show);

    public void showProgress(boolean show){
        if(show){
            progressLike.setVisibility(View.VISIBLE);
        }else{
            progressLike.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList(List<AFData> data) {
        boolean isAllPosts = getArguments().getBoolean("ALL POSTS", false);

        // A page of 1 to 19 posts is taken as the last one, so isLoading stays true and scrolling
        // requests nothing more; 20 posts sets it false and allows the next page, while 12 sets it
        // true.
        isLoading = data.size() > 0 && data.size() <= 19;
        if (data.size() == 0) {
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            progressPagination.setVisibility(View.GONE);
            // For a hidden attendee outside the all-posts feed, the empty text is hidden too,
            // leaving the unhide prompt from initViews as the only content.
            if(Utility.isAttendeeHidden(getActivity()) && !isAllPosts) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }

        // Entries from index 1 onward that lack an activityId are removed in place, and index 0 is
        // kept whatever it holds. The i-- rechecks the slot the next element moved into, so [a,
        // null, null, b] becomes [a, b].
        if(data.size() > 1) {
            for (int i = 1; i < data.size(); i++) {
                if (data.get(i).activityId == null) {
                    data.remove(i);
                    i--;
                }
            }
        }

        progressPagination.setVisibility(View.GONE);

        // The item count before the append is the start of the newly added range.
        final int previousDataSize = adapter.getItemCount();

        // Appending the new page to the adapter
        adapter.addAll(data);
        // The range notice is followed by a full refresh, which redraws every row anyway.
        adapter.notifyItemRangeChanged(previousDataSize, data.size());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void stopPagination() {
        // Nothing here resets isLoading, so paging stays blocked until a later showList with 20 or
        // more posts clears it.
        isLoading = true;
        progressPagination.setVisibility(View.GONE);
    }


    /**
     * position is the adapter index relayed through FeedWatcher, and the post at that index is
     * swapped for the updated one.
     */
    public void updateComment(AFData data, int position) {
        adapter.replaceElement(position, data);
    }

    public void updateStatus(AFData data) {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The new status goes to the top, and both views are made visible in case the empty state
        // was showing.
        adapter.addAt(0,data);
        adapter.notifyDataSetChanged();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if(enableSwipeForPageUp != null){
            enableSwipeForPageUp = null;
        }
    }

    private void loadMoreItems(int lastItem) {
        isLoading = true; // stoping multiple hits...
        // lastItem is one past the last visible row, so lastItem - 1 is that last row, and its
        // activityId is the cursor for the next page. For example, 5 rows visible from position 15
        // gives lastItem 20 and item 19.
        final AFData data = adapter.getItem(lastItem - 1);
        // Follow-up pages always pass false for the single-feed flag.
        getPresenter().fetchList(getActivity(),data.activityId, true, getTableName(), getTypeId(), type(),false);
    }

    private final RecyclerView.OnScrollListener recyclerScroller = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount   = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // The parent may enable pull-to-refresh only while the first row is fully visible.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                if (enableSwipeForPageUp != null) {
                    enableSwipeForPageUp.setFlagRefresh(true);
                }
            } else {
                if (enableSwipeForPageUp != null) {
                    enableSwipeForPageUp.setFlagRefresh(false);
                }
            }
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                if (!isLoading) {
                    // load more records here...
                    if(getTypeId() == null) {
                        // This fires when the last row is on screen and the list has left its
                        // first row; with 5 rows visible from position 15 of 20, 5 + 15 >= 20.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem > 0) {
                            progressPagination.setVisibility(View.VISIBLE);
                            loadMoreItems(visibleItemCount + layoutManager.findFirstVisibleItemPosition());
                        }
                    }
                }
            }
        }

    };






    public void clicknow(){
    }


    /**
     * Implemented by a parent fragment that controls pull-to-refresh; it receives true only while
     * the first row is fully visible.
     */
    public interface EnableSwipeForPageUp{
        void setFlagRefresh(boolean flagRefresh);
    }
}
