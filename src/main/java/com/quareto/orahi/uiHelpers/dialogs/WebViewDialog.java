/*
 * Shows a web page under a title in a dialog fragment. newInstance puts the title and url into the
 * fragment's arguments. onCreateView reads them back to set the dialog's title and to load the
 * page into a new WebView that has JavaScript on.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog showing a web page (an offer's page) under the given title. Links open inside it.
 */
public class WebViewDialog extends DialogFragment {

    public static WebViewDialog newInstance(Context context, String title, String url) {
        WebViewDialog dialog = new WebViewDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("title"));
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading in this view instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
