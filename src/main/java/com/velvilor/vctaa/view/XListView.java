/*
 * Adds a collapsible header and a tap-to-load footer to a ListView. onTouchEvent grows the
 * header's height with downward drags while the list is at the top. On release, a header taller
 * than its layout height starts a refresh; otherwise the header collapses. mPullRefreshing and
 * mPullLoading block a second start until the owner calls stopRefresh or stopLoadMore, and
 * setHeaderHeight updates the arrow and hint only while no refresh runs.
 */
package com.velvilor.vctaa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilor.vctaa.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the header down past its height and
 * letting go calls onRefresh; a tap on the footer calls onLoadMore. The listener's owner ends
 * each with stopRefresh() or stopLoadMore().
 */
public class XListView extends ListView {
    /** Pulls move the header by a part of the finger's travel. */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * -1 means no previous touch, so the first move after a reset counts as no travel.
     */
    private float mLastY = -1;

    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // Read before setHeaderHeight(0) changes the same LayoutParams, so it keeps the layout's
        // full height, which a pull has to pass.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        // Not selectable, so taps on the header don't act as item clicks.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load-more starts off; the footer stays GONE until setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also clears a running load, so the footer shows its hint when it is enabled
        // again.
        if (!enable) {
            mPullLoading = false;
        }
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterProgressBar.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** Ends a refresh: the header folds away. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Ends a load-more: the footer shows its hint again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHint.setVisibility(View.VISIBLE);
        }
    }

    private void startLoadMore() {
        // Ignores taps while disabled or while a load runs, so onLoadMore fires once per load
        // until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterHint.setVisibility(View.GONE);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // Holds the header at full height. setHeaderHeight leaves the arrow and hint alone here
        // because mPullRefreshing is already set.
        setHeaderHeight(mHeaderHeight);
        mHeaderArrow.setVisibility(View.GONE);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped at 0, so an upward drag can't give a negative height.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        if (!mPullRefreshing) {
            // Ready once the pull passes the full height. With mHeaderHeight 60, height 61 turns
            // the arrow 180 degrees and shows the ready hint, but height 60 doesn't.
            boolean ready = lp.height > mHeaderHeight;
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setRotation(ready ? 180 : 0);
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // This is the travel since the last event, and the header grows by it divided by 1.8,
            // so a 90 px drag down adds 50 px.
            float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Only at the top of the list, and only when pulling down or with the header already
            // open. An upward drag can shrink an open header but never opens one.
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (getHeaderHeight() > 0 || deltaY > 0)) {
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
                // Keeps the list on its first row while the header grows.
                setSelection(0);
            }
            break;
        // Up, cancel and every other action: forget the last Y, then either start a refresh or
        // collapse the header.
        default:
            mLastY = -1;
            if (mEnablePullRefresh && !mPullRefreshing) {
                if (getHeaderHeight() > mHeaderHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        // The ListView still gets every event, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /** What the list's owner does on a pull-down or a footer tap. */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
