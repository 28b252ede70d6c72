/*
 * Lists the attendees who liked a post, reusing the speaker list row layout. The heading shows the
 * name, the subheading shows title and company, and the avatar or initials are set through
 * Utility.setImage. On every bind, the name order is read again from the EventDAO "name_order"
 * value.
 */
package com.torbevo.messageboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.MessageBoardData;

public class LikerAdapter extends
        BaseRecyclerAdapter<MessageBoardData.Like, LikerAdapter.LikeHolder> {


    public LikerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.layout_speaker_list_child;
    }

    @Override
    public LikeHolder getViewHolder(View view, int viewType) {
        return new LikeHolder(view);
    }

    @Override
    public void onBindViewHolder(LikeHolder holder, int position) {
        // Only the exact value "firstname_lastname" gives "Ana Ruiz"; any other value gives the
        // "Ruiz, Ana" form.
        boolean firstname_first = EventDAO.getInstance(getContext()).getValue("name_order").equals("firstname_lastname") ? true : false;
        StringBuilder heading = new StringBuilder();
        if (firstname_first) {
            heading.append(getItem(position).firstName).append(" ").append(getItem(position).lastName);
        } else {
            // A first name that is blank after trimming leaves just the last name, so no dangling
            // ", " appears.
            if(getItem(position).firstName.trim().equalsIgnoreCase(""))
            {
                heading.append(getItem(position).lastName);
            }else {
                heading.append(getItem(position).lastName).append(", ").append(getItem(position).firstName);
            }
        }

        holder.heading.setText(heading);
        Utility.setImage(getItem(position).firstName,getItem(position).lastName,getItem(position).image,
                holder.initials_textView,holder.img,false);
        String title = getItem(position).title.trim();
        String company = getItem(position).company.trim();
        StringBuilder msg = new StringBuilder();
        // If title or company is empty, appending both yields whichever one is present, or
        // nothing. With both present they are joined by a comma and two spaces, e.g. "Manager,
        // Acme".
        if (company == null || company.equals("") || title == null || title.equals(""))
            msg.append(title).append(company);
        else
            msg = msg.append(title).append(",  ").append(company);
        holder.subHeading.setText(msg);


    }

    /**
     * The speaker layout's ids are reused: txtEventName holds the name and txtDate holds title and
     * company.
     */
    public class LikeHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public TextView subHeading;
        public SimpleDraweeView img;
        public TextView initials_textView;

        public LikeHolder(View view) {
            super(view);
            img = view.findViewById(R.id.eventImage);
            heading = view.findViewById(R.id.txtEventName);
            subHeading = view.findViewById(R.id.txtDate);
            initials_textView = view.findViewById(R.id.initials_textView);
        }
    }


}
