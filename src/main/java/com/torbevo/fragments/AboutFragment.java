/*
 * Renders the detail page for one item passed in its arguments and lets the user act on its
 * contact links and resources. setUp hands the serialized item and its id to AboutPresenter, which
 * setPresenter builds with this fragment as its view. The AboutContract.View callbacks then reveal
 * the website, social, phone, mail, description, resource and interest cards.
 * setSpeakerSessionAttendee reads the isType argument, looks the item up through the matching DAO
 * and embeds a speaker, session or attendee list as a child fragment sized from its row count.
 * Clicks go to WebViewActivity, LoginActivity, a video player, the dialer, SMS or an email dialog,
 * using URLs kept in view tags and the phone and mail values kept in fields; initViews must run
 * before setUp, since both write to the views it looks up.
 */
package com.torbevo.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.Utils.VideoPlayerActivity;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.activity_feed.FeedWatcher;
import com.torbevo.attendee.AttendeeFragment;
import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.services.EmailService;
import com.torbevo.backend.services.Service;
import com.torbevo.data.AFData;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.EmailData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.Link;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.fragments.session.SessionsFragment;
import com.torbevo.logistics.ResourcesAdapter;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.AboutPresenter;
import com.torbevo.speaker.SpeakerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseFragment<AboutPresenter> implements AboutContract.View, View.OnClickListener, FeedWatcher.IFeedWatcher {

    /**
     * Request code used by checkPermissionAPI23 for the phone-state, call and SMS request.
     * onRequestPermissionsResult reacts only to this code, so the request that setUp sends with
     * 101 gets no handling beyond the superclass.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;

    private LinearLayout infoCard;
    private LinearLayout descriptionCard, resourceCard;
    private WebView description;
    private RecyclerView resourceList;
    private TextView txtSpkSesAtt, textCall, textMail;

    private TextView txtWebsite, txtTwitterProfile, txtLinkedinProfile;
    private View websiteDivider, linkedinDivider, mailDivider, callDivider;
    private FrameLayout containerExhSpeaker;
    private int height = 0;

    private View descriptionViewDec, contactDescDiv, interestViewDiv, containerAboutVIew, viewRescourceDiv;

    /**
     * Runtime class of the serialized item from the arguments. setUp captures it and showResources
     * hands it to ResourcesAdapter; it stays null when the fragment has no arguments.
     */
    private Class<?> cls;
    /**
     * Filled by onShowCallId and onShowMailId and read by doCall and the mail dialog, so both are
     * null until the presenter has reported a number or address.
     */
    private String contactPhone, contactEmail;
    private TextView descriptionLabel, resourceLabel;
    private boolean isDataAvailable = false;
    private LinearLayout interestCard;
    private TextView txtInterest, txtInterestHeader;
    private LinearLayout containerAbout;

    /**
     * Click handler for resource rows, attached in showResources. Branches are tried in order:
     * blank URL, conference link, login gate, non-playable type opened in a web view, then mp4 or
     * 3gp video. loginRequired is compared with equals, so it must be non-null whenever the URL is
     * not blank.
     */
    private final BaseRecyclerAdapter.OnClick<Link> listener = (link, position) -> {
        // The extension is derived before the blank check, e.g. a URL ending in /guide.pdf gives
        // pdf and one ending in /clip.mp4 gives mp4; a URL with no extension gives an empty
        // string.
        String type = MimeTypeMap.getFileExtensionFromUrl(link.url);
        Uri uri = Uri.parse(link.url);
        String videoId = uri.getQueryParameter("v");
        Bundle bundle = new Bundle();
        bundle.putString("url", link.url);
        bundle.putString("header", link.name);

        // trim means a URL made only of spaces also counts as blank, so it shows this alert and
        // opens nothing.
        if (link.url.trim().isEmpty()) {
            showAlert("Sorry, the link you are trying to access is not available");
        } else if (link.type != null && link.type.equalsIgnoreCase("conf")) {
            if (link.loginRequired.equals("y") && !getPresenter().isLogin(getActivity())) {
                // Conference links that need login, when no user is logged in, go to LoginActivity
                // with for=conf, the URL and the whole Link object. A logged-in user, or a link
                // without the flag, goes straight to the intent from Utility.openLink.
                bundle.putString("from", "logistics");
                bundle.putString("for", "conf");
                bundle.putString("url", link.url);
                bundle.putSerializable("data", link);
                goToNextScreen(LoginActivity.class, bundle);
            } else
                startActivity(Utility.openLink(link.url));


        } else if (link.loginRequired.equals("y") && !getPresenter().isLogin(getActivity())) {
            // Same login gate for every other link, tagged for=logistics. It runs before the type
            // checks, so a login-gated video also goes to LoginActivity first.
            bundle.putString("from", "logistics");
            bundle.putString("for", "logistics");
            bundle.putString("url", link.url);
            bundle.putSerializable("data", link);
            goToNextScreen(LoginActivity.class, bundle);

        } else if (!Utility.isValidType(type) && !(type.equals("mp4") | type.equals("3gp"))) {
            // A type that Utility.isValidType rejects and that is neither mp4 nor 3gp opens inside
            // WebViewActivity, with the link name as its header.
            bundle.putString("from", "logistics");
            bundle.putString("for", "logistics");
            bundle.putString("url", link.url);
            bundle.putSerializable("data", link);
            goToNextScreen(WebViewActivity.class, bundle);
        } else if (!Utility.isValidType(type)) {
            if (type.equals("mp4") | type.equals("3gp")) {
                // Only mp4 and 3gp links that isValidType rejects reach here and play in
                // VideoPlayerActivity through its URL extra. A type that isValidType accepts
                // matches no branch, so clicking such a link starts nothing from this listener.
                Intent i = new Intent(getContext(), VideoPlayerActivity.class);
                i.putExtra("URL", link.url);
                startActivity(i);
            }
        }

    };


    @Override
    public int getLayout() {
        return R.layout.layout_about;
    }

    @Override
    public void setThemeColors() {

        // Registers the five divider and container views in the inherited viewsColorList. They are
        // assigned in initViews, so that must have run for real views, rather than nulls, to be
        // listed.
        viewsColorList.add(descriptionViewDec);
        viewsColorList.add(contactDescDiv);
        viewsColorList.add(interestViewDiv);
        viewsColorList.add(containerAboutVIew);
        viewsColorList.add(viewRescourceDiv);

    }

    @Override
    public void initViews(View v) {
        txtSpkSesAtt = v.findViewById(R.id.txtSpkSesAtt);
        infoCard = v.findViewById(R.id.contactInfoCard);
        descriptionCard = v.findViewById(R.id.descriptionCard);
        resourceCard = v.findViewById(R.id.resourceCard);
        txtWebsite = v.findViewById(R.id.website);
        txtLinkedinProfile = v.findViewById(R.id.linkedin);
        txtTwitterProfile = v.findViewById(R.id.twitter);
        textCall = v.findViewById(R.id.call);
        textMail = v.findViewById(R.id.mail);
        containerExhSpeaker = v.findViewById(R.id.containerExhSpeaker);
        description = v.findViewById(R.id.description);
        resourceList = v.findViewById(R.id.recyclerView);
        containerAbout = v.findViewById(R.id.containerAbout);

        // Resource rows stack vertically, with a divider decoration drawn between each pair of
        // rows.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        resourceList.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        resourceList.addItemDecoration(itemDecoration);

        websiteDivider = v.findViewById(R.id.websiteDivider);
        linkedinDivider = v.findViewById(R.id.linkedinDivider);
        mailDivider = v.findViewById(R.id.mailDivider);
        callDivider = v.findViewById(R.id.callDivider);

        descriptionViewDec = v.findViewById(R.id.descriptionViewDiv);
        contactDescDiv = v.findViewById(R.id.contactDescDiv);
        interestViewDiv = v.findViewById(R.id.interestViewDiv);
        containerAboutVIew = v.findViewById(R.id.containerAboutView);
        viewRescourceDiv = v.findViewById(R.id.viewResourceDiv);


        // The description WebView shows the HTML the presenter supplies with JavaScript and zoom
        // controls off and the default cache policy.
        description.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        description.getSettings().setJavaScriptEnabled(false);
        description.getSettings().setBuiltInZoomControls(false);
        description.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        interestCard = v.findViewById(R.id.interestCard);
        txtInterest = v.findViewById(R.id.interestText);
        txtInterestHeader = v.findViewById(R.id.interestHeader);
        descriptionLabel = v.findViewById(R.id.descriptionLabel);
        resourceLabel = v.findViewById(R.id.resourceLabel);
    }

    public int getHeight() {
        return height;
    }


    @Override
    public void setUp() {
        // Without arguments nothing is fetched and no related list is embedded, but the permission
        // check below still runs.
        Bundle arg = getArguments();
        if (arg != null) {
            Serializable data = arg.getSerializable("data");
            // getSerializable is used without a null check, so a bundle of arguments must carry a
            // data entry. Its class is kept in cls for the resource adapter.
            cls = data.getClass();
            String _id = arg.getString("id");
            // fetchInfo returns nothing used here; the cards appear only through the view
            // callbacks further down.
            this.getPresenter().fetchInfo(data, _id, getActivity());
            setSpeakerSessionAttendee();

        }
        // A non-empty permissions list from checkReadWritePermissions triggers a request with code
        // 101.
        if (Permissions.getInstance().checkReadWritePermissions(getActivity()).permissions.size() > 0)
            Permissions.getInstance().askForPermissions(getActivity(), 101);
    }

    /**
     * Treats null and zero-size lists alike, so callers need no separate null check on DAO list
     * fields.
     */
    public <T> boolean isListEmpty(List<T> list) {
        if (list == null) return true;
        if (list.size() == 0) return true;
        return false;
    }

    @SuppressLint("StringFormatInvalid")
    private void setSpeakerSessionAttendee() {
        // Chooses the embedded list from the isType argument; a missing value reads as an empty
        // string, so no branch matches. It sizes containerExhSpeaker to a fixed height that fits
        // every row. The DAO result is used without a null check.
        String id = getArguments().getString("id");
        String label = "";
        if (getArguments().getString("isType", "").equalsIgnoreCase("schedule")) {
            ScheduleData data = SessionDAO.getInstance(getActivity()).getSessionWithId(id);
            if (!isListEmpty(data.speakerId)) {
                int listH = data.speakerId.size();
                label = getLocale("SPEAKERS");
                // isFromAbout is written into this fragment's own arguments bundle, and that same
                // bundle object goes to the child, so the child sees the flag along with id and
                // isType.
                getArguments().putBoolean("isFromAbout", true);
                // Each speaker row gets list_item_height_two plus 30 pixels, e.g. a 72-pixel
                // dimension and 3 speakers give (72 + 30) * 3 = 306. getDimension returns a float
                // in pixels, and the cast drops the fraction before the 30 is added.
                listH = ((int) getResources().getDimension(R.dimen.list_item_height_two) + 30) * listH;
                containerExhSpeaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH));

                addChildFragment(new SpeakerFragment(), getArguments());
                containerAbout.setVisibility(View.VISIBLE);
            }
        } else if (getArguments().getString("isType", "").equalsIgnoreCase("speakers")) {
            SpeakerData data = SpeakerDAO.getInstance(getActivity()).getSpeakerDetail(id);
            if (!isListEmpty(data.sessions)) {
                int listH = data.sessions.size();
                label = getLocale("SESSIONS");
                getArguments().putBoolean("isFromAbout", true);
                // Speaker pages reserve list_session_layout plus 60 pixels per session, and the
                // next line multiplies. With a 120-pixel dimension and 4 sessions that is (120 +
                // 60) * 4 = 720.
                listH = (int) getResources().getDimension(R.dimen.list_session_layout) + 60;
                listH = listH * data.sessions.size();
                containerExhSpeaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH));
                addChildFragment(new SessionsFragment(), getArguments());
                containerAbout.setVisibility(View.VISIBLE);
            }
        } else if (getArguments().getString("isType", "").equalsIgnoreCase("attendees")) {
            AttendeeData data = AttendeeDAO.getInstance(getActivity()).getAttendeeDetail(id);
            if (!isListEmpty(data.sessions)) {
                int listH = data.sessions.size();
                // Attendee schedules use list_session_layout_attendee per session with no extra
                // padding, e.g. 150 * 2 = 300.
                listH = (int) getResources().getDimension(R.dimen.list_session_layout_attendee) * listH;
                label = getLocale("SCHEDULE");
                getArguments().putBoolean("isFromAbout", true);
                containerExhSpeaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH));
                addChildFragment(new SessionsFragment(), getArguments());
                containerAbout.setVisibility(View.VISIBLE);

            }
        } else if (getArguments().getString("isType", "").equalsIgnoreCase("exhibitors")) {
            ExhibitorData data;
            data = ExhibitorDAO.getInstance(getActivity()).getExhibitorDetail(id, false);
            String isAttendeeSpecific = EventDAO.getInstance(getActivity()).getValue("attendee_login_required");
            // When the event requires attendee login, representatives are listed only if an
            // attendee id is stored in Preferences. Otherwise they are listed without that check.
            if (isAttendeeSpecific.equalsIgnoreCase("y")) {
                String attendeeId = Preferences.getInstances(getActivity()).getAttendeeId();
                if (attendeeId != null) {
                    if (!isListEmpty(data.attendees)) {
                        int listH = data.attendees.size();
                        getArguments().putBoolean("isFromAbout", true);
                        // Per-row height here is list_item_height_two plus 3, e.g. (72 + 3) * 2 =
                        // 150.
                        listH = (int) getResources().getDimension(R.dimen.list_item_height_two) + 3;
                        listH = listH * data.attendees.size();
                        label = getLocale("COMPANY_REPRESENTATIVES");
                        containerExhSpeaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH));
                        addChildFragment(new AttendeeFragment(), getArguments());
                        containerAbout.setVisibility(View.VISIBLE);

                    }
                }
            } else {
                if (!isListEmpty(data.attendees)) {
                    int listH = data.attendees.size();
                    // Without the login requirement each row gets 5 extra pixels, and the
                    // container gets a further 30, e.g. (72 + 5) * 2 + 30 = 184.
                    listH = (int) getResources().getDimension(R.dimen.list_item_height_two) + 5;
                    listH = listH * data.attendees.size();
                    label = getLocale("COMPANY_REPRESENTATIVES");
                    getArguments().putBoolean("isFromAbout", true);
                    containerExhSpeaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH + 30));
                    addChildFragment(new AttendeeFragment(), getArguments());
                    containerAbout.setVisibility(View.VISIBLE);

                }

            }


        }
        // Set even when no branch added a list, in which case the header text becomes empty.
        txtSpkSesAtt.setText(label);

    }

    @Override
    public void handleListeners(boolean isAdd) {
        super.handleListeners(isAdd);
        // All five contact views share this fragment as their listener, and onClick tells them
        // apart by view id.
        txtWebsite.setOnClickListener(this);
        txtTwitterProfile.setOnClickListener(this);
        txtLinkedinProfile.setOnClickListener(this);
        textMail.setOnClickListener(this);
        textCall.setOnClickListener(this);
    }

    @Override
    public AboutPresenter setPresenter() {
        return new AboutPresenter(this);
    }

    public void addChildFragment(Fragment fragment, Bundle bundle) {

        // getFragmentManager is null when the fragment is not attached, and then no child is
        // added. Otherwise the child goes through the child fragment manager into
        // containerExhSpeaker.
        if (getFragmentManager() != null) {
            FragmentManager manager = getChildFragmentManager();
            fragment.setArguments(bundle);
            // commit schedules the transaction rather than running it at once, so the child list
            // appears on a later pass.
            manager.beginTransaction().add(R.id.containerExhSpeaker, fragment).commit();
        }
    }

    @Override
    public void showWebsite(String label, String url) {
        websiteDivider.setVisibility(View.VISIBLE);
        txtWebsite.setVisibility(View.VISIBLE);
        txtWebsite.setText(label);
        // The URL rides in the view tag, which onClick reads back; the label shown can differ from
        // it.
        txtWebsite.setTag(url);
    }

    @Override
    public void showLinkedinProfile(String label, String url) {
        linkedinDivider.setVisibility(View.VISIBLE);
        txtLinkedinProfile.setVisibility(View.VISIBLE);
        txtLinkedinProfile.setText(label);
        txtLinkedinProfile.setTag(url);
    }

    @Override
    public void showTwitterProfile(String label, String url) {
        // Unlike the website and LinkedIn rows, the Twitter row has no divider to reveal.
        txtTwitterProfile.setVisibility(View.VISIBLE);
        txtTwitterProfile.setText(label);
        txtTwitterProfile.setTag(url);
    }

    @Override
    public void onShowCallId(String callId) {
        // Kept for doCall, which copies it when the call and message sheet is built.
        this.contactPhone = callId;
        callDivider.setVisibility(View.VISIBLE);
        textCall.setVisibility(View.VISIBLE);
        textCall.setText(callId);
    }

    @Override
    public void onShowMailId(String mailId) {
        // Kept for the mail confirmation dialog in onClick, which sends to this address.
        this.contactEmail = mailId;
        mailDivider.setVisibility(View.VISIBLE);
        textMail.setVisibility(View.VISIBLE);
        textMail.setText(mailId);
    }

    @Override
    public void showDescription(String label, String descriptionText) {
        // A null base URL loads the HTML as given. Since JavaScript was turned off in initViews,
        // any scripts in it do not run.
        description.loadDataWithBaseURL(null, descriptionText, "text/html", "UTF-8", null);
        descriptionLabel.setText(label);
        descriptionCard.setVisibility(View.VISIBLE);


    }

    @Override
    public void showResources(String label, List<Link> resources) {
        resourceLabel.setText(label);
        // Card height is the row count times list_item_height_two in whole pixels, plus 130. For
        // example, 4 rows at 64 pixels give 256 + 130 = 386.
        int listH = (resources.size() * getResources().getDimensionPixelSize(R.dimen.list_item_height_two));
        resourceCard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH + 130));
        resourceCard.setVisibility(View.VISIBLE);
        ResourcesAdapter adapter = new ResourcesAdapter(getActivity(), cls);
        adapter.showBtns(true);
        adapter.addAll(resources);
        resourceList.setAdapter(adapter);
        // The card is already sized to hold every row, so the list takes no part in nested
        // scrolling.
        resourceList.setNestedScrollingEnabled(false);

        // The listener is the field defined at the top, so every resource row click follows its
        // branch order.
        adapter.setOnClickListener(listener);
    }

    @Override
    public void showContactCard(String label) {
        // Only reveals the contact card; the rows inside it appear through their own callbacks.
        infoCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInterestCard(String header, String text) {
        interestCard.setVisibility(View.VISIBLE);
        txtInterestHeader.setText(header);
        txtInterest.setText(text);

    }

    @Override
    public void onClick(View v) {
        // url stays null for call, mail and any other id, so only the three web rows reach the
        // navigation at the end.
        String url = null;
        switch (v.getId()) {
            case R.id.website:
                url = (String) txtWebsite.getTag();
                break;
            case R.id.linkedin:
                url = (String) txtLinkedinProfile.getTag();
                break;
            case R.id.twitter:
                url = (String) txtTwitterProfile.getTag();
                break;
            case R.id.call:
                doCall();
                break;
            case R.id.mail:
                // The email is sent only after the user accepts the CustomDialog prompt. It goes
                // to contactEmail, with the two other EmailData values empty, through the generic
                // Service wrapper.
                ClickHandler positive = () -> {
                    new Service<>(new EmailService()).sendMessage(new EmailData(contactEmail, "", ""), getContext());
                };
                CustomDialog customAlert = CustomDialog.getDialog(getContext(), positive);
                customAlert.show(getLocale("WOULD_LIKE_TO_SHARE_VIA_E_MAIL"));
                break;
        }

        if (url != null) {
            if (!url.contains("https") && !url.contains("http"))
                url = "https://" + url;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // The header passed to WebViewActivity is the full URL in lower case.
            bundle.putString("header", url.toLowerCase());
            goToNextScreen(WebViewActivity.class, bundle);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Bottom sheet offering to call or text the contact's phone number
    private void doCall() {
        // Builds the dialog in code: a white block with Call and Message buttons separated by grey
        // lines, then a separate Cancel block, all stacked in buttonsLayout. number is copied from
        // contactPhone here, so both buttons use the value current when the dialog opens.
        final String number = contactPhone;
        // The transparent window background lets only the drawable-backed layouts show.
        // setCancelable allows back or an outside tap to close the dialog.
        final Dialog adb = new Dialog(getContext());
        adb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adb.setTitle(null);
        adb.setCancelable(true);
        adb.show();
        LinearLayout mainLayout, buttonsLayout, cancelButtonsLayout;
        mainLayout = new LinearLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.share_dialog_bg);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mainLayout.setPadding(0, 10, 0, 10);

        View viewVertical1 = new View(getContext());
        viewVertical1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
        viewVertical1.setBackgroundColor(Color.GRAY);
        mainLayout.addView(viewVertical1);

        Button callButton = new Button(getContext());
        callButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        callButton.setTextColor(Color.BLUE);
        callButton.setTextSize(20);
        callButton.setWidth(600);
        callButton.setAllCaps(false);
        callButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        callButton.setPadding(5, 5, 5, 5);
        callButton.setText(getLocale("CALL"));
        mainLayout.addView(callButton);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.dismiss();
                try {
                    // The dialog is dismissed before this runs. ACTION_DIAL opens the dialer with
                    // the number filled in and leaves the user to place the call; a failure to
                    // start it is caught and only printed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    startActivity(callIntent);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });

        View viewVertical2 = new View(getContext());
        viewVertical2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
        viewVertical2.setBackgroundColor(Color.GRAY);
        mainLayout.addView(viewVertical2);

        Button messageButton = new Button(getContext());
        messageButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        messageButton.setTextColor(Color.BLUE);
        messageButton.setTextSize(20);
        messageButton.setWidth(600);
        messageButton.setAllCaps(false);
        messageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageButton.setPadding(5, 10, 5, 10);
        messageButton.setText(getLocale("SEND_MSG"));
        mainLayout.addView(messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with an sms: URI opens a messaging app addressed to the number; the
                // dialog closes after startActivity returns.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse("sms:" + number));
                startActivity(intent);
                adb.dismiss();
            }
        });

        cancelButtonsLayout = new LinearLayout(getContext());
        cancelButtonsLayout.setOrientation(LinearLayout.VERTICAL);
        cancelButtonsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        cancelButtonsLayout.setPadding(0, 10, 0, 10);

        Button cancelButton = new Button(getContext());
        cancelButton.setBackgroundResource(R.drawable.share_dialog_bg);
        cancelButton.setTextColor(Color.BLUE);
        cancelButton.setTextSize(20);
        cancelButton.setWidth(600);
        cancelButton.setAllCaps(false);
        cancelButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelButton.setPadding(5, 10, 5, 10);
        cancelButton.setText(getLocale("CANCEL"));
        cancelButtonsLayout.addView(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.dismiss();
            }
        });

        buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        buttonsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        buttonsLayout.addView(mainLayout);
        buttonsLayout.addView(cancelButtonsLayout);
        // The slide-in animation starts on the content before it becomes the dialog's view. Bottom
        // gravity pins the window to the lower edge of the screen.
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        buttonsLayout.startAnimation(slideUpAnimation);
        adb.setContentView(buttonsLayout);
        Window window = adb.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        adb.show();

    }

    /**
     * Collects whichever of the phone-state, call and SMS permissions the Permissions helper
     * returns a non-empty list for, and requests them all at once under
     * REQUEST_CODE_FOR_PERMISSION. Returns true when nothing had to be asked and false when a
     * request was sent; the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissionAPI23() {
        List<String> permission = new ArrayList<>();
        boolean ask = false;
        if (Permissions.getInstance().hasTelephonyPermission(getContext()).permissions.size() > 0) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
            ask = true;
        }
        if (Permissions.getInstance().hasCallPermission(getContext()).permissions.size() > 0) {
            permission.add(Manifest.permission.CALL_PHONE);
            ask = true;
        }
        if (Permissions.getInstance().hasSendMsgPermission(getContext()).permissions.size() > 0) {
            permission.add(Manifest.permission.SEND_SMS);
            ask = true;
        }

        if (ask) {
            Permissions.getInstance()
                    .addPermission(permission)
                    .askForPermissions(getActivity(), REQUEST_CODE_FOR_PERMISSION);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSION:
                // One denied entry is enough to show the toast. An empty grantResults array, as
                // when the request is interrupted, shows nothing.
                boolean onePermissionDenied = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        onePermissionDenied = true;
                        break;
                    }
                }
                // Both paths return, and the only visible effect of a denial is the
                // PERMISSION_REQUIRED toast.
                if (onePermissionDenied) {
                    Toast.makeText(getContext(), getLocale("PERMISSION_REQUIRED"), Toast.LENGTH_SHORT).show();
                    return;
                } else
                    return;
        }
    }


    /**
     * The feed watcher callbacks do nothing on this screen; likes, status changes and comment
     * positions leave the page as it is.
     */
    @Override
    public void onFeedLike(AFData item) {

    }

    @Override
    public void onUpdateStatus(AFData item) {

    }

    @Override
    public void updateCommentPosition(AFData item, int position) {

    }
}
