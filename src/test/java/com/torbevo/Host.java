package com.torbevo;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: starts the launcher, then each activity and service the app
 * asks for, lets the loopers and the app's threads run, and reads what the screen on top shows.
 */
public class Host {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Service> services = new ArrayList<>();

    public Host launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        start(main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        return settle();
    }

    /** Runs the app until it has nothing left to do for a while: loopers idle, no screen or service waiting. */
    public Host settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 600 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            Intent service = app.getNextStartedService();
            Intent activity = nextStartedActivity();
            if (service != null) startService(service);
            if (activity != null) start(activity);
            dropFinished();
            if (service != null || activity != null || !shadowOf(Looper.getMainLooper()).isIdle())
                quietSince = System.currentTimeMillis();
            sleep(25);
        }
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Clicks the visible view showing this text (or its nearest clickable parent, or its list row). */
    public Host click(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + screen());
        View target = view;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView))
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        if (target != null && target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target != null ? target : view).performClick();
        }
        return settle();
    }

    /** Picks a drawer item (NavigationView) or an options-menu item by its title. */
    public Host menu(String title) {
        NavigationView navigation = findNavigation(current().getWindow().getDecorView());
        if (navigation != null && item(navigation.getMenu(), title) != null) {
            navigation.getMenu().performIdentifierAction(item(navigation.getMenu(), title).getItemId(), 0);
        } else {
            shadowOf(current()).clickMenuItem(item(shadowOf(current()).getOptionsMenu(), title).getItemId());
        }
        return settle();
    }

    public Host type(String hint, String text) {
        EditText edit = (EditText) find(current().getWindow().getDecorView(), hint);
        if (edit == null) throw new AssertionError("no field \"" + hint + "\" on " + screen());
        edit.setText(text);
        return settle();
    }

    public Host back() {
        current().onBackPressed();
        return settle();
    }

    /** The toolbar's title and every visible text on the screen on top, the drawer's items included. */
    public List<String> screen() {
        List<String> texts = new ArrayList<>();
        texts.add("[" + current().getClass().getSimpleName() + "]");
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    public void stop() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        for (Service service : services) service.onDestroy();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size()).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (ActivityController<? extends Activity> controller : stack) {
            if (intent != null) break;
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        return intent;
    }

    private void dropFinished() {
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().resume();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null)
            texts.add("title: " + ((Toolbar) view).getTitle());
        if (view instanceof NavigationView) {
            NavigationView navigation = (NavigationView) view;
            if (navigation.getHeaderCount() > 0) collect(navigation.getHeaderView(0), texts);
            for (int i = 0; i < navigation.getMenu().size(); i++) texts.add("drawer: " + navigation.getMenu().getItem(i).getTitle());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || (((TextView) view).getHint() != null && text.contentEquals(((TextView) view).getHint()))))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static NavigationView findNavigation(View view) {
        if (view instanceof NavigationView) return (NavigationView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationView found = findNavigation(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; menu != null && i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
