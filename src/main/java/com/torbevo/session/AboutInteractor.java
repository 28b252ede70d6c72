/*
 * Builds the cards of an about screen for a session, attendee, speaker, exhibitor or sponsor by
 * reading fields of the given object and calling the listener once for each card or entry that has
 * data. fetchInfo runs four steps in a fixed order: contacts, then description, resources and
 * interests, so the listener gets its callbacks in that order. Each step branches on the object's
 * runtime type and sends nothing for a type it has no branch for, or for empty values.
 */
package com.torbevo.session;

import android.content.Context;
import android.text.TextUtils;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.Link;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;
import com.torbevo.fragments.AboutContract;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class AboutInteractor extends BaseInteractor implements AboutContract.Interactor {
    /**
     * Unchecked cast; it is only called after an instanceof ScheduleData check, in the resource
     * step through a short-circuit &&.
     */
    private ScheduleData getData(Object o) {
        return (ScheduleData) o;
    }

    /**
     * Collects up to five contact values, then sends the contact card header before the single
     * entries. hideContactInfo starts as true, so for speakers, exhibitors and sponsors only
     * showContactCard decides. For attendees both flags are true only when the field is "n" and
     * Utility.isMe does not match the attendee id.
     */
    private void fetchContacts(Object object, String title, Context context, AboutContract.OnInteractor listener) {
        String website = null;
        String linkedin = null;
        String twitterId = null;
        String mailId = null;
        String phoneNumber = null;
        boolean showContactCard = false;
        boolean hideContactInfo = true;

        if (object instanceof AttendeeData) {
            AttendeeData data = ((AttendeeData) object);
            website = data.website;
            linkedin = data.linkedin;
            twitterId = data.twitterId;
            mailId = data.email;
            phoneNumber = data.primaryPhone;
            // Requires the attendee's hideContactInfo to be non-null, because equals is called on
            // it.
            hideContactInfo = data.hideContactInfo.equals("n");
            if (data.hideContactInfo.equals("n") && !Utility.isMe(context, data.attendeeId)) {
                showContactCard = true;
            }
        } else if (object instanceof SpeakerData) {
            website = ((SpeakerData) object).website;
            linkedin = ((SpeakerData) object).linkedin;
            mailId = ((SpeakerData) object).email;
            phoneNumber = ((SpeakerData) object).primaryPhone;
            twitterId = ((SpeakerData) object).twitterId;
            showContactCard = ((SpeakerData) object).hideContactInfo.equals("n");

        } else if (object instanceof ExhibitorData) {
            mailId = ((ExhibitorData) object).contactEmail;
            phoneNumber = ((ExhibitorData) object).contactPhone;
            // Exhibitors show the card when hideExhibitor is "n", and sponsors always show it.
            showContactCard = ((ExhibitorData) object).hideExhibitor.equals("n");
        } else if (object instanceof SponsorData) {
            mailId = ((SponsorData) object).contactEmail;
            phoneNumber = ((SponsorData) object).contactPhone;
            showContactCard = true;
        }

        if (showContactCard && hideContactInfo) {
            // The header is sent only if at least one of the five values is non-empty, so a
            // speaker with "n" but no website, LinkedIn, Twitter, mail or phone gets no card.
            if (!isTextEmpty(website) || !isTextEmpty(linkedin) || !isTextEmpty(twitterId) || !isTextEmpty(mailId) || !isTextEmpty(phoneNumber)) {
                listener.showContactCard(getLocale(context, "CONTACT_INFORMATION"));
            }
        }

        // Single entries are sent whenever they are present, whatever the card flags are, so the
        // listener can get them without a showContactCard call before them.
        if (!isTextEmpty(website)) {
            listener.onShowWebsite(getLocale(context, "WEBSITE"), website);
        }

        if (!isTextEmpty(linkedin)) {
            listener.onShowLinkedinProfile(getLocale(context, "LINKEDIN_TEXT"), linkedin);
        }
        if (!isTextEmpty(twitterId)) {
            listener.onShowTwitterProfile(getLocale(context, "TWITTER_TEXT"), twitterId);
        }
        if (!isTextEmpty(mailId)) {
            listener.onShowMailId(mailId);
        }

        if (!isTextEmpty(phoneNumber)) {
            listener.onShowCallId(phoneNumber);
        }
    }

    /**
     * Chooses a localized card title and text by type; a type with no branch keeps the literal
     * title "Description" and a null text, so nothing is sent. Newlines become </br> before
     * sending, so "a\nb" becomes "a</br>b". Returns whether a description was sent.
     */
    private boolean fetchDescription(Object object, String title, Context context, AboutContract.OnInteractor listener) {
        String cardTitle = "Description";
        String description = null;
        if (object instanceof ScheduleData) {
            cardTitle = getLocale(context, "SESSION_SUMMARY");
            description = getData(object).summary;
        } else if (object instanceof AttendeeData) {
            cardTitle = getLocale(context, "ATTENDEE_BIO");
            description = ((AttendeeData) object).bio;
            // When the attendee is the one whose id is stored in Preferences, the bio comes from
            // getAttendeeInfo instead of the object.
            if (((AttendeeData) object).attendeeId.equals(Preferences.getInstances(context).getAttendeeId())) {
                description = getAttendeeInfo(context).bio;
            }
        } else if (object instanceof SponsorData) {
            cardTitle = getLocale(context, "DESCRIPTION");
            description = ((SponsorData) object).description;
        } else if (object instanceof ExhibitorData) {
            cardTitle = getLocale(context, "EXHIBITORS_DESCRIPTION");
            description = ((ExhibitorData) object).description;
        } else if (object instanceof SpeakerData) {
            cardTitle = getLocale(context, "SPEAKER_BIO");
            description = ((SpeakerData) object).bio;
        }

        if (description != null && !TextUtils.isEmpty(description)) {
            listener.onDescription(cardTitle, description.replaceAll("\n", "</br>"));
            return true;
        }

        return false;
    }


    /**
     * Copies the type's link list into a new list; a null or empty list, or a type with no branch,
     * leaves it empty and no callback is made. Attendees have no branch, so they never get a
     * resources card.
     */
    private void fetchResourceList(Object object, String title, Context context, AboutContract.OnInteractor listener) {
        String cardTitle = getLocale(context, "RESOURCES");
        List<Link> resources = new ArrayList<>();

        if (object instanceof ScheduleData && getData(object).sessionlinks != null)
            resources.addAll(getData(object).sessionlinks);

        else if (object instanceof SponsorData && ((SponsorData) object).sponsorlinks != null) {
            resources.addAll(((SponsorData) object).sponsorlinks);
        } else if (object instanceof ExhibitorData && ((ExhibitorData) object).exhibitorlinks != null) {
            resources.addAll(((ExhibitorData) object).exhibitorlinks);
        } else if (object instanceof SpeakerData && ((SpeakerData) object).speakerlinks != null) {
            resources.addAll(((SpeakerData) object).speakerlinks);
        }
        if (!isListEmpty(resources)) {
            listener.onResourceList(cardTitle, resources);
        }
    }

    /**
     * Only attendees have interests. The object's own interests decide whether the card appears,
     * but for the stored attendee the text sent comes from getAttendeeInfo, so empty interests on
     * the object hide the card even when the stored info has some.
     */
    private void showInterest(Object obj, String title, Context context, AboutContract.OnInteractor listener) {

        if (obj instanceof AttendeeData) {
            String description = ((AttendeeData) obj).interests;
            if (!isTextEmpty(description)) {
                if (((AttendeeData) obj).attendeeId.equals(Preferences.getInstances(context).getAttendeeId())) {
                    listener.showInterestCard(getLocale(context, "INTERESTS"), getAttendeeInfo(context).interests);
                } else {
                    listener.showInterestCard(getLocale(context, "INTERESTS"), description);
                }
            }

        }

    }

    @Override
    public void fetchInfo(Object object, String title, Context context, AboutContract.OnInteractor listener) {

        fetchContacts(object, title, context, listener);
        fetchDescription(object, title, context, listener);
        fetchResourceList(object, title, context, listener);
        showInterest(object, title, context, listener);
    }
}
