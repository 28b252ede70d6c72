/*
 * Groups a flat list of event records (sessions, meetings, sponsors, attendees, speakers,
 * exhibitors, gallery photos) into titled sections for a sticky-header list, and serves those
 * sections to SectioningAdapter. addAll copies the data into listItems, then prepareMap picks the
 * item type, may sort people by name or company, builds one section key per item and appends the
 * item to that key's list in mapItems. Every later lookup turns a section index into a key by its
 * position in mapItems' iteration order. When mapItems is empty the adapter reports one section
 * with one row that shows a no-data message. Subclasses supply the row layout, holder and binding,
 * and the nested holders pass row clicks to the registered listener.
 */
package com.torbevo.backend.core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.MeetingData;
import com.torbevo.data.PhotoGalleryData;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Abstract List Adapter class for the stickyheaders.
 */
public abstract class BaseStickyAdapter<T, Holder extends BaseStickyAdapter.ListItemViewHolder>
		extends SectioningAdapter {
	/**
	 * Section key mapped to the items of that section
	 */
	private Map<String, List<T>> mapItems;
	/**
	 * Flat copy of the last collection given to addAll(Collection); prepareMap sorts it in place
	 * before grouping it.
	 */
	private List<T> listItems;
	private Context context;
	private OnClick<T> mListener;
	private TextView emptyView;

	/**
	 * Read once in the constructor from the event's sort_order setting: true sorts and groups
	 * people by first name, false by last name.
	 */
	private boolean sortOrderFirstName = true;
	/**
	 * Taken from the name_order setting and only exposed through isFirstName() for subclasses.
	 */
	private boolean isFirstName = true;
	private boolean showHeader = true;
	/**
	 * prepareMap reads both flags, so setSortByCompany and checkCategoryCount must be called
	 * before addAll to shape the sections.
	 */
	private boolean sortByCompany = false, isCategoryAvailable = false;
	/**
	 * When false, a meeting item builds no key of its own and joins whichever key the previous
	 * item produced.
	 */
	private boolean sortingInvitation=true;

	/**
	 * Interface Object for the click
	 */
	public interface OnClick<T> {
		/**
		 * Called When Item view is clicked
		 *
		 * @param item
		 *            {@link T} of the position
		 */
		void onClick(T item);
	}

	/**
	 * Constructor for the adapter
	 *
	 * @param context
	 *            instance of the context
	 */
	public BaseStickyAdapter(Context context) {
		this.context = context;
		listItems = new ArrayList<>();
		// A TreeMap keeps section keys in natural String order, so letters and company names come
		// out alphabetically; prepareMap swaps in a LinkedHashMap for schedule and sponsor data.
		mapItems = new TreeMap<>();
		sortOrderFirstName = EventDAO.getInstance(context).getValue("sort_order").equals("firstname");
		isFirstName=EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname");
	}
	/**
	 * Called to add items in the adapter and group them into sections
	 *
	 * @param data
	 *            {@link List<T> }
	 */
	public void addAll(Collection<T> data) {
		if (data instanceof Map) {
			mapItems.putAll((Map<? extends String, ? extends List<T>>) data);
		} else {
			// A plain collection discards the previous flat list and sections before the new data
			// is copied in.
			listItems.clear();
			mapItems.clear();
			listItems.addAll(data);
		}
		// Grouping always runs afterwards, but no change notification is sent here, so callers
		// refresh the list themselves.
		prepareMap();
	}
	/**
	 * Called to get number of sections
	 *
	 * @return integer value of the sections
	 */
	@Override
	public int getNumberOfSections() {
		// With no sections, one placeholder section is reported so the empty-view row can be
		// shown.
		return (mapItems.keySet().size() == 0) ? 1 : mapItems.keySet().size();
	}
	/**
	 * Called to get number of items of any section
	 *
	 * @param sectionIndex
	 * @return number of items in the section, 1 when there is no data
	 */
	@Override
	public int getNumberOfItemsInSection(int sectionIndex) {
		// Finds the key at sectionIndex in the map's iteration order; with keys {A, C, M},
		// sectionIndex 1 returns the size of C's list.
		return (mapItems.keySet().size() == 0) ? 1
				: mapItems.get(mapItems.keySet().toArray()[sectionIndex]).size();
	}
	/**
	 * Appends to an existing section only; a key missing from mapItems throws
	 * NullPointerException. No notification is sent.
	 */
	public void addInSection(String key,T object) {
		mapItems.get(key).add(object);
	}
	public void addInSection(String key,List<T> object) {
		mapItems.get(key).addAll(object);
	}
	/**
	 * Inserts right after subsectionIndex, or at subsectionIndex itself if that fails. For a list
	 * of 3, subsectionIndex 2 inserts at 3 (the end); subsectionIndex 3 fails at 4 and falls back
	 * to 3. Only this overload notifies the list.
	 */
	public void addInSection(int subsectionIndex,String key,List<T> object) {
		try {
			mapItems.get(key).addAll(subsectionIndex+1,object);
		}catch (Exception e){
			e.printStackTrace();
			mapItems.get(key).addAll(subsectionIndex ,object);
		}
		notifyAllSectionsDataSetChanged();
	}
	/**
	 * Inserts after subsectionIndex, with neither the fallback nor the notification of the list
	 * overload.
	 */
	public void addInSection(int subsectionIndex,String key,T object) {
		mapItems.get(key).add(subsectionIndex+1,object);
	}
	/**
	 * Removes list.size() consecutive entries starting just after position. Each removal shifts
	 * later entries down, so position + 1 keeps pointing at the next one. Once nothing lies after
	 * position, it removes at position instead. Only the size of list is used, not its contents.
	 */
	public void removeFromSection(int position,int sectionIndex,String key,List<T> list) {

		for(int i=0;i<list.size();i++) {
			try {
				mapItems.get(key).remove(position + 1);
			} catch (Exception e) {
				e.printStackTrace();
				mapItems.get(key).remove(position );
			}
			// The list is notified after every single removal.
			notifyAllSectionsDataSetChanged();
		}


	}
	/**
	 * Call to inflate the view
	 *
	 * @param parent
	 * @param itemType
	 * @return
	 */
	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
		View rowView;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The placeholder row uses the shared empty layout with a localized message, but the
		// subclass's getViewHolder still wraps it, so holders must cope with that layout.
		if (mapItems.isEmpty()) {
			rowView = inflater.inflate(R.layout.layout_empty_view, parent, false);
			((TextView) rowView.findViewById(R.id.emptyView))
					.setText(LocaleDAO.getInstance(context).getValue("NO_DATA_AVAILABLE"));
		} else {
			rowView = inflater.inflate(getLayout(itemType), parent, false);
		}
		return getViewHolder(rowView, itemType);
	}
	/**
	 * Call to bind the data on the views
	 *
	 * @param holder
	 * @param sectionIndex
	 * @param itemIndex
	 * @param itemType
	 */
	@Override
	public void onBindItemViewHolder(ItemViewHolder holder, int sectionIndex, int itemIndex, int itemType) {
		// Placeholder rows get no binding. Other rows pass the item at itemIndex of the section
		// whose key sits at sectionIndex to the subclass binder.
		if (!mapItems.isEmpty())
			onBindItemViewHolder(holder,
					mapItems.get(mapItems.keySet().toArray()[sectionIndex]).get(itemIndex));
	}

	@Override
	public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
		if (!mapItems.isEmpty()) {

			// The section key itself, upper-cased, is the header title.
			String titleText = ((String) mapItems.keySet()
					.toArray()[sectionIndex]).toUpperCase();
			HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

			// A key of "zzz", in any letter case, is shown as OTHERS.
			if (titleText.equalsIgnoreCase("zzz")) {
				holder.titleTextView.setText("OTHERS");
			} else {
				holder.titleTextView.setText(titleText);
			}

			try {
				// The header strip is tinted with the theme color only when an event color is set;
				// failures are logged and the strip keeps its default color.
				if (Constants.EventResource.eventColor != null && !Constants.EventResource.eventColor.equalsIgnoreCase("")) {
					holder.view.setBackgroundColor(Utility.getThemeColor());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setSortByCompany(boolean sortByCompany){
	    this.sortByCompany = sortByCompany;
    }

	@Override
	public boolean doesSectionHaveHeader(int sectionIndex) {
		// The placeholder section never has a header, and showHeaderflag(false) hides all of them.
		return showHeader && !mapItems.isEmpty();
	}
	/**
	 * Call to inflate the view
	 *
	 * @param parent
	 * @param headerType
	 * @return
	 */
	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_list_header, parent, false);
		// Hidden headers are still inflated, only collapsed with GONE.
		view.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		return new HeaderViewHolder(view);
	}
	/**
	 * Called to add map items in the adapter
	 *
	 * @param data
	 *            {@link List<T> }
	 */
	public void addAll(Map<String, List<T>> data) {
		// Replaces the sections outright, without regrouping, without touching listItems and
		// without notifying the list.
		mapItems.clear();
		mapItems.putAll(data);
	}
	/**
	 * Prepare headers as per the adapter item case like schedule,attendee and speaker
	 */
	private void prepareMap() {
		// The concrete item type from Utility.getType(getClass()) decides how items are sorted and
		// which field becomes the section key.
		Type originalListType = Utility.getType(getClass())[0];
		// Schedule and sponsor sections keep the order in which their keys first appear. This
		// replaces any existing map contents, including sections merged by addAll.
		if (originalListType == ScheduleData.class || originalListType == SponsorData.class)
			mapItems = new LinkedHashMap<String, List<T>>();
		// Only people lists are sorted: by company when requested, otherwise by last or first name
		// per sort_order, ignoring case. Attendee names are trimmed before comparing; speaker
		// names are not.
		if (originalListType == AttendeeData.class || originalListType == SpeakerData.class) {
            if(sortByCompany){
                Collections.sort(listItems, (s1,s2)->{
                    return (((AttendeeData)s1).company.compareToIgnoreCase(((AttendeeData)s2).company));
                });
            } else if (!sortOrderFirstName) {
                Collections.sort(listItems, (s1, s2) -> ((originalListType == AttendeeData.class)
                        ? ((AttendeeData) s1).lastName.toLowerCase().trim()
						.compareTo(((AttendeeData) s2).lastName.toLowerCase().trim())
						: ((SpeakerData) s1).lastName.toLowerCase()
								.compareTo(((SpeakerData) s2).lastName.toLowerCase())));
			} else {
                Collections.sort(listItems, (s1, s2) -> ((originalListType == AttendeeData.class)
                        ? ((AttendeeData) s1).firstName.toLowerCase().trim()
						.compareTo(((AttendeeData) s2).firstName.toLowerCase().trim())
                        : ((SpeakerData) s1).firstName.toLowerCase()
                        .compareTo(((SpeakerData) s2).firstName.toLowerCase())));
            }
		}

		// Declared outside the loop, so a branch that sets nothing reuses the previous item's key,
		// or the empty key for the first item.
		String keyf="";
		for (int i = 0; i < listItems.size(); i++) {
			// Sessions are grouped by the hour of their start time: "09:45 AM" splits into "09"
			// and "AM", giving the key "09:00 AM".
			if (originalListType == ScheduleData.class) {
				String startTime = DateTime.getInstance().formatDateTime(
						((ScheduleData) listItems.get(i)).startTime, "hh:mm a");
				String[] time = startTime.split(":");

                String[] date = startTime.split(" ");
                keyf = time[0] + ":00" +" "+date[1];
            }else if (originalListType == MeetingData.class) {
				// Meetings are keyed the same way from meetingDate plus the start time of their
				// first slot, so the first meetingData and meetingtime entries must exist.
				if(sortingInvitation) {
					String startTime = DateTime.getInstance().formatDateTime(
							((MeetingData) listItems.get(i)).meetingDate+ " " + ((MeetingData) listItems.get(i)).meetingData.get(0).meetingtime.get(0).startTime, "hh:mm a");
					String[] time = startTime.split(":");

					String[] date = startTime.split(" ");
					keyf = time[0] + ":00" + " " + date[1];
				}
			}else if (originalListType == SponsorData.class) {
				// Sponsors are grouped by type, and an empty type becomes OTHERS.
				keyf= ((SponsorData) listItems.get(i)).type;
				if(keyf.equalsIgnoreCase(""))
					keyf="OTHERS";
			}			
			else if (originalListType == AttendeeData.class) {
				// Attendees use the last or first name per sort_order, or their company when
				// sorting by company, where an empty company becomes OTHERS. An empty name falls
				// back to the other name part.
				if(!sortByCompany)
				 keyf=!sortOrderFirstName? ((AttendeeData) listItems.get(i)).lastName.trim():((AttendeeData) listItems.get(i)).firstName.trim();
				else {
				    keyf=((AttendeeData) listItems.get(i)).company.trim();
                    if(keyf.equalsIgnoreCase(""))
                        keyf="OTHERS";
                }
				if(keyf.equalsIgnoreCase(""))
					keyf=!sortOrderFirstName? ((AttendeeData) listItems.get(i)).firstName.trim():((AttendeeData) listItems.get(i)).lastName.trim();
			} else if (originalListType == SpeakerData.class) {
				// Speakers use the same name choice and fallback as attendees, without trimming.
				keyf = !sortOrderFirstName? ((SpeakerData) listItems.get(i)).lastName:((SpeakerData) listItems.get(i)).firstName;
				if(keyf.equalsIgnoreCase(""))
					keyf=!sortOrderFirstName? ((SpeakerData) listItems.get(i)).firstName:((SpeakerData) listItems.get(i)).lastName;
			} else if (originalListType == ExhibitorData.class) {
				keyf = ((ExhibitorData) listItems.get(i)).name;
			}else if (originalListType == PhotoGalleryData.class) {
				keyf = ((PhotoGalleryData) listItems.get(i)).attendee_id;
			}

			// With company sorting, the whole key is upper-cased for any item type. Otherwise
			// people and exhibitors keep only the upper-cased first letter, e.g. "smith" becomes
			// "S", unless categories are in use, in which case the whole key is upper-cased. An
			// empty key stays empty.
			if(sortByCompany){
                keyf = keyf.toUpperCase();
            }else{
                boolean personRecord = originalListType == AttendeeData.class | originalListType == SpeakerData.class;
                boolean exhibitorRecord = originalListType == ExhibitorData.class;
                if (personRecord | exhibitorRecord) {
                    // Group by first letter unless categories are used as section keys
                    if (!isCategoryAvailable) {
                        if (keyf != null && (!keyf.trim().equalsIgnoreCase(""))) {
                            keyf = (String.valueOf(keyf.charAt(0)).toUpperCase());
                        }
                    }else{
                        keyf = keyf.toUpperCase();

                    }
                }
            }

			// Creates the key's list on first use. Items are visited in sorted order, so each
			// section keeps that order.
			List<T> listGrp = new ArrayList<>();
			if (mapItems.containsKey(keyf))
				listGrp = mapItems.get(keyf);
			listGrp.add(listItems.get(i));
			mapItems.put(keyf, listGrp);
		}
	}

	/**
	 * When true, person and exhibitor keys stay whole instead of being cut to one letter; it must
	 * be set before addAll.
	 */
	public void checkCategoryCount(boolean isCategoryAvailable){
		this.isCategoryAvailable = isCategoryAvailable;
	}

	/**
	 * Called to set onClick listener of the items view {@link OnClick}
	 *
	 * @param listener
	 */
	public void setOnClickListener(OnClick listener) {
		this.mListener = listener;
	}

	/**
	 * @return OnClick @ {@link OnClick<T>}
	 */
	public OnClick getListener() {
		return mListener;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns the item at the given position of the given section, or null when there is no data
	 */
	public T getItem(int position, int sectionIndex) {
		if (mapItems.isEmpty())
			return null;
		// Returns null for the placeholder; a position past the end of the section throws
		// IndexOutOfBoundsException.
		return mapItems.get(mapItems.keySet().toArray()[sectionIndex]).get(position);
	}

	/**
	 * Called to get the items layout
	 *
	 * @return Item view layout
	 */
	protected abstract int getLayout(int viewType);

	/**
	 * Called to inflat item view
	 *
	 * @return Holder instances extends {@link ListItemViewHolder}
	 */
	protected abstract Holder getViewHolder(View itemView, int viewType);

	/**
	 * Called to populate items data on the views
	 *
	 * @param viewHolder
	 *            {@link ItemViewHolder}
	 * @param mapObject
	 *            {@link T}
	 */
	protected abstract void onBindItemViewHolder(ItemViewHolder viewHolder, T mapObject);

	public boolean isFirstName(){
		return isFirstName;
	}
	public void showHeaderflag(boolean flag) {
		this.showHeader = flag;
	}
	/**
	 * Read by prepareMap for meeting items, so it must be set before addAll.
	 */
	public void sortingRequired(boolean flag){
		sortingInvitation = flag;
	}

	/**
	 * Class for the items view
	 */
	public class ListItemViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener {

		/**
		 * The base holder does not register itself; each subclass constructor calls
		 * setOnClickListener(this) to send row clicks to onClick below.
		 */
		public ListItemViewHolder(final View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(View view) {
			// Resolves the clicked item through the same key lookup as binding; clicks on the
			// placeholder, or with no listener set, are ignored.
			if (mListener != null && !mapItems.isEmpty())
				mListener.onClick(
						mapItems.get(mapItems.keySet().toArray()[getSection()]).get(getPositionInSection()));
		}

		/**
		 * Returns an array = {Object section key, Object ItemPositionInSection, Object section index}
		 */
		public Object[] getItemAndSectionPos() {
			// Entries are, in order, the section key, the position in the section and the section
			// index; callers cast each one back.
			return new Object[] { mapItems.keySet().toArray()[getSection()], getPositionInSection(), getSection() };
		}
	}

	/**
	 * Orders strings case-insensitively in descending order and breaks ties in ascending
	 * case-sensitive order, so "apple" comes after "Banana", and "Abc" comes before "abc".
	 */
	private static Comparator<String> ALPHABETICAL_ORDER = (str1, str2) -> {
		int res = String.CASE_INSENSITIVE_ORDER.compare(str2.substring(0), str1.substring(0));
		if (res == 0) {
			res = str1.compareTo(str2);
		}
		return res;
	};
	

	public static class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

		/**
		 * Title text and the colored strip; the strip is tinted here when created and again on
		 * every bind.
		 */
		TextView titleTextView;
		View view;

		public HeaderViewHolder(View view) {
			super(view);
			titleTextView = view.findViewById(R.id.header);
			this.view=view.findViewById(R.id.strip);
			try {
				if (Constants.EventResource.eventColor != null && !Constants.EventResource.eventColor.equalsIgnoreCase("")) {
					this.view.setBackgroundColor(Utility.getThemeColor());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*************************** List Items *********************************/
	public class SponsorHolder extends ListItemViewHolder {
		/**
		 * Sponsor rows show a logo and a name, and clicks go to the listener.
		 */
		public SimpleDraweeView img;
		public TextView name;

		public SponsorHolder(final View view) {
			super(view);
			img = view.findViewById(R.id.eventImage);
			name = view.findViewById(R.id.txtName);
			view.setOnClickListener(this);
		}
	}

	public class ExhibitorHolder extends ListItemViewHolder {
		public SimpleDraweeView img;
		public TextView name, initials_textView;
		public ImageView rightBtn;
		public TextView booth;

		public ExhibitorHolder(final View view) {
			super(view);
			img = view.findViewById(R.id.eventImage);
			name = view.findViewById(R.id.txtName);
			booth = view.findViewById(R.id.txtBooth);
			rightBtn = view.findViewById(R.id.right_button);
			view.setOnClickListener(this);
		}
	}

	/**
	 * Attendee row views are only looked up here; their content and indicators are left to the
	 * subclass binder.
	 */
	public class AttendeeHolder extends ListItemViewHolder {
		public SimpleDraweeView img;
		public TextView subHeading, heading, initials_textView;
		public ImageView rightBtn, presenceIndicator, requestIndicator;
		public RelativeLayout containerAttendee;

		public AttendeeHolder(View view) {
			super(view);
			findViews(view);
			view.setOnClickListener(this);
		}

		private void findViews(View view) {
			img = view.findViewById(R.id.eventImage);
			subHeading = view.findViewById(R.id.txtDate);
			heading = view.findViewById(R.id.txtEventName);
			initials_textView = view.findViewById(R.id.initials_textView);
			rightBtn = view.findViewById(R.id.right_button);
			presenceIndicator = view.findViewById(R.id.presenceIndicatorImageView);
			requestIndicator = view.findViewById(R.id.requestIndicator);
			containerAttendee = view.findViewById(R.id.containerAttendee);
		}
	}

	/**
	 * Session row views are looked up once per holder, so binding does not repeat findViewById.
	 */
	public class SessionHolder extends ListItemViewHolder {
		public TextView trackName, sessionName, sessionTime, dateSchedule, sessionLocation;
		public ImageView calIcon, parentChildArrow;
		public LinearLayout parentChildLay, containerSchedule, sessionLayout;
		public View trackColor;
		public TextView locationScheduleLiteral, timeScheduleLiteral, dateScheduleLiteral, sessionSpeakers, dressScheduleLiteral,dressAttire,additional_info;


		public SessionHolder(View view) {
			super(view);
			findViews(view);
			view.setOnClickListener(this);
		}

		private void findViews(View view) {
			trackColor = view.findViewById(R.id.color);
			trackName = view.findViewById(R.id.track_name);
			sessionName = view.findViewById(R.id.event_name);
			sessionTime = view.findViewById(R.id.time);
			dateSchedule = view.findViewById(R.id.dateSchedule);
			sessionLocation = view.findViewById(R.id.location);
			calIcon = view.findViewById(R.id.calIcon);
			parentChildArrow = view.findViewById(R.id.parentChild);
			parentChildLay = view.findViewById(R.id.parentChildLay);
			containerSchedule = view.findViewById(R.id.containerSchedule);
			sessionLayout = view.findViewById(R.id.track_layout);
			locationScheduleLiteral = view.findViewById(R.id.locationScheduleLiteral);
			timeScheduleLiteral = view.findViewById(R.id.timeScheduleLiteral);
			dateScheduleLiteral = view.findViewById(R.id.dateScheduleLiteral);
			sessionSpeakers= view.findViewById(R.id.speakersTag);
			dressScheduleLiteral= view.findViewById(R.id.dressScheduleLiteral);
			dressAttire= view.findViewById(R.id.dressAttire);
			additional_info= view.findViewById(R.id.addition_info);

		}
	}

	public class SpeakerHolder extends ListItemViewHolder {
		public SimpleDraweeView img;
		public TextView subHeading, heading, initials_textView;

		public SpeakerHolder(View view) {
			super(view);
			findViews(view);
			view.setOnClickListener(this);
		}

		private void findViews(View view) {
			img = view.findViewById(R.id.eventImage);
			subHeading = view.findViewById(R.id.txtDate);
			heading = view.findViewById(R.id.txtEventName);
			initials_textView = view.findViewById(R.id.initials_textView);
		}
	}

	//Photo Gallery Holder Item
	public class PhotoGalleryHolder extends ListItemViewHolder {
		public SimpleDraweeView mImage;

		/**
		 * Gallery rows hold one image, and clicks go to the listener like the other holders.
		 */
		public PhotoGalleryHolder(View view) {
			super(view);
			findViews(view);
			view.setOnClickListener(this);
		}

		private void findViews(View view) {
			mImage = view.findViewById(R.id.galleryPhoto);
		}
	}
}
