/*
 * Binds ChatMessage items into chat bubbles. The logged-in user's messages go on the right and the
 * other attendee's on the left, each with an avatar or initials. Both participants' records and
 * the image-hiding setting are loaded once in the constructor, so each bind only reads fields.
 * getItemViewType marks the first message of each calendar day, and onBindViewHolder uses that
 * mark to show a date header above the bubble.
 */
package com.torbevo.chat.chat_main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ChatMessage;
import com.torbevo.prefs.Preferences;

public class ChatAdapter extends BaseRecyclerAdapter<ChatMessage, ChatAdapter.Holder> {
    private String loggedInUserId;
    private AttendeeData loggedInAttendee;
    private AttendeeData otherAttendee;
    /**
     * True when the event value "hide_attendee_images" is "y"; passed to Utility.setImage for both
     * avatars.
     */
    private boolean hideImage=false;


    public ChatAdapter(Context context,String attendeeId) {
        super(context);
        // Compared with each message's publisher to decide which side the bubble goes on.
        loggedInUserId= Preferences.getInstances(getContext()).getAttendeeId();
        loggedInAttendee= AttendeeDAO.getInstance(context).getAttendeeDetail(loggedInUserId);
        otherAttendee= AttendeeDAO.getInstance(context).getAttendeeDetail(attendeeId);
        hideImage= EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
    }

    @Override
    public Holder getViewHolder(View view, int i) {
        return new Holder(view);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.layout_message_detail_child;
    }

    /**
     * Returns 1 when the item starts a new day and 0 otherwise; the day is the text before the
     * first space of the formatted timestamp. Example: messages dated A, A, B give 1, 0, 1. Both
     * types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        int localIndex = 0;
        String currentDate="";
        String previousDate="";
        if (position > localIndex) {
            currentDate = DateTime.getInstance().timeStampToDate(getItem(position).timestamp).split(" ")[0];
            previousDate = DateTime.getInstance().timeStampToDate(getItem(position-1).timestamp).split(" ")[0];
        }
        return ((position == localIndex)|(!currentDate.equals(previousDate))) ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(Holder holder, int i) {
        ChatMessage message=getItem(i);


        // Calls getItemViewType again so the header shows only on the first message of each day.
        holder.header.setVisibility((getItemViewType(i)==1)?(View.VISIBLE):(View.GONE));
        holder.header.setText(getDate(message.timestamp));

        // Only the avatar on the sender's side is filled; the other side's layout is hidden below.
        if(message.publisher.equals(loggedInUserId)){
            Utility.setImage(loggedInAttendee.firstName, loggedInAttendee.lastName, loggedInAttendee.image, holder.rightInitial, holder.rightImage,hideImage);
        }else {
            Utility.setImage(otherAttendee.firstName, otherAttendee.lastName, otherAttendee.image, holder.leftInitial, holder.leftImage,hideImage);
        }



        int right=(message.publisher.equals(loggedInUserId))? (View.VISIBLE):(View.GONE);
        int left=(message.publisher.equals(loggedInUserId))? (View.GONE):(View.VISIBLE);
        holder.leftImageLay.setVisibility(left);
        holder.rightImageLay.setVisibility(right);

        holder.txtMessage.setText(message.message);
        holder.txtDate.setText(DateTime.getInstance().timeStampToDate(message.timestamp));

        // New params are set on every bind, in both branches, because holders are recycled and
        // would otherwise keep the previous message's alignment and margins.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.gravity=(left==View.GONE)?(Gravity.END):(Gravity.START);
        holder.txtMessage.setLayoutParams(params);

        RelativeLayout.LayoutParams wrapper=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the bubble below the date header; the 100 px margin on the opposite side leaves a
        // gap, so own messages are indented 100 px from the left.
        wrapper.addRule(RelativeLayout.BELOW, R.id.header);
        if(left==View.VISIBLE){
            wrapper.setMargins(0,0,100,0);
        }else {
            wrapper.setMargins(100,0,0,0);
        }
        holder.child.setLayoutParams(wrapper);
    }

    /**
     * Returns "Today" when the message's date part equals DateTime.getCurrentTime(), otherwise the
     * date part itself.
     */
    private String getDate(long date) {
        String c = DateTime.getInstance().timeStampToDate(date).split(" ")[0];
        return (c.equals(DateTime.getInstance().getCurrentTime())) ? "Today" : c;

    }

    /**
     * Looks up the views of layout_message_detail_child once per holder so that binding does not
     * repeat findViewById.
     */
    public class Holder extends BaseRecyclerAdapter.BaseViewHolder {

        public SimpleDraweeView leftImage;
        public SimpleDraweeView rightImage;
        public TextView leftInitial, rightInitial,txtDate;
        public TextView txtMessage;
        public RelativeLayout leftImageLay,rightImageLay;
        public TextView header;
        public RelativeLayout child;

        public Holder(View itemView) {
            super(itemView);
            leftImage= itemView.findViewById(R.id.leftImage);
            rightImage= itemView.findViewById(R.id.rightImage);
            leftInitial=itemView.findViewById(R.id.leftInitial);
            rightInitial=itemView.findViewById(R.id.rightInitial);
            txtMessage=itemView.findViewById(R.id.txtmsg);
            txtDate=itemView.findViewById(R.id.txtDate);
            leftImageLay=itemView.findViewById(R.id.imageLayoutLeft);
            rightImageLay=itemView.findViewById(R.id.imageLayoutRight);
            header= itemView.findViewById(R.id.header);
            child= itemView.findViewById(R.id.textRel);
        }
    }
}
