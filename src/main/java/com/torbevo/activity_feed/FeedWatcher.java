/*
 * Process-wide relay that forwards feed events to every registered IFeedWatcher. The list is
 * static and shared, filled by BaseActivityFeed in onCreate and emptied in onDestroy. Each
 * broadcast calls the watchers in registration order.
 */
package com.torbevo.activity_feed;

import com.annimon.stream.Stream;
import com.torbevo.data.AFData;

import java.util.ArrayList;
import java.util.List;

public class FeedWatcher {
    private final static List<IFeedWatcher> watcherList = new ArrayList<>();
    private final static FeedWatcher watcher = new FeedWatcher();

    public static FeedWatcher getInstance() {
        return watcher;
    }

    public void register(IFeedWatcher watcher) {
        // Duplicates are not checked, so registering twice delivers each event twice, and one
        // unregister call removes only the first occurrence.
        watcherList.add(watcher);
    }

    public void unregister(IFeedWatcher watcher) {
        if(watcherList.contains(watcher)) {
            watcherList.remove(watcher);
        }
    }

    public void updateCommentPosition(final AFData afData, final int position) {
        Stream.of(watcherList).forEach(watcher -> watcher.updateCommentPosition(afData, position));
    }
    public void updateStatus(final AFData afData) {
        Stream.of(watcherList).forEach(watcher -> watcher.onUpdateStatus(afData));
    }
    public void onFeedLike(final AFData afData) {
        Stream.of(watcherList).forEach(watcher -> watcher.onFeedLike(afData));
    }
    public interface IFeedWatcher {
        void updateCommentPosition(AFData afData, int position);

        void onUpdateStatus(AFData afData);

        void onFeedLike(AFData afData);
    }
}
