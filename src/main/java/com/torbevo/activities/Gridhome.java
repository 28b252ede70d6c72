package com.torbevo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.about.AboutFragment;
import com.torbevo.attendee.AttendeeFragment;
import com.torbevo.backend.apis.ManagerAlertNotification;
import com.torbevo.backend.apis.MarkAlertReadAPI;
import com.torbevo.backend.apis.SyncMyNotesAPI;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.backend.db.dao.RequestingCachingDao;
import com.torbevo.chat.FriendMainFragment;
import com.torbevo.chat.base.ChatBaseActivity;
import com.torbevo.chat.base.ChatBaseFragment;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.MenuData;
import com.torbevo.data.NotesData;
import com.torbevo.eventlist.EventListActivity;
import com.torbevo.gridhome.GridContract;
import com.torbevo.gridhome.GridHomePresenter;
import com.torbevo.logistics.LogisticFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;
import com.torbevo_latest.BuildConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.UAirship;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with the side drawer. Menu items come from the presenter, and item counters are
 * refreshed on resume, on chat broadcasts and on new messages.
 */
public class Gridhome extends ChatBaseActivity<GridHomePresenter> implements GridContract.View, NavigationView.OnNavigationItemSelectedListener, ListWatcher.Watcher {
    private Toolbar toolbar;
    TextView countView;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout containerEventName;
    private ActionBarDrawerToggle toggle;
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;
    private ImageView layoutMainNav;
    private SimpleDraweeView topNavDummy;
    Runnable runnable;
    BlockDescendantListener blockDescendantListener;

    /**
     * Runs on connectivity changes while the activity is started. When a network is present, it
     * pushes unsynced notes and the alert ids that were marked read offline.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.hasNetwork(context)) {
                syncNotes();
                String readAlertIds = Preferences.getInstances(context).getAlertRead();
                if (!readAlertIds.isEmpty()) {
                    MarkAlertReadAPI markAlertReadAPI = new MarkAlertReadAPI(context);
                    markAlertReadAPI.setListener(response -> {
                        if (response.isSuccess) {
                            Status status = (Status) response.response;
                            if (status.status.equals("0")) {
                                // The stored ids are cleared only when the server answers status
                                // "0". On failure they stay stored and are sent again on the next
                                // connectivity change.
                                Preferences.getInstances(context).setReadAlertOffline("");
                            }
                        }
                    });
                    markAlertReadAPI.hit(readAlertIds);
                }
            }
        }
    };


    @Override
    public int getLayout() {
        // Side effect: stores the push channel id in Constants.DEVICE_TOKEN each time the layout
        // id is requested.
        Constants.DEVICE_TOKEN = UAirship.shared().getPushManager().getChannelId();
        return R.layout.layout_gridhome;
    }

    @Override
    public String[] getScreenName() {
        return new String[]{"MENU_VIEW", ""};
    }

    @Override
    public void initViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        containerEventName = navigationView.getHeaderView(0).findViewById(R.id.containerEventName);
        containerEventName.setVisibility(View.GONE);
        layoutMainNav = navigationView.getHeaderView(0).findViewById(R.id.layoutMainNav);
        ImageLoader.getInstance().displayImage(EventDAO.getInstance(this).getValue("web_logo_image"), layoutMainNav, Utility.getDisplayOptions(false));
        topNavDummy = findViewById(R.id.topNavDummy);

        setToolbar("");
        drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, the keyboard is hidden and the registered listener is told to
        // block its descendants. Closing the drawer unblocks them.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                View view = getCurrentFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null)
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                drawer.invalidate();
                if (blockDescendantListener != null)
                    blockDescendantListener.blockDescendant(true);
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (blockDescendantListener != null)
                    blockDescendantListener.blockDescendant(false);
                super.onDrawerClosed(drawerView);
            }

        };
        // The drawer starts open, so the menu is the first thing shown.
        drawer.setDrawerListener(toggle);
        if (!drawer.isDrawerOpen(Gravity.START))
            drawer.openDrawer(Gravity.START);

    }

    //called when the orientation of screen changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    /**
     * When the drawer holds focus, a down, move or up touch outside the focused view's visible
     * rectangle closes the drawer. The event is still dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) || (ev.getAction() == MotionEvent.ACTION_MOVE) || (ev.getAction() == MotionEvent.ACTION_UP)) {
            View v = getCurrentFocus();
            if (drawer.hasFocus()) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    if (drawer.isDrawerOpen(Gravity.START))
                        drawer.closeDrawer(Gravity.START);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setUp() {
        // The screen only sets up when no cached requests are pending. Otherwise a multi-event
        // build shows the connection error dialog, and a single-event build just finishes.
        if (RequestingCachingDao.getInstance(this).getValue().isEmpty()) {
            hideProgress();
            checkPermissionAPI23();
            if (!Preferences.getInstances(this).getAlertNotificationStatus())
                setEnableAlertNotification();
            Preferences.getInstances(this).setIsAppVisited(true);
            getPresenter().fetchMenus(this);
            String attendeeId = Preferences.getInstances(this).getAttendeeId();
            // With no attendee id stored, the meeting table is cleared.
            if (attendeeId == null)
                MeetingDAO.getInstance(this).deleteMeetingTable();
            Intent i = new Intent(this, DataFetchService.class);
            i.putExtra("sync", true);
            // Starts a data sync through DataFetchService with the "sync" flag.
            startService(i);
        } else {
            if (!BuildConfig.SINGLE_EVENT)
                apiFailureMsg(this);
            else
                finish();
        }
    }

    @Override
    public GridHomePresenter setPresenter() {
        return new GridHomePresenter(this);
    }


    //function to set the colors dynamically
    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        navigationView.setItemTextColor(returnColorStateNavItem());
        navigationView.setItemIconTintList(returnColorStateNavItem());
    }

    /**
     * Counts back presses outside the drawer. Two presses within 3000 ms exit.
     */
    private int exitCount = 0;

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            exitCount++;
            if (exitCount > 1) {
                super.onBackPressed();
            } else {
                // The first press schedules a reset. A second press at 2 s exits, but one at 4 s
                // finds the count back at 0 and only shows the toast again.
                new Handler().postDelayed(() -> exitCount = 0, 3000);
                Toast.makeText(this, "Press again to exit the application", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void qrSent(String screenID) {

    }
    //function to load the menusList in sidedrawer

    @Override
    public void loadMenusInDrawer(List<MenuData> menuDataList) {
        MenuData aboutModel = new MenuData();
        aboutModel.displayName = "About";
        // About takes an order one past the current list size. With 5 menus from the server it
        // gets "6".
        aboutModel.menuOrder = String.valueOf(menuDataList.size() + 1);
        aboutModel.menuName = "about";
        menuDataList.add(aboutModel);

        MenuData switchEventModel = new MenuData();
        switchEventModel.displayName = getLocale("SWITCH_EVENT");
        switchEventModel.menuOrder = String.valueOf(menuDataList.size() + 2);
        switchEventModel.menuName = "switch_event";
        // Switch event is offered only in multi-event builds.
        if (!BuildConfig.SINGLE_EVENT)
            menuDataList.add(switchEventModel);


        setDrawerHeader();
        Menu menu = navigationView.getMenu();
        MenuItem menuItem;
        for (MenuData model : menuDataList) {
            // An empty display name falls back to the capitalised menu name.
            menuItem = menu.add(R.id.menu_group, getPresenter().getMenuId(model), 0, !model.displayName.equals("") ? model.displayName : Utility.capitalize(model.menuName));
            menuItem.setIcon(getPresenter().getMenuIcon(model));
            setCounter(menuItem, model.menuName);
        }

        navigationView.invalidate();
        navigationView.setNavigationItemSelectedListener(this);
        menu.setGroupCheckable(R.id.menu_group, true, true);

        menu.setGroupVisible(R.id.menu_group, true);
        // The first item is checked and loaded, so a screen is always shown once the menus arrive.
        navigationView.getMenu().getItem(0).setChecked(true);
        setItem(navigationView.getMenu().getItem(0));
    }


    //function to listen the click event of side drawer items
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        drawer.closeDrawer(Gravity.START);
        setItem(menuItem);
        // Returning false for the QR code item keeps it from being shown as selected in the
        // drawer.
        return menuItem.getItemId() != R.id.qrcode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counters can change while the screen is away, so they are recomputed on every resume.
        refreshList();
    }

    @Override
    public void refreshList() {
        MenuItem chat;
        MenuItem messages;
        MenuItem calendar;
        MenuItem alerts;
        setDrawerHeader();
        chat = navigationView.getMenu().findItem(R.id.chat);
        if (chat != null)
            setCounter(chat, "chat");

        messages = navigationView.getMenu().findItem(R.id.messages);
        if (messages != null)
            setCounter(messages, "messages");

        calendar = navigationView.getMenu().findItem(R.id.mycalendar);
        if (calendar != null)
            setCounter(calendar, "mycalendar");

        alerts = navigationView.getMenu().findItem(R.id.alerts);
        if (alerts != null)
            setCounter(alerts, "Alerts");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the top fragment, which must be a BaseFragment for the cast
        // to hold.
        Fragment topFragment = getFragment();
        if (topFragment != null) {
            BaseFragment baseFragment1 = (BaseFragment) topFragment;
            baseFragment1.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop. The two must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawer.isDrawerOpen(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
                break;
            case R.id.about:
                loadFragment(new AboutFragment(), null, AboutFragment.class.getName());
                break;
            case R.id.switchEvent:
                // The home screen finishes before the event list opens.
                finish();
                goToNextScreen(EventListActivity.class, null);
                break;
            default:
                break;
        }
        // After the activity's own handling, the top fragment gets the item and its result is
        // returned.
        BaseFragment baseFragment = (BaseFragment) getFragment();
        if (baseFragment != null)
            return baseFragment.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (Utility.hasNetwork(this))
            getPresenter().isMenuEnabled(this, "chat");
        getPresenter().syncReportToServer(this);
        super.onDestroy();
    }

    @Override
    public void presence() {
        super.presence();
        Fragment topFragment = getFragment();
        // Presence updates reach the top fragment only when it is a chat fragment.
        if (topFragment != null && topFragment instanceof ChatBaseFragment)
            ((ChatBaseFragment) topFragment).presence();
    }

    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
        // Counters are refreshed first. The message then goes to a chat fragment on top, or else
        // to the base handling.
        refreshList();
        Fragment topFragment = getFragment();
        if (topFragment != null && topFragment instanceof ChatBaseFragment)
            ((ChatBaseFragment) topFragment).onMessageReceived(chatMessage);
        else
            super.onMessageReceived(chatMessage);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Any broadcast with extras is expected to carry a "for" string.
            String value = bundle.getString("for");
            if (value.equals("chat"))
                refreshList();
            Fragment fragment = getFragment();
            if (fragment != null && fragment instanceof FriendMainFragment) {
                FriendMainFragment chatTabFragment = (FriendMainFragment) fragment;
                chatTabFragment.update();
            } else if (fragment != null && fragment instanceof AttendeeFragment) {
                AttendeeFragment attendeeFragment = (AttendeeFragment) fragment;
                attendeeFragment.refreshList();
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after the activity has been restored.
        toggle.syncState();
    }

    public void setBlockDescendantListener(BlockDescendantListener blockDescendantListener) {
        this.blockDescendantListener = blockDescendantListener;
    }

    private void setEnableAlertNotification() {
        // One dialog callback enables alert notifications on a new thread. The other only records
        // the status as true, so the question is not asked again.
        CustomDialog.getDialog(this, () -> new Thread(() -> new ManagerAlertNotification(Gridhome.this).executeOnExecutorR()).start(), () -> Preferences.getInstances(Gridhome.this).setAlertNotificationStatus(true)).show(getLocale("DO_YOU_WANT_TO_PUSH_NOTIFICATION"));
    }

    /**
     * Every listed state maps to the theme color, so drawer items use one color whatever their
     * state.
     */
    private ColorStateList returnColorStateNavItem() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{-android.R.attr.state_selected},
                new int[]{-android.R.attr.selectableItemBackground}

        };

        int[] colors = new int[]{
                getThemeColor(),
                getThemeColor(),
                getThemeColor(),
                getThemeColor(),
                getThemeColor(),
        };
        return new ColorStateList(states, colors);
    }

    /**
     * The count must be an integer string. Zero or below hides the badge with INVISIBLE, which
     * keeps its space in the row.
     */
    private void setCounter(MenuItem navItem, String menuName) {
        String count = getPresenter().getCount(this, menuName);
        navItem.setActionView(R.layout.menu_counter);
        // countView always ends up holding the badge of the last item processed.
        countView = navItem.getActionView().findViewById(R.id.counter);

        GradientDrawable shape = (GradientDrawable) countView.getBackground();
        shape.setColor(getThemeColor());
        if (Integer.parseInt(count) > 0)
            countView.setText(count);
        else
            countView.setVisibility(View.INVISIBLE);
    }

    //function to position the item in side drawer and load the corresponding fragment As per menuItem is clicked
    public void setItem(MenuItem menuItem) {

        getPresenter().loadMenu(menuItem.getItemId(), this);

        if (menuItem.getItemId() != R.id.qrcode)
            setToolbar(menuItem.getTitle().toString());

        // Only these list screens receive ListWatcher updates. Any other item unregisters, so
        // refreshes stop while it is shown.
        if (menuItem.getItemId() == R.id.my_account || menuItem.getItemId() == R.id.chat || menuItem.getItemId() == R.id.alerts || menuItem.getItemId() == R.id.messages || menuItem.getItemId() == R.id.mycalendar || menuItem.getItemId() == R.id.attendees)
            ListWatcher.getInstance().registerListener(this);
        else
            ListWatcher.getInstance().unregisterListener(this);

    }

    public interface BlockDescendantListener {
        void blockDescendant(boolean flag);
    }

    private void setDrawerHeader() {

        View headerView = navigationView.getHeaderView(0);

        if (headerView != null) {
            RelativeLayout relativeLayout = headerView.findViewById(R.id.nav_header_lay);
            // Only the first file in the folder is used as the header background, and only when
            // the folder has at least one file.
            File[] bgImage = FileHandler.getFilesFromFolder(this, "Graphics/dlscreen_background");

            if (bgImage != null && bgImage.length > 0)
                Utility.setNavigationLayoutBackground(relativeLayout, bgImage[0].getAbsolutePath());


            SimpleDraweeView profileImage = headerView.findViewById(R.id.image);
            TextView attendeeName = headerView.findViewById(R.id.name);
            getPresenter().getAttendee(this);

            containerEventName.setVisibility(View.GONE);
            layoutMainNav.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(EventDAO.getInstance(this).getValue("web_logo_image"), layoutMainNav);

            File[] logoImage = FileHandler.getFilesFromFolder(this, "Graphics/main_top_nav_img");

            if (logoImage != null && logoImage.length > 0) {
                SimpleDraweeView simpleDraweeView = headerView.findViewById(R.id.topNav);
                simpleDraweeView.setImageURI("file://" + logoImage[0]);
            }
        }
    }

    /**
     * Starts DataFetchService every 15 min (15 * 60 * 1000 = 900000 ms). Each run schedules the
     * next one and keeps itself in runnable.
     */
    private void versionEvery15Min() {
        final Handler h = new Handler();
        final int delay15min = 15 * 60 * 1000;
        h.postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(Gridhome.this, DataFetchService.class);
                startService(i);
                runnable = this;
                h.postDelayed(runnable, delay15min);
            }

        }, delay15min);
    }

    /**
     * Returns true when no storage permission is missing. Otherwise it requests both read and
     * write together under code 2 and returns false.
     */
    private boolean checkPermissionAPI23() {
        boolean isPermissionNeeded = false;
        List<String> permissionsArr = new ArrayList<>();
        if (Permissions.getInstance().checkReadWritePermissions(this).permissions.size() > 0) {
            isPermissionNeeded = true;
            permissionsArr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsArr.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        if (isPermissionNeeded) {
            Permissions.getInstance().addPermission(permissionsArr).askForPermissions(this, REQUEST_CODE_FOR_PERMISSION);
            return false;
        } else
            return true;
    }


    public void syncNotes() {
        List<NotesData> syncNotesDataList = NotesDAO.getInstance(this).getUnSyncedNoteList();
        // The API is hit only when at least one unsynced note exists.
        if (syncNotesDataList.size() > 0) {
            SyncMyNotesAPI syncMyNotesAPI = new SyncMyNotesAPI(this);
            syncMyNotesAPI.hit(syncNotesDataList);
        }
    }


    /**
     * The dialog cannot be dismissed without OK. OK clears the cached requests, so setUp can pass
     * its check next time, then opens the event list.
     */
    public void apiFailureMsg(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Error: Please check your internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                (dialog, id) -> {
                    RequestingCachingDao.getInstance(mContext).deleteCachedRequests();
                    goToNextScreen(EventListActivity.class, null);
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Gates a logistics menu behind a password stored under passwordKey. A match loads
     * LogisticFragment and marks menuName as logged in.
     */
    public void showPassProtectedDialog(Context context, String passwordKey, Bundle bundle, String menuName, MenuItem item) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.passwordprotected_item, null);
        alertDialog.setView(dialogView);
        final android.app.AlertDialog alert = alertDialog.create();

        EditText password = dialogView.findViewById(R.id.password);
        Button sign_in = dialogView.findViewById(R.id.sign_in);
        Button forgot_password = dialogView.findViewById(R.id.forgot_password);
        // This button only closes the dialog.
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        sign_in.setOnClickListener((View v) -> {
            // Empty input is rejected before any comparison with the stored value.
            if (password.getText().toString().isEmpty()) {
                showAlert("Please enter password");
                return;
            } else if (password.getText().toString().equals(Preferences.getInstances(context).getStoredValue(passwordKey))) {
                if (item.getItemId() != R.id.qrcode)
                    setToolbar(item.getTitle().toString());
                loadFragment(new LogisticFragment(), bundle, new LogisticFragment().getClass().getName());
                drawer.closeDrawer(Gravity.START);
                Preferences.getInstances(context).setLoggedIn(menuName, true);
                alert.dismiss();
            } else
                showAlert("Please enter correct password");

        });
        alert.show();

    }
}
