/*
 * Binds the people who liked a post into a list with sticky section headers, built on
 * BaseStickyAdapter. Each row shows the attendee's formatted name, a subtitle made from title and
 * company, and either a photo or initials.
 */
package com.torbevo.activity_feed.likers;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.AttendeeData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class LikersAdapter extends BaseStickyAdapter<AttendeeData, BaseStickyAdapter.AttendeeHolder> {
    /**
     * Read once from the event setting "hide_attendee_images" when the adapter is built; "y" hides
     * photos in every row this adapter binds.
     */
    private final boolean hideImage;

    public LikersAdapter(Context context) {
        super(context);
        hideImage = EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_attendee_list_child;
    }

    @Override
    protected AttendeeHolder getViewHolder(View itemView, int viewType) {
        return new AttendeeHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, AttendeeData item) {
        AttendeeHolder holder = (AttendeeHolder) viewHolder;
        holder.heading.setText(Utility.getAttendeeName(getContext(), item.firstName, item.lastName));
        // Title and company are trimmed, and a null value is treated as empty, so a field holding
        // only spaces counts as missing.
        String title = item.title == null ? "" : item.title.trim(), company = item.company == null ? "" : item.company.trim();
        // The comma appears only when both parts are present: title "CTO" with no company shows
        // "CTO", and with both set it shows "CTO, " followed by the company.
        holder.subHeading.setText(title.isEmpty() || company.isEmpty() ? title + company : title + ", " + company);
        Utility.setImage(item.firstName, item.lastName, item.image, holder.initials_textView, holder.img, hideImage);
    }
}
