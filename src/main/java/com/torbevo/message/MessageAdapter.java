/*
 * Adapter for the message folder list. The constructor reads two event settings once: whether
 * attendee images are shown, and the name order. Each bind picks the sender's or the receiver's
 * details depending on isInbox, looks up that attendee's image, and sets a read or unread icon for
 * inbox rows only. Row taps go to the listener set on the base adapter.
 */
package com.torbevo.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.MessageData;

public class MessageAdapter extends BaseRecyclerAdapter<MessageData, MessageAdapter.Holder> {
  /**
   * Both flags are overwritten in the constructor from EventDAO. showAttendeeImage is true only
   * when hide_attendee_images is "n", and isFirstName only when name_order is
   * "firstname_lastname".
   */
  private boolean showAttendeeImage = true, isFirstName = true;
  protected boolean isInbox;
  /**
   * Scratch fields that onBindViewHolder overwrites for each row before it uses them. They hold
   * nothing between binds.
   */
  private String attId;
  private String firstName;
  private String lastName;


  public MessageAdapter(Context context, boolean isInbox) {
    super(context);
    this.isInbox = isInbox;
    showAttendeeImage = EventDAO.getInstance(getContext()).getValue("hide_attendee_images").equals("n");
    isFirstName = EventDAO.getInstance(getContext()).getValue("name_order").equals("firstname_lastname");
  }

  @Override
  public Holder getViewHolder(View view, int viewType) {
    return new Holder(view);
  }


  @Override public int getLayout(int viewType) {
    return R.layout.layout_message_child;
  }

  @Override public void onBindViewHolder(Holder holder, int position) {
    MessageData data = getItem(position);
    // The inbox shows who sent each message, and any other folder shows who received it.
    if (isInbox){
      firstName = data.senderFirstName;
      lastName = data.senderLastName;
      attId = data.senderId;
    } else {
      firstName = data.receiverFirstName;
      lastName = data.receiverLastName;
      attId = data.receiverId;
    }

    try {
      // For example, "Ann" and "Lee" display as "Ann Lee" in first-name order and as "Lee, Ann"
      // otherwise. Any exception here is ignored, so the rest of the row still binds.
      holder.attendeeName.setText(isFirstName ? firstName + " " + lastName :  lastName + ", " +firstName);
    } catch (Exception e) {
    }

    String attImage = AttendeeDAO.getInstance(getContext()).getValue("image", attId);
    // The last argument is true when attendee images are hidden by the event setting.
    setImage(firstName, lastName, attImage, holder.initials, holder.attendeeImage, !showAttendeeImage);

    holder.txtTitle.setText(getItem(position).title);
    holder.txtMessage.setText(getItem(position).content);
    holder.txtDate.setText(DateTime.getInstance().convertUTCtoMyTime(data.datetime));

    // In the inbox, "1" shows the unread icon and "0" the read icon. Any other value, and every
    // row outside the inbox, hides the icon.
    if (isInbox && data.isUnread.equals("1")){
      holder.messageIcon.setImageResource(R.drawable.unread_msg);
      holder.messageIcon.setVisibility(View.VISIBLE);
    } else if (isInbox && data.isUnread.equals("0")){
      holder.messageIcon.setImageResource(R.drawable.read_msg);
      holder.messageIcon.setVisibility(View.VISIBLE);
    } else {
      holder.messageIcon.setVisibility(View.GONE);
    }
  }



  public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView initials;
    public TextView attendeeName;
    public TextView txtTitle;
    public TextView txtMessage;
    public TextView txtDate;
    public ImageView messageIcon;
    public SimpleDraweeView attendeeImage;

    public Holder(View view) {
      super(view);
      initials = view.findViewById(R.id.initials_textView);
      attendeeName = view.findViewById(R.id.txtAttendeeName);
      txtTitle = view.findViewById(R.id.txtTitle);
      txtMessage = view.findViewById(R.id.txtMessage);
      txtDate = view.findViewById(R.id.txtDate);
      messageIcon = view.findViewById(R.id.msgicon);
      attendeeImage = view.findViewById(R.id.attendeeImage);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Passes the row's current adapter position, so a tap reports the item now at that place in
      // the list.
      getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
    }
  }


}
