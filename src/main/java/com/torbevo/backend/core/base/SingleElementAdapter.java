/*
 * Abstract adapter for lists whose rows all use the single-element layout, with a text, a left
 * icon and a track color strip. The layout and the holder are fixed here, so subclasses only bind
 * data and handle clicks through the listener.
 */
package com.torbevo.backend.core.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;

/**
 * Recyclerview adapter class for items having single text view only.
 */
public abstract class SingleElementAdapter<T>
        extends BaseRecyclerAdapter<T, SingleElementAdapter.SingleElementHolder> {
    /**
     * Constructor for the adapter
     *
     * @param context instance of the context
     */
    public SingleElementAdapter(Context context) {
        super(context);
    }

    @Override
    public SingleElementHolder getViewHolder(View view, int type) {
        return new SingleElementHolder(view);
    }

    @Override
    public int getLayout(int type) {
        return R.layout.layout_list_single_element;
    }

    /** Class for the view holder*/

    public class SingleElementHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;
        public View trackColor;
        public ImageView leftIcon;

        public SingleElementHolder(View view) {
            super(view);
            leftIcon = view.findViewById(R.id.resource_image);
            trackColor = view.findViewById(R.id.trackColor);
            text = view.findViewById(R.id.map_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the listener both the item at the holder's current adapter position and that
            // position; a listener must be set before any row is clicked.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }


    }
}
