/*
 * Inflates the crop layout into this frame and links its two children by handing the overlay to
 * the gesture image view. The getters expose both children so callers can configure them directly.
 */
package com.solnorix.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solnorix.picture.R;

/**
 * The picture and the crop frame over it.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView mGestureCropImageView;
    private final OverlayView mOverlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true adds the inflated views as children of this frame, which
        // findViewById then searches.
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);
        mGestureCropImageView = (GestureCropImageView) findViewById(R.id.image_view_crop);
        mOverlayView = (OverlayView) findViewById(R.id.view_overlay);
        mGestureCropImageView.setOverlayView(mOverlayView);
    }

    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }
}
