/*
 * Builds the speaker lists for the list screen from the local speaker and session stores and hands
 * each result to the callback's showList before returning. All three fetch methods share one path
 * for a session's speakers. When from is "schedule", the session with the given id is loaded and
 * each of its speaker ids is looked up in turn, ignoring search, type and category. Otherwise the
 * full list, a filtered list or a name search is read, with name order taken from isFirstName.
 * fetchCategory flattens the stored categories into the spinner's choices.
 */
package com.torbevo.speaker;

import android.content.Context;

import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.SpeakerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpeakerInteractor extends BaseInteractor implements SpeakerContract.Interactor {


    @Override
    public void fetchList(Context context, String from, String id, String newQuery, String category, SpeakerContract.OnInteractor interactor) {
        List<SpeakerData> speakerData = new ArrayList<>();
        if (from != null && from.equals("schedule")) {
            List<String> speakerIds = new ArrayList<>();
            // Speaker ids are copied in the session's order, so the resulting list follows it.
            speakerIds.addAll(SessionDAO.getInstance(context).getSessionWithId(id).speakerId);
            for (String speakerId : speakerIds) {
                speakerData.add(SpeakerDAO.getInstance(context).getSpeakerDetail(speakerId));
            }
        } else {
            if (newQuery == null) {
                speakerData.addAll(SpeakerDAO.getInstance(context).getSpeakerList(isFirstName(context)));
            } else {
                // A search without a type or category passes an empty string as the filter.
                speakerData.addAll(SpeakerDAO.getInstance(context).searchByName(isFirstName(context), newQuery, ""));
            }

        }
        // An empty result is replaced by a fresh list. Null entries are then removed, so the view
        // receives only non-null records.
        if (isListEmpty(speakerData))
            speakerData = new ArrayList<>();
        speakerData.removeAll(Collections.singleton(null));
        interactor.showList(speakerData);
    }

    @Override
    public List<String> fetchCategory(Context context) {
        List<String> categoryList = SpeakerDAO.getInstance(context).getCategoryList();
        List<String> catList = new ArrayList<>();

        for (int i = 0; i < categoryList.size(); i++) {
            // Each stored value may hold several categories joined by ~, so "Keynote~Panel" adds
            // two entries.
            catList.addAll(Arrays.asList(categoryList.get(i).split("~")));
        }

        // A LinkedHashSet drops repeats but keeps first-seen order. For example, ["Keynote~Panel",
        // "Panel~Workshop"] becomes Keynote, Panel, Workshop, and then "All" is put first.
        Set<String> set = new LinkedHashSet<>(catList);
        catList.clear();
        catList.addAll(set);
        // With no categories the list stays empty and no "All" entry is added.
        if (catList.isEmpty()) {
            catList = new ArrayList<>();
        } else {
            catList.add(0, "All");
        }
        return catList;
    }

    @Override
    public void fetchListByType(Context context, String from, String id, String newQuery, String searchQuery, String type, SpeakerContract.OnInteractor interactor) {
        List<SpeakerData> speakerData = new ArrayList<>();
        if (from != null && from.equals("schedule")) {
            List<String> speakerIds = new ArrayList<>();
            speakerIds.addAll(SessionDAO.getInstance(context).getSessionWithId(id).speakerId);
            for (String speakerId : speakerIds) {
                speakerData.add(SpeakerDAO.getInstance(context).getSpeakerDetail(speakerId));
            }
        } else {
            // A null searchQuery gives every speaker of the type; otherwise the name search is
            // limited to that type.
            if (searchQuery == null) {
                speakerData.addAll(SpeakerDAO.getInstance(context).getSpeakerListByType(isFirstName(context), type));
            } else {
                speakerData.addAll(SpeakerDAO.getInstance(context).searchByName(isFirstName(context), searchQuery, type));
            }

        }
        if (isListEmpty(speakerData))
            speakerData = new ArrayList<>();
        speakerData.removeAll(Collections.singleton(null));
        interactor.showList(speakerData);
    }

    @Override
    public void fetchListByCategory(Context context, String from, String id, String newQuery, String searchQuery, String category, SpeakerContract.OnInteractor interactor) {
        List<SpeakerData> speakerData = new ArrayList<>();
        if (from != null && from.equals("schedule")) {
            List<String> speakerIds = new ArrayList<>();
            speakerIds.addAll(SessionDAO.getInstance(context).getSessionWithId(id).speakerId);
            for (String speakerId : speakerIds) {
                speakerData.add(SpeakerDAO.getInstance(context).getSpeakerDetail(speakerId));
            }
        } else {
            if (searchQuery == null) {
                // "All" matches in any letter case and loads every speaker. category must be
                // non-null on this path.
                if (category.equalsIgnoreCase("All"))
                    speakerData.addAll(SpeakerDAO.getInstance(context).getSpeakerList(isFirstName(context)));
                else
                    speakerData.addAll(SpeakerDAO.getInstance(context).getSpeakerListByCategory(isFirstName(context), category));
            } else {

                // For a search, "All" becomes the empty filter that fetchList also passes to
                // searchByName.
                if (category.equalsIgnoreCase("All"))
                    category = "";
                speakerData.addAll(SpeakerDAO.getInstance(context).searchByName(isFirstName(context), searchQuery, category));

            }

        }
        if (isListEmpty(speakerData))
            speakerData = new ArrayList<>();
        speakerData.removeAll(Collections.singleton(null));
        interactor.showList(speakerData);
    }
}
