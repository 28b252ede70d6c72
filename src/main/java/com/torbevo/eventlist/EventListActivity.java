/*
 * Lets the user find and open an event. On start it asks the presenter for the event list, and the
 * search button asks again with a typed code. If the presenter reports a code match, the first
 * event opens at once. Otherwise the list is shown, and the year spinner is built on the first
 * result, with its selections going to fetchList. Opening an event saves its id and locale,
 * registers a self-removing receiver for "GO_TO_NEXT_SCREEN" and starts the data service. The
 * receiver then runs GraphicsDownload, whose triggerNow callback moves on to login or the event
 * splash.
 */
package com.torbevo.eventlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.activities.EventSpecificSplash;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.GraphicsDownload;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.EventData;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class EventListActivity extends BaseActivity<EventListPresenter> implements EventListContract.View, GraphicsDownload.TriggerNow {

    private Spinner spinner;
    private EditText eventCode;
    private Button btnSearch;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private EventListAdapter adapter;

    // DataFetchService has synced the picked event; its graphics come next
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each openEvent handles a single broadcast and a later
            // openEvent can register it again.
            unregisterReceiver(this);
            // Downloads graphics for the id that openEvent stored in Constants.EVENT_ID.
            new GraphicsDownload(EventListActivity.this, EventListActivity.this).execute(Constants.EVENT_ID);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_event_list;
    }

    @Override
    public void initViews() {
        spinner = findViewById(R.id.spinner);
        eventCode = findViewById(R.id.eventCode);
        btnSearch = findViewById(R.id.btnSearchEvent);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new EventListAdapter(this);
        adapter.setOnClickListener((BaseRecyclerAdapter.OnClick<EventData>) (event, position) -> openEvent(event));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUp() {
        setToolbar(getString(R.string.app_name));
        btnSearch.setOnClickListener(v -> {
            hideKeyboard();
            String code = eventCode.getText().toString().trim();
            // A blank code is sent as null, the same as the initial unfiltered fetch below.
            getPresenter().fetchEventListFromServer(code.isEmpty() ? null : code, this);
        });
        // The first load passes no code.
        getPresenter().fetchEventListFromServer(null, this);
    }

    @Override
    public EventListPresenter setPresenter() {
        return new EventListPresenter(this);
    }

    // no event is open yet, so there is no theme colour to apply
    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void showEventList(List<EventData> eventDataList, boolean codeMatched) {
        // On a match only the first event is used, and the list and spinner are left as they are.
        // This needs a non-empty list whenever codeMatched is true, because get(0) is read.
        if (codeMatched) {
            openEvent(eventDataList.get(0));
            return;
        }
        adapter.clear();
        adapter.addAll(eventDataList);
        adapter.notifyDataSetChanged();
        // The text is set on every call, and showEmptyView is given whether the list is empty.
        emptyView.setText("Result not found");
        showEmptyView(recyclerView, R.id.emptyView, eventDataList.isEmpty());
        // Built only for the first list shown, so later searches keep the existing spinner and its
        // selection.
        if (spinner.getAdapter() == null)
            showSpinner(this);
    }

    @Override
    public void showSpinner(Context context) {
        ArrayAdapter<String> years = new ArrayAdapter<>(context, R.layout.simple_spinner_item, getPresenter().fetchYearList(context));
        years.setDropDownViewResource(R.layout.spinner_text_adapter);
        spinner.setAdapter(years);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection passes the chosen year string to the presenter's fetchList.
                getPresenter().fetchList(context, (String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // a newly picked event gets the first-visit sync (menus and all content) instead of the version check
    private void openEvent(EventData event) {
        // Compares against the saved id before it is overwritten below, so reopening the same
        // event leaves the visited flag unchanged.
        if (!event.eventId.equals(Preferences.getInstances(this).getEventId()))
            Preferences.getInstances(this).setIsAppVisited(false);
        Preferences.getInstances(this).setEventId(event.eventId);
        Preferences.getInstances(this).setLocale(event.locale);
        // This is the copy of the id that the receiver's GraphicsDownload reads.
        Constants.EVENT_ID = event.eventId;
        showProgress(getString(R.string.loading_events));
        IntentFilter filter = new IntentFilter("GO_TO_NEXT_SCREEN");
        // From TIRAMISU on, the registration states RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
        // The receiver is registered before the service starts, so the broadcast cannot arrive
        // before something is listening.
        startDataService();
    }

    @Override
    public void triggerNow() {
        hideProgress();
        // Clears the cached event colour before leaving, so no colour from an earlier event
        // carries over.
        Constants.EventResource.eventColor = null;
        // Login opens only when the presenter says it is required and the user is not logged in;
        // otherwise the event splash opens, and both get an empty Bundle.
        boolean login = getPresenter().isLoginRequired(this) && !getPresenter().isLogin(this);
        goToNextScreen(login ? LoginActivity.class : EventSpecificSplash.class, new Bundle());
    }
}
