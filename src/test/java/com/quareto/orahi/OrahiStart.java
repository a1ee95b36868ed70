/*
 * Drives the app through a scripted session: start launches SplashScreen through AppRun, then run
 * parses each semicolon-separated step into a verb and argument and acts on it through AppRun, and
 * print reports what that step changed. The report covers new toasts, on-screen messages, intents
 * for other apps, MQTT traffic heard by a second client, MQTT log lines and new notifications,
 * then dumps the top window's view tree and draws it to a PNG. The counters and lists on the
 * instance record how far each report has got, so every step prints only what is new since the
 * previous one.
 */
package com.quareto.orahi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.backgroundServices.MyInstanceIDService;
import com.quareto.orahi.utilities.OPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric, its host: the stand-in server, then AppController and
 * SplashScreen as Android would start them. Each screen is printed and written as a PNG to
 * target/screens. Steps come from the system property "steps" (see the README), e.g.
 *   mvn -q test -Dtest=OrahiStart -Dsteps="tap:GET STARTED;type:mobile=9876543210"
 * Not a test: its name matches none of Surefire's default patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrahiStart {
    /**
     * Created with the test instance, so its constructor resets the app's static state and
     * registers the request listener before the first launch.
     */
    private final AppRun app = new AppRun();
    /**
     * Numbers the printed header and the PNG file; advanced only when a screen is drawn.
     */
    private int screen;
    /**
     * Index of the first shown toast not yet printed; the same pattern holds for others over
     * app.outside and logs over ShadowLog's list.
     */
    private int toasts;
    private int others;
    private int logs;
    /** The app's MQTT log tags: the activity's connection, the client, the callback. */
    private static final List<String> MQTT_TAGS = Arrays.asList("MQTT", "MqttManager", "MqttCallbackBus");
    /** What a step has to say besides the screen, e.g. the token stored. */
    private final List<String> said = new ArrayList<>();
    /** Another device on the broker: it publishes the mqtt: steps and hears every message routed. */
    private MqttClient other;
    /**
     * The MQTT client's callback adds to this from its own thread while print reads it on the test
     * thread.
     */
    private final List<String> routed = Collections.synchronizedList(new ArrayList<>());
    /**
     * The notifications seen at the previous print; any not in this list counts as new.
     */
    private List<Notification> notifications = new ArrayList<>();
    /** The notification posted or updated last. */
    private Notification newest;

    /**
     * Runs in class setup, before any instance exists, so the server and broker addresses are in
     * the system properties before the AppRun field and the app use them.
     */
    @BeforeClass
    public static void backends() {
        AppRun.server();
        AppRun.broker();
    }

    /**
     * The intent a launcher sends; the user step reuses it to relaunch after signing in.
     */
    private final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);

    @Test
    public void start() throws Exception {
        // "#" is MQTT's multi-level wildcard, so this client hears every topic on the broker, the
        // app's own publishes included.
        other = AppRun.otherDevice("other-device", routed::add, "#");
        // a developer's debug build, whose CustomLogger lines reach the log
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.start(launch);
        print("start");
        // With no steps property the split yields one empty string, which the isEmpty check skips,
        // so only the start screen is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                run(step);
                print(step);
            }
        }
    }

    private void run(String step) throws Exception {
        // The verb ends at the first colon and key/value split at the first '=', so
        // "type:mobile=9876543210" gives verb type, arg mobile=9876543210, key mobile, value
        // 9876543210; "back" gives verb back and empty arg, and "tap:GET STARTED" gives key equal
        // to arg and value "".
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (verb) {
            case "click":
                app.click(arg);
                break;
            case "tap":
                app.tap(arg);
                break;
            case "type":
                app.type(key, value);
                break;
            case "otp":
                // value is the key looked up in the server's otps map, and the code stored there
                // is typed into the field named by key.
                app.type(key, AppRun.server().state().otps.get(value));
                break;
            case "row":
                // Autocomplete suggestions arrive with a server answer, so that case waits for
                // them; other lists are picked at once.
                if (app.view(key) instanceof AutoCompleteTextView) {
                    app.suggestion(key, Integer.parseInt(value));
                } else {
                    pickRow(app.view(key), Integer.parseInt(value));
                }
                break;
            case "menu":
                Activity activity = app.current();
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(arg, "id", activity.getPackageName()));
                app.settle(3000);
                break;
            case "enter":
                app.enter(arg);
                break;
            case "rate":
                app.rate(key, Float.parseFloat(value));
                break;
            case "drag":
                // The value is in dp; at the xhdpi qualifier density is 2, so drag:x=100 moves the
                // finger 200 px.
                app.drag(app.view(key), Math.round(Float.parseFloat(value) * app.current().getResources().getDisplayMetrics().density));
                break;
            case "back":
                app.back();
                break;
            case "wait":
                // settle runs 50 ms slices while t is below the value, so wait:120 runs slices at
                // 0, 50 and 100, 150 ms of app time.
                app.settle(Long.parseLong(arg));
                break;
            case "link":
                // key is a class name relative to com.quareto.orahi, so activity.SplashScreen
                // names the launch screen; value becomes the intent's data URI.
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(value))
                        .setClassName(RuntimeEnvironment.getApplication(), "com.quareto.orahi." + key);
                app.start(view);
                break;
            case "user":
                // Closing every activity first makes the relaunch start from an empty stack with
                // the newly stored profile.
                app.closeAll();
                AppRun.signIn(arg);
                app.start(launch);
                break;
            case "push":
                push(arg);
                break;
            case "notice":
                // newest is set only by print, so this taps the latest new notification an earlier
                // step's report found.
                app.tapNotice(newest, arg);
                break;
            case "mqtt":
                // retained at QoS 1, as the app's MqttManager publishes
                int before = ShadowLog.getLogs().size();
                // The last argument marks the message retained.
                other.publish(key, value.getBytes(), 1, true);
                // the app's client hears it on a thread of its own: up to 10 s for its callback's log line
                app.settleUntil(() -> ShadowLog.getLogs().stream().skip(before)
                        .anyMatch(item -> item.msg.startsWith(key + "====")));
                app.settle(3000);
                break;
            case "token":
                // Firebase hands the device a new token and calls the app's service, as its SDK does
                ShadowFirebaseInstanceId.token = arg;
                // The service is built, created and told of the refresh directly, with no Firebase
                // running.
                Robolectric.buildService(MyInstanceIDService.class).create().get().onTokenRefresh();
                // Reads back what the service stored; an empty value prints if nothing was stored
                // under reg_id.
                said.add("stored reg_id: " + OPref.getData("reg_id", ""));
                break;
            default:
                // An unknown verb ends the run with this exception before any print for the step.
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Picks row n of a list: a spinner selects it, a list or RecyclerView clicks it, a pager turns to it. */
    private void pickRow(View list, int n) {
        // Spinner is itself an AdapterView, so it must be tested before the general AdapterView
        // branch or a spinner would get an item click instead of a selection.
        if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(n);
        } else if (list instanceof Spinner) {
            ((Spinner) list).setSelection(n);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // An AdapterView's children are only its visible rows, so the child index is n minus
            // the first visible position: first visible 3 and n 5 gives child 2.
            adapterView.performItemClick(adapterView.getChildAt(n - adapterView.getFirstVisiblePosition()), n,
                    adapterView.getItemIdAtPosition(n));
        } else {
            RecyclerView recycler = (RecyclerView) list;
            // A RecyclerView only has view holders for laid-out positions, so it is measured and
            // laid out at 720x1280 px (360x640 dp at density 2) before row n is looked up.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 1280);
            recycler.findViewHolderForAdapterPosition(n).itemView.performClick();
        }
        app.settle(3000);
    }

    /** Delivers a push message (k=v pairs joined by &) the way Firebase hands it to the app. */
    private void push(String data) {
        Map<String, String> map = new HashMap<>();
        // Each pair splits at its first '=' and the value is percent-decoded, so
        // "title=Hi%20there&x=1" gives title "Hi there" and x "1".
        for (String pair : data.split("&")) {
            map.put(pair.substring(0, pair.indexOf('=')), Uri.decode(pair.substring(pair.indexOf('=') + 1)));
        }
        app.deliverPush(map);
    }

    private void print(String step) throws Exception {
        Activity activity = app.current();
        System.out.println();
        System.out.println("=== [" + screen + "] after \"" + step + "\": " + (activity == null ? "no activity"
                : activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""));
        List<Toast> shownToasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            View toastView = shownToasts.get(toasts).getView();
            // A toast without a custom view prints its text read from the shadow; one with a view
            // prints an empty line and its view tree below.
            System.out.println("toast: " + (toastView == null ? ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text") : ""));
            if (toastView != null) {
                dump(toastView, "  ");
            }
        }
        // messages() empties AppRun's list, so each message appears under one step only.
        for (String message : app.messages()) {
            System.out.println("message: " + message);
        }
        for (; others < app.outside.size(); others++) {
            System.out.println("other app: " + describe(app.outside.get(others)));
        }
        // A synchronized list must be locked by hand while iterating, and the lock also keeps a
        // message arriving between printing and clearing from being lost.
        synchronized (routed) {
            for (String message : routed) {
                System.out.println("mqtt routed: " + message);
            }
            routed.clear();
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogs();
        for (; logs < log.size(); logs++) {
            // The counter passes every log line, but only those with an MQTT tag are printed.
            if (MQTT_TAGS.contains(log.get(logs).tag)) {
                System.out.println("log " + log.get(logs).tag + ": " + log.get(logs).msg);
            }
        }
        for (String line : said) {
            System.out.println(line);
        }
        said.clear();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        for (Notification notice : shown) {
            if (!notifications.contains(notice)) {
                // When several are new, the last in the manager's list order becomes newest.
                newest = notice;
                Bundle extras = notice.extras;
                System.out.println("notification: " + extras.get(Notification.EXTRA_TITLE) + " / " + extras.get(Notification.EXTRA_TEXT));
                if (notice.bigContentView != null) {
                    Context context = RuntimeEnvironment.getApplication();
                    // The card is inflated into a throwaway parent only to print its views.
                    dump(notice.bigContentView.apply(context, new FrameLayout(context)), "  ");
                }
            }
        }
        notifications = shown;
        // With no activity there is nothing to draw, and screen is not advanced, so PNG numbers
        // count drawn screens only.
        if (activity == null) {
            return;
        }
        View window = app.window();
        dump(window, "  ");
        write(window, activity.getClass().getSimpleName());
        screen++;
    }

    /** An intent for another app: its action, data and text extras, and a chooser's intent inside. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        // Only text, text arrays and nested intents are printed; extras of other types are
        // skipped, and a nested intent such as a chooser's is described recursively in brackets.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof CharSequence) {
                text.append(' ').append(key).append("=\"").append(value).append('"');
            } else if (value instanceof String[]) {
                text.append(' ').append(key).append('=').append(Arrays.toString((String[]) value));
            } else if (value instanceof Intent) {
                text.append(" [").append(describe((Intent) value)).append(']');
            }
        }
        return text.toString();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the package id of the app's own resources, are named;
        // framework ids are left out.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                ? " @id/" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = "";
        if (v instanceof WebView) {
            text = " url " + ((WebView) v).getUrl();
        } else if (v instanceof RatingBar) {
            text = " " + ((RatingBar) v).getRating() + " stars";
        } else if (v instanceof EditText) {
            text = " [" + ((EditText) v).getText() + "]" + (((EditText) v).getHint() == null ? "" : " hint \"" + ((EditText) v).getHint() + "\"");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text = " \"" + ((TextView) v).getText() + "\"";
        }
        if (v instanceof CompoundButton) {
            text = (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") + text;
        }
        // Views with no id, text or image are not printed, but their children are still visited.
        if (!name.isEmpty() || !text.isEmpty() || v instanceof ImageView) {
            System.out.println(indent + v.getClass().getSimpleName() + name + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private void write(View window, String name) throws Exception {
        // 720x1280 px matches the 360x640 dp configuration at xhdpi density 2.
        int w = 720, h = 1280;
        window.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Screen 3 on SplashScreen gives target/screens/03-SplashScreen.png.
        File out = new File("target/screens", String.format("%02d-%s.png", screen, name));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen written: " + out.getPath());
    }
}
