/*
 * Fills sticky-header list rows with a sponsor's name and logo. The "hide_sponsor_images" flag is
 * read once, in the constructor, and hides logos only on an exact "y".
 */
package com.torbevo.sponsors;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.SponsorData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SponsorAdapter extends BaseStickyAdapter<SponsorData, BaseStickyAdapter.SponsorHolder> {

    private final boolean hideImages;

    public SponsorAdapter(Context context) {
        super(context);
        hideImages = EventDAO.getInstance(context).getValue("hide_sponsor_images").equals("y");
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_sponsor_list_child;
    }

    @Override
    protected SponsorHolder getViewHolder(View view, int viewType) {
        return new SponsorHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, SponsorData data) {
        SponsorHolder holder = (SponsorHolder) viewHolder;
        holder.name.setText(data.name);
        // The sponsor name goes in as the first name, with no last name and no initials view, so
        // the image helper has no view for initials.
        Utility.setImage(data.name, null, data.url, null, holder.img, hideImages);
    }
}
