/*
 * Loads one speaker from the local speaker store and keeps it for later reads. It then pushes
 * display values to the callback: the image record, the formatted name, the title, the company,
 * and finally the tab titles with their fragments. Each of these callbacks runs before fetchData
 * returns.
 */
package com.torbevo.speaker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBaseInteractor;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.data.SpeakerData;
import com.torbevo.fragments.AboutFragment;

import java.util.ArrayList;
import java.util.List;

public class SpeakerDetailInteractor extends AFBaseInteractor implements SpeakerDetailContract.Interactor {

    private SpeakerData speaker;

    @Override
    public void fetchData(String id, Context context, SpeakerDetailContract.OnInteractor interactor) {

        speaker = SpeakerDAO.getInstance(context).getSpeakerDetail(id);

        StringBuilder speakerName = new StringBuilder();

        // The name-order setting picks the form: firstName "Ada" and lastName "Lovelace" give "Ada
        // Lovelace", otherwise "Lovelace, Ada".
        if (isNameOrderFirst(context)) {
            speakerName.append(speaker.firstName).append(" ").append(speaker.lastName);
        } else {
            speakerName.append(speaker.lastName).append(", ").append(speaker.firstName);
        }

        interactor.setImage(speaker);

        String initials = "";
        if (speaker.firstName != null && !speaker.firstName.equals("")) {
            initials += speaker.firstName.substring(0, 1).toUpperCase();
        }
        if (speaker.lastName != null && !speaker.lastName.equals("")) {
            initials += speaker.lastName.substring(0, 1).toUpperCase();
        }

        interactor.setSpeakerName(speakerName.toString());
        interactor.setTitle(speaker.title);
        interactor.setCompany(speaker.company);

        boolean showAbout = true;
        // Speaker info counts as shown only when the event element hide_speaker_info is exactly
        // "n".
        boolean showSpeakerInfo = getEventElement(context, "hide_speaker_info").equals("n");

        // The About tab is dropped only when the bio is empty and either speaker info is hidden or
        // the website, sessions, email, twitter, linkedin, phone and links are all empty.
        // speakerlinks must be non-null here.
        if (isTextEmpty(speaker.bio) && (!showSpeakerInfo || (isTextEmpty(speaker.website) && isListEmpty(speaker.sessions) && isTextEmpty(speaker.email) && isTextEmpty(speaker.twitterId) && isTextEmpty(speaker.linkedin) && isTextEmpty(speaker.primaryPhone) && speaker.speakerlinks.size() <= 0)))
            showAbout = false;

        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        // Titles and fragments grow together so their indexes stay paired. Without an About tab,
        // both lists reach the view empty with a count of 0.
        if (showAbout) {
            fragments.add(new AboutFragment());
            titles.add(getLocale(context, "ABOUT"));
        }

        interactor.onTabs(titles);
        interactor.onFragmentCount(fragments.size(), fragments);
    }

    @Override
    public SpeakerData getSpeakerData() {
        return speaker;
    }
}
