/*
 * Loads feed pages and deletes posts through the server APIs, and the local feed tables are what
 * the screen reads. A fetch stores whatever page arrives, then always reads the list back from the
 * table. So the view still gets cached posts when the request fails.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.torbevo.activity_feed.FeedContract;
import com.torbevo.backend.apis.activity_feed.DeleteFeedAPI;
import com.torbevo.backend.apis.activity_feed.FeedListAPI;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.db.dao.StatusDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;

import java.util.List;

public class FeedInteractor extends BaseInteractor implements FeedContract.Interactor {
    /**
     * A page shorter than this means the end of the feed was reached.
     */
    private static final int PAGE_SIZE = 20;

    // the server's page is stored, then the list is read back from the table (offline: the cached posts)
    @Override
    public void fetchList(Context context, String startId, boolean isOlder, String table, String typeId, String type,
                          FeedContract.OnInteraction listener, boolean isTypeFeed) {
        FeedDAO dao = FeedDAO.getInstance(context);
        // The my-posts flag is set only for my_feed_table, and only when no entity id narrows the
        // feed.
        FeedListAPI api = new FeedListAPI(context, startId, typeId == null && table.equals("my_feed_table"), type, typeId);
        api.setListener(response -> {
            if (response.isSuccess && response.response != null && response.response.list != null) {
                // Only the first page of a general feed clears the table, so a refresh drops posts
                // the server no longer sends. Later pages and entity feeds merge into what is
                // already stored.
                if (startId == null && typeId == null)
                    dao.deleteData(table);
                for (AFData data : response.response.list)
                    dao.updateFeed(data, table);
                StatusDAO.getInstance(context).insert(response.response.list);
            }
            // an entity's own feed (session, speaker, exhibitor) lists its activities and the posts tagged with it
            List<AFData> list = dao.fetchFeedList(table, startId, isOlder, typeId, false);
            // An empty first page is still delivered and replaces the list; an empty later page is
            // skipped.
            if (startId == null || !list.isEmpty())
                listener.onListFetch(list);
            // For example, 20 rows keep paging on and 7 rows stop it. A feed of exactly 40 posts
            // stops only after a third fetch comes back empty.
            if (list.size() < PAGE_SIZE)
                listener.stopPagination();
        });
        api.hit();
    }

    @Override
    public void deleteFeed(Context context, AFData afData, Consumer<Boolean> consumer, FeedContract.OnInteraction listener) {
        DeleteFeedAPI api = new DeleteFeedAPI(context, afData.activityId);
        api.setListener(response -> {
            // Counts as deleted only when the server status is "success" or "Success"; the local
            // row is then removed.
            boolean deleted = response.isSuccess && response.response != null && response.response.status.matches("success|Success");
            if (deleted)
                FeedDAO.getInstance(context).deleteFeed(afData);
            else
                listener.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
            // The listener and the consumer both hear the outcome, whether or not the delete
            // succeeded.
            listener.onElementDeleted(context, deleted);
            consumer.accept(deleted);
        });
        api.hit();
    }
}
