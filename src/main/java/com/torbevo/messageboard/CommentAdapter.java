/*
 * Binds message-board comments into RecyclerView rows. The base adapter inflates the row from
 * getLayout and wraps it with getViewHolder. onBindViewHolder then fills the author's name, avatar
 * or initials, the comment text and the elapsed time from the item at that position.
 */
package com.torbevo.messageboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.MessageBoardData;

public class CommentAdapter extends
        BaseRecyclerAdapter<MessageBoardData.Comment, CommentAdapter.CommentViewHolder> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.child_af_header;
    }

    @Override
    public CommentViewHolder getViewHolder(View view, int viewType) {
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {

            // The display name is built by Utility.getAttendeeName from the first and last name,
            // using the adapter's context.
            holder.txtAttendeeName.setText(Utility.getAttendeeName(getContext(), getItem(position).firstName, getItem(position).lastName));
        // setImage gets both names and the image URL along with both the initials view and the
        // image view, so either can show the author.
        Utility.setImage(getItem(position).firstName,getItem(position).lastName,getItem(position).image,
                holder.nameInitials,holder.attendeeImage,false);

            holder.txtTag.setText(getItem(position).comment);
            // The DateTime singleton turns the comment's created value into an elapsed-time string
            // for the row.
            holder.txtTime.setText(DateTime.getInstance().timeElapsed(getItem(position).created));


    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView attendeeImage;
        public TextView nameInitials;
        public TextView txtAttendeeName;
        public TextView txtTag;
        public TextView txtTime;

        public CommentViewHolder(View itemView) {
            super(itemView);
            attendeeImage = itemView.findViewById(R.id.attendeeImage);
            nameInitials = itemView.findViewById(R.id.initials_textView);
            txtAttendeeName = itemView.findViewById(R.id.attendeeName);
            txtTag = itemView.findViewById(R.id.tag);
            // The tag view holds the comment body. Its size and visibility are set once per holder
            // here, not on every bind.
            txtTag.setTextSize(16);
            txtTag.setVisibility(View.VISIBLE);
            txtTime = itemView.findViewById(R.id.postTime);

        }
    }

}
