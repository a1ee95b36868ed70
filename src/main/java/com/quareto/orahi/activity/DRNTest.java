/*
 * Test screen for showing DRNs. On creation it fetches and stores DRN info through AppController
 * and then calls updateImageURLMap. After that, each callNNNN button hands a fixed id from 1001 to
 * 1012 to DRNHandler.populateAndShowDRN, always with an empty string, 0 and true as the other
 * arguments. Only call1001 builds its own Intent with sample extras and registers it in
 * Constants.drnIntentMap before showing. The rest pass a null Intent. Back navigation finishes the
 * activity with a transition animation.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.uiHelpers.drn.DRNHandler;
import com.quareto.orahi.utilities.Constants;

import java.util.HashMap;

public class DRNTest extends OrahiBaseActivity {
    public final String TAG = DRNTest.class.getSimpleName();


    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drn_test);
        // Both calls run on every creation, including when a configuration change recreates the
        // activity.
        AppController.getAndSaveDRNInfo(this);
        updateImageURLMap(this);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void reloadRequest() {

    }


    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Layout click handler that reuses onBackPressed, so the on-screen back button and the system
     * back key close the screen the same way.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition override has to follow finish() so that the left_in/right_out pair
        // applies to this closing.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1001(View view) {
        if (Constants.notificationsIDsMap.get("1001")!=null){

        }
        // The same Intent, aimed at DRNActivity and carrying the id plus sample extras, goes both
        // into the map and to the handler.
        Intent intent = new Intent(this, DRNActivity.class);
        intent.putExtra("drn_id", "1001");
        intent.putExtra("tr_m", "co");
        intent.putExtra("etd", "18:00");
        intent.putExtra("dat", "2016-11-21");
        intent.putExtra("desc", "Your carpool cost is Rs. 30");

        // The inner map, keyed by the DRN id, is itself stored under that same id in
        // Constants.drnIntentMap, giving a two-level lookup of id and then id.
        HashMap<String, Intent> drnIntentMap = new HashMap<>();
        drnIntentMap.put("1001", intent);
        Constants.drnIntentMap.put("1001", drnIntentMap);
        DRNHandler.populateAndShowDRN(this, intent, "1001", "", 0, true);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1002(View view) {
        // Ids 1002 to 1012 pass a null Intent, and only the id differs between these handlers.
        DRNHandler.populateAndShowDRN(this, null, "1002", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1003(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1003", "", 0, true);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1004(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1004", "", 0, true);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1005(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1005", "", 0, true);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1006(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1006", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1007(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1007", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1008(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1008", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1009(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1009", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1010(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1010", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1011(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1011", "", 0, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void call1012(View view) {
        DRNHandler.populateAndShowDRN(this, null, "1012", "", 0, true);
    }
}
