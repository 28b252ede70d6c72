/*
 * Base for screens that share one startup sequence, a presenter, progress and failure feedback,
 * toolbar setup, navigation helpers and a rotating ad banner. onCreate runs the subclass hooks in
 * a fixed order: layout, initViews, locale texts and theme colours, then the presenter from
 * setPresenter, then setUp and a screen report through the presenter. The presenter is cast to
 * BasePresenter wherever it is used, so the Presenter type must be one at runtime. Banner state is
 * shared by showBanner, showBannerForFrag, the rotation runnable and removeAds, and onDestroy
 * tears it down along with the presenter's view and any progress dialog.
 */
package com.torbevo.backend.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.DataFetchService;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.backend.services.PubNubService;
import com.torbevo.data.AdData;
import com.torbevo.prefs.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<Presenter> extends AppCompatActivity implements IBaseView {

    private Toolbar toolbar;
    private ProgressDialog mProgressDialog;
    /**
     * Used only to delay fragment commits in loadFragment; the banner rotation has its own
     * Handler.
     */
    private Handler handler = new Handler();
    /**
     * Subclasses add views here to have their background painted with the theme colour; this
     * happens only once in onCreate, so views added after setThemeColorForView has run stay
     * unpainted.
     */
    public ArrayList<View> viewsColorList = new ArrayList<>();
    public static final String TAG = "Torbevo";
    private Presenter presenter;

    static {
        // Runs once when the class loads, so every subclass can use vector drawables from
        // resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        doBeforeLayout();
        setContentView(getLayout());
        // initViews and setLocaleTexts run before listenerHandler creates the presenter, so
        // getPresenter returns null there and getLocale falls back to LocaleDAO.
        initViews();
        initializeViews();
        setLocaleTexts();
        setThemeColors();
        // Paints the views in viewsColorList, so they must be added in initViews or earlier.
        setThemeColorForView();
        // The presenter exists from here on; sendReport does nothing if setPresenter returned null
        // or getScreenName gives an empty array.
        listenerHandler(true);
        setUp();
        sendReport(getScreenName());
    }

    /**
     * Builds the two 2-second fades that the banner runnable plays on each switch.
     */
    private void initializeViews(){
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(2000);


        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false does nothing in listenerHandler; the presenter reference is kept.
        listenerHandler(false);
        // The cast needs the presenter to be a BasePresenter at runtime.
        if(presenter!=null)((BasePresenter)presenter).destroyView();
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }catch (Exception e){e.printStackTrace();}
        // Stops the banner rotation so the runnable no longer touches this activity's views.
        removeAds();
    }


    /**
     * Only the true case acts: it replaces the presenter with a fresh one from setPresenter.
     */
    public void listenerHandler(boolean register) {
        if (register)
            presenter = setPresenter();
    }

    @Override
    public void showProgress(String message) {
        // A dialog that already exists is kept, so a second call with another message does not
        // change the text; unlike hideProgress, this runs on the calling thread.
        if (mProgressDialog == null) {
            setProgressDialog(message);
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Posted to the UI thread so background work can call it; clearing the field lets the next
        // showProgress build a new dialog.
        runOnUiThread(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    private void setProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(BaseActivity.this);
        // Not cancelable, so the dialog stays until hideProgress or onDestroy dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
    }

    @Override
    public void onFailure(String message, int type) {
        runOnUiThread(() -> {
            // SHOW_TOAST gives a short toast; every other type shows the dialog.
            switch (type) {
                case SHOW_TOAST:
                    showToast(message);
                    break;
                default:
                    showAlert(message);
                    break;
            }
        });
    }

    @Override
    public void showAlert(String message) {
        CustomDialog.getDialog(this).singleBtnDialog(true).show(message);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(String message){
        Toasty.error(this, message).show();
    }


    /**
     * Needs a non-empty array and an existing presenter; while the presenter is still null, as
     * during initViews, reports are dropped.
     */
    public void sendReport(String[] reqParam) {
        if(reqParam!=null && reqParam.length>0 && presenter!=null)
        ((BasePresenter)presenter).handleReportsAndBanner(reqParam,this);
    }

    public void handleBanner(String[] reqParam){
        if(reqParam!=null && reqParam.length>0 && presenter!=null)
            ((BasePresenter)presenter).handleBanner(reqParam,this);
    }

    @Override
    public void setToolbar() {
        setToolbar("", true);
    }

    @Override
    public void setToolbar(String str) {
        setToolbar(str, false);
    }

    @Override
    public void setToolbar(String str, boolean hideTitle) {
        // Needs a view with id toolbar in the layout.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title hides the title; any other string, even an empty one, is capitalised and
        // shown. The no-argument form passes an empty string with the up arrow, and the
        // one-argument form shows the title without it.
        if (str != null)
            getSupportActionBar().setTitle(Utility.capitalize(str));
        getSupportActionBar().setDisplayShowTitleEnabled(str != null);

        // true adds the up arrow wired to onBackPressed; whether a title shows depends only on
        // str.
        if (hideTitle) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void doBeforeLayout() {}

    public abstract int getLayout();

    public abstract void initViews();

    public abstract void setUp();

    /**
     * Unchecked cast back to the type parameter; returns null until listenerHandler(true) has run
     * in onCreate.
     */
    protected Presenter getPresenter() {
        return (Presenter) presenter;
    }

    public abstract Presenter setPresenter();

    public abstract void setThemeColors();


    public abstract String[] getScreenName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return menuSetup(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuClick(item);
    }

    /**
     * Hooks for subclasses; the defaults keep the platform behaviour.
     */
    public boolean menuSetup(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean menuClick(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadFragment(Fragment fragment, Bundle extras, String TAG) {
        if(extras!=null)
            fragment.setArguments(extras);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, TAG);
         // The commit runs 400 ms later and allows state loss, so getFragment() called right after
         // loadFragment still returns the previous fragment.
         handler.postDelayed(fragmentTransaction::commitNowAllowingStateLoss, 400);
    }

    @Override
    public void startDataService() {
        startDataService(null);
    }

    @Override
    public void startDataService(Bundle extras) {
        Intent i = new Intent(this, DataFetchService.class);
        if (extras != null)
            i.putExtras(extras);
        startService(i);
    }

    @Override
    public void startPubNubService() {
        startService(new Intent(this, PubNubService.class));
    }

    @Override
    public void stopPubNubService() {
        // Relies on the service's static isRunning flag; no stop intent is sent while it reads
        // false.
        if (PubNubService.isRunning) {
            stopService(new Intent(this, PubNubService.class));
        }
    }

    public Fragment getFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public Fragment getFragment() {
        return getFragment(R.id.container);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void activityResponse(int requestCode, Bundle extras) {
        Intent returnIntent = new Intent();
        returnIntent.putExtras(extras);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void invalidateMenu() {
        toolbar.getMenu().clear();
        Spinner spinner = findViewById(R.id.spinner);
        // Needs both the toolbar set by setToolbar and a view with id spinner; the spinner is
        // hidden in a task posted to that view.
        spinner.post(() -> spinner.setVisibility(View.GONE));
        this.invalidateOptionsMenu();
    }

    /**
     * Null when the activity was started without extras.
     */
    protected Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    public void bringActivityToFront(Class<?> cls, Bundle extras) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of cls and finishes the activities
        // above it, instead of stacking a new one.
        intentForActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, cls, extras);
    }

    public void bringActivityToFront(Class<?> cls, Bundle extras,int arg) {
        intentForActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, cls, extras);
    }


    @Override
    public void goToNextScreen(Class<?> cls, Bundle extras) {
        intentForActivity(-1, cls, extras);
    }

    @Override
    public void goToNextScreen(Class<?> cls, Bundle extras,int arg) {
        // arg is used as the intent flags, and -1 means none are set.
        intentForActivity(arg, cls, extras);
    }

    /**
     * -1 is the sentinel for keeping the intent's default flags; a null extras bundle is skipped.
     */
    private void intentForActivity(final int flags, Class<?> cls, Bundle extras) {
        Intent i = new Intent(BaseActivity.this, cls);
        if (flags != -1)
            i.setFlags(flags);
        if (extras != null)
            i.putExtras(extras);

        startActivity(i);
    }

    public void intentStartActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent i = new Intent(this, cls);
        if (extras != null)
            i.putExtras(extras);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showEmptyView(String msg) {

    }

    /**
     * show true hides the wrapper and reveals the empty view; false does the opposite.
     */
    public void showEmptyView(View wrapper, int emptyViewId, boolean show) {
        (wrapper).setVisibility(show ? View.GONE : View.VISIBLE);
        (findViewById(emptyViewId)).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLocaleTexts() {
        if (findViewById(R.id.emptyView) != null) {
            ((TextView) findViewById(R.id.emptyView)).setText(getLocale("NO_DATA_AVAILABLE"));
        }
    }

    /**
     * Before the presenter exists, texts come straight from LocaleDAO; afterwards the presenter
     * supplies them.
     */
    protected String getLocale(String name) {
        if (presenter == null)
            return LocaleDAO.getInstance(this).getValue(name);
        else
            return ((BasePresenter)presenter).getLocale(this,name);
    }

    @Override
    public void switchEvent() {

    }

    private LinearLayout bannerLay;
    private ImageView img1,img2;
    private Animation fadeOut;
    private Animation fadeIn;

    @Override
    public void showBanner(List<AdData> list){
       // Rebinds the banner views from this activity's layout, copies the new list and restarts
       // rotation from index 0. Pending callbacks are removed first, so only one rotation loop
       // runs. Errors such as a missing view are only printed.
       try {
           bannerLay = findViewById(R.id.banners);
           img1 = findViewById(R.id.banner1);
           img2 = findViewById(R.id.banner2);

           img1.setOnTouchListener(bannerTouch);
           img2.setOnTouchListener(bannerTouch);

           ImageLoader.getInstance().displayImage("", img1, Utility.getDisplayOptions(false));
           ImageLoader.getInstance().displayImage("", img2, Utility.getDisplayOptions(false));
           adsData.clear();
           adsData.addAll(list);
           bannerIndex = 0;
           bannerLay.setVisibility(View.VISIBLE);
           bannerHandler.removeCallbacks(runnable);
           bannerHandler.post(runnable);
       }catch (Exception e){e.printStackTrace();}
    }

    public void showBannerForFrag(List<AdData> list,View v){
        // Works like showBanner but looks the views up in the given view v; both write the same
        // fields, so the latest call decides which views rotate.
        try {
             bannerLay = v.findViewById(R.id.banners);
             img1 = v.findViewById(R.id.banner1);
             img2 = v.findViewById(R.id.banner2);

            img1.setOnTouchListener(bannerTouch);
            img2.setOnTouchListener(bannerTouch);

            ImageLoader.getInstance().displayImage("", img1, Utility.getDisplayOptions(false));
            ImageLoader.getInstance().displayImage("", img2, Utility.getDisplayOptions(false));
            adsData.clear();
            adsData.addAll(list);
            bannerIndex = 0;
            bannerLay.setVisibility(View.VISIBLE);
            bannerHandler.removeCallbacks(runnable);
            bannerHandler.post(runnable);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Index of the next ad; the runnable wraps it to 0 once it reaches the list size.
     */
    private int bannerIndex = 0;
    private Handler bannerHandler = new Handler();
    private List<AdData> adsData = new ArrayList<>();
    // Alternates the two banner views every 6 seconds with a fade
    private final Runnable runnable= new Runnable() {
        @Override
        public void run() {
            if(bannerIndex>=adsData.size()){
                bannerIndex=0;
            }

            // Even indexes go to img2 and odd ones to img1, fading the other view out. With three
            // ads the order is ad 0 on img2, ad 1 on img1, ad 2 on img2; then the index wraps and
            // ad 0 also lands on img2.
            if(bannerIndex%2!=0){
                img1.setTag(adsData.get(bannerIndex));
                ImageLoader.getInstance().displayImage(adsData.get(bannerIndex).imageUrl, img1, Utility.getDisplayOptions(false));
                img1.startAnimation(fadeIn);
                img1.setVisibility(View.VISIBLE);
                img2.startAnimation(fadeOut);
                img2.setVisibility(View.GONE);
            }
            else{
                img2.setTag(adsData.get(bannerIndex));
                ImageLoader.getInstance().displayImage(adsData.get(bannerIndex).imageUrl, img2, Utility.getDisplayOptions(false));
                img2.startAnimation(fadeIn);
                img2.setVisibility(View.VISIBLE);
                img1.startAnimation(fadeOut);
                img1.setVisibility(View.GONE);
            }
            bannerIndex++;
            bannerHandler.postDelayed(this,6000);
        }
    };

    /**
     * Clearing the view fields means a later showBanner must rebind them; the callback removal
     * stops the loop even when bannerLay is already null.
     */
    protected void removeAds() {
        if (bannerLay != null)
            bannerLay.setVisibility(View.GONE);
        bannerHandler.removeCallbacks(runnable);
        bannerLay = null;img2 = null;img1 = null;
    }

    private final View.OnTouchListener bannerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press starts the action; the ad comes from the tag of whichever image is
            // visible, checking img1 first.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                AdData ad = null;
                if(img1.getVisibility() == View.VISIBLE)
                    ad = (AdData)img1.getTag();
                else if(img2.getVisibility() == View.VISIBLE)
                    ad = (AdData) img2.getTag();

                // Without a tagged ad the event is not consumed; otherwise true is returned, for
                // moves and releases as well.
                if(ad== null) return false;
                // The click is reported through the presenter, so nothing is sent while it is
                // null; then the ad's target URL opens in WebViewActivity with the event name as
                // header.
                sendReport(new String[]{"AD_CLICK","",ad.adId});
                Bundle extras = new Bundle();
                extras.putString("url", ad.gotoUrl);
                extras.putString("header",EventDAO.getInstance(BaseActivity.this).getValue("event_name"));
                goToNextScreen(WebViewActivity.class, extras);
            }
            return true;
        }
    };


   /**
    * Null entries are skipped; every other view gets the same colour from getThemeColor.
    */
   private void setThemeColorForView() {
        if (viewsColorList.size() > 0) {
            for (View v : viewsColorList) {
                if (v != null)
                    v.setBackgroundColor(getThemeColor());
            }
        }
    }

    /**
     * The colour string is cached in a static field shared by all screens, so the lookup runs only
     * while that field is null: event table first, then preferences, then the default. Once set,
     * it is not reloaded here.
     */
    public int getThemeColor() {
        if (Constants.EventResource.eventColor == null) {
            Constants.EventResource.eventColor = EventDAO.getInstance(this).getValue("color_theme");
            if (Utility.isTextEmpty(Constants.EventResource.eventColor)) // no event row (being replaced): the stored colour
                Constants.EventResource.eventColor = Preferences.getInstances(this).getThemeColor();
        }

        // Default used when both lookups return null.
        if (Constants.EventResource.eventColor == null)
            Constants.EventResource.eventColor = "#3F51B5";
        return Color.parseColor(Constants.EventResource.eventColor);
    }

}
