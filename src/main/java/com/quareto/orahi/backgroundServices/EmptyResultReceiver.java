/*
 * Relays every result sent to this ResultReceiver to the Receiver given to setReceiver, and
 * discards results while none is set. Results run on the thread of the Handler passed at
 * construction when one is given.
 */
package com.quareto.orahi.backgroundServices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator") public class EmptyResultReceiver extends ResultReceiver
{
    private Receiver mReceiver;
    public EmptyResultReceiver(Handler handler)
    {
        super(handler);
    }
    /**
     * May be replaced or cleared with null at any time; only the listener present when a result
     * arrives is called.
     */
    public void setReceiver(Receiver receiver)
    {
        mReceiver = receiver;
    }
    public interface Receiver
    {
        public void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        if (mReceiver != null)
        {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
