/*
 * Reads the logistics links for a type and query from LogisticsDAO and hands them to the listener
 * synchronously, with no server call or failure path.
 */
package com.torbevo.logistics;

import android.content.Context;

import com.torbevo.backend.db.dao.LogisticsDAO;
import com.torbevo.backend.mvp.BaseInteractor;

public class LogisticsInteractor extends BaseInteractor implements LogisticsContract.Interactor {

    @Override
    public void fetchList(Context context, String type, String query, LogisticsContract.OnInteraction listener) {
        listener.onListFetch(LogisticsDAO.getInstance(context).getLogistics(type, query));
    }
}
