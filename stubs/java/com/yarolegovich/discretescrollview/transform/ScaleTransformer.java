// Stand-in for DiscreteScrollView's ScaleTransformer (com.yarolegovich:discrete-scrollview, not served by Maven Central).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Shows the centred item at full size, shrinking the others down to the minimum scale. */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    /**
     * Full size is fixed at 1 here; the library's Builder also has setMaxScale.
     */
    private float minScale = 0.8f;
    private Pivot.X pivotX = Pivot.X.CENTER;
    private Pivot.Y pivotY = Pivot.Y.CENTER;

    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        float scale = 1 - (1 - minScale) * Math.min(1, Math.abs(position));
        item.setPivotX(pivotX.ordinal() * item.getWidth() / 2f);
        item.setPivotY(pivotY.ordinal() * item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    /** Sets up a ScaleTransformer. */
    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            transformer.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            transformer.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
