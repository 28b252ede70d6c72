/*
 * Static helpers shared across screens: Gson conversion, network and text checks, logging,
 * attendee names and avatars, and opening documents or links. Several helpers read stored data
 * through Preferences or the DAOs, so they need a context whose app data is already set up.
 */
package com.torbevo.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class Utility {

    /**
     * Returns null instead of throwing when the text is not valid JSON for the given type.
     */
    public static <T> T getObj(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Climbs the superclass chain to the first parameterized superclass and returns its type
     * arguments. For example, class A extends B<String> returns [String].
     */
    public static Type[] getType(Class<?> cls) {
        Type type = cls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments();
    }

    public static boolean hasNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }

    public static boolean isTextEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String capitalize(String text) {
        // Only the first character is upper-cased, e.g. "john smith" becomes "John smith". Null
        // and blank input come back unchanged.
        return isTextEmpty(text) ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static int dp2px(Context context, int dp) {
        // Rounds dp times the screen density, e.g. 10 dp at density 2.625 is 26.25, which rounds
        // to 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getAttendeeName(Context context, String firstName, String lastName) {
        // The event's name_order value picks the form. "firstname_lastname" gives "F L". Any other
        // value gives "L, F", or only "L" when the first name is blank.
        if (EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname"))
            return firstName + " " + lastName;
        return isTextEmpty(firstName) ? lastName : lastName + ", " + firstName;
    }

    public static String getAttendeeName(Context context, AttendeeData data) {
        return getAttendeeName(context, data.firstName, data.lastName);
    }

    public static DisplayImageOptions getDisplayOptions(boolean resetViewBeforeLoading) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(resetViewBeforeLoading)
                .build();
    }

    public static int getThemeColor() {
        // eventColor must already hold a colour string such as "#RRGGBB"; Color.parseColor throws
        // on null or badly formed input.
        return Color.parseColor(Constants.EventResource.eventColor);
    }

    public static void hideKeyBoard(Context context) {
        // The context must be an Activity. With no focused view there is no keyboard to hide.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAttendeeHidden(Context context) {
        AttendeeData data = getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);
        // Hidden means the stored user info parses and its hideAttendee flag is exactly "y".
        return data != null && "y".equals(data.hideAttendee);
    }

    public static boolean isMe(Context context, String attendeeId) {
        String myId = Preferences.getInstances(context).getAttendeeId();
        // False when nobody is logged in, since the stored id is then null.
        return myId != null && myId.equals(attendeeId);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // game QR codes carry a single token; vCards, multi-line and blank content are rejected
    public static boolean isValidQRFormat(String content) {
        // Surrounding spaces are trimmed first, so " A1 " passes while "A 1" does not.
        return content != null && content.trim().matches("\\S+");
    }

    public static boolean isValidType(String ext) {
        // matches() must cover the whole string, so "doc" and "PPTX" pass but "docs" does not.
        return ext != null && ext.toLowerCase().matches("pdf|docx?|pptx?|xlsx?");
    }

    public static void openDoc(Context context, File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased. With no dot, lastIndexOf
        // gives -1, so the whole name is used.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles this type; the localised ERROR_OCCURED text is
            // shown instead.
            Toast.makeText(context, LocaleDAO.getInstance(context).getValue("ERROR_OCCURED"), Toast.LENGTH_SHORT).show();
        }
    }

    public static Intent openLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void setImage(String fname, String lname, String attendeeImage,
                                TextView name, SimpleDraweeView profileImage, boolean showDefaultIcon) {

        // Initials are the first letter of each non-empty name, e.g. "ann" and "lee" give "AL".
        String initials = "";

        if (fname != null && !fname.equals("")) {
            initials += fname.substring(0, 1).toUpperCase();
        }
        if (lname != null && !lname.equals("")) {
            initials += lname.substring(0, 1).toUpperCase();
        }
        if (name != null)
            name.setText(initials);

        // An empty URI clears the image whenever the default icon is requested or there is no
        // image path.
        if (showDefaultIcon || attendeeImage == null || attendeeImage.equals("")) {
            profileImage.setImageURI("");
        } else {
            // The attendee image value is a path appended to a fixed base address.
            profileImage.setImageURI(Uri.parse("https://conf.example/conf/v1/main" + attendeeImage));
        }
    }

    public static void setNavigationLayoutBackground(View view, String imagePath) {
        // imagePath must be a file path, which BitmapDrawable decodes into a bitmap.
        view.setBackground(new BitmapDrawable(view.getResources(), imagePath));
    }
}
