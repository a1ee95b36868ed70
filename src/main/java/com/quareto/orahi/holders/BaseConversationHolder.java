/*
 * Base RecyclerView holder for conversation rows. The constructor stores the item view's context
 * and casts it to an Activity. Callers set a row type string and a FragmentManager after
 * construction, and subclasses look up child views through findView.
 */
package com.quareto.orahi.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseConversationHolder extends RecyclerView.ViewHolder {

    Context context;
    Activity activity;
    //Fragments
    FragmentManager fragmentManager;
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FragmentManager getmFragmentManager() {
        return fragmentManager;
    }

    public void setmFragmentManager(FragmentManager mFragmentManager) {
        this.fragmentManager = mFragmentManager;
    }

    public BaseConversationHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // This cast throws ClassCastException unless the item view was inflated with an Activity
        // context.
        activity = (Activity) context;

    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

}
