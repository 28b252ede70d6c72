/*
 * Fragment that shows venue map links in a vertical RecyclerView. setUp asks the VMPresenter for
 * the list, and the presenter calls back showList, which either shows an empty-state message or
 * fills a LogisticsAdapter. Taps on a row go through listener, which sends the user to login or to
 * an in-app web view.
 */
package com.torbevo.maps;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.Link;
import com.torbevo.logistics.LogisticsAdapter;

import java.util.List;

public class VenueMapsFragment extends BaseFragment<VMPresenter> implements VMContract.View {

  private RecyclerView recyclerView;
  private TextView emptyView;

  /**
   * A null or empty list hides the RecyclerView and shows the localized "no data" text, so the
   * adapter is never built for nothing.
   */
  @Override public void showList(List<Link> links) {
    if (links==null || links.size()==0){
      recyclerView.setVisibility(View.GONE);
      emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
      emptyView.setVisibility(View.VISIBLE);
      return;
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }

    // A new adapter is created on each call, so a later showList replaces the rows rather than
    // adding to them.
    LogisticsAdapter adapter = new LogisticsAdapter(getActivity(), Link.class);
    adapter.addAll(links);
    recyclerView.setAdapter(adapter);
    adapter.setOnClickListener(listener);
  }

  @Override public void initViews(View view) {
    recyclerView=view.findViewById(R.id.recyclerView);
    emptyView=view.findViewById(R.id.emptyView);

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
  }

  @Override public void setUp() {
    handlerBanner(setScreenName());
    getPresenter().fetchList(getActivity());
    // The banner is updated right away and again 100 ms later, on a Handler tied to the calling
    // thread's Looper.
    new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
  }

  @Override public VMPresenter setPresenter() {
    return new VMPresenter(this);
  }

  @Override public int getLayout() {
    return R.layout.layout_recyclerview;
  }

  @Override public String[] setScreenName() {
    return new String[]{"MAP_LIST_VIEW", "maps"};
  }

  @Override public void setThemeColors() {

  }

  /**
   * Rows that need login, when the user is not logged in, open LoginActivity, with the link passed
   * along in the bundle. Rows whose URL extension fails Utility.isValidType and has no "v" query
   * parameter open WebViewActivity with the link name as header. Any other tap does nothing here.
   */
  private final BaseRecyclerAdapter.OnClick<Link> listener = (data, position) -> {

    String type = MimeTypeMap.getFileExtensionFromUrl(data.url);
    Uri uri = Uri.parse(data.url);
    String videoId = uri.getQueryParameter("v");

    if (data.loginRequired.equals("y") && !getPresenter().isLogin(getActivity())) {
      Bundle bundle = new Bundle();
      bundle.putString("from", "logistics");
      bundle.putString("for", "logistics");
      bundle.putString("url", data.url);
      bundle.putString("header", "logistics");
      bundle.putSerializable("data", data);
      goToNextScreen(LoginActivity.class, bundle);
    } else if (!Utility.isValidType(type) && !type.equals("3gp|mp4") && videoId == null) {
      Bundle bundle = new Bundle();
      bundle.putString("url", data.url);
      bundle.putString("header", data.name);
      goToNextScreen(WebViewActivity.class, bundle);
    }
  };

}
