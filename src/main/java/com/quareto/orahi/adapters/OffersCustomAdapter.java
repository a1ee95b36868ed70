/*
 * Shows partner offers as cards, each with an image from the image host and the offer name.
 * Tapping a card whose offer has a page opens that page in a web view dialog through
 * ActivityUtils; tapping a card without a page does nothing.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quareto.orahi.R;
import com.quareto.orahi.models.offers.ThirdPartyOffersModel;
import com.quareto.orahi.uiHelpers.dialogs.WebViewDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;

import java.util.List;

/**
 * Partner offer cards (image and name) for the recharge screen's carousel. Tapping a card with a
 * page opens that page in a WebViewDialog, as image offers do on the offers tab.
 */
public class OffersCustomAdapter extends RecyclerView.Adapter<OffersCustomAdapter.ViewHolder> {
    private final List<ThirdPartyOffersModel> offers;
    /**
     * This must be a FragmentActivity, because a tap casts it to reach the support fragment
     * manager.
     */
    private final Activity activity;

    public OffersCustomAdapter(List<ThirdPartyOffersModel> offers, Activity activity) {
        this.offers = offers;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.offer_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThirdPartyOffersModel offer = offers.get(position);
        holder.name.setText(offer.getOffer_name());
        // The image address is IMAGE_HOST + "/images/" + the offer's image name.
        ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/images/" + offer.getOffer_image(), holder.image, activity);
        holder.itemView.setOnClickListener(v -> {
            // TextUtils.isEmpty skips both null and empty page addresses, so such a card stays
            // inert.
            if (!TextUtils.isEmpty(offer.getOffer_url())) {
                // A new dialog is created on each tap and handed over with the tag "webView".
                ActivityUtils.checkAndShowWebViewDialog(((FragmentActivity) activity).getSupportFragmentManager(),
                        WebViewDialog.newInstance(activity, offer.getOffer_name(), offer.getOffer_url()), "webView");
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final FontText name;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.offer_card_image);
            name = (FontText) view.findViewById(R.id.offer_card_name);
        }
    }
}
