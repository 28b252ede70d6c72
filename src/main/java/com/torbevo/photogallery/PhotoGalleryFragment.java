/*
 * Shows the gallery photos in a three-column grid and lets the user add one after confirming it
 * with a comment. setUp asks the presenter for the list, and the presenter answers through
 * showList, which builds a new adapter on the main thread. Tapping add creates a CameraUtility,
 * which receives activity results through onActivityResult and reports the chosen path to
 * onImageSet. onImageSet opens the confirmation dialog, and its buttons come back to onClick,
 * which dismisses it and may upload. The "for" and "isFromFeed" arguments decide whether the add
 * menu is shown and whether a tapped photo is returned as a tag or opened in the detail screen.
 */
package com.torbevo.photogallery;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.CameraUtility;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.new_post.TagListener;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.data.PhotoGalleryData;
import com.torbevo.data.TagData;

import java.util.List;

/**
 * The type Photo gallery fragment.
 *
 */
public class PhotoGalleryFragment extends BaseFragment<PhotoGalleryPresenter> implements View.OnClickListener, PhotoGalleryContract.View, CameraUtility.CameraUtilityOperations {
    private RecyclerView mRecyclerView;

    private PhotoGalleryAdapter mAdapter;
    private PhotoGalleryHolder mHolder;
    private TextView emptyView;

    private AlertDialog uploadConfirmationDialog;
    private CameraUtility camUtility;
    /**
     * Path received in onImageSet and kept until the upload button sends it; each new selection
     * overwrites it.
     */
    private String imageUrl;
    /**
     * isFromCheckin comes from the "for" argument and is read by the item listener only when a
     * photo is tapped; isFromFeed hides the add menu.
     */
    private boolean isFromCheckin = false, isFromFeed = false;
    private String caption = "";

    @Override
    public void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Three spans per row, so for example seven photos fill two full rows and one more cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setUp() {
        setHasOptionsMenu(true);
        // The fetch starts before the arguments are read; this is harmless because the flags are
        // consulted only later, at tap or menu time.
        getPresenter().fetchPhotosList(getActivity());
        Bundle arg = getArguments();
        if (arg != null) {
            isFromCheckin = arg.getBoolean("for", false);
            isFromFeed = arg.getBoolean("isFromFeed", false);
        }
        // The toolbar title is set only for the feed entry point, and not when the screen is also
        // used for check-in.
        if (isFromFeed && !isFromCheckin) {
            setToolbar(MenuDAO.getInstance(getActivity()).getMenuName("photo_gallery"), true);
        }

        // The Handler binds to the looper of the thread running setUp, so the banner call runs
        // there about 100 ms later.
        new Handler().postDelayed(() -> {
            handlerBanner(setScreenName());
        }, 100);
    }

    @Override
    public PhotoGalleryPresenter setPresenter() {
        return new PhotoGalleryPresenter(this);
    }

    /**
     * Show list.
     *
     * @param data the data
     */
    @Override
    public void showList(List<PhotoGalleryData> data) {
        // Posting to the main looper keeps adapter and RecyclerView changes on the UI thread
        // whichever thread delivers the list; every call replaces the previous adapter.
        new Handler(Looper.getMainLooper()).post(() -> {
            mAdapter = new PhotoGalleryAdapter(getActivity());
            mAdapter.setOnClickListener(listener);
            mAdapter.addAll(data);
            mRecyclerView.setAdapter(mAdapter);
        });

    }

    /**
     * Upload image.
     *
     * @param path    the path
     * @param comment the comment
     */
    public void uploadImage(String path, String comment) {
        // Unlike the upload button in onClick, this path does no network check before calling the
        // presenter.
        getPresenter().uploadPhoto(getActivity(), path, comment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When opened from the feed no menu is inflated, so the add item never appears.
        if (!isFromFeed)
            inflater.inflate(R.menu.menu_send_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.add) {
            // Hidden attendees only get a toast, and returning false leaves the selection
            // unconsumed.
            if (Utility.isAttendeeHidden(getActivity())) {
                Toast.makeText(getActivity(), getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // A fresh CameraUtility is made per tap and given this fragment's
            // startActivityForResult, so its results arrive in onActivityResult below.
            camUtility = new CameraUtility(getActivity(), this::startActivityForResult);
            camUtility.setCameraCallbacks(this);
            camUtility.showImageDialog();
            return true;
        } else
            return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after add has been tapped at least once, because until then
        // camUtility is null.
        if (camUtility != null)
            camUtility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSet(String path) {
        imageUrl = path;
        // The returned array holds the holder built from the layout at index 0 and the AlertDialog
        // at index 1, matching the casts below.
        Object[] obj = CustomDialog.getDialog(getActivity())
                .showWithCustomView(R.layout.layout_dialog_photo_upload_with_confirmation, PhotoGalleryHolder.class, R.style.AppTheme);
        mHolder = (PhotoGalleryHolder) obj[0];
        mHolder.cancelBtn.setText(getLocale("CANCEL"));
        mHolder.cancelBtn.setOnClickListener(this);
        mHolder.uploadBtn.setText(getLocale("UPLAOD"));
        mHolder.uploadBtn.setOnClickListener(this);
        mHolder.contribute.setText(getLocale("CONTRIBUTE"));
        mHolder.commentLabel.setText(getLocale("PLEASE_ADD_YOU_COMMENT_ABOUT_THIS_PICTURE"));
        // The image path is parsed as a URI so the drawee view can show it as a preview.
        Uri file = Uri.parse(path);
        mHolder.image.setImageURI(file);
        uploadConfirmationDialog = (AlertDialog) obj[1];
    }

    @Override
    public void onClick(View v) {
        // The cancel and upload buttons of the dialog share this listener and are told apart by
        // the ids the holder looks up.
        switch (v.getId()) {
            case R.id.cancel:
                uploadConfirmationDialog.dismiss();
                break;

            case R.id.upload:
                uploadConfirmationDialog.dismiss();
                // Newlines become a space and a tab, so "nice\nview" is sent as "nice \tview".
                String commentStr = mHolder.comment.getText().toString().replace("\n", " \t");

                // When offline, the dialog is already gone and the comment is lost, but imageUrl
                // stays set until the next selection.
                if (Utility.hasNetwork(getContext()))
                    getPresenter().uploadPhoto(getActivity(), imageUrl, commentStr);
                else
                    showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));

                break;
        }

    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onImageDownload(boolean isSuccess, PhotoGalleryData data, DownloadResponse response, NotificationManager notificationManager,
                                NotificationCompat.Builder mBuilder) {
    }

    @Override
    public void showDownloadNotification(PhotoGalleryData data) {
    }


    @Override
    public String[] setScreenName() {
        // The second entry, "photo_gallery", is the key this screen reports to handlerBanner.
        return new String[]{"", "photo_gallery"};
    }

    @Override
    public void setThemeColors() {

    }

    /**
     * Views of the upload confirmation dialog; CustomDialog creates it from the class and the
     * dialog's root view.
     */
    public class PhotoGalleryHolder {
        TextView cancelBtn, uploadBtn;
        SimpleDraweeView image;
        TextView contribute;
        EditText comment;
        TextView commentLabel;

        public PhotoGalleryHolder(View itemView) {
            cancelBtn = itemView.findViewById(R.id.cancel);
            uploadBtn = itemView.findViewById(R.id.upload);
            image = itemView.findViewById(R.id.image);
            contribute = itemView.findViewById(R.id.contribute);
            comment = itemView.findViewById(R.id.comment);
            // The comment prompt label is the view with id text.
            commentLabel = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Item tap handler given to each adapter built in showList.
     */
    private final BaseRecyclerAdapter.OnClick<PhotoGalleryData> listener =
            (data, position) -> {
                Bundle arg = new Bundle();

                // In check-in mode the tapped photo becomes a TagData handed to the TagListener
                // singleton and the host activity closes; otherwise the photo and its position
                // open PhotoGalleryDetail.
                if (isFromCheckin) {
                    TagData tagData = new TagData();
                    tagData.tagId = data.id;
                    tagData.tagType = "photo_gallery";
                    tagData.tagName = "Photo Gallery";
                    tagData.tagCaption = data.caption;
                    tagData.tagUrl = data.image_url;
                    TagListener.getInstance().setTag(tagData);
                    getActivity().finish();
                } else {
                    arg.putSerializable("data", data);
                    arg.putInt("position", position);
                    goToNextScreen(PhotoGalleryDetail.class, arg);
                }

            };

}
