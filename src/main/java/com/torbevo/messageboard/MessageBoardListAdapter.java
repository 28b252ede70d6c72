/*
 * Binds each post's heading into a row and makes the whole row clickable. A tap forwards the post
 * at the row's current position, and that position, to the listener held by the base adapter.
 */
package com.torbevo.messageboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.MessageBoardData;

public class MessageBoardListAdapter extends BaseRecyclerAdapter<MessageBoardData, MessageBoardListAdapter.Holder> {
  public MessageBoardListAdapter(Context mContext) {
    super(mContext);
  }

  @Override
  public Holder getViewHolder(View view, int viewType) {
    return new Holder(view);
  }

  @Override
  public void onBindViewHolder(Holder holder, final int position) {
    holder.headerText.setText(getItem(position).heading);
  }

  @Override
  public int getLayout(int viewType) {
    return R.layout.layout_messageboard_list_child;
  }

  public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView headerText;

    public Holder(View view) {
      super(view);
      headerText = view.findViewById(R.id.adminTxt);
      view.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
      // getAdapterPosition is read at tap time, so the index matches the current list. A listener
      // must already be set, which MessageBoardFragment does right after setAdapter.
      getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
    }
  }

}
