/*
 * Provides the shared base for the app's fragments. onCreateView inflates the subclass layout and
 * runs a fixed setup sequence through abstract and overridable hooks. Most IBaseView callbacks are
 * then forwarded to the host activity, cast to BaseActivity. The generic Presenter comes from
 * setPresenter during view creation and is cast to BasePresenter both for locale lookups and for
 * teardown in onDestroy.
 */
package com.torbevo.backend.core.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AdData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment<Presenter> extends Fragment implements IBaseView {

    public static final String TAG = "Torbevo";

    /**
     * Set in onCreateView and returned by getView, so getView yields null until the first
     * onCreateView call.
     */
    private View inflatedView;
    private Presenter presenter;
    private View rootView;
    /**
     * Views a subclass adds here during initViews or setThemeColors get getThemeColor as their
     * background in the pass that follows; views added later are not painted by this class.
     */
    public ArrayList<View> viewsColorList = new ArrayList<>() ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: on first creation initViews and setThemeColors run before
        // registerListeners creates the presenter, so getPresenter() is still null inside them and
        // getLocale falls back to LocaleDAO.
        View view = inflater.inflate(getLayout(), container, false);
        this.rootView = view;
        setView(view);
        initViews(view);
        setThemeColors();
        setThemeColorForView();
        registerListeners(true);
        // After setUp, a screen report goes to the host activity with the names from
        // setScreenName, which is an empty array unless overridden.
        setUp();
        ((BaseActivity)getActivity()).sendReport(setScreenName());
        setLocaleTexts();
        return view;
    }


    /*
    getting base activity instance and call to handle banner
     */

    public void handlerBanner(String[] arr){
        ((BaseActivity)getActivity()).handleBanner(arr);
    }


    @Override
    public View getView() {
        return inflatedView;
    }

    private void setView(View view) {
        inflatedView = view;
    }

    /**
     * The presenter is created before handleListeners so that handleListeners can use
     * getPresenter(); setPresenter is called again on every onCreateView.
     */
    private void registerListeners(boolean register) {
        presenter = setPresenter();
        handleListeners(register);
    }

    public abstract int getLayout();

    public void handleListeners(boolean register) {
    }

    public abstract void initViews(View view);

    @Override
    public void showProgress(String message) {
        ((BaseActivity) getActivity()).showProgress(message);
    }

    @Override
    public void hideProgress() {
        ((BaseActivity) getActivity()).hideProgress();
    }

    @Override
    public void onFailure(String failureMessage, int status) {
        ((BaseActivity) getActivity()).onFailure(failureMessage, status);
    }

    @Override
    public void showBanner(List<AdData> list) {
        ((BaseActivity) getActivity()).showBannerForFrag(list, rootView);

    }

    @Override
    public void showEmptyView(String message) {

    }

    @Override
    public void showToast(String message) {
        // showToast is the only delegate that checks for a detached fragment; the others cast
        // getActivity() directly and assume the host is a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    @Override
    public void loadFragment(Fragment fragment, Bundle bundle, String tag) {

        ((BaseActivity) getActivity()).loadFragment(fragment, bundle, tag);
    }

    @Override
    public void setLocaleTexts() {


    }

    public Presenter getPresenter() {
        return presenter;
    }

    public abstract Presenter setPresenter();

    @Override
    public void startDataService() {
        ((BaseActivity) getActivity()).startDataService();
    }

    @Override
    public void startDataService(Bundle bundle) {
        ((BaseActivity) getActivity()).startDataService(bundle);
    }

    @Override
    public void startPubNubService() {
        ((BaseActivity) getActivity()).startPubNubService();
    }

    @Override
    public void stopPubNubService() {
        ((BaseActivity) getActivity()).stopPubNubService();
    }

    @Override
    public void goToNextScreen(Class<?> nextScreen, Bundle bundle) {
        ((BaseActivity) getActivity()).goToNextScreen(nextScreen, bundle);
    }

    @Override
    public void setToolbar() {
        ((BaseActivity) getActivity()).setToolbar();
    }

    @Override
    public void setToolbar(String title) {
        ((BaseActivity) getActivity()).setToolbar(title);
    }

    @Override
    public void setToolbar(String title, boolean isEvent) {
        ((BaseActivity) getActivity()).setToolbar(title, isEvent);
    }

    @Override
    public void finishActivity() {
        ((BaseActivity) getActivity()).finishActivity();
    }

    @Override
    public void switchEvent() {
        ((BaseActivity) getActivity()).switchEvent();
    }

    @Override
    public void activityResponse(int requestCode, Bundle bundle) {
        ((BaseActivity) getActivity()).activityResponse(requestCode, bundle);

    }

    @Override
    public void invalidateMenu() {
        ((BaseActivity) getActivity()).invalidateMenu();
    }

    public String[] setScreenName(){
        return new String[0];
    }

    protected Bundle getBundle(){
        return getArguments();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void bringActivityToFront(Class<?> nextScreen, Bundle bundle) {
        ((BaseActivity) getActivity()).bringActivityToFront(nextScreen, bundle);
    }

    /**
     * Gives mParent and mEmptyContainer opposite visibilities; with isEmptyView true, mParent is
     * hidden and the empty container is shown.
     */
    public void showEmptyView(View mContainer, View mParent, View mEmptyContainer, boolean isEmptyView) {
        mParent.setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
        mEmptyContainer.setVisibility(isEmptyView ? View.VISIBLE : View.GONE);
        // The empty container is expected to be a TextView; if the cast fails, the exception is
        // printed and the visibility change above still stands.
        try {
            ((TextView) mEmptyContainer).setText(getLocale("NO_DATA_AVAILABLE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAlert(String message) {
        ((BaseActivity) getActivity()).showAlert(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if no view was ever created; the cast requires setPresenter to
        // return a BasePresenter subtype.
        if (presenter != null) {
            ((BasePresenter) presenter).destroyView();
        }
        ((BaseActivity)getActivity()).removeAds();
    }

    protected String getLocale(String key) {
        // Without a presenter, the key is read straight from the LocaleDAO singleton; once a
        // presenter exists, the lookup goes through it instead.
        return presenter == null ? LocaleDAO.getInstance(getActivity()).getValue(key) : ((BasePresenter) presenter).getLocale(getActivity(), key);
    }

    @Override
    public void goToNextScreen(Class<?> nextScreen, Bundle bundle, int what) {
        ((BaseActivity) getActivity()).goToNextScreen(nextScreen, bundle, what);
    }

    @Override
    public void hideKeyboard() {
        ((BaseActivity) getActivity()).hideKeyboard();
    }

    public abstract void setThemeColors();

    public abstract void setUp();

    public int getThemeColor(){
        // Color.parseColor throws IllegalArgumentException if the shared event colour string
        // cannot be parsed.
        return Color.parseColor(Constants.EventResource.eventColor);
    }

    private void setThemeColorForView(){
        // Null entries are skipped and an empty list paints nothing.
        if (viewsColorList.size()>0) {
            for (View view : viewsColorList){
                if (view != null) {
                    view.setBackgroundColor(getThemeColor());
                }
            }
        }

    }
}
