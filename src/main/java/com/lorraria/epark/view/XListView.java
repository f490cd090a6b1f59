/*
 * ListView with a pull-down refresh header and a tap-or-pull-up load footer, both built in code.
 * onTouchEvent tracks vertical finger movement: at the top it grows the header's inner content by
 * a damped amount and on release refreshes if that height reached the threshold, otherwise
 * collapses it; at the bottom it sums upward drag and starts a load on release. Both actions call
 * the IXListViewListener, and the caller ends them with stopRefresh and stopLoadMore, which clear
 * the flags that block repeated starts. While idle the header stays in the list as row 0 with zero
 * content height.
 */
package com.lorraria.epark.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 头部是列表的第0行，底部在加载更多关闭时不显示。
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this, so a 108-pixel drag adds 60 pixels of header height.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    /**
     * Its layout height is the visible header height; mHeaderView only wraps it.
     */
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Refresh threshold and the height held during a refresh; half of it is the upward drag needed
     * to load more.
     */
    private int mHeaderHeight;

    private LinearLayout mFooterView;
    private TextView mFooterHint;

    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 means no previous position; onTouchEvent then seeds it from the current event so the
     * first delta is 0.
     */
    private float mLastY = -1;
    /**
     * Upward drag summed at the list end during one gesture, in pixels.
     */
    private float mPullUpDistance = 0;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // At density 2.0 this is 120 pixels, which a 216-pixel drag reaches after damping.
        mHeaderHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = newText(context, "下拉刷新");
        mHeaderTime = newText(context, "");
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // Zero height hides the header content until a pull grows it.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHint = newText(context, "查看更多");
        mFooterHint.setPadding(0, dp(12), 0, dp(12));
        mFooterHint.setVisibility(View.GONE);
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A tap on the footer is a second way into startLoadMore, which ignores it while loading
        // is off or already running.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 13 at density 1.5 is 19.5, plus 0.5 gives 20.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 打开或关闭加载更多（关闭时底部隐藏）
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing the loading flag means a later stopLoadMore finds nothing to stop.
            mPullLoading = false;
            mFooterHint.setVisibility(View.GONE);
        } else {
            // Enabling while a load is running keeps the loading text.
            mFooterHint.setText(mPullLoading ? "正在加载..." : "查看更多");
            mFooterHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before collapsing so setHeaderVisibleHeight resets the hint to
            // the pull text.
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    /**
     * 设置头部显示的刷新时间，空白则不显示
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(time == null || time.trim().length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from upward drags are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        if (!mPullRefreshing) {
            mHeaderHint.setText(lp.height >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void startRefresh() {
        // The flag is set before sizing so setHeaderVisibleHeight leaves the refreshing hint
        // alone; the header holds full threshold height until stopRefresh.
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        setHeaderVisibleHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event seen in a gesture may not be ACTION_DOWN; seeding here gives it a delta
        // of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPullUpDistance = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Pulls only extend the header while row 0 is visible and no refresh runs; once the
            // header is partly open, upward moves shrink it through the negative deltaY.
            if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                    && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                // 在顶部下拉：拉出头部
                setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                // Keeps the header pinned at the top while its height changes.
                setSelection(0);
            } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                // 在底部上拉
                mPullUpDistance -= deltaY;
            }
            break;
        default:
            // Any other action, including extra-finger events, ends delta tracking for the
            // gesture.
            mLastY = -1;
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    // Only a real release at or past the threshold refreshes; a cancel, or a
                    // release at 119 pixels with a 120 threshold, collapses the header.
                    if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderVisibleHeight() >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP && mPullUpDistance > mHeaderHeight / 2) {
                    startLoadMore();
                }
                // Reset on every release or cancel so drags do not add up across gestures.
                mPullUpDistance = 0;
            }
            break;
        }
        // The list still scrolls normally; this view only watches the movement.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Runs from the release that starts a refresh; call stopRefresh when the data is in.
         */
        public void onRefresh();

        /**
         * Runs from a footer tap or pull-up; call stopLoadMore to allow the next one.
         */
        public void onLoadMore();
    }
}
