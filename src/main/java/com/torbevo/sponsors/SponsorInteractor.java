package com.torbevo.sponsors;

import android.content.Context;

import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.backend.mvp.BaseInteractor;

public class SponsorInteractor extends BaseInteractor implements SponsorContract.Interactor {

    @Override
    public void fetchList(Context context, String query, SponsorContract.OnInteraction listener) {
        // The query is passed on unchanged, null included, and the result comes back
        // synchronously.
        listener.onListFetch(SponsorDAO.getInstance(context).getSponsorList(query));
    }
}
