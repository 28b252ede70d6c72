/*
 * Shows the user's profile and lets the user edit it. setUp asks the presenter to fetch the user
 * info, and the presenter fills the form through the setter callbacks and showInterest. The edit
 * button switches between view mode and edit mode, and its tag records which mode is active. In
 * save mode the button copies the form into the presenter's AttendeeData and hands it back through
 * updateUserInfo. Focus on the form container is controlled both by enableFields and by a host
 * Gridhome through blockDescendant, which is registered in onAttach and cleared in onDetach. A tap
 * on the photo goes through CameraUtility, which reports the chosen path to onImageSet.
 */
package com.torbevo.myaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.torbevo.Utils.CameraUtility;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.chat.PubNubWrapper;
import com.torbevo.data.AttendeeData;
import com.torbevo.login.LoginFragment;
import com.torbevo.session.ListWatcher;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MyAccountFragment extends BaseFragment<MyAccountPresenter> implements View.OnClickListener, MyAccountContract.View, CameraUtility.CameraUtilityOperations, Gridhome.BlockDescendantListener {


    private LinearLayout contatinerMyACcount;
    private EditText etKeyword,etBio ;
    private EditText  etfName, etlName , etTitle , etCompany, etEmail , etPrimaryPhone;
    private MultiSelectSpinner interest;

    private Button editBtn;
    private Switch  toggleContactInfo,toggleProfile,toggleSendMessage;

    private String textInterest = "";
    private CameraUtility camUtility;
    private TextView initials_textView;
    private SimpleDraweeView attendeeImage;
    private ImageView camera;
    private AppBarLayout appbar;
    private FrameLayout image_layout;
    private TextView  bioLable,fnameLabl,lNameLabl,titleLabl,companyLabl,emailLabl,primaryPhoneLabl
            ,interestLable,keywordsLable,privacyLable,textProfileLabel,textContactLabl,textPrivacyLabl;
    /**
     * Read-only bullet list shown in view mode. It takes the place of the interest spinner, and
     * onClick and showInterest swap the visibility of the two.
     */
    private TextView interestsText;

    /**
     * Set from the "fromAttende" bundle flag. When it is true, onCreateOptionsMenu empties the
     * menu, so logout is not offered.
     */
    private boolean fromAttendee = false;
    @Override
    public void setThemeColors() {
        viewsColorList.add(editBtn);

        // Assumes the image background is a GradientDrawable. Its fill takes the theme colour, and
        // any other drawable type throws ClassCastException.
        if (attendeeImage!=null)
            ((GradientDrawable)attendeeImage.getBackground()).setColor(getThemeColor());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers as the focus-blocking listener only when the host is Gridhome. Other hosts
        // never call blockDescendant.
        if (context instanceof Gridhome)
            ((Gridhome)context).setBlockDescendantListener(this);

    }

    @Override
    public void onDetach()
    {
        // Unregisters before super.onDetach, while getActivity still returns the host rather than
        // null.
        if (getActivity() instanceof Gridhome)
            ((Gridhome)getActivity()).setBlockDescendantListener(null);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(View rootView) {
        fnameLabl = rootView.findViewById(R.id.fnameLabel);
        lNameLabl = rootView.findViewById(R.id.lNameLabel);
        titleLabl = rootView.findViewById(R.id.titleLabel);
        companyLabl = rootView.findViewById(R.id.companyLabel);
        emailLabl = rootView.findViewById(R.id.emailLabel);
        primaryPhoneLabl = rootView.findViewById(R.id.primaryPhoneLabel);
        interestLable = rootView.findViewById(R.id.interestLabel);
        keywordsLable = rootView.findViewById(R.id.keywordsLabel);
        privacyLable = rootView.findViewById(R.id.privacyLabel);
        bioLable = rootView.findViewById(R.id.bioLabel);
        textProfileLabel = rootView.findViewById(R.id.text_profile);
        textContactLabl = rootView.findViewById(R.id.text_contact);
        textPrivacyLabl = rootView.findViewById(R.id.text_privacy);

        appbar = rootView.findViewById(R.id.appbar);

        etKeyword = rootView.findViewById(R.id.keywords);
        etBio = rootView.findViewById(R.id.bio);
        etfName = rootView.findViewById(R.id.fname);
        etlName = rootView.findViewById(R.id.lname);
        etTitle = rootView.findViewById(R.id.title);
        etCompany = rootView.findViewById(R.id.company);
        etEmail = rootView.findViewById(R.id.email);
        etPrimaryPhone = rootView.findViewById(R.id.phone);
        interest = rootView.findViewById(R.id.interests);
        interestsText = rootView.findViewById(R.id.interestsText);

        contatinerMyACcount = rootView.findViewById(R.id.containerMyAccount);

        editBtn = rootView.findViewById(R.id.btn);
        // The mode is kept in the tag rather than the visible text, because the text comes from
        // getLocale and varies by locale. onClick compares the tag with R.string.edit.
        editBtn.setTag(getString(R.string.edit));
        editBtn.setText(getLocale("EDIT"));

        toggleSendMessage = rootView.findViewById(R.id.toggle_privacy);
        toggleProfile = rootView.findViewById(R.id.toggle_profile);
        toggleContactInfo = rootView.findViewById(R.id.toggle_contact);
        initials_textView = rootView.findViewById(R.id.initials_textView);
        attendeeImage = rootView.findViewById(R.id.attendee_image);
        image_layout = rootView.findViewById(R.id.image_layout);
        camera = rootView.findViewById(R.id.camera);

        // The method reference makes any intent CameraUtility launches start from this fragment.
        // Its result therefore returns to onActivityResult here, either directly or through
        // MyAccountActivity's forwarding.
        camUtility = new CameraUtility(getActivity(), this::startActivityForResult);
        camUtility.setCameraCallbacks(this);

        // set banner
        File[] files = FileHandler.getFilesFromFolder(getActivity(), "Graphics/dlscreen_background");
        // Only the first file in the folder is used. If the lookup returns null or an empty array,
        // the app bar keeps its layout background.
        if (files != null && files.length > 0)
            Utility.setNavigationLayoutBackground(appbar,files[0].getAbsolutePath());
    }

    @Override
    public void setLocaleTexts() {
        super.setLocaleTexts();
        fnameLabl.setText(getLocale("FIRST_NAME"));
        lNameLabl.setText(getLocale("LAST_NAME"));
        titleLabl.setText(getLocale("TITLE"));
        primaryPhoneLabl.setText(getLocale("PRIMARY_PHONE"));
        interestLable.setText(getLocale("INTERESTS"));
        keywordsLable.setText(getLocale("KEYWORDS"));
        privacyLable.setText(getLocale("PRIVACY"));
        bioLable.setText(getLocale("MYACCOUNT_BIO"));
        textProfileLabel.setText(getLocale("DO_YOU_WANT_TO_HIDE_PROFILE"));
        textContactLabl.setText(getLocale("DO_YOU_WANT_TO_HIDE_CONTACTS"));
        textPrivacyLabl.setText(getLocale("DO_YOU_WANT_TO_ALLOW_SEND_MESSAGING"));
        companyLabl.setText(getLocale("COMPANY"));
        emailLabl.setText(getLocale("EMAIL"));


    }

    @Override
    public void setUp() {
        // Must run before setHasOptionsMenu, so that fromAttendee is already set when
        // onCreateOptionsMenu reads it.
        readArguments();
        setHasOptionsMenu(true);

        getPresenter().fetchUserInfo(getActivity());
        setLocaleTexts();

        // The banner setup is deferred 100 ms on the current thread's looper. It receives the
        // array returned by setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100L);

    }

    private void readArguments() {
        // Without a bundle, fromAttendee stays false and the logout menu stays visible.
        if (getBundle()!=null)
            fromAttendee = getBundle().getBoolean("fromAttende",false);


    }

    @Override
    public void handleListeners(boolean add) {
        super.handleListeners(add);
        // Both listeners are set whatever the value of add.
        editBtn.setOnClickListener(this);
        attendeeImage.setOnClickListener(this);
    }

    @Override
    public MyAccountPresenter setPresenter() {
        return new MyAccountPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn:

                // The tag still holds edit, so this tap unlocks the fields, relabels the button
                // and sets its tag to save, and shows the spinner in place of the bullet text.
                if (editBtn.getTag().equals(getString(R.string.edit))) {


                    enableFields(true);

                    editBtn.setText(getLocale("SAVE"));
                    editBtn.setTag(getString(R.string.save));
                    interestsText.setVisibility(View.GONE);
                    interest.setVisibility(View.VISIBLE);
                } else {
                    // The check runs before anything is read, so an offline tap leaves the form in
                    // edit mode with no change.
                    if (!Utility.hasNetwork(getContext())){
                        showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                        return;
                    }

                    // Values are written onto the object the presenter returns rather than a new
                    // one. Fields this form does not set, such as email, keep whatever that object
                    // already held.
                    AttendeeData data = getPresenter().getUserData(getActivity());
                    // Only first and last name are required, and whitespace-only input counts as
                    // empty. The untrimmed text is what gets saved.
                    if (etfName.getText().toString().trim().equals("") || etlName.getText().toString().trim().equals("")) {
                        showAlert(getLocale("FIRST_NAME_AST_NAME_REQUIRED"));
                        return;
                    }

                    data.firstName = etfName.getText().toString();
                    data.lastName = etlName.getText().toString();
                    data.company = etCompany.getText().toString();
                    data.title = etTitle.getText().toString();
                    data.primaryPhone = etPrimaryPhone.getText().toString();
                    data.keywords = etKeyword.getText().toString();
                    data.bio = etBio.getText().toString();
                    // Position 0 is the single entry in the proxy adapter, which showInterest set
                    // to the output of buildSelectedItemString. That summary string is what gets
                    // stored.
                    data.interests = interest.getItemAtPosition(0).toString();
                    // Each privacy switch is stored as the string "y" or "n".
                    data.hideContactInfo = toggleContactInfo.isChecked()?"y":"n";
                    data.hideAttendee = toggleProfile.isChecked()?"y":"n";
                    data.enableMessaging = toggleSendMessage.isChecked()?"y":"n";

                    // The form returns to view mode right after this call, without waiting for any
                    // result from the presenter.
                    getPresenter().updateUserInfo(data, getActivity());
                    enableFields(false);
                    editBtn.setText(getLocale("EDIT"));
                    editBtn.setTag(getString(R.string.edit));
                    interest.setVisibility(View.GONE);
                    interestsText.setVisibility(View.VISIBLE);

                    List <String> checkedInterests = interest.getSelectedStrings();
                    String bulletList = "";
                    // Reversing first and then prepending each item restores the original order.
                    // For selections [A, B], the reversed list is [B, A], B gives "• B\n", then A
                    // gives "• A\n• B\n".
                    Collections.reverse(checkedInterests);
                    for (int i=0;i<checkedInterests.size();i++){
                        bulletList ="\u2022 "+checkedInterests.get(i)+"\n"+bulletList;
                    }
                    interestsText.setText(bulletList);

                }
                break;
            case R.id.attendee_image:
                // This is the last case, so the missing break lets nothing fall through.
                camUtility.showImageDialog();
        }
    }


    @Override
    public void setInitials(String initials) {
        initials_textView.setText(initials);
    }

    @Override
    public void setTitle(String title) {
        etTitle.setText(title);
    }

    @Override
    public void setName(String fName,String lastName) {
        etfName.setText(fName);
        etlName.setText(lastName);
    }

    @Override
    public void setCompany(String company) {
        etCompany.setText(company);
    }

    @Override
    public void setEmail(String email) {
        etEmail.setText(email);
    }

    @Override
    public void setPhone(String phone) {
        etPrimaryPhone.setText(phone);
    }

    @Override
    public void setKeyword(String keyword) {
        etKeyword.setText(keyword);
    }

    @Override
    public void setBio(String bio) {
        etBio.setText(bio);
    }

    @Override
    public void setImage(String url) {
        // set image
        attendeeImage.setImageURI(Uri.parse(url));
        // url must be non-null. An empty string shows the initials text, and any other value hides
        // it behind the image.
        if (url.isEmpty()) {
            initials_textView.setVisibility(View.VISIBLE);
        }
        else {
            initials_textView.setVisibility(View.GONE);
        }

    }

    @Override
    public void enableMessageSwitch(boolean status) {
        toggleSendMessage.setChecked(status);
    }

    @Override
    public void enableHideProfileSwitch(boolean status) {
        toggleProfile.setChecked(status);
    }

    @Override
    public void enableHideContact(boolean status) {
        toggleContactInfo.setChecked(status);
    }

    @Override
    public void showInterest(List<String> items, List<String> checkedItems) {
        // The order matters. The items are set before the selection, then the proxy adapter is cut
        // to one summary entry and the spinner points at it, and that entry is what onClick reads
        // at position 0.
        interest.setEnabled(true);
        interest.setItems(items);
        interest.setSelection(checkedItems);
        interest._proxyAdapter.clear();
        interest._proxyAdapter.add(interest.buildSelectedItemString());
        interest.setSelection(0);

        interestsText.setVisibility(View.VISIBLE);
        interest.setVisibility(View.GONE);

        // This reverses the caller's list in place. Trimming the accumulator before each prepend
        // drops the trailing newline: [A, B] becomes [B, A], then "• B\n", then "• A\n• B". So
        // this output has no final line break, unlike the save path.
        Collections.reverse(checkedItems);
        String bulletList = "";
        for (int i=0;i<checkedItems.size();i++){
            bulletList = "\u2022 "+ checkedItems.get(i) +"\n" +bulletList.trim();
        }
        interestsText.setText(bulletList);
    }

    /**
     * Switches the whole form between editable and locked. When locking, the container stops
     * passing focus to its children and every field's focus is cleared, so no field keeps the
     * cursor. Email is cleared of focus here but is never enabled, so it stays read-only in both
     * modes. The switches and the spinner change only their clickability, and the text fields and
     * the spinner also change their enabled state.
     */
    private void enableFields(boolean enable){


        if (enable){
            contatinerMyACcount.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        }else{
            contatinerMyACcount.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            etKeyword.clearFocus();
            etBio.clearFocus();
            etfName.clearFocus();
            etlName.clearFocus();
            etTitle.clearFocus();
            etCompany.clearFocus();
            etEmail.clearFocus();
            etPrimaryPhone.clearFocus();
        }


        etfName.setEnabled(enable);
        etlName.setEnabled(enable);
        etTitle.setEnabled(enable);
        etCompany.setEnabled(enable);
        etPrimaryPhone.setEnabled(enable);
        interest.setEnabled(enable);

        etKeyword.setEnabled(enable);
        etBio.setEnabled(enable);

        interest.setClickable(enable);
        toggleSendMessage.setClickable(enable);
        toggleProfile.setClickable(enable);
        toggleContactInfo.setClickable(enable);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CameraUtility without filtering by requestCode here.
        camUtility.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onImageSet(String path) {
        // CameraUtility supplies the chosen image path, and the presenter's updateImage receives
        // it along with the activity.
        getPresenter().updateImage(path,getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_account,menu);
        // Inflating and then clearing removes every item, logout included, when the screen is
        // opened from an attendee.
        if( fromAttendee) {
            menu.clear();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout){

            // The body runs only if CustomDialog invokes the handler, so tapping logout itself
            // changes nothing. Chat subscriptions and the chat instance are torn down, the chat
            // service is stopped, and the local things_to_do table is deleted, all before the
            // presenter logs out.
            ClickHandler handler = () -> {
                PubNubWrapper.getInstance(getActivity()).unSubscribeAllChannels();
                PubNubWrapper.getInstance(getActivity()).setInstanceNull();
                stopPubNubService();
                NotesDAO.getInstance (getContext ()).deleteTable ("things_to_do");

                getPresenter().logout(getActivity());
                showToast(getLocale("LOGGED_OUT_SUCCESSFULLY"));

                Bundle bundle = new Bundle();
                bundle.putString("from","my account");
                String loginRequired = getPresenter().getEventElement(getActivity(),"loginRequired");
                // getEventElement must return non-null here. A value of "y" starts LoginActivity
                // and finishes the host. Any other value swaps LoginFragment into the same
                // activity, with from set to "my account", which is the only use of that bundle.
                if (loginRequired.equals("y")){
                    goToNextScreen(LoginActivity.class,null);
                    getActivity().finish();
                }else {
                    loadFragment(new LoginFragment(), bundle, LoginFragment.class.getName());
                }

                // Called in both branches, after navigation has been started.
                ListWatcher.getInstance().notifyList();

            };
            CustomDialog.getDialog(getActivity(), handler).show(getLocale("DO_YOU_WANT_TO_LOGOUT"));


            return true;
        }

        return false;
    }

    @Override
    public void blockDescendant(boolean block) {
        if (block){
            contatinerMyACcount.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            etKeyword.clearFocus();
            etBio.clearFocus();
            etfName.clearFocus();
            etlName.clearFocus();
            etTitle.clearFocus();
            etCompany.clearFocus();
            etEmail.clearFocus();
            etPrimaryPhone.clearFocus();

        }else {
            contatinerMyACcount.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_myaccount;
    }

    @Override
    public String[] setScreenName() {
        // setUp passes this array to handlerBanner, and its first entry is empty.
        return new String[]{"", "my account"};
    }
}
