/*
 * Defines the feed screen's MVP roles. The presenter asks for a page of posts or a delete, the
 * interactor does the work and reports through OnInteraction, and the view gets the list or a
 * signal that no more pages follow. fetchList takes a start id and a direction for paging, the
 * table to read, and a type and type id that narrow the feed to one entity when given.
 */
package com.torbevo.activity_feed;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;

import java.util.List;

public interface FeedContract {
    interface View extends IBaseView {
        void showList(List<AFData> afDataList);

        void stopPagination();
    }

    interface Presenter extends IBasePresenter {
        void fetchList(Context context, String startId, boolean isOlder, String table, String typeId, String type, boolean isTypeFeed);

        void deleteFeed(Context context, AFData afData, Consumer<Boolean> listener);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void onListFetch(List<AFData> afDataList);

        void onElementDeleted(Context context, boolean deleted);

        void stopPagination();
    }

    interface Interactor extends IBaseInteractor {
        void fetchList(Context context, String startId, boolean isOlder, String table, String typeId, String type, OnInteraction listener, boolean isTypeFeed);

        void deleteFeed(Context context, AFData afData, Consumer<Boolean> consumer, OnInteraction listener);
    }
}
