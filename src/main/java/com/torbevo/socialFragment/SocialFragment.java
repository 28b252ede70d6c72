/*
 * Lets the user share a line of text through Facebook, Twitter or LinkedIn. setUp fills the header
 * and the editable text from event settings or from the "text" argument, and shows each network's
 * button only when its event flag is "y". A click wraps the chosen network in a SocialMedia
 * object, keeps it in a field and shares the trimmed text. Activity results are then forwarded to
 * that last SocialMedia object. Facebook also gets this fragment as its progress handle, which
 * reaches showProgress.
 */
package com.torbevo.socialFragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.social.Facebook;
import com.torbevo.backend.social.Linkedin;
import com.torbevo.backend.social.SocialMedia;
import com.torbevo.backend.social.Twitter;

public class SocialFragment extends BaseFragment<SocialPresenter> implements SocialContract.View, View.OnClickListener, Facebook.progressHandle {

    private TextView header;
    private EditText shareText;
    private ImageView facebook, twitter, linkedin;
    private SocialMedia socialMedia;

    @Override
    public int getLayout() {
        return R.layout.layout_social_share;
    }

    @Override
    public void initViews(View view) {
        header = view.findViewById(R.id.socialHeader);
        shareText = view.findViewById(R.id.socialText);
        facebook = view.findViewById(R.id.shareFacebook);
        twitter = view.findViewById(R.id.shareTwitter);
        linkedin = view.findViewById(R.id.shareLinkedin);
    }

    // the text passed in (session tag + event name) or the event's hashtag
    @Override
    public void setUp() {
        header.setText(getPresenter().getEventElement(getActivity(), "social_section_text"));
        // With no arguments, or no "text" key, text is null and the event hashtag is used instead.
        // An empty string passed as "text" is not null, so it is kept.
        String text = getArguments() != null ? getArguments().getString("text") : null;
        shareText.setText(text != null ? text : getPresenter().getEventElement(getActivity(), "hashtag"));
        // Each button's visibility depends only on its own flag, so any combination of the three
        // networks can show, including none.
        facebook.setVisibility(isOn("isFacebookOn") ? View.VISIBLE : View.GONE);
        twitter.setVisibility(isOn("isTwiiterOn") ? View.VISIBLE : View.GONE);
        linkedin.setVisibility(isOn("isLinkedInOn") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleListeners(boolean register) {
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        linkedin.setOnClickListener(this);
    }

    @Override
    public SocialPresenter setPresenter() {
        return new SocialPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"SOCIAL_VIEW", "social"};
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so whitespace-only input counts as empty: it shows a toast
        // and nothing is shared.
        String text = shareText.getText().toString().trim();
        if (text.isEmpty()) {
            showToast(getLocale("PLEASE_ENTER_TEXT"));
            return;
        }
        // Only the Facebook and Twitter ids are tested; any other clicked view falls through to
        // LinkedIn.
        if (v.getId() == R.id.shareFacebook)
            socialMedia = new SocialMedia(new Facebook(getActivity(), this));
        else if (v.getId() == R.id.shareTwitter)
            socialMedia = new SocialMedia(new Twitter(getActivity()));
        else
            socialMedia = new SocialMedia(new Linkedin(getActivity()));
        // The field is replaced on every click, so only the network from the latest click receives
        // later activity results.
        socialMedia.shareText(text);
    }

    @Override
    public void showProgress() {
        showProgress(getLocale("PLEASE_WAIT"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any click, socialMedia is null and results are only passed to the superclass.
        if (socialMedia != null)
            socialMedia.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isOn(String key) {
        // The check ignores case and is called on the literal, so a null setting, or any value
        // other than "y" or "Y", counts as off.
        return "y".equalsIgnoreCase(getPresenter().getEventElement(getActivity(), key));
    }
}
