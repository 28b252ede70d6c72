/*
 * Binds a ScheduleData session to a sticky-list SessionHolder: text, speakers, tracks,
 * parent/child arrow and a calendar toggle. The builder-style setters configure behaviour before
 * binding. setData copies the item's title, times, location and tracks into fields, and showTrack
 * reads them later, so it must follow setData for the same item. The calendar icon checks network
 * and permissions and then calls addToCalendar. addToCalendar either unlikes locally or calls
 * LikeUnlikeSessionAPI and then saves to the device calendar. The static multitrack flag is shared
 * by every instance.
 */
package com.torbevo.backend.setData;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.LikeUnlikeSessionAPI;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.functional_interfaces.TriConsumer;
import com.torbevo.data.ScheduleData;
import com.torbevo.session.ListWatcher;
import com.torbevo.session.ScheduleHelper;
import com.torbevo.session.ScheduleListActivity;

import java.util.ArrayList;
import java.util.List;

public class SetSessionData<T> extends SetDataSticky<ScheduleData, BaseStickyAdapter.SessionHolder, T> {
    
    /**
     * The same context given to the base class; toasts, progress dialogs and API calls use it and
     * cast it to BaseActivity or Activity.
     */
    private final Context mContext;
    private boolean showTrackColor = false;
    private boolean isFav;
    private boolean enableLikeunlike = true;
    private boolean parentChildFunctionality = false;
    private boolean hideParentOnSearch = false;
    private String title, startTime, endTime, location, locationLocale;
    private ImageView calIcon;
    private List<String> track;
    private List<String> trackColor;
    private String speakers = "";
    private String speakerNameAsString = "";

    /**
     * Values below are last-bound-row state: setData overwrites them on every bind, so they
     * describe whichever item was bound most recently.
     */
    private String hasChild = "0";
    /**
     * Called on arrow taps with the row's item/section position, the item, and its showChildTracks
     * value before toggling.
     */
    private TriConsumer<Object[], ScheduleData, Boolean> parentReactor;
    private boolean rotateChild = true;
    private boolean showCalendarAddBtn = false;
    private boolean disableAddToCalendar = false;

    private static final int REQUEST_CODE_FOR_PERMISSION   = 2;

    private int childCount = 0;
    private boolean isStateShow = false;
    /**
     * Session id, as a number, whose arrow changeState marks as expanded or collapsed.
     */
    private int positionShow = 0;
    /**
     * Static, so every instance shares it; the calendar click and the API result set it, and
     * showTrack clears it.
     */
    private static boolean multitrack = false;

    public SetSessionData(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void setData(ScheduleData data, BaseStickyAdapter.SessionHolder holder) {

        calIcon = holder.calIcon;

        if (showCalendarAddBtn) {
            holder.calIcon.setVisibility(View.VISIBLE);
        } else {
            holder.calIcon.setVisibility(View.GONE);
        }

        isFav = data.isFav;

        title = data.name;
        location = data.location;
        trackColor = data.trackColor;
        track = data.track;
        startTime = data.startTime;
        endTime = data.endTime;

        // Speakers are joined with " , ", so ["A", "B"] shows "A , B"; with none the speaker row
        // is hidden.
        if (data.speakers.size() != 0) {
            speakers = data.speakers.get(0);
            for (int s = 1; s < data.speakers.size(); s++) {
                speakers = speakers + " , " + data.speakers.get(s);
            }
            holder.sessionSpeakers.setVisibility(View.VISIBLE);
            holder.sessionSpeakers.setText(speakers.trim());
        } else {
            holder.sessionSpeakers.setVisibility(View.GONE);
        }

        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.sessionName.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.sessionName.setText(Html.fromHtml(title));
        }

        holder.dateSchedule.setText(DateTime.getDateWithLiteralWithoutYear(startTime));

        holder.dateScheduleLiteral.setText(LocaleDAO.getInstance(getContext()).getValue("DATE")+" : ");
        holder.timeScheduleLiteral.setText(LocaleDAO.getInstance(getContext()).getValue("TIME")+" : ");

        // dressCode, additionalInformation and location must be non-null, since each is trimmed
        // before the empty check.
        if (data.dressCode.trim().isEmpty()) {
            holder.dressScheduleLiteral.setVisibility(View.GONE);
            holder.dressAttire.setVisibility(View.GONE);
        } else {
            holder.dressScheduleLiteral.setVisibility(View.VISIBLE);
            holder.dressAttire.setVisibility(View.VISIBLE);
            holder.dressAttire.setText(data.dressCode);
        }

        if (data.additionalInformation.trim().isEmpty()) {
            holder.additional_info.setVisibility(View.GONE);
        } else {
            holder.additional_info.setVisibility(View.VISIBLE);
            holder.additional_info.setText(data.additionalInformation);
        }

        String trc = "";
        // Each track gets a two-space prefix, so ["Keynote"] gives "  Keynote". Only a single
        // empty track name yields exactly "  " and hides the track view.
        for (int sk = 0; sk < track.size(); sk++) {
            trc += "  " + track.get(sk);
        }
        if (trc.equalsIgnoreCase("  ")) {
            holder.trackName.setVisibility(View.GONE);
        } else {
            holder.trackName.setVisibility(View.VISIBLE);
            holder.trackName.setText(trc);
        }

        holder.sessionTime.setText(ScheduleHelper.formatSessionTime(startTime, endTime));

        if (isFav) {
            holder.calIcon.setImageResource(R.drawable.cal_selected);
        } else {
            holder.calIcon.setImageResource(R.drawable.cal_unselect);
        }

        if (TextUtils.isEmpty(location.trim())) {
            holder.sessionLocation.setVisibility(View.GONE);
            holder.locationScheduleLiteral.setVisibility(View.GONE);
        } else {
            holder.sessionLocation.setVisibility(View.VISIBLE);
            holder.locationScheduleLiteral.setVisibility(View.VISIBLE);
            holder.locationScheduleLiteral.setVisibility(View.VISIBLE);
            holder.locationScheduleLiteral.setText(LocaleDAO.getInstance(getContext()).getValue("LOCATION") + " : ");
            holder.sessionLocation.setText(location);
        }

        // Fresh 300 ms fade-in set on the arrow on every bind, whether or not its rotation
        // changed.
        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(300);

        if (parentChildFunctionality) {

            if(data.hasChild.equals("1")) {

                if(hideParentOnSearch) {
                    holder.parentChildLay.setVisibility(View.GONE);
                } else {
                    holder.parentChildLay.setVisibility(View.VISIBLE);
                }
                // Every track is checked in order, so the last usable color wins. Colors of three
                // characters or fewer, or containing "ffffff", leave the background unchanged. An
                // empty color falls back to the theme color.
                for (int s = 0; s <track.size() ; s++) {

                    if (!Utility.isTextEmpty(data.trackColor.get(s))) {
                        if (data.trackColor.get(s).length() > 3 && !data.trackColor.get(s).toLowerCase().contains("ffffff"))
                            holder.parentChildLay.setBackgroundColor(Color.parseColor(data.trackColor.get(s)));
                    } else {
                        holder.parentChildLay.setBackgroundColor(Utility.getThemeColor());
                    }
                }
            } else
                holder.parentChildLay.setVisibility(View.GONE);

            // Only the row whose sessionId equals positionShow is rotated: 180 degrees when
            // expanded, 0 when collapsed. Other rows keep whatever rotation their recycled view
            // had.
            if (isStateShow) {
                if (data.sessionId.equalsIgnoreCase(String.valueOf(positionShow)))
                    holder.parentChildArrow.setRotation(180);
                holder.parentChildArrow.setAnimation(fadeImage);
            } else {
                if (data.sessionId.equalsIgnoreCase(String.valueOf(positionShow)))
                    holder.parentChildArrow.setRotation(0);
                holder.parentChildArrow.setAnimation(fadeImage);
            }

            holder.parentChildArrow.setOnClickListener(c -> {

                // The reactor sees the old showChildTracks value before it is flipped, so the
                // first tap passes false and leaves the flag true.
                parentReactor.accept(getItemAndSectionPos(holder), data, data.showChildTracks);
                data.showChildTracks = !data.showChildTracks;
            });
        } else {
            holder.parentChildLay.setVisibility(View.GONE);
            holder.parentChildArrow.setVisibility(View.GONE);
        }

        holder.calIcon.setOnClickListener(v -> {
            if (Utility.hasNetwork(mContext)) {
                // Set before the permission check, so the flag is true even when permission is
                // still being requested.
                multitrack = true;
                // With permissions missing this only starts the request; the user must tap again
                // after granting to add the session.
                if(checkPermissionAPI23()) {
                    addToCalendar(data);
                }

            } else {
                Toast.makeText(mContext, LocaleDAO.getInstance(mContext).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
            }
        });

        if(disableAddToCalendar) {
            holder.calIcon.setEnabled(false);
            // The tint goes on the icon's current drawable, which was just chosen by the isFav
            // check above, so gray or blue overlays the selected or unselected image.
            DrawableCompat
                    .setTint(holder.calIcon.getDrawable(),
                            ContextCompat.getColor(getContext(), R.color.colorLightGray));

        } else {
            holder.calIcon.setEnabled(true);
            DrawableCompat
                    .setTint(holder.calIcon.getDrawable(),
                            ContextCompat.getColor(getContext(), R.color.colorBlueButton));
        }

    }

    /**
     * Setters return this so calls can be chained while configuring the binder.
     */
    public SetSessionData setDisableAddToCalendar(boolean disableAddToCalendar) {
        this.disableAddToCalendar = disableAddToCalendar;
        return this;
    }

    public SetSessionData setShowCalendarAddBtn(boolean showCall) {
        this.showCalendarAddBtn = showCall;
        return this;
    }

    public SetSessionData setShowTrackColor(boolean show) {
        this.showTrackColor = show;
        return this;
    }

    public SetSessionData enableLikeUnlike(boolean like) {
        this.enableLikeunlike = like;
        return this;
    }

    public SetSessionData setLocationLocale(String locale) {
        this.locationLocale = locale;
        return this;
    }

    public SetSessionData setParentReactor(TriConsumer<Object[], ScheduleData, Boolean> reactor) {
        this.parentReactor = reactor;
        return this;
    }

    public SetSessionData enableParentChildFunctionality(boolean enable) {
        this.parentChildFunctionality = enable;
        return this;
    }

    public SetSessionData hideParentOnSearch(boolean hide) {
        this.hideParentOnSearch = hide;
        return this;
    }

    /**
     * Stores which session's arrow to rotate and whether it is expanded; the next setData applies
     * it.
     */
    public SetSessionData changeState(boolean isStateShow, int position, int childCount) {
        this.isStateShow = isStateShow;
        this.positionShow = position;
        this.childCount = childCount;
        return this;
    }

    /**
     * Draws one equal-weight stripe per track in the last-bound item's colors; it does nothing
     * unless setShowTrackColor(true) was called.
     */
    public void showTrack(ScheduleData data, BaseStickyAdapter.SessionHolder holder) {
        if (showTrackColor) {
            try {
                // An empty track list divides by zero here. The catch below swallows that, so the
                // holder keeps its old stripes.
                int singleLayoutWeight = (int) getContext().getResources().getDimension(R.dimen.multi_track_layout) / track.size();
                LayoutInflater inflaterNew = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View trackDynamic = inflaterNew.inflate(R.layout.layout_multiple_tracks, null);
                holder.sessionLayout.removeAllViews();
                if (multitrack) {
                    multitrack = false;
                    ViewGroup vg = (ViewGroup)(trackDynamic.getParent());
                    if (vg != null)
                        vg.removeView(trackDynamic);
                }
                LinearLayout layoutMain = trackDynamic.findViewById(R.id.llMain);
                LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                // Empty colors give a transparent stripe; non-empty ones must be valid
                // Color.parseColor strings, or the catch drops the whole stripe block.
                for (int r = 0; r < track.size(); r++) {
                    if (!data.trackColor.get(r).equalsIgnoreCase("")) {
                        LinearLayout layoutChild = new LinearLayout(mContext);
                        layoutChild.setBackgroundColor(Color.parseColor(trackColor.get(r)));
                        layoutMain.addView(layoutChild, childParam);
                    } else {
                        LinearLayout layoutChild = new LinearLayout(mContext);
                        layoutChild.setBackgroundColor(Color.TRANSPARENT);
                        layoutMain.addView(layoutChild, childParam);
                    }
                }
                trackDynamic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                holder.sessionLayout.addView(trackDynamic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Returns true when calendar permissions are already granted; otherwise requests them.
    private boolean checkPermissionAPI23() {
        List<String> neededPermissions = new ArrayList<>();
        boolean needToAsk = false;

        // A non-empty list from hasCalendarPermission is treated as missing permission. Both read
        // and write calendar permissions are then requested with code 2.
        if(Permissions.getInstance().hasCalendarPermission((Activity) getContext()).permissions.size() > 0) {
            needToAsk = true;
            neededPermissions.add(Manifest.permission.WRITE_CALENDAR);
            neededPermissions.add(Manifest.permission.READ_CALENDAR);
        }

        if (needToAsk) {
            Permissions
                    .getInstance()
                    .addPermission(neededPermissions)
                    .askForPermissions((Activity) getContext(), REQUEST_CODE_FOR_PERMISSION);
            // needToAsk is true here, so this returns false and the caller does not add the
            // session yet.
            return !needToAsk;
        }
        return true;
    }

    public void addToCalendar(final ScheduleData data) {

        // With like/unlike disabled the icon click has no effect.
        if (!enableLikeunlike) {
            return;
        }

        // When login is required to like, nothing changes here; the helper is given
        // ScheduleListActivity.class for that case.
        if (!ScheduleHelper.isLoginRequiredToLike(getContext(), ScheduleListActivity.class)) {
            if (data.isFav) {
                data.isFav = false;
                // Unliking is local and immediate: the server delete is sent through the helper,
                // and the favourite flag is cleared before any response.
                ScheduleHelper.addRemoveSession("delete", data.sessionId, getContext());

                // The calendar entry, stored like-state, toast and list watcher are handled only
                // when sessionId is non-null; the adapter is refreshed either way.
                if (data.sessionId != null) {
                    DateTime.getInstance().removeFromCalendar(getContext(), data);
                    SessionDAO.getInstance(getContext()).likeUnlikeSession(data.sessionId, 0);
                    Toast.makeText(mContext, LocaleDAO.getInstance(mContext).getValue("EVENT_REMOVE_FROM_CALENDER"), Toast.LENGTH_LONG).show();
                    multitrack = false;
                    ListWatcher.getInstance().notifyList();
                }
                notifyDataSetChanged();

            } else {
                ((BaseActivity) mContext).showProgress(LocaleDAO.getInstance(mContext).getValue("PLEASE_WAIT"));

                new LikeUnlikeSessionAPI(getContext()) {
                    @Override
                    public void onCompleted(ApiResponse<Void> response) {
                        super.onCompleted(response);
                        ((BaseActivity) mContext).hideProgress();
                        multitrack = true;
                        boolean hasError = false;
                        // Only a failure with no response body, a failure response and status "1"
                        // or "2" counts as an error; it shows the server's description and leaves
                        // the session unliked.
                        if (response.responseBody == null && response.failureResponse != null) {
                            if (response.failure.status != null) {
                                if (response.failure.status.equalsIgnoreCase("1")
                                        || response.failure.status.equalsIgnoreCase("2")) {
                                    Toast.makeText(mContext,
                                            response.failure.description,
                                            Toast.LENGTH_LONG).show();
                                    hasError = true;
                                    multitrack = false;
                                }
                            }
                        }

                        // Every other outcome, including other failures, marks the session liked,
                        // stores 1, saves it to the device calendar and keeps the returned
                        // calendar id on the item.
                        if (!hasError) {
                            data.isFav = true;
                            SessionDAO.getInstance(getContext()).likeUnlikeSession(data.sessionId, 1);
                            data.calId = DateTime.getInstance().saveToCalendar(getContext(), data);
                            Toast.makeText(mContext, LocaleDAO.getInstance(mContext).getValue("EVENT_ADDED_TO_CALENDER"), Toast.LENGTH_LONG).show();
                            multitrack = true;
                            // The qualified call is needed inside the anonymous API subclass to
                            // reach this binder's adapter refresh.
                            SetSessionData.this.notifyDataSetChanged();
                        }
                    }
                }.hit(new String[]{"add", data.sessionId});

            }
        }
    }
}
