/*
 * Shows the full detail of one session: its name, track, date, time, location, attire, sponsor,
 * notes and seat counts, plus a pager of feed fragments. setUp reads the session id and the
 * enableClick flag from the intent, chooses which sections to show from event settings, and asks
 * the presenter to fetchData. Tapping the calendar icon toggles the favourite through doFav, but
 * only after network and calendar-permission checks. A granted permission result replays the
 * click. The current favourite state is kept in the icon's view tag, which isFav writes and
 * onClick reads.
 */
package com.torbevo.session;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.ccap.R;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activity_feed.BaseActivityFeed;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.notes.NoteActivity;
import com.torbevo.social.SocialActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for Full detail of  a session
 */

public class SessionDetailActivity extends BaseActivityFeed<SessionDetailPresenter>
        implements SessionDetailContract.View, View.OnClickListener {
    /**
     * Must match the code passed in checkPermissionAPI23, or onRequestPermissionsResult will
     * ignore the result.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;
    /**
     * Filled from the "id" extra in getId. It stays null when the intent has no extras. It is
     * placed in every outgoing bundle and presenter call.
     */
    private String sessionId;
    private TextView txtEventName;
    private TextView txtTrackName;
    private TextView txtEventDate;
    private TextView txtEventMonth;
    private TextView textDress;
    private TextView textSponsorName;
    private TextView textAdditionalInfo;
    private TextView txtEventTime;
    private TextView txtEventLocation;
    private TextView emptyView;
    private TextView availableSeat;
    private ImageView imgIsFav;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView addNote;
    private LinearLayout addLay;
    private LinearLayout seatLay;
    private LinearLayout calLay;
    /**
     * Created in setFragmentCount and null until then. getFeedViews returns it either way.
     */
    private ViewPagerAdapter adapter;
    private ImageView shareNote;
    private Toolbar toolbar;
    private RelativeLayout detailLayout;
    /**
     * Read from the "enableClick" extra, defaulting to true. When false, calendar taps stop after
     * the network and permission checks, without calling doFav.
     */
    private boolean enableLikeUnlike=true;

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        txtEventName = findViewById(R.id.event_name);
        txtTrackName = findViewById(R.id.track_name);
        txtEventDate = findViewById(R.id.date);
        txtEventMonth = findViewById(R.id.month);
        textSponsorName = findViewById(R.id.sponsor_name);
        txtEventTime = findViewById(R.id.time);
        txtEventLocation = findViewById(R.id.event_location);
        emptyView = findViewById(R.id.emptyView);
        availableSeat = findViewById(R.id.availableSeat);
        imgIsFav = findViewById(R.id.event_add_cal);
        textDress = findViewById(R.id.dress);
        textAdditionalInfo = findViewById(R.id.addition_info);
        addNote = findViewById(R.id.add);
        addLay = findViewById(R.id.addLay);
        seatLay = findViewById(R.id.seatLay);
        calLay = findViewById(R.id.message_lay);
        shareNote = findViewById(R.id.share);
        // The tab strip stays hidden unless setFragmentCount later reports more than one fragment.
        tabLayout.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        detailLayout = findViewById(R.id.detail_layout);
        toolbar.setBackgroundColor(getThemeColor());
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
        // Only the first file in each folder is used. A missing or empty folder leaves the
        // layout's own background in place.
        File[] files = FileHandler.getFilesFromFolder(this, "Graphics/dlscreen_background");
        if (files != null && files.length > 0)
            Utility.setNavigationLayoutBackground(detailLayout, files[0].getAbsolutePath());
        File[] navFile = FileHandler.getFilesFromFolder(this, "Graphics/top_nav_img");
        if (navFile != null && navFile.length > 0) {
            Utility.setNavigationLayoutBackground(toolbar, navFile[0].getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void listenerHandler(boolean isAttach) {
        super.listenerHandler(isAttach);
        // The calendar icon gets this activity as its click listener whatever the value of
        // isAttach.
        imgIsFav.setOnClickListener(this);
    }

    @Override
    public void setUp() {
        // Must run first, so that sessionId is set before fetchData and before any bundle is
        // built.
        getId();
        setToolbar();
        // Sessions opened with "isFromCal" never show the calendar section. Otherwise the section
        // shows only when the event setting show_schedule_button equals "y", ignoring case.
        if (getIntent().getExtras().getBoolean("isFromCal", false))
            calLay.setVisibility(View.GONE);
        else if (EventDAO.getInstance(this).getValue("show_schedule_button").equalsIgnoreCase("y")) {
            calLay.setVisibility(View.VISIBLE);
        } else
            calLay.setVisibility(View.GONE);
        addNote.setOnClickListener(this);
        shareNote.setOnClickListener(this);
        emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
        getPresenter().fetchData(sessionId, this);
        // The notes section is only ever made visible here, never hidden. Any other setting value
        // leaves the layout's default visibility.
        if (getPresenter().getEventElement(this, "show_notes_button")
                .equalsIgnoreCase("y")) {
            addLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String[] getScreenName() {
        return new String[]{"SESSION_DETAIL_VIEW", "session_detail", sessionId};
    }

    @Override
    public SessionDetailPresenter setPresenter() {
        return new SessionDetailPresenter(this);
    }

    @Override
    public void setThemeColors() {
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public void showNotes() {
    }

    @Override
    public void showSocial() {

    }

    @Override
    public void showEventName(String eventName) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY is used; older versions use the
        // single-argument form. In both cases, HTML tags in the name are shown as styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtEventName.setText(Html.fromHtml(eventName, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtEventName.setText(Html.fromHtml(eventName));
        }

    }

    @Override
    public void showDressAttire(String dressCode) {
        textDress.setVisibility(View.VISIBLE);
        textDress.setText(dressCode);
    }

    @Override
    public void showSponsorName(String sponsorName) {
        textSponsorName.setVisibility(View.VISIBLE);
        textSponsorName.setText(sponsorName);
    }

    @Override
    public void showAdditionalInfo(String additionalInfo) {
        textAdditionalInfo.setVisibility(View.VISIBLE);
        textAdditionalInfo.setText(additionalInfo);
    }

    @Override
    public void showTrack(String track) {
        track = track.trim();
        txtTrackName.setText(track);
    }

    @Override
    public void showDate(String date) {
        // Text before the first space becomes the day, and everything after it, including any
        // further spaces, becomes the month; for example, "12 Sep" yields "12" and "Sep". The date
        // must contain at least one space, because dayAndMonth[1] is read unconditionally.
        String[] dayAndMonth = date.split(" ", 2);
        txtEventDate.setText(dayAndMonth[0]);
        txtEventMonth.setText(dayAndMonth[1]);
    }

    @Override
    public void showTime(String time) {
        txtEventTime.setText(time);
    }

    @Override
    public void showLocation(String location) {
        txtEventLocation.setVisibility(View.VISIBLE);
        txtEventLocation.setText(location);
    }

    @Override
    public void isFav(boolean isFav) {
        // onClick casts this tag to boolean, so isFav must have been called before the icon is
        // tapped.
        imgIsFav.setTag(isFav);
        imgIsFav.setImageResource(isFav ? R.drawable.calendar_icon : R.drawable.icon_calendar);
    }

    @Override
    public void addTabs(List<String> list) {
        for (String tab : list) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
    }

    @Override
    public void showAvailableSeats(int seats) {
        // Zero seats leaves the seat row at its layout default. Any other value, including a
        // negative one, shows the row.
        if (seats != 0) {
            seatLay.setVisibility(View.VISIBLE);
            availableSeat.setText(seats + "");
        }
    }

    @Override
    public void setFragmentCount(int i, List<Fragment> fragmentList) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Stream.of(fragmentList).forEach(adapter::addFragment);

        // With i greater than 1, the tabs appear and are linked both ways: the adapter drives
        // pages from tab selection, and TabLayoutOnPageChangeListener moves the tab indicator as
        // pages change. With i at 1 or below and an empty list, the pager is replaced by the empty
        // view. With i at 1 or below and fragments present, a single page shows without tabs.
        if (i > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        } else if (fragmentList.size() == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.setViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public String[] typeAndId() {
        return new String[]{"session", sessionId};
    }

    @Override
    public Object[] getFeedViews() {
        // Order is pager, adapter, tab layout. The adapter entry is null if setFragmentCount has
        // not yet run.
        return new Object[]{viewPager, adapter, tabLayout};
    }

    @Override
    public void onClick(View view) {
        // Every branch starts from a bundle that carries the session id. The note branch sends the
        // same bundle to LoginActivity when the user is not logged in.
        Bundle bundle = new Bundle();
        bundle.putString("id", sessionId);
        switch (view.getId()) {
            case R.id.add:
                bundle.putString("from", "schedule");
                bundle.putBoolean("forSchedule", true);
                bundle.putString("type", "schedule");
                goToNextScreen(getPresenter().isLogin(this) ? NoteActivity.class : LoginActivity.class, bundle);
                break;
            case R.id.event_add_cal:
                // Checks run in this order: network, then permissions, then enableLikeUnlike.
                // checkPermissionAPI23 may open a permission request and return false, ending this
                // click. The replayed click then passes through it.
                if (Utility.hasNetwork(this)) {
                    if (checkPermissionAPI23()) {
                        if(!enableLikeUnlike)
                            return;
                        // The requested state is the opposite of the tag. A tag of true sends
                        // REMOVE (0), and a tag of false sends ADD (1).
                        boolean isFav = !(boolean) imgIsFav.getTag();
                        getPresenter().doFav(sessionId, isFav ? SessionDetailContract.ADD : SessionDetailContract.REMOVE, this);
                    }
                } else {
                    showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                }
                break;
            case R.id.share:
                // The shared text has the form "<session tag> at <event name>", both values taken
                // from the presenter.
                bundle.putString("text", getPresenter().getSessionTag(sessionId, this) +
                        " at " + getPresenter().getEventElement(this, "event_name"));
                goToNextScreen(SocialActivity.class, bundle);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeats the note and share branches of onClick, with R.id.social in place of R.id.share.
        // Any other item does nothing but still reports the event as handled.
        Bundle bundle = new Bundle();
        bundle.putString("id", sessionId);
        switch (item.getItemId()) {
            case R.id.add:
                bundle.putString("from", "schedule");
                bundle.putBoolean("forSchedule", true);
                bundle.putString("type", "schedule");
                goToNextScreen(getPresenter().isLogin(this) ? NoteActivity.class : LoginActivity.class, bundle);
                break;

            case R.id.social:
                bundle.putString("text", getPresenter().getSessionTag(sessionId, this) +
                        " at " + getPresenter().getEventElement(this, "event_name"));
                goToNextScreen(SocialActivity.class, bundle);
                break;

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSION:
                // A single denied entry counts as denial. An empty grantResults array leaves
                // isDenied false, so the click is replayed. The replay runs onClick again, and
                // checkPermissionAPI23 then finds no permission missing.
                boolean isDenied = false;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        isDenied = true;
                        break;
                    }
                }
                if (!isDenied)
                    imgIsFav.performClick();
                else
                    Toast.makeText(this, getLocale("PERMISSION_REQUIRED"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * With no extras, sessionId stays null and enableLikeUnlike keeps its default of true.
     */
    private void getId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sessionId = bundle.getString("id");
            enableLikeUnlike=bundle.getBoolean("enableClick",true);
        }
    }

    private boolean checkPermissionAPI23() {
        List<String> permissionList = new ArrayList<>();
        boolean isPermissionRequired = false;
        // A non-empty permissions list from hasCalendarPermission triggers a request for both
        // calendar permissions. The method then returns false, and the answer arrives in
        // onRequestPermissionsResult. An empty list returns true at once.
        if (Permissions.getInstance().hasCalendarPermission(this).permissions.size() > 0) {
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
            permissionList.add(Manifest.permission.READ_CALENDAR);
            isPermissionRequired = true;
        }
        if (isPermissionRequired)
            Permissions.getInstance().
                    addPermission(permissionList).askForPermissions(this, REQUEST_CODE_FOR_PERMISSION);
        else
            return true;
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_session_detail;
    }

    /**
     * An inner, non-static class, because getItem reads the activity's sessionId and presenter.
     */
    public class ViewPagerAdapter extends BasePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment from getFrag receives new arguments on every call. They mark it as a
            // single "session" feed opened from the schedule, with the session's ScheduleData,
            // fetched from the presenter per page, serialized under "data".
            Fragment frag = getFrag(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", sessionId);
            bundle.putString("from", "schedule");
            bundle.putString("type", "session");
            bundle.putBoolean("singleFeed", true);
            bundle.putString("isType", "schedule");
            bundle.putSerializable("data", getPresenter().getScheduleData(sessionId, SessionDetailActivity.this));

            frag.setArguments(bundle);
            return frag;
        }
    }
}
