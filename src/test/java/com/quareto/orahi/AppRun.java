package com.quareto.orahi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.backgroundServices.MyFcmListenerService;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.valradex.MqttManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.moquette.broker.Server;
import orahiserver.OrahiServer;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import orahiserver.Store;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app the way Android would under Robolectric: the stand-in server, an activity stack
 * that follows every started and finished activity, a user who allows each permission asked for,
 * and the clock moving on while the app waits for its server.
 */
public class AppRun {
    /**
     * Static, so it lives as long as the loaded class; the null check starts it at most once
     * there.
     */
    private static OrahiServer server;

    /** One stand-in server per test sandbox, started before the app reads its address. */
    public static OrahiServer server() {
        if (server == null) {
            try {
                // Port 0 lets the OS pick any free port, so parallel runs never clash.
                server = OrahiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only after start, so whoever reads the property gets a live address.
            System.setProperty("orahi.server", server.url());
        }
        return server;
    }

    /**
     * One MQTT broker (moquette) per test JVM on a free port of 127.0.0.1, started before the app
     * connects; the app finds it through the property "orahi.mqtt".
     */
    public static void broker() {
        if (System.getProperty("orahi.mqtt") == null) {
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            // Persistence is off, so the broker keeps no state on disk between JVMs.
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            try {
                // Opened only to learn a free port, then closed by try-with-resources so the
                // broker can bind the same port.
                try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    config.setProperty("port", String.valueOf(free.getLocalPort()));
                }
                new Server().startServer(config);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // The property doubles as the started flag checked above, so it is set last.
            System.setProperty("orahi.mqtt", "tcp://127.0.0.1:" + config.getProperty("port"));
        }
    }

    /** Another device's client on the broker, handing each message it hears on the topics on as "topic text". */
    public static MqttClient otherDevice(String clientId, Consumer<String> heard, String... topics) throws MqttException {
        MqttClient client = new MqttClient(System.getProperty("orahi.mqtt"), clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                // MqttMessage's text form is its payload, giving lines like "rides/1 hello".
                heard.accept(topic + " " + message);
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect();
        for (String topic : topics) {
            // QoS 1, matching what is published in the steps.
            client.subscribe(topic, 1);
        }
        return client;
    }

    /**
     * A new run is a new app process: the static state a process starts without is dropped
     * (Robolectric keeps the app's classes loaded from one test to the next).
     */
    public AppRun() {
        // Cleared first, before anything below reads the profile.
        AppController.deleteProfileCache();
        dropChatConnection();
        // granted at install, as Android grants the normal permissions the manifest declares
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // These static flags would otherwise carry over from the previous test in the same loaded
        // classes.
        AppController.activityInBackground = false;
        AppController.activityResumedFromBackground = false;
        // the notification cards' templates, ids, intents, picked times and stars
        Constants.drnInfoMap.clear();
        Constants.drnIntentMap.clear();
        Constants.drnActionDataMap.clear();
        Constants.notificationsIDsMap.clear();
        Constants.drn_feed_bk_star_rating_clicked.clear();
        // The listener keeps inFlight as queued minus finished and stamps the last finish, for
        // awaitWork.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                    finishedAt = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Signs the server's user in on this device, on a fresh local store (and the idle stamp and
     * chat connection of a new process): the profile fields that sign-in stores, so that the splash routes it home.
     */
    public static UserProfile signIn(String userId) {
        // The local store is emptied before the profile is saved, so nothing from an earlier user
        // mixes with it.
        AppController.clearDB();
        OPref.clearAll();
        Constants.userIdleTimeStamp = 0;
        dropChatConnection();
        // An id the server does not know gives null here and fails at the first get.
        Store.User u = server().state().users.get(userId);
        UserProfile p = new UserProfile();
        p.setUserID(userId);
        p.setLoginStatus(true);
        p.setName(u.get("name"));
        p.setEmail(u.get("email"));
        p.setMobile(u.get("mobile"));
        p.setGender(u.get("gender"));
        p.setUserType(u.get("user_type"));
        p.setUserTravelMode(u.get("travel_mode"));
        p.setHome_loc(u.get("home_loc"));
        p.setOfc_loc(u.get("office_loc"));
        p.setHome(u.get("home_loc_text"));
        p.setOffice(u.get("office_loc_text"));
        p.setHome_etd(u.get("home_etd"));
        p.setOfc_etd(u.get("ofc_etd"));
        p.setComp_id(u.get("comp_id"));
        p.setCompany_name(u.get("company_name"));
        p.setPhoto(u.get("photo"));
        p.setStatus(u.get("status"));
        // Always "true" here, whatever the server holds.
        p.setCan_enable_carpool("true");
        // Carpool is on for every user_type except "other", including a missing one.
        p.setCarPoolEnabled(!"other".equals(u.get("user_type")));
        p.save();
        // Dropped after save, so the next profile read comes from what was just stored.
        AppController.deleteProfileCache();
        return p;
    }

    /**
     * The chat connection ends with its process: once a connect under way is through (up to 10 s),
     * closed, and the app's flags and user id dropped.
     */
    private static void dropChatConnection() {
        // Polls every 10 ms, up to 10 s real time, for a connect in progress to finish before
        // releasing; after that it releases anyway.
        for (long end = System.currentTimeMillis() + 10000; MarshMallowActivity.isConnecting && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        MqttManager.release();
        MarshMallowActivity.isConnected = false;
        MarshMallowActivity.isConnecting = false;
        // The field is set by reflection; the empty id stands for no signed-in user.
        ReflectionHelpers.setStaticField(MarshMallowActivity.class, "userId", "");
    }

    /**
     * stack and requestCodes are parallel: index i of one belongs to index i of the other, so
     * every add and remove touches both.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * The last request stays reported after it is answered, so this list makes each request
     * answered once.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /**
     * Volley reports request events from its own threads, hence the atomic counter and the
     * volatile stamp.
     */
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long finishedAt;
    /** Intents for other apps (dialler, browser, settings, share sheet), which open nothing here. */
    public final List<Intent> outside = new ArrayList<>();
    /** Messages that came on screen (message bars' texts, fields' errors), not yet handed on. */
    private final List<String> appeared = new ArrayList<>();
    /**
     * Replaced at every look, so it holds only what was visible at the last one.
     */
    private Set<String> onScreen = new HashSet<>();

    /** Starts the activity the way the launcher or a notification would, then settles. */
    public Activity start(Intent intent) {
        // -1 marks an activity not started for a result; pop hands results only for codes of 0 or
        // more.
        push(intent, -1);
        settle(3000);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the given app time pass in 50 ms slices, and follows the activities started and
     * finished meanwhile. Before each slice it waits (in real time, up to 250 ms) for the requests the
     * app has in flight, as the app itself would.
     */
    public void settle(long millis) {
        // App time moves in whole 50 ms slices, so a length that is not a multiple of 50 rounds
        // up: 120 ms runs 3 slices.
        for (long t = 0; t < millis; t += 50) {
            awaitWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            look();
        }
    }

    /** Notes the messages on screen now that were not on it at the last look. */
    private void look() {
        Set<String> now = new LinkedHashSet<>();
        if (current() != null) {
            // the activity, and a dialog on top of it when one shows
            View activity = current().getWindow().getDecorView(), top = window();
            messages(activity, now);
            if (top != activity) {
                messages(top, now);
            }
        }
        // A message counts once while it stays on screen; if it goes and comes back it counts
        // again.
        for (String message : now) {
            if (!onScreen.contains(message)) {
                appeared.add(message);
            }
        }
        onScreen = now;
    }

    private static void messages(View v, Set<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.snackbar_text) {
            // Snackbar texts are quoted, to tell them apart from field errors.
            into.add("\"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof TextView && ((TextView) v).getError() != null) {
            // Views without a positive id are reported as "a field".
            into.add("error on " + (v.getId() > 0 ? "@id/" + v.getResources().getResourceEntryName(v.getId()) : "a field")
                    + ": \"" + ((TextView) v).getError() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                messages(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** The messages that came on screen since the last call, also those gone again. */
    public List<String> messages() {
        // Copied, then cleared, so each message is handed out once.
        List<String> messages = new ArrayList<>(appeared);
        appeared.clear();
        return messages;
    }

    private void awaitWork() {
        // an answer is parsed on a background task after its request finishes: allow it 150 ms
        long deadline = System.currentTimeMillis() + 250;
        do {
            // Runs posted main-thread work, so replies delivered to the main thread are handled
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns only with nothing in flight and no finish in the last 150 ms; finishedAt
            // starts at 0, so before any request it returns at once.
            if (inFlight.get() == 0 && System.currentTimeMillis() - finishedAt > 150) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < deadline);
    }

    private void follow() {
        // Every activity on the stack is checked, not only the top, since a paused one may have
        // asked too.
        for (ActivityController<? extends Activity> controller : stack) {
            answerPermissions(controller.get());
        }
        // Activities started by any context, also by a notification or receiver while no screen is open.
        ShadowApplication system = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Handles at most one started activity per slice; any others are taken in later slices.
        ShadowActivity.IntentForResult started = system.getNextStartedActivityForResult();
        if (started != null) {
            // Consumed as well, so both of the shadow's queues stay in step.
            system.getNextStartedActivity();
            // An intent without a component goes to another app, except the system's permission
            // dialog, which answerPermissions handles.
            if (started.intent.getComponent() == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    outside.add(started.intent);
                }
            } else {
                push(started.intent, started.requestCode);
            }
            // One change per slice: a finished activity is popped no sooner than the next slice.
            return;
        }
        // Newest first, so of several finishing activities the top one goes first.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                pop(i);
                return;
            }
        }
    }

    /** The user allows what the activity asks for; the answer comes back the system's way. */
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        // Granted at app level too, so later permission checks return granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Goes through Activity's own dispatch, so onRequestPermissionsResult runs with the
        // request code and results as the system delivers them.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private void push(Intent intent, int requestCode) {
        int flags = intent.getFlags();
        // CLEAR_TASK closes the whole stack before the new activity is built.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                // CLEAR_TOP closes the newest activity of the same class and everything above it;
                // a new instance then takes its place. With no match nothing is closed.
                if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    while (stack.size() > i) {
                        close(stack.size() - 1);
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The old top is stopped but kept; pop restarts it later.
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, resume and makes the activity visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes a finished activity and hands its result to the one below, which resumes. */
    private void pop(int index) {
        Activity finished = stack.get(index).get();
        // Read before close removes the entry.
        int requestCode = requestCodes.get(index);
        boolean top = index == stack.size() - 1;
        close(index);
        // Only popping the top resumes the one below; an activity finishing lower down is just
        // removed.
        if (top && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                // The finished activity's result reaches the one below only if it was started for
                // a result.
                shadowOf(below.get()).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            // restart then resume, the order Android uses for an activity coming back from
            // stopped.
            below.restart().resume();
        }
    }

    /** Closes every activity, top first, as leaving the app does. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            close(stack.size() - 1);
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        requestCodes.remove(index);
        controller.pause().stop().destroy();
    }

    /** The window a user sees on top: the current activity's newest showing dialog, else the activity. */
    public View window() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            // A dialog's context may wrap the activity in one or more ContextWrappers, so it is
            // unwrapped until an Activity is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Newest first; dismissed dialogs and dialogs of other activities are skipped.
            if (dialogs.get(i).isShowing() && context == current()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return current().getWindow().getDecorView();
    }

    public View view(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View found = window().findViewById(id);
        // A view not in the dialog is looked up in the activity itself, so ids under an open
        // dialog can still be reached.
        return found != null ? found : activity.findViewById(id);
    }

    /** The shown view whose text is the given text, in the top window. */
    public View text(String text) {
        return findText(window(), text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Trimmed and case-insensitive, so "Get started" matches a button showing "GET STARTED";
        // the first match depth-first wins.
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets app time pass until the condition holds, for work the app hands to threads of its own
     * (image downloads, the MQTT client, background tasks), waiting up to 10 s in real time.
     */
    public void settleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before any time passes; on timeout it returns without failing,
        // so callers see the state as it is.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            settle(50);
            try {
                // The real-time sleep gives the app's own threads time to run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Picks suggestion n of an autocomplete field once its suggestions (a server answer) are in. */
    public void suggestion(String idName, int n) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(idName);
        // Waits until row n exists, i.e. the count exceeds n.
        settleUntil(() -> field.getAdapter().getCount() > n);
        field.showDropDown();
        // Committed as a picked completion, the way a tap on the dropdown row is delivered.
        field.onCommitCompletion(new CompletionInfo(n, n, null));
        settle(3000);
    }

    public void click(String idName) {
        view(idName).performClick();
        settle(3000);
    }

    /** Clicks the shown text, waiting up to 10 s of app time for it (rows a server answer brings). */
    public void tap(String text) {
        View v = text(text);
        // Up to 200 slices of 50 ms, i.e. 10 s of app time.
        for (int i = 0; v == null && i < 200; i++) {
            settle(50);
            v = text(text);
        }
        // The matched text is often a label inside a clickable row, so the click goes to its first
        // clickable ancestor.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(3000);
    }

    public void type(String idName, String value) {
        ((TextView) view(idName)).setText(value);
        settle(500);
    }

    /** Presses the keyboard's action key (done, search, go...) in the text field. */
    public void enter(String idName) {
        TextView field = (TextView) view(idName);
        // Keeps only the action bits of imeOptions, so actionDone combined with other flags still
        // sends IME_ACTION_DONE.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle(3000);
    }

    /**
     * A finger pressing the middle of the view, moving dy pixels down (up when negative) and
     * lifting, delivered through the view's window.
     */
    public void drag(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre of the view in window coordinates, since events are dispatched from the root
        // view.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // 12 events: DOWN at i=0, MOVEs at i=1..10 each a tenth further, UP at i=11 at the full
        // distance; dy=200 moves through 20, 40 ... 200.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // downTime stays at the press start for every event, as one continuous gesture needs.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 10) / 10f, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
            settle(50);
        }
        settle(3000);
    }

    /**
     * A finger touching the rating bar where the given number of stars ends (allowing for the
     * bar's touch offset) and lifting, so that its listener hears a user's change.
     */
    public void rate(String idName, float stars) {
        RatingBar bar = (RatingBar) view(idName);
        // The bar's private touch offset, read by reflection.
        float offset = ReflectionHelpers.getField(bar, "mTouchProgressOffset");
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // With width 500, 5 stars, max 5 and offset 0, three stars land at paddingLeft + 300; the
        // offset term shifts the point back by offset/max of the width.
        float x = bar.getPaddingLeft() + width * (stars / bar.getNumStars() - offset / bar.getMax());
        long at = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time, a tap rather than a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(at, at, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(3000);
    }

    /**
     * Delivers a push message to MyFcmListenerService the way Firebase does: on a worker thread,
     * while the main thread runs on.
     */
    public void deliverPush(Map<String, String> data) {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("orahi@fcm.googleapis.com").setData(data).build();
        // Off the main thread, so code in the service that posts to the main thread behaves as
        // with Firebase.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        // The main looper keeps running while the worker may be waiting on it; the wait is bounded
        // at 10 s.
        settleUntil(() -> !worker.isAlive());
        settle(3000);
    }

    /** Taps a notification: the view with the given id on its card, or with no id the notification itself. */
    public void tapNotice(Notification notice, String viewId) throws PendingIntent.CanceledException {
        Context context = RuntimeEnvironment.getApplication();
        // An empty id means the notification itself, i.e. its content intent.
        if (viewId.isEmpty()) {
            notice.contentIntent.send();
        } else {
            // The expanded layout is inflated afresh so its views' click intents can fire.
            View card = notice.bigContentView.apply(context, new FrameLayout(context));
            card.findViewById(context.getResources().getIdentifier(viewId, "id", context.getPackageName())).performClick();
        }
        settle(3000);
    }

    public void back() {
        current().onBackPressed();
        settle(3000);
    }
}
