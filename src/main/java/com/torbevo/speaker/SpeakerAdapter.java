/*
 * Fills sticky-header list rows with a speaker's display name, a title/company line and a photo or
 * initials. The hide-images flag is read from event settings once, in the constructor, so a later
 * change affects only adapters created afterwards.
 */
package com.torbevo.speaker;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.SpeakerData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SpeakerAdapter extends BaseStickyAdapter<SpeakerData, BaseStickyAdapter.SpeakerHolder> {

    private final boolean hideImages;

    public SpeakerAdapter(Context context) {
        super(context);
        // Images are hidden only on an exact, case-sensitive "y".
        hideImages = EventDAO.getInstance(context).getValue("hide_speaker_images").equals("y");
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_speaker_list_child;
    }

    @Override
    protected SpeakerHolder getViewHolder(View view, int viewType) {
        return new SpeakerHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, SpeakerData data) {
        SpeakerHolder holder = (SpeakerHolder) viewHolder;
        // isFirstName chooses the name order: "First Last" when it is true, otherwise "Last,
        // First".
        holder.heading.setText(isFirstName() ? data.firstName + " " + data.lastName : data.lastName + ", " + data.firstName);
        holder.subHeading.setText(joinNonEmpty(data.title, data.company));
        Utility.setImage(data.firstName, data.lastName, data.image, holder.initials_textView, holder.img, hideImages);
    }

    /**
     * Joins the two parts with ", " and leaves out empty ones: ("A","B") gives "A, B", ("A","")
     * gives "A", ("","B") gives "B", and two empty parts give "".
     */
    private static String joinNonEmpty(String first, String second) {
        if (Utility.isTextEmpty(first)) return Utility.isTextEmpty(second) ? "" : second;
        return Utility.isTextEmpty(second) ? first : first + ", " + second;
    }
}
