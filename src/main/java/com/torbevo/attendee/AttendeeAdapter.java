/*
 * Binds attendee rows into a list with sticky section headers. Each row shows a name ordered by
 * the first-name setting, a title and company subtitle, and a photo or initials. Once a chat
 * activity has been supplied through showPresence, rows also get presence icons and a click
 * handler on the right button; otherwise those views are hidden.
 */
package com.torbevo.attendee;

import android.content.Context;
import android.view.View;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.chat.base.ChatBaseActivity;
import com.torbevo.data.AttendeeData;

import org.zakariya.stickyheaders.SectioningAdapter;

public class AttendeeAdapter extends BaseStickyAdapter<AttendeeData, BaseStickyAdapter.AttendeeHolder> {

    private final boolean hideImages;
    /**
     * Both stay null until showPresence is called; binding checks only chatActivity, so chatClick
     * has to be supplied at the same time.
     */
    private ChatBaseActivity<?> chatActivity;
    private OnClick<AttendeeData> chatClick;

    public AttendeeAdapter(Context context) {
        super(context);
        hideImages = EventDAO.getInstance(context).getValue("hide_attendee_images").equals("y");
    }

    // rows show the contact-request / presence icons of the activity's chat, and the request icon answers chatClick
    public void showPresence(ChatBaseActivity<?> chatActivity, OnClick<AttendeeData> chatClick) {
        this.chatActivity = chatActivity;
        this.chatClick = chatClick;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_attendee_list_child;
    }

    @Override
    protected AttendeeHolder getViewHolder(View view, int viewType) {
        return new AttendeeHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, AttendeeData data) {
        AttendeeHolder holder = (AttendeeHolder) viewHolder;
        // With first-name order, or with an empty first name, the name reads "First Last" and is
        // trimmed, so an empty first name leaves no leading space; otherwise it reads "Last,
        // First".
        holder.heading.setText(isFirstName() || Utility.isTextEmpty(data.firstName)
                ? (data.firstName + " " + data.lastName).trim() : data.lastName + ", " + data.firstName);
        // Shows the company alone when the title is empty, the title alone when the company is
        // empty, and "title, company" when both are set.
        holder.subHeading.setText(Utility.isTextEmpty(data.title) ? data.company
                : Utility.isTextEmpty(data.company) ? data.title : data.title + ", " + data.company);
        Utility.setImage(data.firstName, data.lastName, data.image, holder.initials_textView, holder.img, hideImages);
        if (chatActivity != null) {
            chatActivity.setPresence(data.friendData, holder.rightBtn, holder.presenceIndicator);
            holder.rightBtn.setOnClickListener(v -> chatClick.onClick(data));
        } else {
            // Without a chat activity, the button and the presence indicator are hidden on every
            // row.
            holder.rightBtn.setVisibility(View.GONE);
            holder.presenceIndicator.setVisibility(View.GONE);
        }
    }
}
