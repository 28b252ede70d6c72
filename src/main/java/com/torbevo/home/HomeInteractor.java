/*
 * Reads the stored event fields one key at a time and turns them into display strings, handing
 * each to the OnInteraction callback as soon as it is ready. Most callbacks fire only for
 * non-empty values. The date, venue, address and map callbacks always fire, and the view hides the
 * sections that come back empty. All callbacks are made in-line before the method returns.
 */
package com.torbevo.home;

import android.content.Context;

import com.torbevo.backend.DateTime;
import com.torbevo.backend.mvp.BaseInteractor;

public class HomeInteractor extends BaseInteractor implements HomeContract.Interactor {

    @Override
    public void fetchEventData(Context context, HomeContract.OnInteraction onInteraction) {
        String eventName = getEventElement(context, "event_name");
        if (!isTextEmpty(eventName)) {
            onInteraction.onEventName(eventName);
        }

        String removeText = getEventElement(context, "remove_text");
        if (!isTextEmpty(removeText)) {
            onInteraction.onDemandText(removeText);
        }

        String startDate = getEventElement(context, "start_date");
        String endDate = getEventElement(context, "end_date");

        // Builds "start - end" with both dates as day and short month, e.g. "05 Mar - 07 Mar".
        // With no start date the text begins with " - ", and with neither date the view receives
        // an empty string.
        StringBuffer startEndDateBuffer = new StringBuffer();
        if (!isTextEmpty(startDate)) {
            String tempStartDate = DateTime.getInstance().formatDateTime(startDate, "dd MMM");
            startEndDateBuffer.append(tempStartDate);
        }

        if (!isTextEmpty(endDate)) {
            String tempEndDate = DateTime.getInstance().formatDateTime(endDate, "dd MMM");

            startEndDateBuffer.append(" - ");
            startEndDateBuffer.append(tempEndDate);
        }

        onInteraction.onEventDate(startEndDateBuffer.toString());

        String eventWebsiteUrl = getEventElement(context, "event_website_url");
        if (!isTextEmpty(eventWebsiteUrl)) {
            onInteraction.onEventWebsite(eventWebsiteUrl);
        }

        StringBuffer address = new StringBuffer();
        // address1 goes to the venue row on its own; the remaining parts form the address line.
        String venueName = getEventElement(context, "address1");
        onInteraction.onVenue(venueName);

        String address2 = getEventElement(context, "address2");
        // address2 leads without a separator and each later part is prefixed with ", ", so an
        // empty address2 leaves the line starting with ", ". The order is city, state, country,
        // zip, e.g. "Suite 4, Springfield, IL, US, 62701".
        if (!isTextEmpty(address2)) {
            address.append(address2);
        }

        String city = getEventElement(context, "city");
        if (!isTextEmpty(city)) {
            address.append(", ");
            address.append(city);
        }
        String state = getEventElement(context, "state");
        if (!isTextEmpty(state)) {
            address.append(", ");
            address.append(state);
        }
        String country = getEventElement(context, "country");
        if (!isTextEmpty(country)) {
            address.append(", ");
            address.append(country);
        }
        String zipCode = getEventElement(context, "zipcode");
        if (!isTextEmpty(zipCode)) {
            address.append(", ");
            address.append(zipCode);
        }
        onInteraction.onAddress(address.toString());

        String description = getEventElement(context, "description");
        if (!isTextEmpty(description)) {
            // Newlines become "</br>" tags because the view renders the description as HTML, where
            // plain newlines would collapse.
            description = description.replaceAll("\n", "</br>");
            onInteraction.onDescription(description);
        }

        String staticMapUrl = getEventElement(context, "static_map_url");
        // Sent even when the URL is empty; the view hides the map image in that case.
        onInteraction.onMap(getLocale(context,"MAP"), staticMapUrl);

        String logoImageUrl = getEventElement(context, "web_logo_image");
        if (!isTextEmpty(logoImageUrl)) {
            onInteraction.onEventLogo(logoImageUrl);
        }

    }


}
