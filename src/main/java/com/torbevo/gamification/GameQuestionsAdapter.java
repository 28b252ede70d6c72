/*
 * Binds QuestionData items as checkable rows labelled with the question number and an optional
 * hint. A row is checked when its question is complete. Row clicks pass the item and its adapter
 * position to the listener registered on BaseRecyclerAdapter.
 */
package com.torbevo.gamification;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.QuestionData;

public class GameQuestionsAdapter extends BaseRecyclerAdapter<QuestionData, GameQuestionsAdapter.Holder> {
    /**
     * Questions list item adapter
     */
    public GameQuestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String quesHint = getItem(position).quesHint;
        // The hint is wrapped in parentheses only when it is non-empty. For example, position 0
        // with hint "door" gives "Q1 (door)", and an empty hint gives "Q1 " with a trailing space.
        if (!(quesHint.equalsIgnoreCase(""))) {
            quesHint = "(" + quesHint + ")";
        }

        /*************** question with question hint****************/
        holder.question.setText("Q" + (position + 1) + " " + quesHint);
        // Only "1" counts as complete. The else branch unchecks explicitly because a recycled row
        // may still be checked from a previous item.
        if (getItem(position).queComplete.equals("1")) {
            holder.question.setChecked(true);
        } else
            holder.question.setChecked(false);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.question_list_layout;
    }

    public class Holder extends BaseViewHolder implements View.OnClickListener {
        CheckedTextView question;


        public Holder(View itemView) {
            super(itemView);
            question =  itemView.findViewById(R.id.question);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is taken at click time, matching the row's current place in the
            // adapter.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }
}
