/*
 * Recycler adapter for the photo grid. For each row it loads the item's thumbnail from the
 * graphics server into a Fresco view and forwards taps to the listener held by the base adapter.
 */
package com.torbevo.photogallery;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.PhotoGalleryData;

public class PhotoGalleryAdapter extends BaseRecyclerAdapter<PhotoGalleryData, PhotoGalleryAdapter.Holder> {

    public PhotoGalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder getViewHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Thumbnail path is relative to the graphics base. For example, thumb_image "t/1.jpg"
        // gives GRAPHICS_URL + "/t/1.jpg".
        String imageUrl = Constants.GRAPHICS_URL + "/" + getItem(position).thumb_image;
        Uri uri = Uri.parse(imageUrl);
        holder.mImage.setImageURI(uri);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.layout_photogallery_child;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView mImage;
        public Holder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.galleryPhoto);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes both the tapped item and its current adapter position. getListener() must
            // have been set on the base adapter, or this call fails.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }

}
