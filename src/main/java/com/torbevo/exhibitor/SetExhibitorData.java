/*
 * Binds one ExhibitorData to an ExhibitorHolder: name, booth label, optional image and a favorites
 * star. Tapping the star flips isFav on the data object, shows a localized toast, stores 1 or 0
 * through likeUnlikeExhb, then redraws the adapter so the icon matches. The two setters return
 * this, so they can be chained after construction.
 */
package com.torbevo.exhibitor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.setData.SetDataSticky;
import com.torbevo.data.ExhibitorData;

public class SetExhibitorData<T> extends SetDataSticky<ExhibitorData, BaseStickyAdapter.ExhibitorHolder, T> {

    boolean showExhibitorImage = true;
    private Context mContext;
    /**
     * Label shown before the booth location until setBoothLocale replaces it.
     */
    private String boothLocale = "Booth";
    public SetExhibitorData(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setData(ExhibitorData data, BaseStickyAdapter.ExhibitorHolder holder) {
        holder.name.setText(data.name);
        holder.booth.setVisibility(View.VISIBLE);
        // Text is set first; an empty location then hides the label with INVISIBLE, which keeps
        // its space in the row.
        holder.booth.setText(boothLocale + ": "+ data.location);
        if(Utility.isTextEmpty(data.location)){
            holder.booth.setVisibility(View.INVISIBLE);
        }
        if (showExhibitorImage) {
            // The image URI is a fixed base address with data.image appended; it is skipped when
            // images are turned off.
            Uri imagePath = Uri.parse("https://events.example/conf/v1/main" + data.image);
            holder.img.setImageURI(imagePath);
        }
        holder.rightBtn.setVisibility(View.VISIBLE);
        // A favorite shows the yellow star with a tint; otherwise the white star is tinted black.
        if(data.isFav){
            holder.rightBtn.setImageResource(R.drawable.star_yellow);
            holder.rightBtn.setColorFilter(Color.parseColor("#ee9d20"));
        } else {
            holder.rightBtn.setImageResource(R.drawable.star_white);
            holder.rightBtn.setColorFilter(Color.parseColor("#000000"));
        }
        holder.rightBtn.setOnClickListener(view -> {
            if(data.isFav){
                data.isFav=false;
                Toast.makeText(getContext(),LocaleDAO.getInstance(getContext()).getValue("REMOVED_FROM_FAV"),Toast.LENGTH_SHORT).show();
                ExhibitorDAO.getInstance(getContext()).likeUnlikeExhb(data.exhibitorId,0);
            } else {
                data.isFav=true;
                Toast.makeText(getContext(),LocaleDAO.getInstance(getContext()).getValue("ADDED_TO_FAV"),Toast.LENGTH_SHORT).show();
                ExhibitorDAO.getInstance(getContext()).likeUnlikeExhb(data.exhibitorId,1);
            }
            // Redraw needed so the star matches the new isFav value.
            notifyDataSetChanged();
        });

    }

    public SetExhibitorData setShowExhibitorImage(boolean showExhibitorImage) {
        this.showExhibitorImage = showExhibitorImage;
        return this;
    }

    public SetExhibitorData setBoothLocale(String boothLocale) {
        this.boothLocale = boothLocale;
        return this;
    }
}
