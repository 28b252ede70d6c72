/*
 * Recycler adapter for a time table. The first row uses an attendee layout, and every later row
 * uses a time layout with four slot views. Both the layout and the view holder are chosen from the
 * row position alone.
 */
package com.torbevo.calendar.meetingfinal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.AttendeeInMeeting;

public class TimeTableAdapter extends BaseRecyclerAdapter<AttendeeInMeeting, RecyclerView.ViewHolder> {

    private static final int ATTENDEE_VIEW = 0;
    private static final int TIME_VIEW = 1;

    public TimeTableAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {

        // The view type from getItemViewType picks the holder, so it must agree with the layout
        // getLayout returns for the same type.
        return viewType == ATTENDEE_VIEW ? new HolderAttendee(view) : new HolderTime(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the attendee row; any other position, for example 1 or 5, is a time row.
        return position == 0 ? ATTENDEE_VIEW : TIME_VIEW;
    }

    @Override
    public int getLayout(int itemType) {
        return itemType == ATTENDEE_VIEW ? R.layout.child_time_table : R.layout.child_time_table_slots;
    }

    public class HolderAttendee extends RecyclerView.ViewHolder {

        public TextView attendeeName;

        public HolderAttendee(View itemView) {
            super(itemView);
            attendeeName = itemView.findViewById(R.id.attendeeName);
        }
    }

    public class HolderTime extends RecyclerView.ViewHolder {

        public TextView time;
        public View slot1, slot2, slot3, slot4;
        public HolderTime(View itemView) {
            super(itemView);

            // The time label is looked up under the attendeeName id, so the slot layout needs a
            // view with that id.
            time = itemView.findViewById(R.id.attendeeName);
            slot1 = itemView.findViewById(R.id.slot1);
            slot2 = itemView.findViewById(R.id.slot2);
            slot3 = itemView.findViewById(R.id.slot3);
            slot4 = itemView.findViewById(R.id.slot4);

        }
    }
}
