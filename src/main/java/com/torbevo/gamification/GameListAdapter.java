/*
 * Binds GameData items to single-row views that show the game title and either a completion tick
 * or a next arrow, depending on the "from" string given at construction. Row clicks go to the
 * listener registered on BaseRecyclerAdapter, with the item and its position.
 */
package com.torbevo.gamification;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.GameData;

public class GameListAdapter extends BaseRecyclerAdapter<GameData, GameListAdapter.Holder> {
    /**
     * Games list item adapter
     */

    String from ="";
    public GameListAdapter(Context context,String from) {
        super(context);
        this.from = from;
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.game_name.setText(getItem(position).title);
        // Any gameComplete value other than "0" counts as done. For example, "1" with from ""
        // shows the tick, while "1" with from "leaderboard" hides the tick and shows the arrow
        // instead.
        if(!(getItem(position).gameComplete.equals("0")) && !from.equalsIgnoreCase("leaderboard"))
        holder.rightTick.setVisibility(View.VISIBLE);
        else
            holder.rightTick.setVisibility(View.GONE);
        if(from.equalsIgnoreCase("leaderboard")){
            holder.nextImage.setVisibility(View.VISIBLE);
        }else{
            holder.nextImage.setVisibility(View.GONE);
        }


    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.layout_list_single_element;
    }

    public class Holder extends BaseViewHolder implements View.OnClickListener {
        TextView game_name;
        ImageView rightTick,nextImage;

        public Holder(View itemView) {
            super(itemView);
            game_name = itemView.findViewById(R.id.map_name);
            rightTick = itemView.findViewById(R.id.resource_image_right);
            nextImage = itemView.findViewById(R.id.resource_image_next);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, so it matches the row's current place
            // in the adapter.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }
}
