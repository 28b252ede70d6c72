/*
 * Binds each event record to a list row that shows its name, an image and either a date line or a
 * replacement text. The image address is built by appending the record's image value to a fixed
 * base path. onBindViewHolder picks between a non-empty removeDateTimeShowText and a date line
 * assembled from dates, optional times and city, and hides whichever view is not used. Row taps go
 * through Holder to the base adapter's listener, which gets the item and its position.
 */
package com.torbevo.eventlist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.EventData;

public class EventListAdapter extends BaseRecyclerAdapter<EventData, EventListAdapter.Holder> {
    public EventListAdapter(Context context) {
        super(context);
    }



    @Override
    public int getLayout(int viewType) {
        return R.layout.row_eventlist;
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        holder.txtEventName.setText(getItem(position).name);

        // The image value is appended directly to the base path with no separator added, so it has
        // to carry whatever leading path the server expects.
        Uri uri = Uri.parse("https://api.events.example/conf/v1/main" + getItem(position).image);
        holder.img.setImageURI(uri);

        String city = getItem(position).city;
        StringBuilder builder = new StringBuilder();

        // Any non-empty removal text replaces the date line. Both branches set the visibility of
        // both views because rows are recycled and would otherwise keep a previous item's state.
        if(!getItem(position).removeDateTimeShowText.equalsIgnoreCase("")) {

            holder.txtEventDate.setVisibility(View.GONE);

            holder.textRemove.setVisibility(View.VISIBLE);
            holder.textRemove.setText(getItem(position).removeDateTimeShowText);
        }else {
            holder.textRemove.setVisibility(View.GONE);

            holder.txtEventDate.setVisibility(View.VISIBLE);

            if (getItem(position).startDate != null && !getItem(position).startDate.equals("")) {

                builder.append(DateTime.getDateWithLiteralWithoutYear(getItem(position).startDate));
                builder.append(" - ");
                builder.append(DateTime.getDateWithLiteralWithoutYear(getItem(position).endDate));
                builder.append(", ");

                String startYear = DateTime.getYearOnlyFromDate(getItem(position).startDate);
                String endYear = DateTime.getYearOnlyFromDate(getItem(position).endDate);

                // Years Y1 and Y2 that differ produce "Y1-Y2"; equal years produce a single year.
                if(startYear.equalsIgnoreCase(endYear)){
                    builder.append(startYear);
                }else{
                    builder.append(startYear+"-"+endYear);
                }

                // Times are added only when isTimeShown is "y" in either case. Stored values are
                // parsed as "yyyy-MM-dd HH:mm:ss" and shown as 12-hour time with an AM/PM marker.
                if(getItem(position).isTimeShown.equalsIgnoreCase("y")) {
                    builder.append(". ");

                    builder.append(DateTime.getInstance().formatDateTime(getItem(position).startDate, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                    builder.append(" - ");

                    if (getItem(position).endDate != null && !getItem(position).endDate.equals("")) {
                        builder.append(DateTime.getInstance().formatDateTime(getItem(position).endDate, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                    }
                }

            }


            // The city is appended after a comma only when present. When there is no start date it
            // is the only part of the text.
            if (city != null && !city.equals(""))
                builder.append(", " + city);

            holder.txtEventDate.setText(builder.toString());


        }

    }


    /**
     * Holds the row's views, looked up once, and registers itself as the click handler for the
     * whole row.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private SimpleDraweeView img;
        private TextView txtEventDate, txtEventName,textRemove;
        public Holder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.eventImage);
            txtEventDate = itemView.findViewById(R.id.txtDate);
            textRemove = itemView.findViewById(R.id.textRemove);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so the item passed is the one currently
            // shown in that row.
            getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());

        }
    }
}
