/*
 * Base class for the objects that fill a RecyclerView holder with one item through setData. It
 * holds the context and an adapter of generic type K. The list helpers cast that adapter to
 * BaseRecyclerAdapter, so setAdapter must supply such an adapter before they are called. It also
 * sets profile initials and images.
 */
package com.torbevo.backend.setData;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;

import java.util.Collection;

public abstract class SetData<T, VH extends RecyclerView.ViewHolder, K> {

    private K mAdapter;
    private Context mContext;

    public SetData(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected K getAdapter() {
        return mAdapter;
    }

    public void setAdapter(K mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Each helper casts mAdapter to BaseRecyclerAdapter at call time, so an unset or different
     * adapter fails here.
     */
    protected void notifyDataSetChanged() {
        ((BaseRecyclerAdapter)mAdapter).notifyDataSetChanged();
    }

    protected int getPosition(T item) {
        return ((BaseRecyclerAdapter)mAdapter).getPosition(item);
    }

    protected T getItem(int position) {
        return (T) ((BaseRecyclerAdapter)mAdapter).getItem(position);
    }

    protected int getCount() {
        return ((BaseRecyclerAdapter)mAdapter).getItemCount();
    }

    protected void remove(T object) {
        ((BaseRecyclerAdapter)mAdapter).remove(object);
    }

    protected void addAll(Collection<? extends T> data) {
        ((BaseRecyclerAdapter)mAdapter).addAll(data);
    }

    protected void setImage(String fname, String lname, String attendeeImage,
                            TextView name, SimpleDraweeView profileImage, boolean showDefaultIcon) {

        // Initials take the first name's first letter upper-cased and the last name's first letter
        // lower-cased, so "anna" and "Lee" give "Al". A missing part is skipped.
        String initials = "";

        if(fname != null && !fname.equals("")) {
            initials += fname.substring(0, 1).toUpperCase();
        }
        if(lname != null && !lname.equals("")) {
            initials += lname.substring(0, 1).toLowerCase();
        }
        if(name != null)
            name.setText(initials);

        // An empty URI clears the image for the default-icon case; otherwise the attendee image
        // path is appended to a fixed base URL.
        if(showDefaultIcon || attendeeImage == null || attendeeImage.equals("")) {
            profileImage.setImageURI("");
        } else {
            profileImage.setImageURI(Uri.parse("https://conf.example/conf/v1/main" + attendeeImage));
        }
    }


    public abstract void setData(T item, VH holder);

}
