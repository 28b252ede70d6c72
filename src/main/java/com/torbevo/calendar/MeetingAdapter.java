/*
 * Binds meeting records into the shared session-row layout of a sticky-header list, one row per
 * MeetingData. Each row shows only the first datum and first time slot of its meeting. Date, time
 * and location labels come from the locale table, and the location line is hidden when it is
 * empty. Section grouping and item storage come from BaseStickyAdapter.
 */
package com.torbevo.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ccap.R;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.MeetingData;
import com.torbevo.session.ScheduleHelper;

import java.util.Collection;

import org.zakariya.stickyheaders.SectioningAdapter;

public class MeetingAdapter extends BaseStickyAdapter<MeetingData, BaseStickyAdapter.SessionHolder> {

    public MeetingAdapter(Context context) {
        super(context);
    }

    // raw so that CalendarFragment can pass the List<?> of CalendarPresenter.fetchList
    @Override
    public void addAll(Collection data) {
        super.addAll(data);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_session_child;
    }

    @Override
    protected SessionHolder getViewHolder(View itemView, int viewType) {
        return new SessionHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, MeetingData meeting) {
        SessionHolder holder = (SessionHolder) viewHolder;
        // Needs meetingData and meetingtime to each hold at least one entry, since get(0) throws
        // on an empty list; later entries are never shown.
        MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
        MeetingData.Meetingtime time = datum.meetingtime.get(0);
        LocaleDAO locale = LocaleDAO.getInstance(getContext());

        holder.sessionName.setText(datum.title);
        // The shared session layout has a calendar icon that meeting rows do not use, so it is
        // hidden on every bind.
        holder.calIcon.setVisibility(View.GONE);
        holder.dateScheduleLiteral.setText(locale.getValue("DATE") + " : ");
        holder.dateSchedule.setText(DateTime.getDateWithLiteralWithoutYear(meeting.meetingDate));
        holder.timeScheduleLiteral.setText(locale.getValue("TIME") + " : ");
        // Start and end are passed as "<meetingDate> <startTime>" and "<meetingDate> <endTime>",
        // so both times are read against the same day.
        holder.sessionTime.setText(ScheduleHelper.formatSessionTime(meeting.meetingDate + " " + time.startTime,
                meeting.meetingDate + " " + time.endTime));

        // One visibility value drives both the label and the value so they appear or vanish
        // together; TextUtils.isEmpty treats null and "" alike.
        int locationVisibility = TextUtils.isEmpty(datum.location) ? View.GONE : View.VISIBLE;
        holder.locationScheduleLiteral.setVisibility(locationVisibility);
        holder.sessionLocation.setVisibility(locationVisibility);
        // Texts are set whatever the visibility; visibility is recomputed on each bind, so a
        // recycled holder never keeps the previous row's state.
        holder.locationScheduleLiteral.setText(locale.getValue("LOCATION") + " : ");
        holder.sessionLocation.setText(datum.location);
    }
}
