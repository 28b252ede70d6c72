/*
 * Full-screen photo viewer. Pages each photo in a ViewPager starting at the position passed in the
 * intent, and shows on each page the uploader, the caption and the image, first as a thumbnail and
 * then at full size. setUp asks the presenter to prepare the list, and showList builds the pager
 * adapter from the result. The Save menu item runs savePic, which checks storage permission and
 * network and asks for confirmation before starting a download. That download creates a
 * notification, and onImageDownload later updates it. The activity registers with FeedWatcher so
 * comment updates rebuild the pages.
 */
package com.torbevo.photogallery;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.FeedWatcher;
import com.torbevo.activity_feed.feed_handler.FeedAdapter;
import com.torbevo.activity_feed.feed_handler.LikeCommentFunctionality;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.data.AFData;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.PhotoGalleryData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryDetail extends BaseActivity<PhotoGalleryPresenter> implements PhotoGalleryContract.View, FeedWatcher.IFeedWatcher, FeedAdapter.LikeFeed  {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Reassigned every time a page is instantiated, so it points to the most recently created
     * page's bar, not necessarily the visible one.
     */
    public ProgressBar progressBar2;
    /**
     * Request code passed to the permission request in checkPermissionAPI23.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;


    @Override
    public int getLayout() {
        return R.layout.layout_photogallery_detail;
    }

    @Override
    public void initViews() {
        toolbar=findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public PhotoGalleryPresenter setPresenter() {
        return new PhotoGalleryPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void listenerHandler(boolean set) {
        super.listenerHandler(set);
        // Registration is undone in onDestroy.
        FeedWatcher.getInstance().register(this);
    }

    @Override
    public void setUp() {
        setToolbar();
        // The prepared list comes back through showList.
        getPresenter().prepareList(this);
    }

    @Override
    public void showList(List<PhotoGalleryData> photoGalleryList) {
        // Builds a new adapter on every call, replacing the pager's previous one.
        adapter = new ViewPagerAdapter();
        adapter.addAll(photoGalleryList);
        viewPager.setAdapter(adapter);
        // Must run after setAdapter so the target page exists. A missing extra starts at page 0.
        viewPager.setCurrentItem(getImagePosition());
    }

    @Override
    public void showDownloadNotification(PhotoGalleryData data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        // From Android O a notification needs a channel. Creating a channel whose ID already
        // exists doesn't add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "CCAP Events";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    Constants.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        // The same manager and builder are handed back later to onImageDownload, so updates modify
        // one notification.
        getPresenter().downloadImage(this, data, notificationManager, notificationBuilder);
    }

    @Override
    public void onImageDownload(boolean full, PhotoGalleryData data, DownloadResponse response, NotificationManager manager, NotificationCompat.Builder builder) {
        if (full) {
            if (response.isSuccess) {
                // Must be the folder and file name the download was written to, or the viewer
                // opens a missing file.
                File photoDir = FileHandler.getBaseFolder(this, "PhotoGallery");
                File photoGalleryFile = new File(photoDir, response.fileName);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider"; for example, package "a.b"
                // gives "a.b.provider". It must match the provider declared for the app.
                viewIntent.setDataAndType(FileProvider.getUriForFile(this,  getApplicationContext()
                        .getPackageName() + ".provider", photoGalleryFile),
                        "image/*");
                // Lets the external viewer read the content URI without storage permission.
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (resInfoList.size() > 0)
                    builder.setContentIntent(PendingIntent.getActivities(this, 0,
                            new Intent[]{viewIntent}, PendingIntent.FLAG_UPDATE_CURRENT));

                // setProgress(0, 0, false) removes the progress bar from the finished
                // notification.
                builder.setContentText(getLocale("DOWLOAD_COMPLETE"))
                        .setAutoCancel(true)
                        .setProgress(0, 0, false);
                // The photo id doubles as the notification id, so later updates replace the same
                // notification. A non-numeric id throws NumberFormatException.
                manager.notify(Integer.parseInt(data.id), builder.build());
            } else {
                builder.setContentText(getLocale("DOWNLOAD_FAILED"))
                        .setAutoCancel(true)
                        .setProgress(0, 0, false);
                manager.notify(Integer.parseInt(data.id), builder.build());
            }
        } else {
            // Title is the file name from the image path; for example, "up/pic.jpg" gives
            // "pic.jpg".
            builder.setContentTitle(Uri.parse(data.image_url).getLastPathSegment())
                    .setContentText(getLocale("DOWNLOAD_IN_PROGRESS"))
                    .setSmallIcon(R.drawable.launcher);
            // With indeterminate set to true the bar animates, and the max and current values are
            // ignored.
            builder.setProgress(100, 0, true).setAutoCancel(true);
            manager.notify(Integer.parseInt(data.id), builder.build());
        }
    }

    /**
     * Reads the starting page from the "position" extra, defaulting to 0 when there are no extras.
     */
    private int getImagePosition() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            return extras.getInt("position", 0);
        } else {
            return 0;
        }
    }

    /**
     * If storage permissions are missing, this only requests them and returns. Saving happens on a
     * later call, after they are granted.
     */
    public void savePic(){
        if (checkPermissionAPI23()){
            if (Utility.hasNetwork(this)){
                CustomDialog.getDialog(this, () -> {
                     // Uses whichever page is current when the user confirms, not when the menu
                     // was tapped.
                     showDownloadNotification(adapter.getPhotoGallery(viewPager.getCurrentItem()));
                }).show(getLocale("DO_YOU_WANT_TO_SAVE_THIS_IMAGE"));
            }else {
                showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
            }
        }
    }

    @Override
    public void onFeedLike(AFData afData) {

    }

    @Override
    public void onUpdateStatus(AFData afData) {

    }

    @Override
    public void updateCommentPosition(AFData afData, int position) {
        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page, reloading
        // its like and comment footer.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedWatcher.getInstance().unregister(this);
    }

    @Override
    public void likeFeed(boolean liked) {

    }

    /**
     * The widget fields are overwritten on each instantiateItem, so after paging they refer to the
     * last page built.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private AttendeeData attendeeData;
        private TextView initial_textView;private SimpleDraweeView attendeeImage;
        private ImageView imageView;private EditText captionText;private TextView attendeeName;
        /**
         * Appended to by addAll, never cleared, so calling addAll twice on one adapter duplicates
         * entries.
         */
        List<PhotoGalleryData> mPhotoGalleryList = new ArrayList<>();
        public void addAll(List<PhotoGalleryData> preEventPhotoListModel) {
            mPhotoGalleryList.addAll(preEventPhotoListModel);
        }

        @Override
        public int getCount() {
            return mPhotoGalleryList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and recreate every page on notifyDataSetChanged instead of
            // keeping cached ones.
            return POSITION_NONE;
        }

        public PhotoGalleryData getPhotoGallery(int index) {
            return mPhotoGalleryList.get(index);
        }

        public Context getContext() {
            return PhotoGalleryDetail.this;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its root view, as returned from instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then attached manually before returning.
            View itemView = LayoutInflater.from(PhotoGalleryDetail.this).inflate(R.layout.gallery_detail_adapter, null);
            imageView = itemView.findViewById(R.id.image);
            ProgressBar progressBar1 = itemView.findViewById(R.id.progressBar1);
            progressBar2 = itemView.findViewById(R.id.progressBar2);



            captionText = itemView.findViewById(R.id.caption);
            attendeeName = itemView.findViewById(R.id.attendee_name);
            attendeeImage = itemView.findViewById(R.id.attendee_image);
            initial_textView = itemView.findViewById(R.id.initials_textView);

            // attendee_id "0" marks an admin upload, which shows the event's image instead of an
            // attendee. A null attendee_id throws here.
            if(mPhotoGalleryList.get(position).attendee_id.equalsIgnoreCase("0")){
                attendeeName.setText("Admin");
                Uri uri = Uri.parse(Constants.GRAPHICS_URL + getPresenter().getEventElement(getContext(), "imageURL"));
                attendeeImage.setImageURI(uri);
            }else{
                attendeeData = new AttendeeData();
                // Looks up the uploader in the local attendee table by id.
                attendeeData = AttendeeDAO.getInstance(getContext()).getAttendeeForPhoto(mPhotoGalleryList.get(position).attendee_id);
                attendeeName.setText( attendeeData.firstName + " " +  attendeeData.lastName);
                // Images are hidden unless the setting is exactly "n"; for example, "y" or "N"
                // both give true.
                boolean attendeeImageHide = getPresenter().getEventElement(getContext(), "hide_attendee_images").equals("n")?false:true;
                Utility.setImage(attendeeData.firstName, attendeeData.lastName, attendeeData.image, initial_textView, attendeeImage, attendeeImageHide);
            }

            // Caption is stored in non-lossy ASCII form and decoded before display. A null or
            // empty caption hides the field.
            if (!TextUtils.isEmpty(mPhotoGalleryList.get(position).caption)){
                captionText.setVisibility(View.VISIBLE);
                captionText.setText(LossyEncoding.decodeFromNonLossyAscii(mPhotoGalleryList.get(position).caption));
            }else
                captionText.setVisibility(View.GONE);

            // Show the thumbnail first, then replace it with the full image once loaded
            String imageUrl1 = Constants.GRAPHICS_URL + "/" + mPhotoGalleryList.get(position).thumb_image;
            ImageLoader imageLoader = ImageLoader.getInstance();
            // progressBar1 is shared by the thumbnail and full-image loads, and every outcome of
            // either load hides it again.
            imageLoader.displayImage(imageUrl1, imageView, Utility.getDisplayOptions(false), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    progressBar1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    progressBar1.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageView imageView1 = (ImageView) view;
                    imageView1.setImageBitmap(bitmap);
                    progressBar1.setVisibility(View.GONE);
                    // The full-size load starts only after the thumbnail succeeds. If the
                    // thumbnail fails or is cancelled, the full image is never requested.
                    String imageUrl = Constants.GRAPHICS_URL + "/" + mPhotoGalleryList.get(position).image_url;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Loads into the same view, so the thumbnail stays visible until the full
                    // image replaces it.
                    imageLoader.displayImage(imageUrl, imageView1, Utility.getDisplayOptions(false), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            progressBar1.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            progressBar1.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageView imageView2 = (ImageView) view;
                            imageView2.setImageBitmap(bitmap);
                            progressBar1.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            progressBar1.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    progressBar1.setVisibility(View.GONE);
                }
            });

            // The like and comment footer is shown only when the activity feed menu is enabled and
            // the user is logged in. Otherwise the layout's own visibility stands.
            if(getPresenter().isMenuEnabled(getContext(), "activity_feed") && getPresenter().isLogin(getContext())) {
                LinearLayout linearLayout = itemView.findViewById(R.id.afFooterLay);
                linearLayout.setVisibility(View.VISIBLE);
                // The cast works because this activity implements FeedAdapter.LikeFeed.
                LikeCommentFunctionality impressionsHandler = new LikeCommentFunctionality(linearLayout, (FeedAdapter.LikeFeed) getContext());
                AFData afData = getPresenter().getAfData(getContext(), mPhotoGalleryList.get(position).id);
                // A record with no activityId is replaced by the object from getAFObj before it is
                // tagged.
                if(afData.activityId == null)
                    afData = afData.getAFObj(getContext());
                // type and typeId tie the feed record to this photo, so likes and comments apply
                // to it.
                afData.type = "photo_gallery";
                afData.typeId = mPhotoGalleryList.get(position).id;
                impressionsHandler.setData(getContext(), afData, position, true);
            }
            container.addView(itemView);
            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Returns true when the read/write check reports nothing missing. Otherwise it asks for both
     * storage permissions and returns false.
     */
    private boolean checkPermissionAPI23() {
        List<String>permissionStrings = new ArrayList();
        boolean permissionRequired = false;
        if (Permissions.getInstance().checkReadWritePermissions(this).permissions.size() > 0){
            permissionRequired = true;
            permissionStrings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionStrings.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionRequired){
            Permissions.getInstance().addPermission(permissionStrings).askForPermissions(this, REQUEST_CODE_FOR_PERMISSION);
            return false;
        }else
            return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photogallery_detail, menu);
        // The switchEvent item is reused as the Save action and retitled below.
        MenuItem switchEvent = menu.findItem(R.id.switchEvent);
        MenuItem viewAll = menu.findItem(R.id.viewAll);
        viewAll.setTitle(getLocale("VIEW_ALL"));
        switchEvent.setTitle(getLocale("SAVE"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch(id){
            case R.id.switchEvent:
                savePic();
                break;

            case R.id.viewAll:
                // View All goes back to the previous screen.
                onBackPressed();
                break;
        }
        // Every item is reported as handled, including ones not matched above.
        return true;
    }
}
