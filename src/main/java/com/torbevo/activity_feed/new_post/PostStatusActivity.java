/*
 * Compose screen for a new feed post with text, an optional image and an optional check-in tag,
 * which can be sent through the presenter or shared to Facebook, Twitter or LinkedIn. The chosen
 * image's path or URL is kept as the ImageView's tag, so that tag alone records whether an image
 * is attached: onImageSet sets it and the cross button clears it. Check-in tags arrive through the
 * shared TagListener, registered in listenerHandler and removed in onDestroy. The share object
 * made by the latest share tap also receives activity results and is destroyed with the screen.
 */
package com.torbevo.activity_feed.new_post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.Utils.CameraUtility;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.activity_feed.AFStatus;
import com.torbevo.backend.apis.activity_feed.UploadImage;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.backend.social.Facebook;
import com.torbevo.backend.social.Linkedin;
import com.torbevo.backend.social.SocialMedia;
import com.torbevo.backend.social.Twitter;
import com.torbevo.data.TagData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class PostStatusActivity extends BaseActivity<PostStatusPresenter> implements PostStatusContract.View, View.OnClickListener, CameraUtility.CameraUtilityOperations, TagListener.TagInt, Facebook.progressHandle {
    private Toolbar toolbar;
    private EditText editText;
    private TextView imAtTxt;
    private ImageView chooseImage,fbIcon,twitterIcon,linkedinIcon;
    private ImageView imageview;
    private CameraUtility camUtility;
    private ImageButton btnCross;
    private ProgressBar progressBar1;
    /**
     * Check-in tag set by setTag; null until the user picks one.
     */
    private TagData tag = null;
    private TwitterLoginButton twitterLoginButton;

    @Override
    public int getLayout() {
        return R.layout.layout_post_status;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        editText = findViewById(R.id.statusTxt);
        imAtTxt = findViewById(R.id.imAt);
        chooseImage = findViewById(R.id.camera);
        fbIcon = findViewById(R.id.fb);
        twitterIcon = findViewById(R.id.twitter);
        linkedinIcon = findViewById(R.id.linkedin);
        imageview = findViewById(R.id.image);
        // The camera helper starts its pickers through this activity's startActivityForResult and
        // calls back into this activity through CameraUtilityOperations.
        camUtility = new CameraUtility(this, this::startActivityForResult);
        camUtility.setCameraCallbacks(this);
        progressBar1 = findViewById(R.id.progressBar1);
        btnCross = findViewById(R.id.btnCross);
        twitterLoginButton = findViewById(R.id.twitterLoginBtn);
        editText.setHint(getLocale("ADD_POST_AND_START_SHARING"));
        imAtTxt.setText(getLocale("I_AM_AT"));
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("POST"), true);
    }

    @Override
    public void listenerHandler(boolean flag) {
        super.listenerHandler(flag);
        imAtTxt.setOnClickListener(this);
        chooseImage.setOnClickListener(this);
        fbIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        linkedinIcon.setOnClickListener(this);
        btnCross.setOnClickListener(this);
        TagListener.getInstance().registerListener(this);
    }

    @Override
    public PostStatusPresenter setPresenter() {
        return new PostStatusPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public void showImage(String img) {

    }

    @Override
    public void showTag(String title) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imAt:
                goToNextScreen(CheckInActivity.class, null);
                break;
            case R.id.camera:
                camUtility.showImageDialog();
                break;
            case R.id.fb:
                postFb();
                break;
            case R.id.twitter:
                postTwitter();
                break;
            case R.id.linkedin:
                postLinkedin();
                break;
           // Clearing the ImageView tag is what detaches the image; hiding the views alone would
           // leave it to be posted or shared.
           case R.id.btnCross:
                imageview.setTag(null);
                imageview.setVisibility(View.INVISIBLE);
                btnCross.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**
     * Held in a field so onActivityResult and onDestroy reach the current share; each share tap
     * replaces it.
     */
    private SocialMedia socialMedia;

    /**
     * The tag name is appended only when there is text, e.g. "Hello" with tag "Hall A" gives
     * "Hello @ Hall A", while empty text stays empty even with a tag.
     */
    private String checkStatusText() {
        String status = editText.getText().toString();
        if (!status.equals("")) {
            if (tag != null && tag.tagName != null && !tag.tagName.equals("")) {
                status = status + " @ " + tag.tagName;
            }
        }
        return status;
    }

    /**
     * A value containing http is shared as is; any other image value is uploaded first and shared
     * once the returned largeImage name is joined to the media prefix; with no image only the text
     * is shared.
     */
    private void postLinkedin() {
        if (getPresenter().isEmpty(checkStatusText(), (String) imageview.getTag())) {
            showToast(getLocale("PLEASE_ENTER_TEXT"));
            return;
        }
        socialMedia = new SocialMedia(new Linkedin(this));
        if (imageview.getTag() != null) {
            if (((String)imageview.getTag()).contains("http"))
                socialMedia.shareImage((String) imageview.getTag(), checkStatusText());
            else {

                UploadImage image = new UploadImage(this);
                String caption = checkStatusText();
                // The caption is taken before the upload, so edits made while it runs do not
                // change what is shared, and nothing is shared if the upload fails.
                image.setListener((ApiResponse<AFStatus> response) -> {
                    if (response.isSuccess)
                        socialMedia.shareImage("http://media.example/main/" + response.response.largeImage, caption);
                });
                image.uploadImage(String.valueOf(imageview.getTag()), "");
            }
        } else
            socialMedia.shareText(checkStatusText());
    }

    @Override
    public void showProgress() {
        progressBar1.setVisibility(View.VISIBLE);
    }

    /**
     * The null and isShown checks make this a no-op before the views are bound or when the bar is
     * already hidden.
     */
    @Override
    public void hideProgress() {
        if (progressBar1 != null && progressBar1.isShown())
            progressBar1.setVisibility(View.GONE);
    }

    /**
     * Same flow as postLinkedin, except that only values starting with http skip the upload.
     */
    private void postFb() {
        if (getPresenter().isEmpty(checkStatusText(), (String) imageview.getTag())) {
            showToast(getLocale("PLEASE_ENTER_TEXT"));
            return;
        }
        socialMedia = new SocialMedia(new Facebook(this, this));
        if (imageview.getTag() != null) {
            if (((String)imageview.getTag()).startsWith("http"))
                socialMedia.shareImage((String) imageview.getTag(), checkStatusText());
            else {
                UploadImage image = new UploadImage(this);
                String caption = checkStatusText();
                image.setListener((ApiResponse<AFStatus> response) -> {
                    if (response.isSuccess)
                        socialMedia.shareImage("http://media.example/main/" + response.response.largeImage, caption);
                });
                image.uploadImage(String.valueOf(imageview.getTag()), "");
            }
        } else
            socialMedia.shareText(checkStatusText());
    }

    /**
     * Unlike the other two, any non-empty image value, local or remote, goes straight to the share
     * with no upload.
     */
    private void postTwitter() {
        if (getPresenter().isEmpty(checkStatusText(), (String) imageview.getTag())) {
            showToast(getLocale("PLEASE_ENTER_TEXT"));
            return;
        }
        socialMedia = new SocialMedia(new Twitter(this));
        if (imageview.getTag() != null && !imageview.getTag().equals(""))
            socialMedia.shareImage((String) imageview.getTag(), checkStatusText());
        else
            socialMedia.shareText(checkStatusText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the send item acts, and every item returns true as handled; the raw text is sent
        // with the tag object separately, not the suffixed text from checkStatusText.
        if(id==R.id.send) {
            if (Utility.hasNetwork(this))
                getPresenter().postStatus(this, editText.getText().toString()
                        , imageview.getTag() != null ? (String) imageview.getTag() : null, tag);
            else
                Toast.makeText(this, getLocale("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
        }

        return true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        camUtility.onActivityResult(requestCode, resultCode, data);
        // Results go to the camera helper and then to the current share, so each can act on the
        // requests it started.
        if(socialMedia!=null)
            socialMedia.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The tag is set before loading starts, so the image counts as attached even if the load later
     * fails; the bar shows during the load and hides on failure, completion or cancel.
     */
    @Override
    public void onImageSet(String path) {
        imageview.setVisibility(View.VISIBLE);
        imageview.setTag(path);
        ImageLoader.getInstance().displayImage(path, imageview, Utility.getDisplayOptions(false), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar1.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar1.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar1.setVisibility(View.GONE);
            }


        });
        btnCross.setVisibility(View.VISIBLE);
        // Drawn above the image so the cross stays visible over it.
        btnCross.bringToFront();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        camUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The name is shown after LossyEncoding decoding; a photo_gallery tag also attaches its
     * picture as a full URL built from tagUrl, which the share methods treat as remote and so do
     * not upload.
     */
    @Override
    public void setTag(TagData tag) {
        this.tag = tag;
        imAtTxt.setText(LossyEncoding.decodeFromNonLossyAscii(tag.tagName));
        if(tag.tagType.equals("photo_gallery"))
            onImageSet("http://media.example/main/"+tag.tagUrl);
    }


    /**
     * Unregisters from TagListener and releases the share object if one was made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TagListener.getInstance().unregister(this);
        if(socialMedia!=null)
            socialMedia.destroy();
    }
}
