package com.torbevo.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.FriendData;

public class FriendAdapter extends BaseRecyclerAdapter<FriendData, FriendAdapter.Holder> {

    /**
     * Stays 1 unless the two-argument constructor is used. The value 0 suppresses request status
     * text for non-friends.
     */
    private int positionFragment = 1 ;
    private boolean hideAttendeeImage = false;
    private boolean isFirstName = true;

    public FriendAdapter(Context context) {
        super(context);
        // Both settings are read once here, so later changes only show in a new adapter. getValue
        // must not return null.
        hideAttendeeImage =
                EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
        isFirstName =
                EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname");
    }

    public FriendAdapter(Context context, int positionFragment) {
        super(context);
        this.positionFragment = positionFragment;
        hideAttendeeImage =
                EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
        isFirstName =
                EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname");
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FriendData data = getItem(position);
        // Rows are recycled, so bold from a "received" request row is reset before binding.
        holder.message.setTypeface(null,Typeface.NORMAL);
        holder.attendeeName.setTypeface(null,Typeface.NORMAL);
        if (isFirstName) {
            // Produces "First Last" or "Last, First" depending on the name_order setting.
            holder.attendeeName.setText(data.firstName + " " + data.lastName);
        } else {
            holder.attendeeName.setText(data.lastName + ", " + data.firstName);
        }
        setImage(data.firstName,data.lastName,data.image,holder.initials_textView,holder.attendeeImage,hideAttendeeImage);
        holder.message.setText(data.lastMessage);
        // String comparison: only exactly "0" hides the counter. INVISIBLE keeps its space so rows
        // stay aligned.
        if (data.unreadMsgCount.equals("0")) {
            holder.unreadCounter.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadCounter.setVisibility(View.VISIBLE);
            holder.unreadCounter.setText(data.unreadMsgCount);
        }

        if (data.isFriend) {
            holder.requestIndicator.setVisibility(View.GONE);
            holder.presenceIndicator.setVisibility(View.VISIBLE);
            // An empty presence shows red. Only "1" shows green, and any other value is red.
            if (Utility.isTextEmpty(data.lastPresence)) {
                holder.presenceIndicator.setBackgroundResource(R.drawable.circle_red);

            } else {
                if (data.lastPresence.equalsIgnoreCase("1")) {
                    holder.presenceIndicator.setBackgroundResource(R.drawable.circle_green);

                } else {
                    holder.presenceIndicator.setBackgroundResource(R.drawable.circle_red);
                }
                holder.message.setText(data.lastMessage);

            }

        } else {
            holder.requestIndicator.setVisibility(View.VISIBLE);
            holder.presenceIndicator.setVisibility(View.GONE);

            // The unbraced if covers the whole if/else below. With 0, the row keeps lastMessage in
            // normal weight.
            if (positionFragment != 0)
            if (data.reqStatus.equalsIgnoreCase("received")) {
                holder.message.setTypeface(null,Typeface.BOLD);
                holder.attendeeName.setTypeface(null,Typeface.BOLD);
                holder.message.setText(LocaleDAO.getInstance(getContext()).getValue
                        ("PENDING_CONTACT_REQUEST"));

            } else {
                holder.message.setText(LocaleDAO.getInstance(getContext()).getValue
                        ("REQUEST_ALREADY_SENT"));
            }
        }
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.chat_list_row;
    }

    public class Holder extends BaseViewHolder implements View.OnClickListener {
        private TextView attendeeName;
        private TextView message;
        private TextView unreadCounter;
        private TextView requestIndicator;
        private TextView initials_textView;
        private SimpleDraweeView attendeeImage;
        private ImageView presenceIndicator;

        public Holder(View view) {
            super(view);
            attendeeName = view.findViewById(R.id.attendeeName);
            message = view.findViewById(R.id.message);
            unreadCounter = view.findViewById(R.id.unreadCounterTextView);
            requestIndicator = view.findViewById(R.id.presenceTextView);
            initials_textView = view.findViewById(R.id.initials_textView);
            presenceIndicator = view.findViewById(R.id.presenceIndicatorImageView);
            attendeeImage = view.findViewById(R.id.attendeeImage);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position, not the position it was bound at.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }
}
