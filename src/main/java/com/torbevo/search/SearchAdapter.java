/*
 * Renders global search results as sticky-header sections, with one row type per result kind.
 * getSectionItemUserType picks a type code from the item's class, getLayout and getViewHolder turn
 * that code into a layout and a holder, and onBindItemViewHolder fills the holder using the same
 * instanceof checks. The casts there hold only while these three stay in step. Sessions and
 * exhibitors are bound through the setter helpers of their list screens; the other kinds are
 * filled here, and the image-hiding flags are read from EventDAO on each bind.
 */
package com.torbevo.search;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.setData.SetSessionData;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;
import com.torbevo.exhibitor.SetExhibitorData;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Global search results: one section per kind, each row in the layout of its own list screen
 */
public class SearchAdapter extends BaseStickyAdapter<Object, BaseStickyAdapter.ListItemViewHolder> {

    /**
     * Row type codes; any other item class gets 0 and falls to the defaults below.
     */
    private static final int ATTENDEE = 1, SESSION = 2, SPEAKER = 3, SPONSOR = 4, EXHIBITOR = 5;

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // The base adapter takes the item index first, then the section.
        Object item = getItem(itemIndex, sectionIndex);
        if (item instanceof AttendeeData) return ATTENDEE;
        if (item instanceof ScheduleData) return SESSION;
        if (item instanceof SpeakerData) return SPEAKER;
        if (item instanceof SponsorData) return SPONSOR;
        if (item instanceof ExhibitorData) return EXHIBITOR;
        return 0;
    }

    @Override
    protected int getLayout(int viewType) {
        switch (viewType) {
            case ATTENDEE:
                return R.layout.layout_attendee_list_child;
            case SESSION:
                return R.layout.layout_session_child;
            case SPEAKER:
                return R.layout.layout_speaker_list_child;
            // Sponsors, exhibitors and unknown types all share the sponsor row layout; only the
            // holder class differs.
            default:
                return R.layout.layout_sponsor_list_child;
        }
    }

    @Override
    protected ListItemViewHolder getViewHolder(View view, int viewType) {
        switch (viewType) {
            case ATTENDEE:
                return new AttendeeHolder(view);
            case SESSION:
                return new SessionHolder(view);
            case SPEAKER:
                return new SpeakerHolder(view);
            case SPONSOR:
                return new SponsorHolder(view);
            case EXHIBITOR:
                return new ExhibitorHolder(view);
            default:
                // An unknown item gets a bare holder, which onBindItemViewHolder leaves unfilled
                // since no branch matches.
                return new ListItemViewHolder(view);
        }
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, Object item) {
        EventDAO event = EventDAO.getInstance(getContext());
        if (item instanceof AttendeeData) {
            AttendeeData data = (AttendeeData) item;
            AttendeeHolder holder = (AttendeeHolder) viewHolder;
            holder.heading.setText(Utility.getAttendeeName(getContext(), data));
            holder.subHeading.setText(joinNonEmpty(data.title, data.company));
            // The final argument hides the photo when the event flag is exactly "y".
            Utility.setImage(data.firstName, data.lastName, data.image, holder.initials_textView, holder.img,
                    event.getValue("hide_attendee_images").equals("y"));
        } else if (item instanceof ScheduleData) {
            // A fresh setter is built for every bound session row.
            SetSessionData<SearchAdapter> setter = new SetSessionData<>(getContext());
            setter.setAdapter(this);
            setter.setLocationLocale(LocaleDAO.getInstance(getContext()).getValue("LOCATION"))
                    .setShowCalendarAddBtn(event.getValue("show_schedule_button").equalsIgnoreCase("y"))
                    .setData((ScheduleData) item, (SessionHolder) viewHolder);
            // Track labels are applied after setData has filled the rest of the row.
            setter.showTrack((ScheduleData) item, (SessionHolder) viewHolder);
        } else if (item instanceof SpeakerData) {
            SpeakerData data = (SpeakerData) item;
            SpeakerHolder holder = (SpeakerHolder) viewHolder;
            holder.heading.setText(Utility.getAttendeeName(getContext(), data.firstName, data.lastName));
            holder.subHeading.setText(joinNonEmpty(data.title, data.company));
            Utility.setImage(data.firstName, data.lastName, data.image, holder.initials_textView, holder.img,
                    event.getValue("hide_speaker_images").equals("y"));
        } else if (item instanceof SponsorData) {
            SponsorHolder holder = (SponsorHolder) viewHolder;
            holder.name.setText(((SponsorData) item).name);
            // Sponsors pass their name as the first name and no initials view, so only the image
            // view is set.
            Utility.setImage(((SponsorData) item).name, null, ((SponsorData) item).url, null, holder.img,
                    event.getValue("hide_sponsor_images").equals("y"));
        } else if (item instanceof ExhibitorData) {
            SetExhibitorData<SearchAdapter> setter = new SetExhibitorData<>(getContext());
            setter.setAdapter(this);
            // Unlike the other kinds, the exhibitor image shows only when the flag is exactly "n";
            // any other value hides it.
            setter.setShowExhibitorImage(event.getValue("hide_exhibitor_images").equals("n"))
                    .setBoothLocale(LocaleDAO.getInstance(getContext()).getValue("BOOTH"))
                    .setData((ExhibitorData) item, (ExhibitorHolder) viewHolder);
        }
    }

    /**
     * Joins title and company and skips empty parts: ("Manager","Acme") gives "Manager, Acme",
     * (null,"Acme") gives "Acme", and two empty values give "".
     */
    private static String joinNonEmpty(String first, String second) {
        if (Utility.isTextEmpty(first)) return Utility.isTextEmpty(second) ? "" : second;
        return Utility.isTextEmpty(second) ? first : first + ", " + second;
    }

    /**
     * Exposes the base spacing decoration under this adapter's name.
     */
    public static class SpaceDecoration extends BaseRecyclerAdapter.SpaceDecoration {
        public SpaceDecoration(int space, boolean vertical) {
            super(space, vertical);
        }
    }
}
