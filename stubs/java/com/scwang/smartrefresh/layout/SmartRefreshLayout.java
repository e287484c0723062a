// Stand-in for the refresh-layout library's SmartRefreshLayout: a FrameLayout holding the list,
// without header or footer views. A pull down (while the list is at its top) or autoRefresh()
// starts a refresh; a pull up at the end of the list, or scrolling the list to its end while
// auto load-more is on, starts a load-more when load-more is enabled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;
    private RecyclerView recyclerView;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findList(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View target = recyclerView != null ? recyclerView : (getChildCount() > 0 ? getChildAt(0) : null);
        return target != null && target.canScrollVertically(direction);
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return;
        }
        loading = true;
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    /** Decides from the finger's travel whether a pull starts; returns true once one has. */
    private boolean checkPull(float y) {
        float dy = y - downY;
        if (pulling == 0) {
            // The content is not dragged here; the real layout moves the list with the finger
            // while it is pulled.
            if (dy > touchSlop && !canScroll(-1) && !refreshing) {
                pulling = 1;
            } else if (dy < -touchSlop && enableLoadMore && !canScroll(1) && !loading) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // The trigger is a fixed 80 dp here; the real layout measures the pull against its
                // header's height.
                if (pulling == 1 && dy >= triggerDistance) {
                    startRefresh();
                } else if (pulling == -1 && -dy >= triggerDistance) {
                    startLoadMore();
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Posted, as the real layout first plays its header animation; runs once attached. */
    @Override
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored and the state clears at once; the real layout first plays
        // its header's finish animation.
        refreshing = false;
    }

    @Override
    public void finishLoadMore(boolean success) {
        // The success flag is ignored here; the real layout first plays its footer's finish
        // animation.
        loading = false;
    }
}
