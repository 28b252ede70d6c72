/*
 * Loads a sponsor from SponsorDAO, reports it, and then decides the page list: an About page is
 * added only if the description, contact email, contact phone or link list is present. The sponsor
 * stays in a field for getSponsorData, so pages created later read the same object.
 */
package com.torbevo.sponsors;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.SponsorData;
import com.torbevo.fragments.AboutFragment;

import java.util.ArrayList;
import java.util.List;

public class SponsorDetailInteractor extends BaseInteractor implements SponsorDetailContract.Interactor {

    private SponsorData sponsor;

    @Override
    public void fetchData(String id, Context context, SponsorDetailContract.OnInteractor listener) {
        // The field is set before either callback runs, so getSponsorData already returns this
        // sponsor inside them.
        sponsor = SponsorDAO.getInstance(context).getSponsorDetail(id);
        listener.onSponsorFetch(sponsor);

        List<Fragment> fragments = new ArrayList<>();
        // For example, a sponsor with only a phone gets one page and a count of 1, while one with
        // none of the four gets an empty list and a count of 0.
        if (!isTextEmpty(sponsor.description) || !isTextEmpty(sponsor.contactEmail) || !isTextEmpty(sponsor.contactPhone)
                || !isListEmpty(sponsor.sponsorlinks))
            fragments.add(new AboutFragment());
        listener.onFragmentCount(fragments.size(), fragments);
    }

    @Override
    public SponsorData getSponsorData() {
        // Returns null until fetchData has run; after that it returns the sponsor from the latest
        // fetch.
        return sponsor;
    }
}
