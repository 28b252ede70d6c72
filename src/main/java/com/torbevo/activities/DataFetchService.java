/*
 * Runs background data loading as an IntentService, so each intent is handled off the main thread.
 * An intent whose "sync" extra is true only uploads unsynced notes. Any other intent builds a list
 * of API calls. For a returning user, it runs the version check, adds calls for menus whose
 * versions mismatch, adds login and attendee calls, and adds chat when that menu exists. A first
 * visit instead queues the calls returned by the menu call. Four shared calls are appended, the
 * list is run through the last API object, and a GO_TO_NEXT_SCREEN broadcast tells listeners
 * loading is done.
 */
package com.torbevo.activities;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.AlertCountAPI;
import com.torbevo.backend.apis.AttendeeAPI;
import com.torbevo.backend.apis.AttendeeLocationAPI;
import com.torbevo.backend.apis.LikedSessionAPI;
import com.torbevo.backend.apis.MeetingAPI;
import com.torbevo.backend.apis.MenuAPI;
import com.torbevo.backend.apis.MessageCount;
import com.torbevo.backend.apis.NoteListAPI;
import com.torbevo.backend.apis.ResourceAPI;
import com.torbevo.backend.apis.SessionNoteListAPI;
import com.torbevo.backend.apis.SyncMyNotesAPI;
import com.torbevo.backend.apis.VersionAPI;
import com.torbevo.backend.apis.chat.FetchFriendsAPI;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.backend.db.dao.VersionDao;
import com.torbevo.data.Data;
import com.torbevo.data.NotesData;
import com.torbevo.prefs.Preferences;
import com.torbevo_latest.BuildConfig;

import java.util.ArrayList;
import java.util.List;

public class DataFetchService extends IntentService {

  private static final String TAG = "Torbevo";

  public DataFetchService() {
    super("DataFetchService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.i(TAG, "onHandleIntent: from: ");
    Bundle bundle = intent.getExtras();
    // A missing bundle falls through to the full fetch, the same as "sync" being false.
    if (bundle != null && bundle.getBoolean("sync", false)) {
      syncNotes();
    } else {
      List<APICall> apiList = new ArrayList<>();
      APICall api;
      if (Preferences.getInstances(this).isAppVisited()) {
        if (!BuildConfig.SINGLE_EVENT) {
          // Multi-event builds take the event id from preferences before any call runs;
          // single-event builds keep the existing Constants value.
          Constants.EVENT_ID = Preferences.getInstances(this).getEventId();
        }
        api = new VersionAPI(this);
        api.executeOnExecutor();
        // The version check runs first, so its stored versions decide which menu calls are queued
        // here.
        apiList.addAll(((VersionAPI) api).prepareMenuList(VersionDao.getInstance(this).getMisMatchedVersions()));
        if (bundle != null && bundle.getBoolean("fromLogin", false)) {
          apiList.add(new LikedSessionAPI(this));
          apiList.add(new MeetingAPI(this));
          apiList.add(new SessionNoteListAPI(this));
          apiList.add(new NoteListAPI(this));
        }
        // Message counts, alerts and chat apply only once an attendee id is stored.
        if (Preferences.getInstances(this).getAttendeeId() != null) {
          apiList.add(new MessageCount(this));
          apiList.add(new AlertCountAPI(this));
          chatAPI(apiList);
        }

      } else {
        api = new MenuAPI(this);
        // The menu call's result carries the follow-up calls in its other field; a null result
        // queues only the four common calls below.
        Data data = (Data) api.executeOnExecutor();
        if (data != null)
          apiList.addAll((List<APICall>) data.other);
      }
      apiList.add(new LikedSessionAPI(this));
      apiList.add(new AttendeeAPI(this));
      apiList.add(new AttendeeLocationAPI(this));
      apiList.add(new ResourceAPI(this));

      // The batch runs through whichever API object was created in the branch above.
      api.executeOnExecutor(apiList);
      // The broadcast is sent after executeOnExecutor returns.
      goToNextScreen();
    }
  }

  public void goToNextScreen() {
    Utility.logi(TAG, "goToNextScreen()");
    sendBroadcast(new Intent("GO_TO_NEXT_SCREEN"));
  }

  private void chatAPI(List<APICall> apiList) {
    // The friends call is queued only when the stored menu list has a "chat" entry.
    if (MenuDAO.getInstance(this).checkIfMenuExists("chat"))
      apiList.add(new FetchFriendsAPI(this).subscribe(true));
  }

  public void syncNotes() {
    List<NotesData> list = NotesDAO.getInstance(this).getUnSyncedNoteList();
    // An empty list sends no request.
    if (list.size() > 0)
      new SyncMyNotesAPI(this).hit(list);
  }

}
