/*
 * Each start sends one GET request with task code 45 through AppVolley. On success the make, model
 * and company rows are saved in that order on the serial AsyncTask executor, an analytics event is
 * logged and the update time is stored in OPref; both success and failure call stopSelf. When the
 * service is destroyed and the stored update time is more than seven days old, a broadcast to
 * ReceiverCall with request id "102" is sent two minutes later.
 */
package com.quareto.orahi.backgroundServices;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.models.gendata.GenDataResponse;
import com.quareto.orahi.models.gendata.Makelist;
import com.quareto.orahi.models.gendata.Modellist;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * A {@link IntentService} subclass that downloads the general data
 * (makes, models and companies) and saves it locally.
 */
public class GenDataBackgroundService extends IntentService {

    public GenDataBackgroundService() {
        super(GenDataBackgroundService.class.getName());
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; any exception that escapes
     * downloadGenData is dropped here, so a failed start only ends the service.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("GenDataBackgroundService", "Service Started!");
        try {
            downloadGenData();
        } catch (Exception e) {
        }
    }

    public void downloadGenData() {
        try {
            Log.v("GenDataBackgroundService", "downloading gen data");
            final ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(45);
            paramObject.setClassType(GenDataResponse.class);
            paramObject.setRequestMethod(RequestMethod.GET);
            paramObject.setUrl("");

            HashMap<String, String> params = new HashMap<>();
            // The map returned by getInitialParams replaces the local one, so lastSyncDate goes
            // into whatever map that call hands back.
            params = Utility.getInitialParams(params);
            // The current time in milliseconds, sent as decimal text.
            params.put("lastSyncDate", System.currentTimeMillis() + "");

            paramObject.setParams(params);

            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    // The cast depends on setClassType above naming GenDataResponse as the
                    // response type.
                    GenDataResponse genDataResponse = (GenDataResponse) response.getResponse();

                    // This only starts the background save; the analytics event, the stored
                    // timestamp and stopSelf follow without waiting for the save to finish.
                    saveGenData(genDataResponse);

                    Analytics.trackEventWithProperties("ACTION_USER", "GEN_DATA", null);

                    // onDestroy compares this value against a seven-day window; it is written as
                    // soon as the response arrives, before the rows are saved.
                    OPref.saveData("last_gen_data_updated_timestamp", System.currentTimeMillis());

                    GenDataBackgroundService.this.stopGenDataBackgroundService();
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskCode) {
                    GenDataBackgroundService.this.stopGenDataBackgroundService();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveGenData(final GenDataResponse genData) {
        // SERIAL_EXECUTOR makes saves from successive responses run one after another instead of
        // overlapping.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return saveAll(params);
            }

            @Override
            protected void onPostExecute(String s) {
                onSaveDone(s);
            }

            protected String saveAll(Void... params) {
                // Returns "" once all three lists are saved and null as soon as any save throws,
                // including when a list itself is null.
                String message = null;
                try {

                    for (Makelist row : genData.getMakelist()) {
                        row.save();
                    }

                    for (Modellist row : genData.getModellist()) {
                        row.save();
                    }

                    for (Companylist row : genData.getCompanylist()) {
                        row.save();
                    }

                    message = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    message = null;
                }

                return message;
            }

            // Receives the result of saveAll but does nothing with it.
            protected void onSaveDone(String str) {
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * stopSelf with no start id stops the service at once, whatever other starts are pending.
     */
    public void stopGenDataBackgroundService() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.d("GenDataBackgroundService", "Service Stopped!");
        long currentTime = System.currentTimeMillis();
        // Stays 0 when the read throws or nothing is stored, so the seven-day check below then
        // passes and the later broadcast is scheduled.
        long lastUpdate = 0;
        try {
            lastUpdate = OPref.getData("last_gen_data_updated_timestamp", 0L);
        } catch (Exception e) {
        }

        // data older than a week: ask for another download after two minutes
        if (currentTime - TimeUnit.DAYS.toMillis(7) > lastUpdate)
            new Handler().postDelayed(new Runnable() {
                // Eight days after the last update, the current time minus seven days is still
                // later than the stored time, so this runs; the Handler uses the looper of the
                // thread running onDestroy, so the post fires after the service has stopped.
                @Override
                public void run() {
                    Log.v("GenDataBackgroundService", "Restarting service service");
                    try {
                        Log.v("GenDataBackgroundService", "GenDataBackgroundService Stopped");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // The Intent is explicit, with ReceiverCall set as its class, so the action
                    // string does not decide delivery; requestId "102" matches that receiver's
                    // last case.
                    Intent broadcastIntent = new Intent("com.quareto.orahi").setClass(GenDataBackgroundService.this, ReceiverCall.class);
                    broadcastIntent.putExtra("requestId", "102");
                    GenDataBackgroundService.this.sendBroadcast(broadcastIntent);
                }
            }, 120 * 1000);
    }
}
