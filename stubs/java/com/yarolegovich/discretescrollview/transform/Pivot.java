// Stand-in for DiscreteScrollView's Pivot (com.yarolegovich:discrete-scrollview, not served by Maven Central).
package com.yarolegovich.discretescrollview.transform;

/** Where an item is scaled from; the order of the constants is start, middle, end. */
public final class Pivot {

    private Pivot() {
    }

    public enum X { LEFT, CENTER, RIGHT }

    public enum Y { TOP, CENTER, BOTTOM }
}
