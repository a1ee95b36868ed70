package com.quareto.orahi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "mmAction" broadcast MarshMallowActivity sends for every permission outcome and
 * hands it to a fragment. Register it for that action.
 */
public class MarshMallowReceiver extends BroadcastReceiver {

    /**
     * Gets the outcome of a permission request.
     */
    public interface MMInterFace {
        void onMMPermisssoinResult(int requestCode, boolean isGranted, String message);
    }

    private final MMInterFace listener;

    public MarshMallowReceiver(MMInterFace listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An extra missing from the broadcast reads as request code -1, not granted and a null
        // message, so the listener must accept all three.
        listener.onMMPermisssoinResult(intent.getIntExtra("requestCode", -1),
                intent.getBooleanExtra("status", false), intent.getStringExtra("message"));
    }
}
