/*
 * A sticky-header adapter for exhibitor rows that hands each row's binding to a SetExhibitorData
 * configured with an image flag and a localized booth label.
 */
package com.torbevo.exhibitor;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.ExhibitorData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ExhibitorAdapter extends BaseStickyAdapter<ExhibitorData, BaseStickyAdapter.ExhibitorHolder> {
    private boolean showExhibitorImage = true;
    private String boothLocale = "Booth: ";
    public ExhibitorAdapter(Context context) {
        super(context);
        // The "Booth: " default is replaced with the locale table's BOOTH value.
        boothLocale = LocaleDAO.getInstance(context).getValue("BOOTH");
    }

    public ExhibitorAdapter(Context context, String hideExhibitorImages) {
        this(context);
        // Images stay visible only when the argument is exactly "n" (case-sensitive); any other
        // value, including "N", hides them.
        showExhibitorImage = hideExhibitorImages.equals("n");
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, ExhibitorData item) {
        // A new setter is built for each bind. The cast holds because getViewHolder only creates
        // ExhibitorHolder instances.
        SetExhibitorData<ExhibitorAdapter> setter = new SetExhibitorData<>(getContext());
        setter.setAdapter(this);
        setter.setShowExhibitorImage(showExhibitorImage)
                .setBoothLocale(boothLocale)
                .setData(item, (ExhibitorHolder) viewHolder);
    }

    @Override
    protected ExhibitorHolder getViewHolder(View view, int viewType) {
        return new ExhibitorHolder(view);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_sponsor_list_child;
    }
}
