/*
 * Adapter for the messages inside one thread, drawn as chat bubbles. Each bind compares the row's
 * receiverId with the logged-in attendee's id. Messages that attendee received sit on the left and
 * the rest on the right. The avatar always shows the sender's image or initials, and the side
 * decides the avatar slot, text gravity and margins.
 */
package com.torbevo.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.data.MessageData;
import com.torbevo.prefs.Preferences;

public class MessageDetailListAdapter extends BaseRecyclerAdapter<MessageData, MessageDetailListAdapter.Holder> {
  /**
   * Bind-time scratch fields that hold the avatar views and visibilities chosen for the row being
   * bound. They are overwritten on every bind.
   */
  private SimpleDraweeView imageView;
  private TextView initialView;
  private int visibilityLeft;
  private int visibilityRight;

  public MessageDetailListAdapter(Context context, boolean isInbox) {
    super(context);
  }


  @Override public Holder getViewHolder(View view, int viewType) {
    return new Holder(view);
  }


  @Override public int getLayout(int viewType) {
    return R.layout.layout_message_detail_child;
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    MessageData data = getItem(position);
    String attendeeId = Preferences.getInstances(getContext()).getAttendeeId();
    // For example, with the logged-in id "42", a row whose receiverId is "42" uses the left image,
    // the left initials, and a visible left layout. Any other receiver uses the right side.
    imageView = getItem(position).receiverId.equals(attendeeId) ? holder.leftImage : holder.rightImage;
    initialView = getItem(position).receiverId.equals(attendeeId) ? holder.leftInitial : holder.rightInitial;
    visibilityLeft = getItem(position).receiverId.equals(attendeeId) ? View.VISIBLE : View.GONE;
    visibilityRight = getItem(position).receiverId.equals(attendeeId) ? View.GONE : View.VISIBLE;
    // The image is looked up by sender id, so the bubble always shows whoever wrote the message,
    // on either side.
    String attImage = AttendeeDAO.getInstance(getContext()).getValue("image", data.senderId);
    setImage(data.senderFirstName, data.senderLastName, attImage, initialView, imageView, false);
    holder.leftImageLay.setVisibility(visibilityLeft);
    holder.rightImageLay.setVisibility(visibilityRight);
    holder.txtMessage.setText(getItem(position).content);
    holder.txtDate.setText(DateTime.getInstance().convertUTCtoMyTime(data.datetime));
    // New layout params are set on every bind, so a recycled view never keeps the gravity of the
    // side it had before.
    LinearLayout.LayoutParams params_msg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params_msg.gravity = (visibilityLeft == View.VISIBLE) ? Gravity.LEFT : Gravity.RIGHT;
    holder.txtMessage.setLayoutParams(params_msg);
    // The 200 pixel margin goes on the side opposite the avatar, so incoming bubbles leave space
    // on the right and outgoing ones on the left. The params are replaced each time for the same
    // recycling reason as above.
    int length = 200;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    if (visibilityLeft == View.VISIBLE) {
      params.setMargins(0, 0, length, 0);
    } else {
      params.setMargins(length, 0, 0, 0);
    }
    holder.itemView.setLayoutParams(params);
  }


  public class Holder extends BaseViewHolder implements View.OnClickListener {
    public SimpleDraweeView leftImage;
    public SimpleDraweeView rightImage;
    public TextView leftInitial;
    public TextView rightInitial;
    public TextView txtMessage;
    public TextView txtDate;
    public RelativeLayout leftImageLay;
    public RelativeLayout rightImageLay;

    public Holder(View view) {
      super(view);
      leftImage = view.findViewById(R.id.leftImage);
      rightImage = view.findViewById(R.id.rightImage);
      leftInitial = view.findViewById(R.id.leftInitial);
      rightInitial = view.findViewById(R.id.rightInitial);
      txtMessage = view.findViewById(R.id.txtmsg);
      txtDate = view.findViewById(R.id.txtDate);
      leftImageLay = view.findViewById(R.id.imageLayoutLeft);
      rightImageLay = view.findViewById(R.id.imageLayoutRight);

      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
  }


}
