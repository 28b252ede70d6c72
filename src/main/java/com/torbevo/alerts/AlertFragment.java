/*
 * Requests the alert list from the server and rebuilds the screen from the local alert table when
 * the response arrives. The list is sorted and shown with dividers, and the empty view appears
 * when there are no alerts. Besides showing the list, it clears the unread state of alerts, resets
 * the stored alert count to "0" and notifies ListWatcher so registered watchers refresh.
 */
package com.torbevo.alerts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.AlertListAPI;
import com.torbevo.backend.apis.MarkAlertReadAPI;
import com.torbevo.backend.core.Compare;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.AlertDao;
import com.torbevo.data.AlertData;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertFragment extends BaseFragment<Void> {

    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void setUp() {
        AlertListAPI api = new AlertListAPI(getActivity());
        // The listener does not look at success or failure and always shows what is stored
        // locally; the activity check skips the work if the fragment was detached before the
        // response.
        api.setListener(response -> {
            if (getActivity() != null)
                showList();
        });
        api.hit();
        // The banner handler runs 100 ms later, using the same screen name pair as setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"ALERT_VIEW", "alerts"};
    }

    // shows the alerts newest first, then marks the unread ones read (queued in prefs while offline)
    private void showList() {
        List<AlertData> alerts = AlertDao.getInstance(getActivity()).fetchAlert();
        Collections.sort(alerts, new Compare<>(AlertData.class));
        showEmptyView(null, recyclerView, emptyView, alerts.isEmpty());
        AlertAdapter adapter = new AlertAdapter(getActivity());
        adapter.addAll(alerts);
        recyclerView.setAdapter(adapter);

        List<String> unread = new ArrayList<>();
        for (AlertData alert : alerts) {
            // Only "y" counts as read, so null or any other value is unread; putting the literal
            // first keeps a null isRead from throwing.
            if (!"y".equals(alert.isRead)) {
                // Only the table row changes, not the objects the adapter already holds, so alerts
                // that were unread on entry still show bold during this visit.
                AlertDao.getInstance(getActivity()).updateAlert(alert.alertId);
                unread.add(alert.alertId);
            }
        }
        if (!unread.isEmpty()) {
            // Ids are joined with commas; offline they are added after any queued ids, so queued
            // "a,b" plus new "c" becomes "a,b,c". Online, only the new ids are sent.
            String ids = TextUtils.join(",", unread);
            String queued = Preferences.getInstances(getActivity()).getAlertRead();
            if (Utility.hasNetwork(getActivity()))
                new MarkAlertReadAPI(getActivity()).hit(ids);
            else
                Preferences.getInstances(getActivity()).setReadAlertOffline(queued.isEmpty() ? ids : queued + "," + ids);
        }
        // The count is reset after the loop even when no alert was unread.
        Preferences.getInstances(getActivity()).setAlertCount("0");
        ListWatcher.getInstance().notifyList();
    }

    private static class AlertAdapter extends BaseRecyclerAdapter<AlertData, AlertAdapter.Holder> {

        AlertAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayout(int viewType) {
            return R.layout.layout_alert_child;
        }

        @Override
        public Holder getViewHolder(View view, int viewType) {
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            AlertData alert = getItem(position);
            holder.text.setText(alert.notificationText);
            // Read alerts use normal weight and unread ones bold, using the same "y" test as the
            // marking loop.
            holder.text.setTypeface(null, "y".equals(alert.isRead) ? Typeface.NORMAL : Typeface.BOLD);
            holder.date.setText(alert.notificationDate);
        }

        static class Holder extends RecyclerView.ViewHolder {
            private final TextView text, date;

            Holder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.alertText);
                date = itemView.findViewById(R.id.alertDate);
            }
        }
    }
}
