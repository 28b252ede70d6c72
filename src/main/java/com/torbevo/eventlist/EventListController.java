/*
 * Loads events from the network API or from the local DAO and passes results or alert messages to
 * an OnInteraction listener. An unfiltered server fetch is stored locally so that it can be served
 * later when there is no network. Year lists and per-year lists are always read from the DAO.
 */
package com.torbevo.eventlist;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.EventListAPI;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.dao.EventListDao;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.EventData;

import java.util.ArrayList;
import java.util.List;

public class EventListController extends BaseInteractor implements EventListContract.Interactor {
    /**
     * Overwritten on each fetchYearList call; it holds the list most recently returned.
     */
    List<String> mList = new ArrayList<>();


    @Override
    public void fetchEventListFromServer(String eventCode, Context context, EventListContract.OnInteraction listener) {


        if (Utility.hasNetwork(context)) {
            EventListAPI api = new EventListAPI(context);
            api.setListener(response -> {
                if (response != null && response.isSuccess) {

                    if (((List<EventData>) response.response).size() > 0) {

                        // Only a fetch without a code is written to the store, so the offline
                        // fallback holds the full list and not a single filtered result.
                        if(eventCode==null){
                            EventListDao.getInstance(context).insert((List<EventData>) response.response);
                        }

                        // codeMatched is true only when a code was given and the first returned
                        // event's code equals it ignoring case; for example, code "abc" matches
                        // "ABC".
                        listener.onEventListFetch((List<EventData>) response.response, eventCode != null && ((List<EventData>) response.response).get(0).eventCode.equalsIgnoreCase(eventCode));

                    }else {

                        listener.showMessage("Result not found", IBaseView.SHOW_ALERT);
                    }
                } else listener.showMessage("Error: Please check your internet connection", IBaseView.SHOW_ALERT);
            });

            // The request is sent after the listener is attached. Without network, a null code
            // falls back to the stored list, while a code lookup shows an alert.
            api.hit(eventCode);
        }else if (eventCode == null)
            listener.onEventListFetch(EventListDao.getInstance(context).fetchEventList(), false);
        else listener.showMessage( "Please check your internet connection",IBaseView.SHOW_ALERT);


    }


    @Override
    public List<String> fetchYearList(Context context) {
        mList = EventListDao.getInstance(context).getYearList();
        // " All ", with its spaces, is put at index 0. The contains check keeps it from appearing
        // twice if the DAO list already has it.
        if (!mList.contains(" All ")) {
            mList.add(0, " All ");
        }

        return mList;
    }

    @Override
    public void fetchList(Context context, String year, EventListContract.OnInteraction listener) {
        // Runs synchronously, so the listener is called before this method returns.
        listener.onEventListFetch(EventListDao.getInstance(context).getEventList(year), false);
    }



}
