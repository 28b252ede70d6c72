/*
 * Edits one to-do item and its optional reminder. setUp reads the id and type from the intent
 * extras and asks the presenter for the note. showNote then fills the text field, the reminder
 * switch and the date and time pickers. While the user edits, the picker listeners rewrite
 * mNotesData.noteReminder and the dateTime label together. Saving builds a fresh NotesData,
 * reschedules any earlier reminder and hands the note to the presenter. onNoteSaved schedules a
 * first-time reminder and closes the screen. setUp and listenerHandler dereference the views
 * assigned in initViews, so initViews must run first.
 */
package com.torbevo.notes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.services.EmailService;
import com.torbevo.backend.services.Service;
import com.torbevo.data.EmailData;
import com.torbevo.data.NotesData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ToDoActivity extends BaseActivity<NotePresenter> implements NoteContract.View, View.OnClickListener {

    /**
     * Working copy of the note. Extras fill id and noteType, showNote replaces it with a copy, and
     * the save and update callbacks replace it again. The picker listeners keep noteReminder in
     * "yyyy-MM-dd HH:mm:ss" form.
     */
    private NotesData mNotesData = new NotesData();
    private Button mSaveButton, deleteBtn, dateBtn, timeBtn;
    private EditText toDoEditText;
    private Switch alarmSwitch;
    private LinearLayout dateTimeLayout;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView dateTime, onOffReminder, subjectLabel, setDateTime;
    private Toolbar toolbar;
    private NestedScrollView nestedScrollThingsTodo;
    /**
     * Reminder the note had when loaded; empty means it had none. On save, a non-empty value is
     * cancelled and rescheduled in onClick, while an empty one leaves scheduling to onNoteSaved.
     */
    private String oldReminder;
    private final static int REQUEST_CODE_FOR_PERMISSION = 2;
    /**
     * Lets the first past-time change from the time picker through without a toast or a reset; it
     * is cleared on that first such change.
     */
    private boolean firstTime = true;

    @Override
    public void showList(List<NotesData> notesData) {

    }

    @Override
    public void showNote(NotesData notesData) {

        // A blank reminder means no alarm. The reminder then defaults to the current time in the
        // note's zone, so the pickers and label still have a start value while the switch stays
        // off.
        mNotesData = new NotesData(notesData);
        this.toDoEditText.setText(mNotesData.noteText);


        String dateAndTime;
        if (TextUtils.isEmpty(mNotesData.noteReminder.trim())) {
            alarmSwitch.setChecked(false);
            dateAndTime = DateTime.getInstance().currentTimeInTimeZone(mNotesData.timeZone);
            this.mNotesData.noteReminder = dateAndTime;

        }
        else{
            dateAndTime = mNotesData.noteReminder;
            oldReminder = mNotesData.noteReminder;
            alarmSwitch.setChecked(true);

        }

        // Reformats the stored value for display, so "14:30:00" shows as "02:30 PM". The time
        // listener later parses this label back with the same display pattern.
        dateTime.setText(DateTime.getInstance().convertDateFormat(dateAndTime, "yyyy-MM-dd HH:mm:ss", "MMM-dd-yyyy hh:mm a"));
        // initDatePicker also registers datePickerListener, so date changes are tracked only after
        // the first showNote.
        initDatePicker(mNotesData.noteReminder, mNotesData.timeZone);
        setTimePicker(mNotesData.noteReminder, mNotesData.timeZone);
    }

    @Override
    public void onNoteSaved(NotesData notesData) {
        // Only a note that had no reminder before and now has the switch on is scheduled here.
        // Older reminders were already rescheduled in onClick. A failure is swallowed so the toast
        // and finish still happen.
        try {
            if (TextUtils.isEmpty(oldReminder) && alarmSwitch.isChecked()) {
                notesData.timeZone = mNotesData.timeZone;
                DateTime.getInstance().saveReminder(this, notesData);
            }
        } catch (Exception e) {

        }

        this.mNotesData = notesData;
        // A noteId of "0" marks a note that was new, the same test onClick uses to set
        // lastOperation.
        if (notesData.noteId.equals("0"))
            showToast(getLocale("TO_DO_SAVED_SUCCESSFULLY"));
        else
            showToast(getLocale("TO_DO_UPDATED_SUCCESSFULLY"));

        finishActivity();
    }

    @Override
    public void onNoteUpdated(NotesData notesData) {

        // Replaces the working copy without closing the screen, unlike onNoteSaved.
        this.mNotesData = notesData;
    }

    @Override
    public void onNoteDelete() {
        Toast.makeText(this, getLocale("TO_DO_DELETED_SUCCESSFULLY"), Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void showDeleteBtn() {
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        mSaveButton = findViewById(R.id.saveBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        toDoEditText = findViewById(R.id.todofield);
        alarmSwitch = findViewById(R.id.reminderToggle);
        dateTimeLayout = findViewById(R.id.dateTimelay);
        dateTime = findViewById(R.id.dateTime);
        dateBtn = findViewById(R.id.dateBtn);
        timeBtn = findViewById(R.id.timeBtn);
        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);
        nestedScrollThingsTodo = findViewById(R.id.nestedScrollThingsTodo);
        // The 12-hour view matches the "hh:mm a" label, and the minimum date keeps past days out
        // of the date picker.
        timePicker.setIs24HourView(false);
        datePicker.setMinDate(System.currentTimeMillis());
        toolbar = findViewById(R.id.toolbar);
        subjectLabel = findViewById(R.id.subjectlabel);
        onOffReminder = findViewById(R.id.on_offReminder);
        setDateTime = findViewById(R.id.setDateTime);

    }

    @Override
    public void setUp() {
        // Reset before the fetch so that only a note loaded with a reminder sets it again in
        // showNote.
        oldReminder = "";
        // getData must run first, because fetchNote takes the type and id it reads; the id is
        // passed as its decimal string.
        getData();
        getPresenter().fetchNote(mNotesData.noteType,(mNotesData.id)+"",this);

        setDateTime.setText(getLocale("SET_DATA_AND_TIME"));
        onOffReminder.setText(getLocale("ONOFF_REMINDER"));
        subjectLabel.setText(getLocale("SUBJECT"));
        toDoEditText.setHint(getLocale("WHAT_DO_YOU_HAVE_TO_DO"));
        dateBtn.setText(getLocale("SET_DATE"));
        timeBtn.setText(getLocale("SET_TIME"));
        mSaveButton.setText(getLocale("SAVE"));
        deleteBtn.setText(getLocale("DELETE"));

    }

    public void getData() {
        Bundle extra = getIntent().getExtras();
        // Without extras, id and noteType keep whatever NotesData starts with.
        if (extra != null) {
            mNotesData.id = extra.getInt("id");
            mNotesData.noteType = extra.getString("type");
        }

    }

    @Override
    public void listenerHandler(boolean isListen) {
        // All listeners are attached whatever isListen is; the date picker's listener comes from
        // initDatePicker instead.
        super.listenerHandler(isListen);
        mSaveButton.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        dateBtn.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
        alarmSwitch.setOnCheckedChangeListener(mToggleListener);
        timePicker.setOnTimeChangedListener(timeChangeListener);

    }

    @Override
    public NotePresenter setPresenter() {
        return new NotePresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        viewsColorList.add(mSaveButton);
        viewsColorList.add(dateBtn);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_to_do_detail;
    }

    @Override
    public String[] getScreenName() {
        return new String[]{"TODO_DETAIL_VIEW", ""};
    }

    /**
     * true highlights the time tab: time is filled with the theme colour and white text, and date
     * gets the left outline and black text. false is the reverse. onClick passes false for the
     * date button and true for the time button.
     */
    private void setButton(boolean dateTime) {
        if (dateTime) {
            dateBtn.setBackgroundResource(R.drawable.left_round_stroke);
            timeBtn.setBackgroundColor(getThemeColor());
            timeBtn.setTextColor(Color.WHITE);
            dateBtn.setTextColor(Color.BLACK);
        } else {
            dateBtn.setBackgroundColor(getThemeColor());
            dateBtn.setTextColor(Color.WHITE);
            timeBtn.setTextColor(Color.BLACK);
            timeBtn.setBackgroundResource(R.drawable.right_round_stroke);

        }
    }

    // moves the date picker to the given date
    public void setDatePicker(String date, String timeZone) {
        // Each field is read separately from the same reminder string in the given time zone.
        int day = DateTime.getInstance().getDateVariable(Calendar.DATE, date, timeZone);
        int month = DateTime.getInstance().getDateVariable(Calendar.MONTH, date, timeZone);
        int year = DateTime.getInstance().getDateVariable(Calendar.YEAR, date, timeZone);
        datePicker.updateDate(year, month - 1, day);
    }

    // is called by activity when it was opened for a first time
    public void initDatePicker(String date, String timeZone) {
        int day = DateTime.getInstance().getDateVariable(Calendar.DATE, date, timeZone);
        int month = DateTime.getInstance().getDateVariable(Calendar.MONTH, date, timeZone);
        int year = DateTime.getInstance().getDateVariable(Calendar.YEAR, date, timeZone);
        // init both moves the picker and installs datePickerListener.
        datePicker.init(year, month, day, datePickerListener);
    }

    // updating time picker based on value provided
    public void setTimePicker(String time, String timeZone) {
        // HOUR_OF_DAY gives 0–23, the range setCurrentHour takes even in 12-hour view.
        int hour = DateTime.getInstance().getDateVariable(Calendar.HOUR_OF_DAY, time, timeZone);
        int minute = DateTime.getInstance().getDateVariable(Calendar.MINUTE, time, timeZone);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    private final DatePicker.OnDateChangedListener datePickerListener = (view, year, monthOfYear, dayOfMonth) -> {
        // Month and day are zero-padded, so monthOfYear 3 and dayOfMonth 7 give "<year>-03-07".
        // The true flag tells updateDate this is the date part; the time listener passes false
        // with an "H:m" string.
        String textDate = String.valueOf(year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
        String modifiedDate = DateTime.getInstance().updateDate(textDate, mNotesData.noteReminder, mNotesData.timeZone, true);
        mNotesData.noteReminder = modifiedDate;
        dateTime.setText(DateTime.getInstance().convertDateFormat(modifiedDate, "yyyy-MM-dd HH:mm:ss", "MMM-dd-yyyy hh:mm a"));

    };


    private final TimePicker.OnTimeChangedListener timeChangeListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
            // Starts from today with the picked hour and minute; the seconds stay those of the
            // current time.
            final Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            Date selectedDate = new Date();
            selectedDate.setHours(hourOfDay);
            selectedDate.setMinutes(minute);

            String dt = dateTime.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat( "MMM-dd-yyyy hh:mm a");
            try {
                Date d = sdf.parse(dt);
                // Date.getYear returns years since 1900 and setYear takes the same, so the copy
                // keeps the year. If the label fails to parse, selectedDate keeps today's date.
                selectedDate.setYear(d.getYear());
                selectedDate.setMonth(d.getMonth());
                selectedDate.setDate(d.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A past time is not stored. After the first such call the user gets a toast and the
            // picker jumps to the current hour and minute.
            if (selectedDate.before(currentDate)) {
                if(firstTime==false) {
                    showToast(getString(R.string.selected_time_should_be_greater_than_current_time));
                    timePicker.setCurrentHour(currentDate.getHours());
                    timePicker.setCurrentMinute(currentDate.getMinutes());
                }
                firstTime = false;
            } else {
                // Unpadded, so 9 and 5 give "9:5"; updateDate merges it into the stored reminder
                // and the label is redrawn.
                String textTime = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                String modifiedDate = DateTime.getInstance().updateDate(textTime, mNotesData.noteReminder, mNotesData.timeZone, false);
                mNotesData.noteReminder = modifiedDate;
                dateTime.setText(DateTime.getInstance().convertDateFormat(modifiedDate, "yyyy-MM-dd HH:mm:ss", "MMM-dd-yyyy hh:mm a"));
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                // Trimmed text must be non-empty, or the save stops with a toast.
                String note = toDoEditText.getText().toString().trim();
                if (TextUtils.isEmpty(note) || note.equals("")) {
                    showToast(getLocale("PLEASE_ADD_TEXT_FOR_TODO"));
                    return;
                }
                // A new object is built instead of mutating mNotesData, which stays the source for
                // the reminder and ids until the presenter answers.
                NotesData notesData = new NotesData();

                notesData.id = mNotesData.id;
                notesData.noteText = note;

                notesData.noteId = mNotesData.noteId;
                notesData.noteSync = "0";
                // With the switch off, both the display date and the reminder are saved empty,
                // which is how a removed alarm is stored.
                notesData.noteDate = dateTime.getText().toString();
                if(alarmSwitch.isChecked()==false){
                    notesData.noteDate="";
                }

                if (alarmSwitch.isChecked()) {
                    notesData.noteReminder = mNotesData.noteReminder;
                } else {
                    notesData.noteReminder = "";
                }


                notesData.timeZone = mNotesData.timeZone;
                notesData.noteType = mNotesData.noteType;
                String lastOpt;
                // lastOperation "0" marks an insert and "1" an update, both keyed on noteId "0".
                if (mNotesData.noteId.equals("0")) {
                    lastOpt = "0";
                } else {
                    lastOpt = "1";
                }
                notesData.lastOperation = lastOpt;
                try {
                    // Only a previously loaded reminder is cancelled here, and it is rescheduled
                    // only if the switch is still on. Errors are swallowed so the save still goes
                    // through.
                    if (!TextUtils.isEmpty(oldReminder)) {
                        DateTime.getInstance().deleteReminder(this, notesData.timeZone, oldReminder, mNotesData);
                        if (alarmSwitch.isChecked()) {

                            DateTime.getInstance().saveReminder(this, notesData);
                        }

                    }
                } catch (Exception e) {

                }
                // A non-zero row id updates the note; id 0 inserts it.
                if (notesData.id != 0)
                    getPresenter().updateNote(notesData, this);
                else
                    getPresenter().saveNote(notesData, this);

                break;


            case R.id.deleteBtn:

                // A single-element list, because deleteNotes takes a list.
                final List<NotesData> list = new ArrayList<>();
                list.add(mNotesData);
                CustomDialog.getDialog(this, () -> {
                    try {


                        for(int i=0;i<list.size();i++) {

                            // Each reminder is cancelled before the note is deleted. A failure is
                            // only logged, and deleteNotes still runs.
                            DateTime.getInstance().deleteReminder(this, list.get(i).timeZone, list.get(i).noteReminder, list.get(i));
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    getPresenter().deleteNotes(list, this);
                }).show(getLocale("DO_YOU_WANT_TO_DELETE_THIS_TO_DO_ITEM"));
                break;


            case R.id.dateBtn:
                // Shows only the date picker and styles the tabs to match.
                datePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
                setButton(false);
                break;

            case R.id.timeBtn:
                datePicker.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);
                setButton(true);
                final Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();
                Date selectedDate = new Date();

                // Rebuilds the shown month, day, hour and minute onto today; the year is not
                // copied, so the current year is used for the check below.
                String dt = dateTime.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat( "MMM-dd-yyyy hh:mm a");
                try {
                    Date d = sdf.parse(dt);
                    selectedDate.setMonth(d.getMonth());
                    selectedDate.setDate(d.getDate());
                    selectedDate.setHours(d.getHours());
                    selectedDate.setMinutes(d.getMinutes());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // a reminder in the past is moved to the current time
                if(selectedDate.before(currentDate)) {
                    // Moving the picker here can also move the stored reminder through
                    // timeChangeListener.
                    timePicker.setCurrentHour(currentDate.getHours());
                    timePicker.setCurrentMinute(currentDate.getMinutes());
                }



                break;

            default:
                break;

        }
    }



    /**
     * Shows or hides the date and time controls. Switching on also closes the keyboard. The
     * switch's state is read again at save time to keep or drop the reminder.
     */
    private final CompoundButton.OnCheckedChangeListener mToggleListener = (buttonView, isChecked) -> {

        if (isChecked) {
            dateTimeLayout.setVisibility(View.VISIBLE);
        } else {
            dateTimeLayout.setVisibility(View.GONE);
        }
        if (alarmSwitch.isChecked()) {
            Utility.hideKeyBoard(this);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_session_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.emailNotes) {
            // Empty text only shows a toast. Otherwise the note is emailed after a confirmation
            // dialog.
            if (toDoEditText.getText().toString().trim().length() != 0) {
                CustomDialog.getDialog(this, () -> {
                    Service service = new Service(new EmailService());
                    // With the switch off, the label is blanked, so the body is the note text, a
                    // newline and a space, and nothing after it. The blank stays on screen
                    // afterwards.
                    if(alarmSwitch.isChecked()==false){
                        dateTime.setText("");
                    }
                    service.sendMessage(new EmailData("", "Things to do", toDoEditText.getText().toString()+"\n "+dateTime.getText().toString()), this);

                }).show(getLocale("WOULD_LIKE_TO_SHARE_VIA_E_MAIL"));
            } else {
                showToast(getLocale("PLEASE_ENTER_TEXT"));
            }
        }

        // true is returned for every item, so none falls through to the default handling.
        return true;
    }
}
