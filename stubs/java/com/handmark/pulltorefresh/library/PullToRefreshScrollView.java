// Stand-in for the PullToRefresh library's PullToRefreshScrollView (com.handmark.pulltorefresh, not served by Maven
// Central): PullToRefreshBase around a plain ScrollView; the child given in XML becomes the ScrollView's one child.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are ignored here; the library passes them to its ScrollView.
        return new ScrollView(context);
    }
}
