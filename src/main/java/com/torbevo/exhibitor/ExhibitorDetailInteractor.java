/*
 * Loads one exhibitor from ExhibitorDAO and reports it, then decides the tabs, adding an About tab
 * only when some detail field has content. doFav writes the new favourite flag through the DAO,
 * updates the cached exhibitor and notifies ListWatcher. fetchData must run first, because doFav
 * and getExhibitorData use the exhibitor it stores.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBaseInteractor;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.data.ExhibitorData;
import com.torbevo.fragments.AboutFragment;
import com.torbevo.session.ListWatcher;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorDetailInteractor extends AFBaseInteractor implements ExhibitorDetailContract.Interactor {

    /**
     * Set by fetchData and kept for doFav and getExhibitorData; it is null before the first fetch.
     */
    private ExhibitorData exhibitor;

    @Override
    public void fetchData(String id, Context context, ExhibitorDetailContract.OnInteractor listener) {
        // The result is used without a null check below, so the DAO must return a record for this
        // id.
        exhibitor = ExhibitorDAO.getInstance(context).getExhibitorDetail(id, false);
        listener.onExhibitorFetch(exhibitor);

        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Content in any one of these fields adds About; for example, an exhibitor with only a
        // phone number still gets one tab.
        if (!isTextEmpty(exhibitor.description) || !isTextEmpty(exhibitor.contactEmail) || !isTextEmpty(exhibitor.contactPhone)
                || !isListEmpty(exhibitor.exhibitorlinks) || !isListEmpty(exhibitor.attendees)) {
            fragments.add(new AboutFragment());
            titles.add(getLocale(context, "ABOUT"));
        }
        // Titles are sent before the count, and both lists have the same length, either zero or
        // one.
        listener.onTabs(titles);
        listener.onFragmentCount(fragments.size(), fragments);
    }

    // favourites are local only, as in the exhibitor list
    @Override
    public void doFav(Context context, boolean isFav, ExhibitorDetailContract.OnInteractor listener) {
        // The flag is stored as 1 for a favourite and 0 otherwise.
        ExhibitorDAO.getInstance(context).likeUnlikeExhb(exhibitor.exhibitorId, isFav ? 1 : 0);
        exhibitor.isFav = isFav;
        // Notifies ListWatcher so that registered lists can pick up the change.
        ListWatcher.getInstance().notifyList();
        // The message is the locale text for ADDED_TO_FAV or REMOVED_FROM_FAV, matching the new
        // state.
        listener.onFav(isFav, getLocale(context, isFav ? "ADDED_TO_FAV" : "REMOVED_FROM_FAV"));
    }

    @Override
    public ExhibitorData getExhibitorData() {
        return exhibitor;
    }
}
