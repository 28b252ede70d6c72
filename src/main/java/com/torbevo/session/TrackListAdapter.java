/*
 * Recycler adapter for a list of tracks that mixes two kinds of row. Items with isRow set become
 * clickable track rows, and the others become section headers. The view type chosen in
 * getItemViewType picks both the layout in getLayout and the holder in getViewHolder, so the three
 * methods have to keep the same 0 and 1 mapping. Clicks on track rows go to the listener held by
 * the base adapter.
 */
package com.torbevo.session;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.TrackData;

public class TrackListAdapter extends BaseRecyclerAdapter<TrackData, RecyclerView.ViewHolder> {

    private boolean showTrackColor = false;

    public TrackListAdapter(Context context) {
        super(context);
        // The flag is read once here, and only the exact value "y" enables colour swatches.
        showTrackColor = EventDAO.getInstance(context).getValue("showTracks").equals("y");
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v, int type) {
        if (type == 0) {
            return new SingleElementHolder(v);
        } else {
            return new HeaderHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        TrackData track    = getItem(position);
        return (track.isRow) ?  0 : 1  ;
    }

    @Override
    public int getLayout(int type) {
        return (type == 0) ? R.layout.layout_list_single_element : R.layout.layout_list_header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof SingleElementHolder) {
            SingleElementHolder singleElementHolder = (SingleElementHolder) viewHolder;
            singleElementHolder.text.setText(getItem(i).track);

            // When colours are off, the swatch is set to INVISIBLE rather than GONE, so it keeps
            // its space and the row text stays aligned. An empty colour string skips
            // setBackgroundColor, so parseColor is never called with it.
            if (showTrackColor) {
                singleElementHolder.trackColor.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(getItem(i).color))
                    singleElementHolder.trackColor.setBackgroundColor(Color.parseColor(getItem(i).color));
            } else {
                singleElementHolder.trackColor.setVisibility(View.INVISIBLE);
            }

        } else {
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            headerHolder.header.setText(getItem(i).track);
            // The header strip is coloured with the theme colour only when an event colour has
            // been loaded; otherwise the strip is not recoloured.
            if (Constants.EventResource.eventColor != null)
                headerHolder.strip.setBackgroundColor(Utility.getThemeColor());
        }
    }


    /**
     * Track-row holder that registers itself as the click listener on the whole row. Only track
     * rows get this listener; headers do not.
     */
    public class SingleElementHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView leftIcon;
        public TextView text;
        public View trackColor;
        public SingleElementHolder(View view) {
            super(view);
            leftIcon = view.findViewById(R.id.resource_image);
            trackColor = view.findViewById(R.id.trackColor);
            text = view.findViewById(R.id.map_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes both the item and its current adapter position, which is looked up at click
            // time so it stays right after the list changes.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }
}
