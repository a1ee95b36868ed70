package com.quareto.orahi.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands mail, SMS, web pages and shared text to the apps that handle them.
 */
public class OrahiSharingManager {

    /** Opens a mail app on a new message, through a chooser titled chooserTitle. */
    public static void sendMail(Context context, String to, String subject, String body, String chooserTitle) {
        // A null address becomes "mailto:null". EXTRA_EMAIL repeats the address for mail apps that
        // read the extra rather than the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    /** Opens the SMS app on a message to the number. */
    public static void shareBySMS(Context context, String phone) {
        // A null number becomes "smsto:null".
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    public static void openWebUrl(String url, Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shares plain text with any app the user picks. */
    public static void shareByAll(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick any app that takes plain text.
        start(activity, Intent.createChooser(intent, "Share via"));
    }

    /** Starts the intent, as a new task when the context is not an activity (e.g. a receiver). */
    static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context without this flag throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when no installed app handles the intent.
        context.startActivity(intent);
    }
}
