/*
 * Binds each AFData.Comment to a row of the feed header layout, showing the commenter's picture or
 * initials, name, elapsed time and comment text.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.AFData;

public class CommentAdapter extends BaseRecyclerAdapter<AFData.Comment, CommentAdapter.Holder>
{

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder getViewHolder(View v, int viewType) {
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Utility.setImage fills either the picture or the initials view from the first name, last
        // name and image value.
        AFData.Comment comment = getItem(position);

        Utility.setImage(comment.firstName, comment.lastName, comment.image, holder.nameInitials, holder.attendeeImage,false);
        // The adapter's context is cast to BaseActivity, so the adapter must be built with such an
        // activity, as CommentActivity does.
        holder.txtAttendeeName.setText(Utility.getAttendeeName((BaseActivity) getContext(), comment.firstName, comment.lastName));
        holder.txtTime.setText(DateTime.getInstance().timeElapsed(comment.modified));
        holder.txtTag.setText(comment.getComment());

    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.child_af_header;
    }

    /**
     * The tag view is reused for the comment text, so it is set to 16sp and made visible once
     * here; every bind then only sets its text.
     */
    public class Holder extends BaseRecyclerAdapter.BaseViewHolder
    {

        public SimpleDraweeView attendeeImage;
        public TextView nameInitials, txtAttendeeName, txtTag, txtTime;

        public Holder(View itemView) {
            super(itemView);

            attendeeImage = itemView.findViewById(R.id.attendeeImage);
            nameInitials  = itemView.findViewById(R.id.initials_textView);
            txtAttendeeName = itemView.findViewById(R.id.attendeeName);
            txtTag          = itemView.findViewById(R.id.tag);
            txtTime         = itemView.findViewById(R.id.postTime);
            txtTag.setTextSize(16);
            txtTag.setVisibility(View.VISIBLE);

        }
    }
}
