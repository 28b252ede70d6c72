/*
 * Serves the live feed through the VMContract interfaces. fetchList reads the stored feed from
 * LiveDAO. fetchListFromServer calls LiveFeedAPI and, on success, re-reads the table through
 * fetchList, so both paths end in the same showList call.
 */
package com.torbevo.live;

import android.content.Context;

import com.torbevo.backend.apis.LiveFeedAPI;
import com.torbevo.backend.db.dao.LiveDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.maps.VMContract;

public class LiveFeedInteractor extends BaseInteractor implements VMContract.Interactor {

    @Override
    public void fetchList(Context context, VMContract.OnInteractor listener) {
        listener.showList(LiveDAO.getInstance(context).getData());
    }

    // LiveFeedAPI stores the feed itself
    @Override
    public void fetchListFromServer(Context context, VMContract.OnInteractor listener) {
        LiveFeedAPI api = new LiveFeedAPI(context);
        api.setListener(response -> {
            // The response body is not read on success; the list comes back from the DAO. On
            // failure showList is not called and a toast is shown instead.
            if (response.isSuccess)
                fetchList(context, listener);
            else
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
        });
        api.hit();
    }
}
