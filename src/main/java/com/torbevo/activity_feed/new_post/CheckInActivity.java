/*
 * Lets the user choose what to check in at while posting: tapping one of four labelled tags opens
 * CheckinNextActivity hosting the session, photo gallery, exhibitor or speaker list fragment.
 * While open it is registered with the shared TagListener and it unregisters in onDestroy. When a
 * tag arrives through setTag it just finishes, returning to the previous screen. It has no
 * presenter.
 */
package com.torbevo.activity_feed.new_post;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.CheckinNextActivity;
import com.torbevo.data.TagData;
import com.torbevo.exhibitor.ExhibitorFragment;
import com.torbevo.photogallery.PhotoGalleryFragment;
import com.torbevo.session.SessionList;
import com.torbevo.speaker.SpeakerFragment;

public class CheckInActivity extends BaseActivity<Void>  implements View.OnClickListener, TagListener.TagInt {


    private TextView sessionTag, photoGalleryTag, exhibitorTag, speakerTag;
    private Toolbar toolbar;
    @Override
    public int getLayout() {
        return R.layout.layout_check_in;
    }

    @Override
    public void initViews() {
        sessionTag = findViewById(R.id.sessionTag);
        speakerTag = findViewById(R.id.speakerTag);
        exhibitorTag= findViewById(R.id.exhibitorTag);
        photoGalleryTag = findViewById(R.id.photoGalleryTag);
        toolbar = findViewById(R.id.toolbar);

    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void listenerHandler(boolean flag) {
        super.listenerHandler(flag);
        sessionTag.setOnClickListener(this);
        exhibitorTag.setOnClickListener(this);
        speakerTag.setOnClickListener(this);
        photoGalleryTag.setOnClickListener(this);
        // Registration with the TagListener singleton is paired with unregister in onDestroy, so
        // the destroyed activity stops receiving tags.
        TagListener.getInstance().registerListener(this);
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("CHECK_IN"), true);
        sessionTag.setText(getLocale("SESSIONS"));
        exhibitorTag.setText(getLocale("EXHIBITORS"));
        speakerTag.setText(getLocale("SPEAKERS"));
        photoGalleryTag.setText(getLocale("PHOTO_GALLERY"));
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(sessionTag);
        viewsColorList.add(exhibitorTag);
        viewsColorList.add(speakerTag);
        viewsColorList.add(photoGalleryTag);
        viewsColorList.add(toolbar);
    }

    @Override
    public void onClick(View view) {
        // Every choice passes "for" as true, and "frag" carries the fragment class
        // CheckinNextActivity should show; the gallery and speaker cases each add one extra key.
        // An unmatched id still opens the next screen, with no "frag" entry.
        Bundle bundle = new Bundle();
        bundle.putBoolean("for",true);
        switch (view.getId()) {
            case R.id.sessionTag:
                bundle.putSerializable("frag", SessionList.class);
                break;
            case R.id.photoGalleryTag:
                bundle.putBoolean("isFromFeed",true);
                bundle.putSerializable("frag", PhotoGalleryFragment.class);
                break;
            case R.id.exhibitorTag:
                bundle.putSerializable("frag", ExhibitorFragment.class);
                break;
            case R.id.speakerTag:
                bundle.putSerializable("frag", SpeakerFragment.class);
                bundle.putString("from","check");
                break;
        }
        goToNextScreen(CheckinNextActivity.class,bundle);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TagListener.getInstance().unregister(this);
    }

    /**
     * Picking a tag anywhere in the flow closes this screen; the tag itself is used by other
     * registered listeners such as the post screen.
     */
    @Override
    public void setTag(TagData tag) {
        finish();
    }
}
