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
        boothLocale = LocaleDAO.getInstance(context).getValue("BOOTH");
    }

    public ExhibitorAdapter(Context context, String show_exhibitor_image) {
        this(context);
        showExhibitorImage = show_exhibitor_image.equals("n");
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, ExhibitorData item) {
        SetExhibitorData<ExhibitorAdapter> mSetter = new SetExhibitorData<>(getContext());
        mSetter.setAdapter(this);
        mSetter.setShowExhibitorImage(showExhibitorImage)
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
