// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh, not served by Maven Central):
// a vertical layout holding a header label, the refreshable content view and a footer label. Pulling down at the top of the
// content (or up at its end) past a threshold and letting go calls the OnRefreshListener2 for that end, as the Mode allows;
// onRefreshComplete() hides the label again. Children given in XML go into the content view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    /**
     * Only four modes here; the library's Mode also has MANUAL_REFRESH_ONLY, which this stub
     * lacks.
     */
    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private TextView mHeaderLabel;
    private TextView mFooterLabel;

    private CharSequence mHeaderPullLabel = "下拉刷新";
    private CharSequence mHeaderReleaseLabel = "松开刷新";
    private CharSequence mFooterPullLabel = "上拉加载";
    private CharSequence mFooterReleaseLabel = "松开加载";
    private CharSequence mRefreshingLabel = "正在加载...";

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mIsBeingDragged = false;
    private boolean mRefreshing = false;
    private float mInitialY;
    private int mPullDistance;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp release threshold, rounded to pixels (at density 2 this is 60*2+0.5 =
        // 120.5, so 120 px); the library instead takes the threshold from the measured size of its
        // header or footer loading layout.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLabel = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterLabel = newLabel(context);
        super.addView(mHeaderLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newLabel(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Children from XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullLabel(CharSequence pullLabel, Mode mode) {
        if (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) {
            mHeaderPullLabel = pullLabel;
        }
        if (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) {
            mFooterPullLabel = pullLabel;
        }
    }

    public void setReleaseLabel(CharSequence releaseLabel, Mode mode) {
        if (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) {
            mHeaderReleaseLabel = releaseLabel;
        }
        if (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) {
            mFooterReleaseLabel = releaseLabel;
        }
    }

    /**
     * Only OnRefreshListener2 can be set here; the library also accepts a one-method
     * OnRefreshListener through an overload of this setter.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Ends the refresh and hides the header / footer label.
     */
    public final void onRefreshComplete() {
        // Hides the label at once, whereas the library scrolls its header or footer back with an
        // animation.
        if (mRefreshing) {
            mRefreshing = false;
            showLabel(null, 0);
        }
    }

    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = event.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged) {
                startDragIfPulled(event.getY() - mInitialY);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    private void startDragIfPulled(float diff) {
        if (diff > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (diff < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mCurrentMode = Mode.PULL_FROM_END;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = event.getY();
            mIsBeingDragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float diff = event.getY() - mInitialY;
            if (!mIsBeingDragged) {
                startDragIfPulled(diff);
            }
            if (mIsBeingDragged) {
                boolean start = mCurrentMode == Mode.PULL_FROM_START;
                mPullDistance = Math.max(0, (int) ((start ? diff : -diff) / FRICTION));
                boolean release = mPullDistance >= mThreshold;
                showLabel(start ? (release ? mHeaderReleaseLabel : mHeaderPullLabel)
                        : (release ? mFooterReleaseLabel : mFooterPullLabel), mPullDistance);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                if (event.getAction() == MotionEvent.ACTION_UP && mPullDistance >= mThreshold) {
                    setRefreshing();
                } else {
                    showLabel(null, 0);
                }
                mPullDistance = 0;
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Private here, so a refresh starts only from a released pull; the library also offers a
     * public setRefreshing() for starting one from code.
     */
    private void setRefreshing() {
        mRefreshing = true;
        showLabel(mRefreshingLabel, mThreshold);
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Shows the label of the current end (header when pulling from the start, footer otherwise) at the given
     * height; a height of 0 hides both.
     */
    private void showLabel(CharSequence label, int height) {
        // Only resizes a plain text label; the library instead scrolls a loading layout that shows
        // an icon and a progress spinner.
        TextView shown = mCurrentMode == Mode.PULL_FROM_END ? mFooterLabel : mHeaderLabel;
        TextView hidden = shown == mHeaderLabel ? mFooterLabel : mHeaderLabel;
        setLabelHeight(hidden, 0);
        if (label != null) {
            shown.setText(label);
        }
        setLabelHeight(shown, height);
    }

    private void setLabelHeight(TextView label, int height) {
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        lp.height = height;
        label.setLayoutParams(lp);
    }
}
