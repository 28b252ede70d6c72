/*
 * Presenter for the grid-style home screen that turns server-defined menu entries into navigation.
 * Each MenuData's menuName string is translated by getMenuId into a resource id and by getMenuIcon
 * or getMenuIconForHeartConferences into a drawable. loadMenu then turns an id into a fragment, or
 * an activity launch, for the view. Screens that need a signed-in user get a LoginFragment
 * instead, with a "from" extra naming the screen that was asked for. Data work such as fetching
 * menus, counts, QR submission and login checks is handed to GridHomeInteractor. Results come back
 * through the OnInteraction callbacks, and shared state is limited to static values such as
 * Constants.EVENT_ID and DAO singletons.
 */
package com.torbevo.gridhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.about.AboutFragment;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activity_feed.ActivityFeedMainFragment;
import com.torbevo.alerts.AlertFragment;
import com.torbevo.attendee.AttendeeFragment;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LogisticsDAO;
import com.torbevo.calendar.CalendarFragment;
import com.torbevo.chat.FriendMainFragment;
import com.torbevo.chat.base.ChatBasePresenter;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.Link;
import com.torbevo.data.MenuData;
import com.torbevo.download.DownloadFragment;
import com.torbevo.eventlist.EventListActivity;
import com.torbevo.exhibitor.ExhibitorFragment;
import com.torbevo.fragments.WebViewFragment;
import com.torbevo.gamification.GameFragment;
import com.torbevo.gamification.QRCaptureActivity;
import com.torbevo.home.HomeFragment;
import com.torbevo.leaderboard.LeaderGameFragment;
import com.torbevo.live.LiveFeedFragment;
import com.torbevo.login.LoginFragment;
import com.torbevo.logistics.LogisticFragment;
import com.torbevo.maps.VenueMapsFragment;
import com.torbevo.message.MessageFragment;
import com.torbevo.messageboard.MessageBoardFragment;
import com.torbevo.myaccount.MyAccountFragment;
import com.torbevo.notes.NoteListFragment;
import com.torbevo.photogallery.PhotoGalleryFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo.search.SearchFragment;
import com.torbevo.session.ScheduleTrackListFragment;
import com.torbevo.session.SessionList;
import com.torbevo.socialFragment.SocialFragment;
import com.torbevo.speaker.SpeakerFragment;
import com.torbevo.sponsors.SponsorFragment;
import com.torbevo.survey.SurveyFragment;

import java.util.List;

/**
 * Acts as both the contract Presenter, called by the view, and the OnInteraction listener, called
 * by the interactor, so one instance sits on both sides of the view–interactor exchange.
 */
public class GridHomePresenter extends ChatBasePresenter<GridContract.View, GridContract.Interactor> implements GridContract.Presenter, GridContract.OnInteraction {


    public GridHomePresenter(GridContract.View view) {
        super(view);
    }

    /**
     * Factory for the interactor. Each call builds a new GridHomeInteractor, so it holds no state
     * from an earlier instance.
     */
    @Override
    public GridContract.Interactor setInteractor() {
        return new GridHomeInteractor();
    }

    /**
     * Passes this presenter as the listener, which is why populateMenus and qrSent below exist as
     * the return path for the interactor's results.
     */
    @Override
    public void fetchMenus(Context context) {
        getInteractor().fetchMenus(context,this);
    }

    /**
     * Maps a menu name to a view id that loadMenu switches on. Matching uses String switch
     * semantics, so it is exact and case-sensitive, and a null menuName throws
     * NullPointerException.
     */
    @Override
    public int getMenuId(MenuData menuData) {
        switch (menuData.menuName) {
            // "home" and "detail" share R.id.detail, so both open HomeFragment in loadMenu.
            case "home":
                return R.id.detail;
            case "detail":
                return R.id.detail;
            case "my account":
                return R.id.my_account;
            case "sponsors":
                return R.id.sponsors;
            case "exhibitors":
                return R.id.exhibitors;
            case "i2i":
                return R.id.i2i;
            case "about":
                return R.id.about;
            case "switch_event":
                return R.id.switchEvent;
            case "schedule":
                return R.id.schedule;
            case "speakers":
                return R.id.speakers;
            case "keynote_speakers":
                return R.id.keynote_speakers;
            case "board_of_directors":
                return R.id.board_of_directors;
            case "photo_gallery":
                return R.id.photo_gallery;
            case "activity_feed":
                return R.id.activity_feed;
            case "social":
                return R.id.social;
            case "messages":
                return R.id.messages;
            case "chat":
                return R.id.chat;
            case "maps":
                return R.id.maps;
            case "live":
                return R.id.live;
            case "qrcode":
                return R.id.qrcode;
            case "logistics":
                return R.id.logistics;
            case "logistics1":
                return R.id.logistics1;
            case "logistics2":
                return R.id.logistics2;
            case "logistics3":
                return R.id.logistics3;
            case "logistics4":
                return R.id.logistics4;
            case "logistics5":
                return R.id.logistics5;
            case "logistics6":
                return R.id.logistics6;
            case "logistics7":
                return R.id.logistics7;
            case "survey":
                return R.id.survey;
            case "downloads":
                return R.id.downloads;
            case "prizes":
                return R.id.prizes;
            case "leaderboard":
                return R.id.leaderboard;
            case "game":
                return R.id.game;
            case "things_to_do":
                return R.id.things_to_do;
            case "staff":
                return R.id.staff;
            case "my_notes":
                return R.id.my_notes;
            case "discussion_board":
                return R.id.discussion_board;
            case "mycalendar":
                return R.id.mycalendar;
            case "collaborative_artists":
                return R.id.collaborative_artists;
            case "message_board":
                return R.id.message_board;
            case "search":
                return R.id.search;
            case "attendees":
                return R.id.attendees;
            // Only the capitalised "Alerts" matches here, unlike the lower-case keys around it.
            // "alerts" falls to the default.
            case "Alerts":
                return R.id.alerts;
            // This id has no case in loadMenu, so choosing it only invalidates the menu and loads
            // nothing.
            case "matches":
                return R.id.matches;
            // 0 is not a valid resource id and matches no case in loadMenu, so an unknown name
            // leaves fragment null and nothing is shown.
            default:
                return 0;
        }
    }

    /**
     * Drawable for the standard theme, with the same keys as getMenuId. Unlike getMenuId, an
     * unknown name still gets an icon: the home drawable from the default branch.
     */
    @Override
    public int getMenuIcon(MenuData menuData) {
        switch (menuData.menuName) {
            case "home":
                return R.drawable.home;
            case "detail":
                return R.drawable.home;
            case "speakers":
                return R.drawable.ic_speakers;
            case "sponsors":
                return R.drawable.sponsor;
            case "exhibitors":
                return R.drawable.ic_exhibitors;
            case "maps":
                return R.drawable.ic_map;
            case "schedule":
                return R.drawable.schedule;
            case "my account":
                return R.drawable.my_account;
            case "about":
                return R.drawable.ic_about;
            case "switch_event":
                return R.drawable.switch_event;
            case "i2i":
                return R.drawable.ic_i2i;
            case "qrcode":
                return R.drawable.ic_qr_code;
            case "live":
                return R.drawable.live;
            case "chat":
                return R.drawable.chat;
            case "messages":
                return R.drawable.ic_message;
            case "social":
                return R.drawable.ic_social;
            case "activity_feed":
                return R.drawable.ic_feed;
            case "photo_gallery":
                return R.drawable.ic_gallery;
            case "board_of_directors":
                return R.drawable.ic_director;
            case "keynote_speakers":
                return R.drawable.ic_keynote_speaker;
            case "logistics":
                return R.drawable.ic_logistic;
            case "logistics1":
                return R.drawable.ic_logistic1;
            case "logistics2":
                return R.drawable.ic_logistic2;
            case "logistics3":
                return R.drawable.ic_logistic3;
            case "logistics4":
                return R.drawable.ic_logistic4;
            case "logistics5":
                return R.drawable.ic_logistic5;
            case "logistics6":
                return R.drawable.ic_logistic6;
            case "logistics7":
                return R.drawable.ic_logistic7;
            case "survey":
                return R.drawable.survey;
            case "collaborative_artists":
                return R.drawable.ic_collaborative_artist;
            case "downloads":
                return R.drawable.ic_download;
            case "prizes":
                return R.drawable.ic_prizes;
            case "leaderboard":
                return R.drawable.ic_leader_board;
            case "game":
                return R.drawable.ic_game;
            case "things_to_do":
                return R.drawable.ic_to_do;
            case "my_notes":
                return R.drawable.ic_my_notes;
            case "staff":
                return R.drawable.ic_staff_icon;
            case "discussion_board":
                return R.drawable.ic_discussion_board;
            case "mycalendar":
                return R.drawable.calendar;
            case "message_board":
                return R.drawable.ic_admin_message;
            case "search":
                return R.drawable.ic_search;
            case "attendees":
                return R.drawable.ic_attendees;
            case "Alerts":
                return R.drawable.alert;
            default:
                return R.drawable.home;
        }
    }
    /**
     * Alternative icon set chosen by the caller for the heart-conference theme. keynote_speakers,
     * prizes and message_board have no case here, so they fall back to R.drawable.home even though
     * getMenuIcon gives them their own icons.
     */
    @Override
    public int getMenuIconForHeartConferences(MenuData menuData) {
        switch (menuData.menuName) {
            case "home":
                return R.drawable.ic_home_hc;
            case "detail":
                return R.drawable.ic_home_hc;
            case "speakers":
                return R.drawable.ic_faculty_hc;
            case "sponsors":
                return R.drawable.ic_supporters_hc;
            case "exhibitors":
                return R.drawable.ic_exhibitors_hc;
            case "maps":
                return R.drawable.ic_map;
            case "schedule":
                return R.drawable.ic_sessions_hc;
            case "my account":
                return R.drawable.ic_my_account_hc;
            case "about":
                return R.drawable.ic_about;
            case "switch_event":
                return R.drawable.switch_event;
            case "i2i":
                return R.drawable.ic_i2i;
            case "qrcode":
                return R.drawable.ic_qr_code;
            case "live":
                return R.drawable.live;
            case "chat":
                return R.drawable.chat;
            case "messages":
                return R.drawable.ic_message;
            case "social":
                return R.drawable.ic_social;
            case "activity_feed":
                return R.drawable.ic_post_photos_comments_more_hc;
            case "photo_gallery":
                return R.drawable.ic_photo_gallery_hc;
            case "board_of_directors":
                return R.drawable.ic_director;
            case "logistics":
                return R.drawable.ic_maps_information_hc;
            case "logistics1":
                return R.drawable.ic_open_book;
            case "logistics2":
                return R.drawable.ic_brochure_hc;
            case "logistics3":
                return R.drawable.ic_open_book;
            case "logistics4":
                // The icon for logistics4 and logistics5 depends on the current event: a
                // case-insensitive match of the static Constants.EVENT_ID against "12867" picks a
                // different drawable. This keeps the result tied to whichever event is loaded when
                // the call is made.
                if(Constants.EVENT_ID.equalsIgnoreCase("12867")){
                    return R.drawable.ic_meeting;

                }else {
                    return R.drawable.ic_registration_hc;

                }
            case "logistics5":
                if(Constants.EVENT_ID.equalsIgnoreCase("12867")){
                    return R.drawable.ic_live;

                }else {
                    return R.drawable.ic_survey_hc;
                }
            case "logistics6":
                return R.drawable.ic_logistic;
            case "logistics7":
                return R.drawable.ic_logistic;
            case "survey":
                return R.drawable.ic_polling_hc;
            case "collaborative_artists":
                return R.drawable.ic_collaborative_artist;
            case "downloads":
                return R.drawable.ic_download;
            case "leaderboard":
                return R.drawable.ic_leader_board;
            case "game":
                return R.drawable.ic_game;
            case "things_to_do":
                return R.drawable.ic_to_do;
            case "my_notes":
                return R.drawable.ic_my_notes_hc;
            case "staff":
                return R.drawable.ic_staff_icon;
            case "discussion_board":
                return R.drawable.ic_discussion_board;
            case "mycalendar":
                return R.drawable.ic_calendar;
            case "search":
                return R.drawable.ic_search;
            case "attendees":
                return R.drawable.ic_attendees_hc;
            case "Alerts":
                return R.drawable.ic_announcements_hc;
            default:
                return R.drawable.home;
        }
    }

    /**
     * Builds the screen for a menu id and hands it to the view with an optional argument Bundle.
     * Most cases only set fragment and data, and the single loadFragment call at the end shows the
     * result. switchEvent and qrcode instead start activities and show no fragment. Login-gated
     * cases check the interactor and swap in LoginFragment, with a "from" value so the login
     * screen knows its origin.
     */
    @Override
    public void loadMenu(int menuId, Context context) {
        // Runs before any branch, so the drawer's options are refreshed even for ids that match
        // nothing or that return early.
        getView().invalidateMenu();
        Bundle data = null;
        BaseFragment fragment = null;
        switch (menuId) {
            case R.id.detail:
                fragment = new HomeFragment();
                break;
            case R.id.my_account:
                // Signed-in users go straight to MyAccountFragment with no arguments. Otherwise
                // LoginFragment receives "from" = "my account", the same string used as the menu
                // name.
                if (getInteractor().islogin(context)) {
                    fragment = new MyAccountFragment();
                } else {
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "my account");
                }
                break;
            case R.id.sponsors:
                fragment = new SponsorFragment();
                break;
            case R.id.maps:
                fragment = new VenueMapsFragment();
                break;
            // The Bundle is built before the login check, so both outcomes carry "from" = "i2i"
            // and "isFromAttndee" = false. Only the signed-in AttendeeFragment path also gets an
            // explicit null "id".
            case R.id.i2i:
                data = new Bundle();
                data.putString("from", "i2i");
                data.putBoolean("isFromAttndee", false);
                if (getInteractor().islogin(context)) {
                    fragment = new AttendeeFragment();
                    data.putString("id", null);
                } else {
                    fragment = new LoginFragment();
                }
                break;
            case R.id.attendees:
                // A server-side event setting decides whether attendees need login. The value "n",
                // in any case, opens the list to everyone. Any other value requires the inherited
                // isLogin check, and a failed check sends LoginFragment the ATTENDEE_LOGIN purpose
                // under "for".
                if (EventDAO.getInstance(context).getValue("attendee_login_required").equalsIgnoreCase("n")) {
                    fragment = new AttendeeFragment();
                    data = new Bundle();
                    data.putBoolean("isFromAttndee", true);
                } else if(isLogin(context)){
                    data = new Bundle();
                    fragment = new AttendeeFragment();
                    data.putBoolean("isFromAttndee", true);

                }else{
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "attendees");
                    data.putString("for", Constants.AttendeeData.ATTENDEE_LOGIN);
                }
                break;
            case R.id.speakers:
                fragment = new SpeakerFragment();
                break;
            // These four cases reuse SpeakerFragment and tell it which list to show through the
            // "screen" extra: "Keynote", "BOD", "CA" or "Staff". Plain speakers passes no Bundle
            // at all.
            case R.id.keynote_speakers:
                data = new Bundle();
                data.putString("screen", "Keynote");
                fragment = new SpeakerFragment();
                break;
            case R.id.board_of_directors:
                data = new Bundle();
                data.putString("screen", "BOD");
                fragment = new SpeakerFragment();
                break;
            case R.id.collaborative_artists:
                data = new Bundle();
                data.putString("screen", "CA");
                fragment = new SpeakerFragment();
                break;
            case R.id.staff:
                data = new Bundle();
                data.putString("screen", "Staff");
                fragment = new SpeakerFragment();
                break;
            case R.id.photo_gallery:
                if (getInteractor().islogin(context)) {
                    fragment = new PhotoGalleryFragment();
                } else {
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "photo_gallery");
                }
                break;
            // When the event has tracks the user picks a track first. Otherwise SessionList opens
            // directly with an empty "track_id" and "NoTracks" = true, so it lists sessions
            // without a track filter.
            case R.id.schedule:
                if (getInteractor().isTrackPresent(context)) {
                    fragment = new ScheduleTrackListFragment();
                } else {
                    data = new Bundle();
                    data.putString("track_id", "");
                    data.putBoolean("NoTracks", true);
                    fragment = new SessionList();
                    // Arguments are attached here directly, and the same Bundle is also passed to
                    // loadFragment at the end of the method.
                    fragment.setArguments(data);
                }
                break;
            case R.id.about:
                fragment = new AboutFragment();
                break;
            case R.id.message_board:
                fragment = new MessageBoardFragment();
                break;
            case R.id.alerts:
                fragment = new AlertFragment();
                break;
            case R.id.social:
                fragment = new SocialFragment();
                break;
            case R.id.search:
                fragment = new SearchFragment();
                break;
            case R.id.chat:
                if (getInteractor().islogin(context))
                    fragment = new FriendMainFragment();
                else {
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "chat");
                }
                break;
            case R.id.activity_feed:
                fragment = new ActivityFeedMainFragment();
                break;
            case R.id.exhibitors:
                fragment = new ExhibitorFragment();
                break;
            case R.id.live:
                fragment = new LiveFeedFragment();
                break;
            // "logistics" falls through to logistics1, so both ids open the same LogisticFragment
            // with type and from both set to "logistics1".
            case R.id.logistics:
            case R.id.logistics1:
                fragment = new LogisticFragment();
                data = new Bundle();
                data.putString("type", "logistics1");
                data.putString("from", "logistics1");
                break;
            case R.id.logistics2:
                fragment = new LogisticFragment();
                data = new Bundle();
                data.putString("type", "logistics2");
                data.putString("from", "logistics2");
                break;
            // logistics3 sets only "type"; no "from" value is put in its Bundle.
            case R.id.logistics3:

                fragment = new LogisticFragment();
                data = new Bundle();
                data.putString("type", "logistics3");

                break;
            // Logistics 4 to 7 open in a WebViewFragment. getLogisticsURL returns {url, name},
            // with index 0 used as "url" and index 1 as "header". Each index is read by a separate
            // call, so the DAO is queried twice per selection. If the link cannot be resolved,
            // both values are empty strings.
            case R.id.logistics4:
                fragment = new WebViewFragment();
                data = new Bundle();
                data.putString("url", getLogisticsURL(context, "logistics4")[0]);
                data.putString("header", getLogisticsURL(context, "logistics4")[1]);
                data.putString("from", "logistics4");
                break;
            case R.id.logistics5:
                fragment = new WebViewFragment();
                data = new Bundle();
                data.putString("url", getLogisticsURL(context, "logistics5")[0]);
                data.putString("header", getLogisticsURL(context, "logistics5")[1]);
                data.putString("from", "logistics5");
                break;
            case R.id.logistics6:
                fragment = new WebViewFragment();
                data = new Bundle();
                data.putString("url", getLogisticsURL(context, "logistics6")[0]);
                data.putString("header", getLogisticsURL(context, "logistics6")[1]);
                data.putString("from", "logistics6");
                break;
            case R.id.logistics7:
                fragment = new WebViewFragment();
                data = new Bundle();
                data.putString("url", getLogisticsURL(context, "logistics7")[0]);
                data.putString("header", getLogisticsURL(context, "logistics7")[1]);
                data.putString("from", "logistics7");
                break;
            // Replaces the whole home screen with the event list. context must be an Activity
            // here, or the casts throw ClassCastException. finish() removes this screen, and the
            // custom transition applies to the switch.
            case R.id.switchEvent:
                getView().goToNextScreen(EventListActivity.class, null);
                ((Activity) context).overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                ((Activity) context).finish();
                break;
            case R.id.downloads:
                fragment = new DownloadFragment();
                break;
            case R.id.prizes:
                fragment = new LogisticFragment();
                data = new Bundle();
                data.putString("type", "prizes");
                data.putString("from", "prizes");
                break;
            // Both branches launch an activity rather than a fragment, so the method returns here
            // and skips the final loadFragment step. A signed-out user reaches LoginActivity with
            // "from" = "qrcode".
            case R.id.qrcode:
                if (getInteractor().islogin(context)) {
                    getView().goToNextScreen(QRCaptureActivity.class, null);
                } else {
                    data = new Bundle();
                    data.putString("from", "qrcode");
                    getView().goToNextScreen(LoginActivity.class, data);
                }
                return;
            // Both branches set "from" = "game", so the value reaches GameFragment as well as the
            // login screen.
            case R.id.game:
                if (getInteractor().islogin(context)) {
                    fragment = new GameFragment();
                    data = new Bundle();
                    data.putString("from", "game");
                } else {
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "game");
                }
                break;
            case R.id.leaderboard:
                fragment = new LeaderGameFragment();
                data = new Bundle();
                data.putString("from", "leaderboard");
                break;
            // things_to_do and my_notes share NoteListFragment and differ only in the "type"
            // extra. That extra is set before the login check, so it also reaches LoginFragment,
            // which additionally receives "from".
            case R.id.things_to_do:
                data = new Bundle();
                data.putString("type", "things_to_do");
                if (getInteractor().islogin(context)) {
                    fragment = new NoteListFragment();
                } else {
                    fragment = new LoginFragment();
                    data.putString("from", "things_to_do");

                }
                break;
            case R.id.my_notes:
                data = new Bundle();
                data.putString("type", "my_notes");
                if (getInteractor().islogin(context)) {
                    fragment = new NoteListFragment();
                } else {
                    fragment = new LoginFragment();
                    data.putString("from", "my_notes");
                }
                break;
            case R.id.survey:
                if (getInteractor().islogin(context)) {
                    fragment = new SurveyFragment();
                } else {
                    fragment = new LoginFragment();
                    data = new Bundle();
                    data.putString("from", "survey");
                }
                break;
            // The URL and header are added after the login branch, so LoginFragment receives the
            // discussion page address as well as "from". The URL embeds the current
            // Constants.EVENT_ID.
            case R.id.discussion_board:
                data = new Bundle();
                if (getInteractor().islogin(context)) {
                    fragment = new WebViewFragment();
                } else {
                    fragment = new LoginFragment();

                }
                data.putString("from", "discussion_board");
                data.putString("url", "https://conf.eventhost.example/conf/v1/main/discussion.php?event_id=" + Constants.EVENT_ID);
                data.putString("header", "discussion_board");
                break;
            // Same pattern as attendees: the event setting "mycalendar_login_required" set to "n",
            // in any case, skips the login check. The login screen is told "calendar_login" rather
            // than the menu name.
            case R.id.mycalendar:
                if (EventDAO.getInstance(context).getValue("mycalendar_login_required").equalsIgnoreCase("n")) {
                    fragment = new CalendarFragment();
                } else {
                    if (getInteractor().islogin(context)) {
                        fragment = new CalendarFragment();

                    } else {
                        fragment = new LoginFragment();
                        data = new Bundle();
                        data.putString("from", "calendar_login");
                    }
                }
                break;
            // The Bundle holds only "from" = "messages", and both the message screen and the login
            // screen receive it.
            case R.id.messages:
                data = new Bundle();
                if (getInteractor().islogin(context)) {
                    fragment = new MessageFragment();
                } else {
                    fragment = new LoginFragment();
                }
                data.putString("from", "messages");
                break;

        }
        // fragment stays null for unmatched ids, for matches, and after switchEvent, so nothing is
        // loaded in those cases. The fragment's class name is used as the view's tag for it.
        if (fragment != null)
            getView().loadFragment(fragment, data, fragment.getClass().getName());
    }

    /**
     * Returns the interactor's count for a menu entry as a string, for the caller to show on that
     * entry.
     */
    @Override
    public String getCount(Context context, String menuName) {
        return getInteractor().getCount(context, menuName);
    }

    /**
     * Passes this presenter as the listener, so a successful submission comes back through qrSent.
     */
    @Override
    public void sendQRData(Context context, String data) {
        getInteractor().sendQRData(context, data, this);
    }

    /**
     * Fire-and-forget: no listener is passed, so this presenter gets no result from the sync.
     */
    @Override
    public void syncReportToServer(Context context) {
        getInteractor().syncReportToServer(context);
    }

    /**
     * Callback from the interactor after fetchMenus. It forwards the list unchanged to the drawer.
     */
    @Override
    public void populateMenus(List<MenuData> menuDrawer) {
        getView().loadMenusInDrawer(menuDrawer);
    }

    /**
     * Callback used after sendQRData. It relays the interactor's data to the view.
     */
    @Override
    public void qrSent(String data) {
        getView().qrSent(data);
    }

    /**
     * Resolves a logistics menu entry to {url, header} for WebViewFragment. Only an entry with
     * exactly one link resolves. With zero or several links, the result is {"", ""}.
     */
    private String[] getLogisticsURL(Context context, String menuName) {
        List<Link> logistics = LogisticsDAO.getInstance(context).getLogistics(menuName, null);
        if (logistics.size() == 1) {
            // The extension comes from the URL text, not the content, so for example a URL whose
            // path ends in ".pdf" yields "pdf".
            String ext = MimeTypeMap.getFileExtensionFromUrl(logistics.get(0).url);
            // A "v" query parameter marks the link as a video link. Any value for it, even an
            // empty one, makes videoId non-null and keeps the link out of the first branch.
            String videoId = Uri.parse(logistics.get(0).url)
                    .getQueryParameter("v");
            // Plain links open as they are; PDFs go through the Google Docs viewer
            if (!(Utility.isValidType(ext) || ext.equals("3gp|mp4") || videoId != null)) {
                return new String[]{logistics.get(0).url, logistics.get(0).name};
            } else if (ext.equals("pdf")) {
                return new String[]{"http://docs.google.com/viewer?url=" + logistics.get(0).url
                        .replace("http://", "")
                        .replace("https://", "") + "&embedded=true", logistics.get(0).name};
            }
        }
        // Empty strings, not null, so callers can put both values into a Bundle without a null
        // check.
        return new String[]{"", ""};
    }

    /**
     * Returns the interactor's attendee record for the given context.
     */
    public AttendeeData getAttendee(Context context) {
        return getInteractor().getAttendee(context);
    }
    /**
     * Shows a modal password prompt that guards a LogisticFragment. The typed text is compared
     * with the value stored in Preferences under key. On a match the fragment opens with data as
     * its arguments. context must be an Activity for the layout inflater cast.
     */
    public void showPassProtectedDialog(Context context, String key, Bundle data) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so back and outside touches do nothing. The dialog closes only through
        // the back image or a correct password.
        alertDialogBuilder.setCancelable(false);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View content = inflater.inflate(R.layout.passwordprotected_item, null);
        alertDialogBuilder.setView(content);
        AlertDialog alertDialog = alertDialogBuilder.create();

        EditText editText = content.findViewById(R.id.password);
        TextView textView_sign = content.findViewById(R.id.sign_in);
        ImageView backBtn = content.findViewById(R.id.backBtn);
        // The back button closes the dialog without loading anything.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // An empty entry only shows a toast. The stored value is read on every tap, so a change to
        // the preference takes effect without reopening the dialog.
        textView_sign.setOnClickListener((view) -> {
            if (editText.getText().toString().isEmpty()) {
                getView().showToast("Please enter password");
            } else {
                Preferences preferences = Preferences.getInstances(context);
                String value = preferences.getStoredValue(key);
                // If no value is stored under key, equals(null) is false and every entry is
                // rejected with the "correct password" toast. Dismissing after loadFragment leaves
                // the new fragment visible.
                if (editText.getText().toString().equals(value)) {
                    getView().loadFragment(new LogisticFragment(), data, LogisticFragment.class.getName());
                    alertDialog.dismiss();
                } else {
                    getView().showToast("Please enter correct password");
                }
            }

        });
        alertDialog.show();


    }
}
