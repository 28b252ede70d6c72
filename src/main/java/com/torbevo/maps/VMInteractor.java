/*
 * Loads the map list for VMContract. fetchList reads MapsDAO. fetchListFromServer calls MapsAPI
 * and, on success, re-reads the table through fetchList.
 */
package com.torbevo.maps;

import android.content.Context;

import com.torbevo.backend.apis.MapsAPI;
import com.torbevo.backend.db.dao.MapsDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;

public class VMInteractor extends BaseInteractor implements VMContract.Interactor {

    @Override
    public void fetchList(Context context, VMContract.OnInteractor listener) {
        listener.showList(MapsDAO.getInstance(context).getMapList());
    }

    // MapsAPI stores the maps itself
    @Override
    public void fetchListFromServer(Context context, VMContract.OnInteractor listener) {
        MapsAPI api = new MapsAPI(context);
        api.setListener(response -> {
            // The response body is not read on success. On failure only a toast is shown with the
            // server description or the localized fallback, and the listener gets no list.
            if (response.isSuccess)
                fetchList(context, listener);
            else
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
        });
        api.hit();
    }
}
