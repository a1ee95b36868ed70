// Stand-in for EasyLicensesDialog (com.marcoscg:easylicensesdialog), which Maven Central does not serve.
package com.marcoscg.easylicensesdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/** A dialog builder whose view shows the app's assets/licenses.html. */
public class EasyLicensesDialog extends AlertDialog.Builder {

    public EasyLicensesDialog(Context context) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl("file:///android_asset/licenses.html");
        setView(webView);
        setPositiveButton(android.R.string.ok, null);
    }
}
