package com.torbevo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.android.material.navigation.NavigationView;
import com.torbevo.activities.Gridhome;
import com.torbevo.myaccount.MyAccountFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: starts the launcher, then each activity and service the app
 * asks for, lets the loopers and the app's threads run, and reads what the screen on top shows.
 */
public class Host {

    /**
     * The screens in start order, top of the deque is the screen on top; current() reads it with
     * peek().
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Every screen started so far, in order. */
    public final List<Activity> history = new ArrayList<>();
    /**
     * One controller per service class name, so a service started or bound again reuses the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Storage and bind handlers are set before the first screen starts, so a launcher screen that
     * checks storage or binds in onCreate already finds them. The launcher screen is the first
     * match; get(0) throws when the app has none.
     */
    public Host launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, as on a phone
        bindableServices();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        start(main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        return settle();
    }

    /** Runs the app until it has nothing left to do for a while: loopers and its threads idle, no screen or service waiting,
     *  no timer due within 3.5 seconds (time passes at once while the app only waits for a timer, up to 10 seconds after
     *  its last screen, service or background work). */
    public Host settle() {
        // Quiet time is measured on the wall clock, while timers run on the looper's uptime clock.
        // The loop ends after one second of wall time with nothing to do, or after 60 seconds
        // without an error.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000, startTime = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() < end) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            main.idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Intent activity = nextStartedActivity();
            // Both intents are read before either starts, so one round starts at most one service
            // and one screen; the rest wait for the next round.
            if (service != null) startService(service);
            if (activity != null) start(activity);
            dropFinished();
            boolean working = service != null || activity != null || appThreadsBusy();
            // Any work restarts the 10-second window for skipping ahead to timers.
            if (working) startTime = SystemClock.uptimeMillis();
            // Example: the next task is due at 12000 ms uptime and it is now 10500, so due is
            // 1500, under 3500, and counts as a timer soon.
            long due = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // A scheduled time of 0 is taken as no timer at all.
            boolean timerSoon = main.getNextScheduledTaskTime().toMillis() > 0 && due < 3500
                    && SystemClock.uptimeMillis() - startTime < 10000; // not endless: animations and repeating timers
            if (working || !main.isIdle() || timerSoon)
                quietSince = System.currentTimeMillis();
            // The clock moves ahead only in a round that started nothing, so a new screen gets its
            // own pass first. Math.max keeps a task already past due from giving a negative
            // duration.
            if (service == null && activity == null && timerSoon)
                main.idleFor(Duration.ofMillis(Math.max(due, 0)));
            // Gives the app's threads real time to run between rounds.
            sleep(25);
        }
        return this;
    }

    /** The app's background work: AsyncTasks, IntentServices and the image loader's threads, or any thread running the
     *  app's own code (not the chat's long polls, which wait on the network for as long as the app runs). */
    private static boolean appThreadsBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // This thread and any thread not RUNNABLE (waiting, sleeping, blocked) never count as
            // busy.
            if (thread == Thread.currentThread() || thread.getState() != Thread.State.RUNNABLE) continue;
            String name = thread.getName();
            if (name.startsWith("AsyncTask") || name.startsWith("IntentService") || name.startsWith("uil-pool")) return true;
            // Any other thread with a frame in the app's package counts, whatever its name.
            for (StackTraceElement frame : entry.getValue())
                if (frame.getClassName().startsWith("com.torbevo.")) return true;
        }
        return false;
    }

    /** Settles again until the condition holds: the app's threads may take a while before they post their results. */
    public Host until(java.util.function.BooleanSupplier condition) {
        // Each settle() can take up to 60 seconds on its own, so the total can run past this
        // limit. The condition is checked once more before failing, so a result that arrives late
        // still passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) settle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out on " + screen());
        return this;
    }

    /** Opens the event from the event list and waits for its home and drawer; says Cancel to the push question when asked. */
    public Host open(String event) {
        click(event);
        until(() -> current() instanceof Gridhome && !screen().contains("Loading events…")
                && screen().stream().anyMatch(text -> text.startsWith("drawer: ")));
        // The push question appears only sometimes, so Cancel is clicked only when it shows.
        return screen().contains("Cancel") ? click("Cancel") : this;
    }

    /** Logs in from the drawer's My Account and waits for the account screen. */
    public Host login(String email, String code) {
        return menu("My Account").type("Email", email).type("Confirmation code", code).click("Login")
                .until(() -> ((Gridhome) current()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyAccountFragment);
    }

    /** Those of the texts that the screen shows, in the order shown. */
    public List<String> among(String... texts) {
        // Keeps the screen's order and its repeats. Texts not shown are left out, and toolbar
        // titles never match because they carry the "title: " prefix.
        List<String> shown = new ArrayList<>();
        for (String text : screen())
            if (Arrays.asList(texts).contains(text)) shown.add(text);
        return shown;
    }

    /** Types the query into the toolbar's search field, as the user does with the keyboard up. */
    public Host search(String query) {
        MenuItem item = ((Toolbar) current().findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The action view exists only once the item is expanded.
        item.expandActionView();
        SearchView field = (SearchView) item.getActionView();
        View text = field.findViewById(androidx.appcompat.R.id.search_src_text);
        text.requestFocus();
        // Focus is set only while the query changes, then cleared, so the field does not keep the
        // window's focus for later steps.
        shadowOf(current()).setCurrentFocus(text); // the window reports the field the user types in
        // false changes the query without submitting it, as while typing.
        field.setQuery(query, false);
        text.clearFocus();
        shadowOf(current()).setCurrentFocus(null);
        return settle();
    }

    /** The list row holding the shown text. */
    public View row(String text) {
        // The text must sit inside a RecyclerView row; the walk goes up until the parent is the
        // RecyclerView.
        View view = find(root(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + screen());
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    public Activity current() {
        // Null once every screen is gone; most methods here call current() without checking.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Clicks the visible view showing this text (or its nearest clickable parent, or its list row). */
    public Host click(String text) {
        View view = find(root(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + screen());
        View target = view;
        // Walks up to the first clickable view, but stops at a direct child of an AdapterView,
        // because list rows there are not clickable themselves.
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView))
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        // A row that is not clickable gets the list's item click, with its position and id, as a
        // tap on that row would.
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
        // Looks in the drawer first, then a toolbar's menu, then the options menu. A title in both
        // the drawer and the toolbar picks the drawer. A title found in none fails when its item
        // is null.
        NavigationView navigation = findNavigation(current().getWindow().getDecorView());
        if (navigation != null && item(navigation.getMenu(), title) != null) {
            navigation.getMenu().performIdentifierAction(item(navigation.getMenu(), title).getItemId(), 0);
        } else if (toolbarWith(current().getWindow().getDecorView(), title) != null) {
            Menu actions = toolbarWith(current().getWindow().getDecorView(), title).getMenu();
            actions.performIdentifierAction(item(actions, title).getItemId(), 0);
        } else {
            shadowOf(current()).clickMenuItem(item(shadowOf(current()).getOptionsMenu(), title).getItemId());
        }
        return settle();
    }

    /** Selects the spinner item showing this text. */
    public Host pick(String text) {
        Spinner spinner = findSpinner(current().getWindow().getDecorView(), text);
        if (spinner == null) throw new AssertionError("no choice \"" + text + "\" on " + screen());
        // Every matching position is selected in turn, so with repeated texts the last one wins.
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        return settle();
    }

    public Host type(String hint, String text) {
        // Matches a field by its hint while empty, or by its current text; the first visible match
        // must be an EditText.
        EditText edit = (EditText) find(root(), hint);
        if (edit == null) throw new AssertionError("no field \"" + hint + "\" on " + screen());
        edit.setText(text);
        return settle();
    }

    /** Back closes the dialog on top, else goes back from the screen on top. */
    public Host back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog left behind by a screen below does not take the back press; the screen on top
        // does.
        if (dialog != null && dialog.isShowing() && !hiddenWithItsScreen(dialog)) dialog.onBackPressed();
        else current().onBackPressed();
        return settle();
    }

    /** The toolbar's title and every visible text on the screen on top, the drawer's items included. */
    public List<String> screen() {
        List<String> texts = new ArrayList<>();
        // The first entry is always the screen's class name in brackets.
        texts.add("[" + current().getClass().getSimpleName() + "]");
        collect(current().getWindow().getDecorView(), texts);
        // With a dialog on top, the screen's texts come first, then "[dialog]", then the dialog's
        // texts.
        if (root() != current().getWindow().getDecorView()) {
            texts.add("[dialog]");
            collect(root(), texts);
        }
        return texts;
    }

    /** The dialog on top, when one shows, else the screen on top. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !hiddenWithItsScreen(dialog) ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** A dialog shows in the window of the screen it was shown on: not over a screen opened after it, nor once that screen is gone. */
    private boolean hiddenWithItsScreen(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity && context != current();
    }

    public void stop() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        // the app's threads still running would write into the next test's backend and database
        long end = System.currentTimeMillis() + 30000;
        while (appThreadsBusy() && System.currentTimeMillis() < end) sleep(25);
    }

    /** Intents for the device's own apps (camera, gallery, dialer, mail, share sheet…): kept here, not started. */
    public final List<Intent> device = new ArrayList<>();

    private void start(Intent intent) {
        // An intent with no component is one for the device's own apps. launch() sets the
        // component itself so the launcher screen is started here.
        if (intent.getComponent() == null) {
            device.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Clearing the task destroys every screen. Otherwise the screen below is only paused
            // and stopped, so back can bring it back.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            // setup() runs the screen through create, start and resume.
            stack.push(Robolectric.buildActivity(type, intent).setup());
            history.add(current());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        // Each bind recorded one skip, and remove() uses up one, so a later real start of the same
        // service still runs.
        if (bindsToSkip.remove(intent.getComponent().getClassName())) return;
        // The start id is the number of services created so far, counted after this one is
        // created. The first service started gets 1.
        service(intent).withIntent(intent).startCommand(0, services.size());
    }

    /** The one instance of the service the intent names, created when first started or bound. */
    private ServiceController<? extends Service> service(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name))
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            return services.get(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric also lists each bindService as a started service: those are not started. */
    private final List<String> bindsToSkip = new ArrayList<>();

    /** bindService hands the connection a binder that creates the service and asks its onBind when first used. */
    private void bindableServices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Every service the manifest declares gets a bind handler.
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Intent intent = new Intent().setComponent(new ComponentName(app, info.name));
                IBinder binder = new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        bindsToSkip.add(info.name);
                        // The service is created and asked for onBind only when the connection
                        // first asks for its interface. The connection then gets the service's own
                        // object, in the same process.
                        return service(intent).get().onBind(intent).queryLocalInterface(descriptor);
                    }
                };
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent nextStartedActivity() {
        // Starts made from the application come first, then those from each screen, top down; only
        // the first one found is returned per call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (ActivityController<? extends Activity> controller : stack) {
            if (intent != null) break;
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        return intent;
    }

    private void dropFinished() {
        // The bottom screen is never dropped, even when finishing, so current() stays non-null.
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            // Order as on a device: pause, deliver the result to the screen below, destroy, then
            // restart and resume the screen below.
            ActivityController<? extends Activity> done = stack.pop().pause();
            if (askedForResult(done.get().getIntent())) // the screen below gets the result when it asked for one
                shadowOf(stack.peek().get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            done.stop().destroy();
            stack.peek().restart().resume();
        }
    }

    /** Android delivers a result only to a screen that started the finished one for a result (request code 0 or more),
     *  not after a plain startActivity (request code -1), which Robolectric's receiveResult would deliver too. */
    private static boolean askedForResult(Intent intent) {
        try {
            // Looks up the request code Robolectric recorded when this intent was started.
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method find = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object asked = find.invoke(instrumentation, intent);
            java.lang.reflect.Field code = asked.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(asked) >= 0;
        } catch (java.lang.reflect.InvocationTargetException notStarted) { // "No intent matches": not started by the app
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null)
            texts.add("title: " + ((Toolbar) view).getTitle());
        // Only the header's texts and the menu items are read, not the drawer's child views. A
        // visible, non-empty counter is appended, for example "drawer: Alerts [2]"; an empty one
        // gives "drawer: Alerts".
        if (view instanceof NavigationView) {
            NavigationView navigation = (NavigationView) view;
            if (navigation.getHeaderCount() > 0) collect(navigation.getHeaderView(0), texts);
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                MenuItem item = navigation.getMenu().getItem(i);
                TextView badge = item.getActionView() == null ? null : item.getActionView().findViewById(com.ccap.R.id.counter);
                boolean counted = badge != null && badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0;
                texts.add("drawer: " + item.getTitle() + (counted ? " [" + badge.getText() + "]" : ""));
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Depth-first, in child order; the first visible view whose text or hint equals the text
     * exactly wins.
     */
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

    private static Spinner findSpinner(View view, String text) {
        // The spinner itself must be shown, but hidden groups are still searched for it.
        if (view instanceof Spinner && view.isShown())
            for (int i = 0; i < ((Spinner) view).getCount(); i++)
                if (text.equals(String.valueOf(((Spinner) view).getItemAtPosition(i)))) return (Spinner) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = findSpinner(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The toolbar (the screen's action bar) whose menu has this item. */
    private static Toolbar toolbarWith(View view, String title) {
        // Visibility is not checked here, nor in findNavigation().
        if (view instanceof Toolbar && item(((Toolbar) view).getMenu(), title) != null) return (Toolbar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbarWith(((ViewGroup) view).getChildAt(i), title);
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
        // A null menu has no items. The match is exact and case-sensitive.
        for (int i = 0; menu != null && i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt turns into an unchecked failure of the test.
            throw new IllegalStateException(e);
        }
    }
}
