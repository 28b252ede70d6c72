/*
 * Binds gallery items in a sticky-header list, loading each item's image_url into its holder's
 * image view. Every view type uses the same child layout and the same holder type.
 */
package com.torbevo.photogallery;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.PhotoGalleryData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class PhotogalleryAdapterNew extends BaseStickyAdapter<PhotoGalleryData, BaseStickyAdapter.PhotoGalleryHolder> {
    private Context context;

    public PhotogalleryAdapterNew(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected PhotoGalleryHolder getViewHolder(View view, int viewType) {
        return new PhotoGalleryHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, PhotoGalleryData item) {
        // The holder is cast back to the PhotoGalleryHolder created in getViewHolder, and the URL
        // is parsed afresh on every bind.
        Uri file = Uri.parse(item.image_url);
        ((PhotoGalleryHolder) viewHolder).mImage.setImageURI(file);
    }

    @Override
    protected int getLayout(int viewType) {
        // viewType is ignored; every row inflates this single layout.
        return R.layout.layout_photogallery_child;
    }
}
