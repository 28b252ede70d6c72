/*
 * Connects the account view to MyAccountInteractor. Each presenter call is forwarded with this
 * presenter as the listener, and the callbacks spread the attendee record over the view's setters.
 * Only updateUserInfo shows a progress indicator, and the interactor hides it when the server
 * accepts the change. Both callbacks check for a missing view first, so a reply that arrives after
 * the view is gone is dropped.
 */
package com.torbevo.myaccount;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class MyAccountPresenter extends BasePresenter<MyAccountContract.View, MyAccountContract.Interactor> implements
        MyAccountContract.Presenter, MyAccountContract.OnInteraction {

    public MyAccountPresenter(MyAccountContract.View view) {
        super(view);
    }

    @Override
    public MyAccountContract.Interactor setInteractor() {
        return new MyAccountInteractor();
    }

    @Override
    public void fetchUserInfo(Context context) {
        getInteractor().fetchUserInfo(context, this);
    }

    @Override
    public AttendeeData getUserData(Context context) {
        return getInteractor().getUserData(context);
    }

    @Override
    public void updateUserInfo(AttendeeData data, Context context) {
        // The indicator shown here is hidden by the interactor only when the server returns status
        // "1".
        showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().updateUserInfo(data, context, this);
    }

    @Override
    public void updateImage(String path, Context context) {
        getInteractor().updateImage(path, context, this);
    }

    @Override
    public void logout(Context context) {
        getInteractor().logout(context);
    }

    @Override
    public void onUserInfoFetch(AttendeeData data, List<String> interests, List<String> checkedInterests) {
        if (getView() == null) return;
        // Initials are the upper-cased first letters of the first and last names, each left out
        // when that name is missing. For example, "ada" and "lovelace" give "AL", and a missing
        // last name gives "A".
        String initials = (isEmpty(data.firstName) ? "" : data.firstName.substring(0, 1).toUpperCase())
                + (isEmpty(data.lastName) ? "" : data.lastName.substring(0, 1).toUpperCase());
        getView().setInitials(initials);
        getView().setName(data.firstName, data.lastName);
        getView().setTitle(data.title);
        getView().setCompany(data.company);
        getView().setEmail(data.email);
        getView().setPhone(data.primaryPhone);
        getView().setKeyword(data.keywords);
        getView().setBio(data.bio);
        // Routed through onImageUpdate so the stored image and a freshly uploaded one build the
        // address the same way; a null image becomes "".
        onImageUpdate(data.image == null ? "" : data.image);
        // Each switch is on only for the exact value "y"; null or any other value leaves it off.
        getView().enableMessageSwitch("y".equals(data.enableMessaging));
        getView().enableHideProfileSwitch("y".equals(data.hideAttendee));
        getView().enableHideContact("y".equals(data.hideContactInfo));
        getView().showInterest(interests, checkedInterests);
    }

    // image is the attendee's image path on the image host ("" for none)
    @Override
    public void onImageUpdate(String image) {
        if (getView() != null)
            getView().setImage(isEmpty(image) ? "" : "https://conf.example/conf/v1/main" + image);
    }

    private boolean isEmpty(String text) {
        // null counts as empty as well.
        return text == null || text.isEmpty();
    }
}
