/*
 * Holds one event's settings as Gson maps them from JSON: dates and time zones, address and
 * coordinates, images and colors, pubnub publish and subscribe keys, and many display and login
 * options. Every field is a String, so flags, counts and coordinates arrive as text and the caller
 * must compare or parse them. Gson fills each field from the key in its SerializedName, so the
 * Java name and the key can differ, and only the keys must match the data.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

public class EventData {

    @SerializedName("enable_exhibitor_note")
    public String enableExhibitorNote;

	/**
	 * Kept apart from gettimezone and time_zone_id, which come from their own keys; the three are
	 * filled independently.
	 */
	@SerializedName("timezone")
	public String timezone;

	@SerializedName("app_entry_message")
	public String appEntryMessage;

	/**
	 * Flag values come as text, so a check must compare strings, and a missing key leaves the
	 * field null.
	 */
	@SerializedName("is_facebook_on")
	public String isFacebookOn;

	@SerializedName("start_date")
	public String startDate;

	@SerializedName("top_nav_img")
	public String topNavImg;

	@SerializedName("event_website_url")
	public String eventWebsiteUrl;

	@SerializedName("locale")
	public String locale;

	@SerializedName("app_background_image")
	public String appBackgroundImage;

	@SerializedName("hide_speaker_contact_info")
	public String hideSpeakerContactInfo;

	@SerializedName("address2")
	public String address2;

	/**
	 * Coordinates arrive as text and need parsing before numeric use; latitude is read from its
	 * own key further down.
	 */
	@SerializedName("longitude")
	public String longitude;

	@SerializedName("no_of_attendees")
	public String noOfAttendees;

	@SerializedName("registration_required")
	public String registrationRequired;

	@SerializedName("address1")
	public String address1;

	/**
	 * Besides removeDateTimeShowText, this is the only field here with a starting value, so it
	 * stays "" instead of null when the key is absent.
	 */
	@SerializedName("gettimezone")
	public String gettimezone="";

	@SerializedName("venue")
	public String venue;

	@SerializedName("image")
	public String image;



	@SerializedName("large_image")
    public String largeImage;

	@SerializedName("organization_id")
    public String organizationId;

	@SerializedName("description")
    public String description;

	@SerializedName("event_code")
    public String eventCode;

	@SerializedName("event_id")
    public String eventId;

	@SerializedName("is_twitter_on")
    public String isTwitterOn;

	@SerializedName("help_text")
    public String helpText;

	@SerializedName("is_discussionboard_moderator_on")
    public String isDiscussionboardModeratorOn;

	/**
	 * Like startDate, this is the raw text from the JSON; no parsing happens in this class.
	 */
	@SerializedName("end_date")
    public String endDate;

	/**
	 * Read from pubnub_subscribe_key; the Java name ends in Subscriber but the key does not.
	 */
	@SerializedName("pubnub_subscribe_key")
    public String pubnubSubscriberKey;

	@SerializedName("hide_gma")
    public String hideGma;

	@SerializedName("zipcode")
    public String zipcode;

	@SerializedName("country")
    public String country;

	@SerializedName("is_linked_in_on")
    public String isLinkedInOn;

	@SerializedName("show_schedule_button")
    public String showScheduleButton;

	@SerializedName("background_image")
    public String backgroundImage;

	@SerializedName("city")
    public String city;

	@SerializedName("pubnub_publish_key")
    public String pubnubPublishKey;

	@SerializedName("time_zone_id")
    public String timeZoneId;

	@SerializedName("app_text_color")
    public String appTextColor;

	@SerializedName("hide_mkt")
    public String hideMkt;

	@SerializedName("sort_order")
    public String sortOrder;

	@SerializedName("state")
    public String state;

	@SerializedName("button_color")
    public String buttonColor;

	@SerializedName("login_required")
    public String loginRequired;

	@SerializedName("hide_view_all_button")
    public String hideViewAllButton;

	@SerializedName("hide_sponsor_images")
    public String hideSponsorImages;

	@SerializedName("register_url")
    public String registerUrl;

	@SerializedName("show_myschedule_button")
    public String showMyscheduleButton;

	@SerializedName("nav_image")
    public String navImage;

	@SerializedName("hide_speaker_images")
    public String hideSpeakerImages;

	@SerializedName("is_location_based_meeting")
    public String isLocationBasedMeeting;

	@SerializedName("hashtag")
    public String hashtag;

	@SerializedName("latitude")
    public String latitude;

	@SerializedName("hide_exhibitor_images")
    public String hideExhibitorImages;

	@SerializedName("social_section_text")
    public String socialSectionText;

	@SerializedName("static_map_url")
    public String staticMapUrl;

	@SerializedName("web_logo_image")
    public String webLogoImage;

	@SerializedName("about_section_text")
    public String aboutSectionText;

	@SerializedName("color_theme")
    public String colorTheme;

	@SerializedName("name_order")
    public String nameOrder;

	@SerializedName("download_login_req")
    public String downloadLoginReq;

	@SerializedName("hide_attendee_images")
    public String hideAttendeeImages;

	@SerializedName("photo_gallery_moderator_enable")
    public String photoGalleryModeratorEnable;

	@SerializedName("notes_login_required")
    public String notesLoginRequired;

	@SerializedName("mycalendar_login_required")
    public String mycalendarLoginRequired;

	@SerializedName("myschedule_login_enabled")
    public String myscheduleLoginEnabled;

	/**
	 * The key keeps the spelling "Requird" and must stay so to match the data; only the field name
	 * spells it out.
	 */
	@SerializedName("isLoginRequirdForLogistics6")
    public String isLoginRequiredForLogistic6;

	/**
	 * Although its name has no digit, this field is filled from the key ending in Logistics4.
	 */
	@SerializedName("isLoginRequirdForLogistics4")
    public String isLoginRequiredForLogistic;

	@SerializedName("about_text")
    public String aboutText;

	@SerializedName("allowed_to_post_feed")
    public String allowedToPostFeed;

	@SerializedName("attendee_login_required")
    public String attendeeLoginRequired;

	@SerializedName("close_registration")
    public String closeRegistration;

	/**
	 * Filled from activity_feed_moderator_enable, so it holds that key's value whatever the field
	 * name suggests.
	 */
	@SerializedName("activity_feed_moderator_enable")
    public String enableActivityFeed;

	@SerializedName("enable_create_meeting")
    public String enableCreateMeeting;

	@SerializedName("enable_sponsor_note")
    public String enableSponsorNote;

	@SerializedName("hide_attendee_contact_info")
    public String hideAttendeeContactInfo;

	@SerializedName("isLoginRequirdForLogistics1")
    public String isLoginRequiredForLogistic1;

	@SerializedName("isLoginRequirdForLogistics2")
    public String isLoginRequiredForLogistic2;

	@SerializedName("isLoginRequirdForLogistics3")
    public String isLoginRequiredForLogistic3;

	@SerializedName("isLoginRequirdForLogistics5")
    public String isLoginRequiredForLogistic5;

	/**
	 * Read from the key TimeShownForEventList; the "is" prefix exists only on the Java side.
	 */
	@SerializedName("TimeShownForEventList")
    public String isTimeShown;

	/**
	 * These six keys share the numbers 1 to 6 with the isLoginRequirdForLogistics keys above, and
	 * each is read into its own field.
	 */
	@SerializedName("loginPwdForLogistics1")
    public String loginPwdForLogistics1;

	@SerializedName("loginPwdForLogistics2")
    public String loginPwdForLogistics2;

	@SerializedName("loginPwdForLogistics3")
    public String loginPwdForLogistics3;

	@SerializedName("loginPwdForLogistics4")
    public String loginPwdForLogistics4;

	@SerializedName("loginPwdForLogistics5")
    public String loginPwdForLogistics5;

	@SerializedName("loginPwdForLogistics6")
    public String loginPwdForLogistics6;

	@SerializedName("menu_icon_shade")
    public String menuIconShade;

	@SerializedName("name")
    public String name;

	@SerializedName("show_attendee_sessions")
    public String showAttendeeSessions;

	@SerializedName("show_notes_button")
    public String showNotesButton;

	@SerializedName("showSessionHeaderText")
    public String showSessionHeaderText;

	@SerializedName("show_survey_results")
    public String showSurveyResults;

	@SerializedName("showUBInSessionList")
    public String showUBInSessionList;

	@SerializedName("sub_org_id")
    public String subOrgId;

	@SerializedName("survey_login_req")
    public String surveyLoginReq;

	@SerializedName("tracks")
    public String tracks;

	/**
	 * Holds the limit as text, so numeric use needs parsing, and a missing key gives null.
	 */
	@SerializedName("twitterCountLimit")
    public String twitterCountLimit;

	/**
	 * Starts empty, so it stays "" when the key is absent.
	 */
	@SerializedName("remove_date_time_show_text")
    public String removeDateTimeShowText="";


}
