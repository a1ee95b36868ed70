/*
 * A support Fragment that shows one drawable resource in the image view of its inflated layout.
 * newInstance stores the id in a field, and onSaveInstanceState writes it to the Bundle. When the
 * fragment is re-created, onCreateView reads the id back, keeping the field's value if the key is
 * absent.
 */
package com.quareto.orahi.utilities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quareto.orahi.R;

public class ImageFragment extends Fragment{
    private static final String STATE_DRAWABLE_ID = "drawableId";
    private int drawableId;

    /**
     * The public no-argument constructor lets the framework re-create the fragment after it is
     * destroyed.
     */
    public ImageFragment() {
    }

    /**
     * The id is kept in a field and saved with the instance state, so a fragment re-created by the
     * framework keeps its drawableId.
     */
    public static ImageFragment newInstance(int id){
        ImageFragment f = new ImageFragment();
        f.setDrawableId(id);
        return f;
    }

    public void setDrawableId(int id){
        drawableId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            drawableId = savedInstanceState.getInt(STATE_DRAWABLE_ID, drawableId);
        }
        View v = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.imagefragment_image);
        image.setImageResource(drawableId);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_DRAWABLE_ID, drawableId);
    }
        }
