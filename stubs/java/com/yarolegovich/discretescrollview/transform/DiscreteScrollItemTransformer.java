// Stand-in for DiscreteScrollView's item transformer (com.yarolegovich:discrete-scrollview, not served by Maven Central).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes an item by its place: position 0 is centred, -1/1 one item width to the left/right. */
public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
