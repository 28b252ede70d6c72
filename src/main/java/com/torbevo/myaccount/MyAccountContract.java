/*
 * Declares the MVP layers of the account screen. The view has one setter per profile field, three
 * switches and the interest picker. The presenter's calls match the interactor's, which add an
 * OnInteraction listener. That listener receives the attendee record with the interest lists, or a
 * new image path. getUserData is the one synchronous call and returns the stored attendee
 * directly.
 */
package com.torbevo.myaccount;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;

import java.util.List;

public interface MyAccountContract {

    interface View extends IBaseView {

        void setInitials(String initials);

        void setTitle(String title);

        void setName(String firstName, String lastName);

        void setCompany(String company);

        void setEmail(String email);

        void setPhone(String phone);

        void setKeyword(String keyword);

        void setBio(String bio);

        void setImage(String url);

        void enableMessageSwitch(boolean status);

        void enableHideProfileSwitch(boolean status);

        void enableHideContact(boolean status);

        /**
         * items is every available interest, and checkedItems is the subset the attendee has
         * chosen.
         */
        void showInterest(List<String> items, List<String> checkedItems);
    }

    interface Presenter extends IBasePresenter {

        void fetchUserInfo(Context context);

        /**
         * Returns at once with no callback, unlike fetchUserInfo.
         */
        AttendeeData getUserData(Context context);

        void updateUserInfo(AttendeeData data, Context context);

        void updateImage(String path, Context context);

        void logout(Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {

        /**
         * interests is the full list to choose from; checkedInterests holds the trimmed entries
         * split from the attendee's own interest string.
         */
        void onUserInfoFetch(AttendeeData data, List<String> interests, List<String> checkedInterests);

        /**
         * url is the image path returned by the server; the presenter turns it into a full
         * address.
         */
        void onImageUpdate(String url);
    }

    interface Interactor extends IBaseInteractor {

        void fetchUserInfo(Context context, OnInteraction listener);

        AttendeeData getUserData(Context context);

        void updateUserInfo(AttendeeData data, Context context, OnInteraction listener);

        void updateImage(String path, Context context, OnInteraction listener);

        /**
         * Clears the stored login and the attendee's own tables; nothing is reported back.
         */
        void logout(Context context);
    }
}
