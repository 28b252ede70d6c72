/*
 * Sticky-header list adapter for ScheduleData rows that stores display options as fields and hands
 * them to a fresh SetSessionData each time a row is bound. The constructor reads the track-colour
 * flag from EventDAO and the location label from LocaleDAO once. The setters and changeState let
 * the host change behaviour later, and each change affects only rows bound after it. Every row
 * uses layout_session_child and a SessionHolder, whatever the view type.
 */
package com.torbevo.session;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.functional_interfaces.TriConsumer;
import com.torbevo.backend.setData.SetSessionData;
import com.torbevo.data.ScheduleData;

import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SessionListAdapter extends BaseStickyAdapter<ScheduleData, BaseStickyAdapter.SessionHolder> {

    private ImageView calIcon;
    private boolean showTrackColor = false;
    private boolean enableLikeUnlike = true;
    private TriConsumer<Object[], ScheduleData, Boolean> parentReactor = null;
    private boolean parentChildFunctionality = false;
    private boolean hideParentChildSearch = false;
    private boolean disableAddToCalendar = false;
    private boolean isStateShow = false;
    private int positionShow = 0;
    private int childCount = 0;
    private boolean isPermission = false;

    private String locationLocale;
    public SessionListAdapter(Context context) {
        super(context);
        // The comparison is case-sensitive, so only the exact value "y" turns track colours on: a
        // stored "Y" gives false here, although the schedule-button setting read during binding
        // would accept it.
        showTrackColor = EventDAO.getInstance(context).getValue("showTracks").equals("y");
        locationLocale = LocaleDAO.getInstance(context).getValue("LOCATION");
    }

    /**
     * Stores the expand state, position and child count so each later bind passes them to
     * SetSessionData. It returns this so the call can be chained. Rows already on screen keep
     * their old look until they are bound again.
     */
    public SessionListAdapter changeState(boolean isStateShow, int position, int childCount)
    {
        this.isStateShow = isStateShow;
        this.positionShow = position;
        this.childCount = childCount;
        return this;
    }


    public void setDisableAddToCalendar(boolean disableAddToCalendar) {
        this.disableAddToCalendar = disableAddToCalendar;
    }

    @Override
    public SessionHolder getViewHolder(View view, int type) {
        return new SessionHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder,  ScheduleData scheduleData) {
        // A new binder is built on every bind, so no binder state carries over between rows. The
        // adapter is handed to it before any data is set.
        SetSessionData sessionData = new SetSessionData<>(getContext());
        sessionData.setAdapter(this);
        // Unlike showTracks, show_schedule_button is read again on every bind and compared
        // ignoring case, so a change to it shows up on the next bind. All options are set through
        // the chain before setData, which is the last call.
        sessionData.setShowTrackColor(showTrackColor)
                .setLocationLocale(locationLocale)
                .setParentReactor(parentReactor)
                .enableParentChildFunctionality(parentChildFunctionality)
                .hideParentOnSearch(hideParentChildSearch)
                .changeState(isStateShow, positionShow, childCount)
                .setShowCalendarAddBtn(EventDAO.getInstance(getContext()).getValue("show_schedule_button").equalsIgnoreCase("y"))
                .enableLikeUnlike(enableLikeUnlike)
                .setDisableAddToCalendar(disableAddToCalendar)
                .setData(scheduleData, (SessionHolder) viewHolder);
        // Track display is applied as a separate step after setData has filled the holder.
        sessionData.showTrack(scheduleData, (SessionHolder) viewHolder);

    }

    public void enableLikeUnlike(boolean enable)
    {
        this.enableLikeUnlike = enable;
    }

    public void setParentReactor(TriConsumer<Object[], ScheduleData, Boolean> parentReactor)
    {
        this.parentReactor = parentReactor;
    }

    public void enableParentChildFunctionality(boolean expandParent)
    {
        parentChildFunctionality = expandParent;
    }

    public void setHideParentChildSearch(boolean hideParentChildSearch) {
        this.hideParentChildSearch = hideParentChildSearch;
    }

    public void addChildren(int position, List<ScheduleData> scheduleStickyList) {

    }

    public void removeChildren(int position, List<ScheduleData> scheduleStickyList) {

    }

    /**
     * The view type is ignored: every item inflates the same layout, matching getViewHolder, which
     * always builds a SessionHolder.
     */
    @Override
    public int getLayout(int type) {
        return R.layout.layout_session_child;
    }
}
