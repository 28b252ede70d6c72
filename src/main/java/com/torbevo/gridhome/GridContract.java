/*
 * Declares the MVP contract for the grid home screen. The presenter asks the interactor for menus,
 * which come back through OnInteraction.populateMenus and reach the drawer. QR data is sent and
 * its outcome reported through qrSent. Menu ids, icons and counts are answered synchronously. The
 * View extends IChatBaseView rather than IBaseView.
 */
package com.torbevo.gridhome;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MenuData;

import java.util.List;

public interface GridContract {

    interface View extends IChatBaseView {
        void loadMenusInDrawer(List<MenuData> menuDataList);

        void qrSent(String data);
    }

    interface Presenter extends IBasePresenter {
        void fetchMenus(Context context);

        /**
         * getMenuId and both icon getters return ints directly from a MenuData; they are lookups,
         * not callbacks.
         */
        int getMenuId(MenuData menuData);

        int getMenuIcon(MenuData menuData);

        int getMenuIconForHeartConferences(MenuData menuData);

        void loadMenu(int menuId, Context context);

        /**
         * Returns the count as a string synchronously on both presenter and interactor, unlike the
         * callback-based menu fetch.
         */
        String getCount(Context context, String menuName);

        void sendQRData(Context context, String data);

        void syncReportToServer(Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void populateMenus(List<MenuData> menuDataList);

        void qrSent(String data);
    }

    interface Interactor extends IBaseInteractor {
        void fetchMenus(Context context, OnInteraction listener);

        void sendQRData(Context context, String data, OnInteraction listener);

        String getCount(Context context, String menuName);

        /**
         * Lets the presenter read the attendee directly; the presenter contract does not expose
         * it.
         */
        AttendeeData getAttendee(Context context);

        /**
         * Takes no listener, so no completion reaches the view through this contract.
         */
        void syncReportToServer(Context context);
    }
}
