/*
 * Binds each LeaderData entry to a row with its rank, formatted name, image or initials, score and
 * a bar sized by the entry's progress. Two event settings are read once, when the adapter is
 * built, and decide whether attendee images are hidden and which name order is used.
 */
package com.torbevo.leaderboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.LeaderData;

public class LeaderboardAdapter extends BaseRecyclerAdapter<LeaderData, LeaderboardAdapter.Holder> {

    private boolean hideAttendeeImage = false;
    private boolean isFirstName = true;

    public LeaderboardAdapter(Context context) {
        super(context);
        // Both flags stay fixed for the adapter's life, so a changed setting shows only in a new
        // adapter. Only the value "y" hides images.
        hideAttendeeImage = EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
        isFirstName = EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname");
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // With "firstname_lastname" a first name A and last name B read "A B". Any other order
        // setting gives "B, A".
        if (isFirstName)
            holder.attendee_name.setText(getItem(position).firstName + " " + getItem(position).lastName);
        else
            holder.attendee_name.setText(getItem(position).lastName + ", " + getItem(position).firstName);
        setImage(getItem(position).firstName, getItem(position).lastName, getItem(position).imageUrl, holder.initials_textView, holder.attendee_image, hideAttendeeImage);
        holder.score.setText(getItem(position).totalPoints);
        // Rank comes from list position, not from the data, so the list must already be in ranking
        // order. Position 0 shows "#1".
        holder.number.setText("#" + (position + 1));
        // Bar length follows the entry's progress weight
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) holder.color.getLayoutParams();
        // The cast requires the background_color view to sit directly in a LinearLayout, where its
        // weight is measured against its siblings' weights.
        params.weight = getItem(position).progress;
        holder.color.setLayoutParams(params);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.layout_leaderboard_child;
    }

    public class Holder extends BaseViewHolder implements View.OnClickListener {

        private SimpleDraweeView attendee_image;
        private TextView attendee_name;
        private TextView number;
        private TextView score;
        private TextView initials_textView;
        private View color;

        public Holder(View itemView) {
            super(itemView);
            attendee_image = itemView.findViewById(R.id.attendee_image);
            attendee_name = itemView.findViewById(R.id.attendee_name);
            number = itemView.findViewById(R.id.number);
            score = itemView.findViewById(R.id.score);
            initials_textView = itemView.findViewById(R.id.initials_textView);
            color = itemView.findViewById(R.id.background_color);
            // Rows take clicks, but onClick does nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
