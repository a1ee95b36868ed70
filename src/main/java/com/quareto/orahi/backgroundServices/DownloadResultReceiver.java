/*
 * Forwards each result delivered to this ResultReceiver to the listener most recently passed to
 * setReceiver. Results that arrive while no listener is set are dropped.
 */
package com.quareto.orahi.backgroundServices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator") public class DownloadResultReceiver extends ResultReceiver {
  private Receiver mReceiver;

  /**
   * When handler is not null, each result is delivered on that handler's thread.
   */
  public DownloadResultReceiver(Handler handler) {
    super(handler);
  }

  public void setReceiver(Receiver receiver) {
    mReceiver = receiver;
  }

  public interface Receiver {
    void onReceiveResult(int resultCode, Bundle resultData);
  }

  @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (mReceiver != null) {
      mReceiver.onReceiveResult(resultCode, resultData);
    }
  }
}
