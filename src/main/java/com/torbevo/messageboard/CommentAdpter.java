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

public class CommentAdpter extends
        BaseRecyclerAdapter<MessageBoardData.Comment, CommentAdpter.CommentViewholder> {

    public CommentAdpter(Context context) {
        super(context);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.child_af_header;
    }

    @Override
    public CommentViewholder getViewHolder(View view, int viewType) {
        return new CommentViewholder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewholder holder, int position) {

            holder.txtAttendeeName.setText(Utility.getAttendeeName(getContext(), getItem(position).firstName, getItem(position).lastName));
        Utility.setImage(getItem(position).firstName,getItem(position).lastName,getItem(position).image,
                holder.nameInitials,holder.attendeeImage,false);

            holder.txtTag.setText(getItem(position).comment);
            holder.txtTime.setText(DateTime.getInstance().timeElapsed(getItem(position).created));


    }

    public class CommentViewholder extends RecyclerView.ViewHolder {

        public SimpleDraweeView attendeeImage;
        public TextView nameInitials;
        public TextView txtAttendeeName;
        public TextView txtTag;
        public TextView txtTime;

        public CommentViewholder(View itemView) {
            super(itemView);
            attendeeImage = (SimpleDraweeView) itemView.findViewById(R.id.attendeeImage);
            nameInitials = (TextView) itemView.findViewById(R.id.initials_textView);
            txtAttendeeName = (TextView) itemView.findViewById(R.id.attendeeName);
            txtTag = (TextView) itemView.findViewById(R.id.tag);
            txtTag.setTextSize(16);
            txtTag.setVisibility(View.VISIBLE);
            txtTime = (TextView) itemView.findViewById(R.id.postTime);

        }
    }

}
