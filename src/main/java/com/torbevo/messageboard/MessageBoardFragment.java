/*
 * Asks the presenter for the message board list and shows the result in one of three ways. Several
 * posts go into a RecyclerView whose rows open the detail activity. Exactly one post skips the
 * list and loads MessageBoardDetailsFragment directly. Null or no posts show a localized empty
 * message.
 */
package com.torbevo.messageboard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.MessageBoardDao;
import com.torbevo.data.MessageBoardData;

import java.util.List;

public class MessageBoardFragment extends BaseFragment<MessageBoardPresenter>
  implements MessageBoardContract.View {
  private TextView emptyView;
  private RecyclerView recyclerView;
  private MessageBoardListAdapter adapter;
  /**
   * A row click re-reads the post from MessageBoardDao by id, so the detail screen gets the
   * locally stored like and comment state rather than the adapter's copy.
   */
  private final BaseRecyclerAdapter.OnClick<MessageBoardData> listener = (data, position) -> {
    Bundle bundle = new Bundle();
    MessageBoardData boardData = MessageBoardDao.getInstance(getContext()).fetchData(data.id);
    Log.e("MessageBoardData", " " + boardData);
    bundle.putSerializable("data", boardData);
    goToNextScreen(MessageBoardDetailActivity.class, bundle);
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  };

  @Override
  public int getLayout() {
    return R.layout.layout_recyclerview;
  }

  @Override
  public void setThemeColors() {

  }

  @Override
  public void initViews(View view) {
    recyclerView = view.findViewById(R.id.recyclerView);
    emptyView = view.findViewById(R.id.emptyView);

    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(manager);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
  }

  @Override
  public void setUp() {
    // The answer comes back through the presenter's showList into showList below.
    getPresenter().fetchList(getActivity());
  }

  @Override
  public MessageBoardPresenter setPresenter() {
    return new MessageBoardPresenter(this);
  }

  @Override
  public void showList(List<MessageBoardData> items) {
    if (items != null && items.size() != 0) {

      // Single post: copies heading, imageUrl, message, id, likes and comments into a new object
      // for the fragment's arguments. The two lists are the same objects as the item's.
      if (items.size() == 1) {
        Bundle bundle = new Bundle();
        MessageBoardData data = new MessageBoardData();
        data.heading = items.get(0).heading;
        data.imageUrl = items.get(0).imageUrl;
        data.message = items.get(0).message;
        data.id = items.get(0).id;
        data.likes = items.get(0).likes;
        data.comments = items.get(0).comments;
        bundle.putSerializable("data", data);
        loadFragment(new MessageBoardDetailsFragment(), bundle, MessageBoardDetailsFragment.class.getSimpleName());
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // A fresh adapter is built and attached on each call, and the row listener is set right
        // after.
        adapter = new MessageBoardListAdapter(getActivity());
        adapter.addAll(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(listener);
      }

    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCommentAdded(String result) {

  }

  @Override
  public void onLikeAdded(String string) {

  }
}
