/*
 * Draws one thumb view that follows and drives the vertical scroll position of an attached
 * RecyclerView and fades in and out on a timer. Its scroll and fling listeners call back into the
 * package-private methods here, which turn those events into messages on a main-looper Handler;
 * thumb opacity changes only in handleMessage, hideImmediately and the constructor. Dragging the
 * thumb pins it visible, moves it directly and scrolls the list to the matching adapter position.
 * Until attachTo supplies a RecyclerView, most methods return early.
 */
package app.gallery.widget.fast_scroller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import androidx.core.content.ContextCompat;
import com.elnedor.cp.R;

/** Appearance and disappearance logic of the scroller thumb. */
public final class FastScroller extends LinearLayout
    implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnTouchListener,
        Handler.Callback,
        View.OnClickListener {
  private static final String TAG = "FastScroller";
  /** Delay before the thumb fades out after scrolling or dragging ends. */
  private static final long HIDE_DELAY = 2500;

  private static final int DELAY_SHORT = 1000;
  /** Handler message codes. */
  private static final int FLAG_HIDE = 1;

  private static final int FLAG_SHOW_FULL = 2;

  private static final int FLAG_HOLD_HIDDEN = 4;
  private static final int FLAG_SHOW_SCROLL = 3;

  private final FastScrollerScrollListener scrollListener;
  private final FastScrollerFlingListener flingListener;
  private RecyclerView recyclerView;
  private final View thumb;
  /**
   * Adapters with fewer items than this never get the thumb shown for scrolling; the count is
   * checked as each show message is handled.
   */
  private int itemThreshold = 25;
  /** Last pointer position while tracking thumb drags. */
  private float touchX;

  private float touchY;
  /** Minimal distance required to start dragging the thumb. */
  private final float touchSlop;

  private final int[] location = new int[2];
  private final Handler handler = new Handler(Looper.getMainLooper(), this);
  private OnDragEndListener dragEndListener;

  public FastScroller(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scrollListener = new FastScrollerScrollListener(this);
    flingListener = new FastScrollerFlingListener(this);
    setClipChildren(false);
    ViewConfiguration vc = ViewConfiguration.get(context.getApplicationContext());
    touchSlop = vc.getScaledPagingTouchSlop();
    final Resources rs = getResources();
    Drawable thumbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fast_scroller_thumb);
    if (thumbDrawable == null) {
      throw new Resources.NotFoundException(
          "Missing drawable: " + R.drawable.ic_fast_scroller_thumb);
    }
    DrawableCompat.setAutoMirrored(thumbDrawable, true);

    thumb = new View(getContext());
    thumb.setBackground(thumbDrawable);
    final int thumbHeight = rs.getDimensionPixelSize(R.dimen.fast_scroller_clickable_area);
    // The thumb keeps the drawable's proportions at the clickable-area height: a 24x48 drawable
    // with a 96 px area gives a 48 px wide thumb.
    final float aspectRatio =
        ((float) thumbDrawable.getIntrinsicWidth()) / ((float) thumbDrawable.getIntrinsicHeight());
    final int thumbWidth = Math.round(aspectRatio * thumbHeight);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(thumbWidth, thumbHeight);
    thumb.setLayoutParams(lp);
    // VISIBLE at alpha 0 keeps the thumb laid out and touchable while it looks hidden.
    thumb.setVisibility(View.VISIBLE);
    thumb.setAlpha(0);

    addView(thumb);
  }

  private void scrollToFraction(float fraction) {
    if (recyclerView == null || recyclerView.getAdapter() == null) {
      return;
    }

    final int pos = positionForFraction(recyclerView, fraction);
    recyclerView.scrollToPosition(pos);
  }

  private void scheduleHide() {
    // Unpinning and dropping every pending message leaves exactly one hide queued, 2500 ms out.
    pinned = false;
    handler.removeMessages(FLAG_HIDE);
    handler.removeMessages(FLAG_SHOW_FULL);
    handler.removeMessages(FLAG_HOLD_HIDDEN);
    handler.removeMessages(FLAG_SHOW_SCROLL);
    handler.sendEmptyMessageDelayed(FLAG_HIDE, HIDE_DELAY);
  }

  private boolean isBelowThreshold() {
    return recyclerView != null
        && recyclerView.getAdapter() != null
        && recyclerView.getAdapter().getItemCount() < itemThreshold;
  }

  /**
   * Clamps want into [0, n]; a negative n, such as an empty adapter's last index of -1 or a thumb
   * taller than this view, yields 0.
   */
  private static float clampPosition(final float n, final float want) {
    if (n < 0f) return 0f;
    return Math.abs(Math.min(Math.max(0f, want), n));
  }

  private static int positionForFraction(
      @NonNull final RecyclerView recyclerView, final float fraction) {
    if (recyclerView.getAdapter() == null) {
      return -1;
    }

    // The scaled fraction is truncated, then clamped to the last index: with 100 items, 0.537
    // gives 53, 1.2 gives 99 and -0.1 gives 0; an empty adapter gives 0.
    final int totalItems = recyclerView.getAdapter().getItemCount();
    final float want = fraction * totalItems;
    return (int) clampPosition(totalItems - 1, (int) want);
  }

  void showForScroll() {
    handler.removeMessages(FLAG_HIDE);
    handler.sendEmptyMessage(FLAG_SHOW_SCROLL);
  }

  private boolean pinned;

  private void pinVisible() {
    // Pinned while the thumb is held, so rescheduleHide and setFastFling leave the queue alone
    // until scheduleHide or hideImmediately unpins it.
    pinned = true;
    handler.removeMessages(FLAG_HIDE);
    handler.removeMessages(FLAG_SHOW_FULL);
    handler.removeMessages(FLAG_HOLD_HIDDEN);
    handler.removeMessages(FLAG_SHOW_SCROLL);
    handler.sendEmptyMessage(FLAG_HOLD_HIDDEN);
    handler.sendEmptyMessage(FLAG_SHOW_SCROLL);
  }

  void rescheduleHide() {
    if (!pinned) {
      handler.removeMessages(FLAG_HIDE);
      handler.removeMessages(FLAG_HOLD_HIDDEN);
      handler.removeMessages(FLAG_SHOW_SCROLL);
      handler.sendEmptyMessageDelayed(FLAG_HIDE, HIDE_DELAY);
    }
  }

  /** True if there is any drag in progress. */
  private boolean dragging;
  /** True if the dragging has been detected. */
  private boolean dragStarted;

  boolean isReadyToShow() {
    // False during a thumb drag, so onScrolled does not fight the position set from the finger,
    // and false before the list has any child views.
    return !dragging && !dragStarted && (recyclerView != null && recyclerView.getChildCount() > 0);
  }

  void updateThumbPosition(final float progress) {
    if ((recyclerView == null) || (recyclerView.getAdapter() == null)) {
      return;
    }
    // Thumb travel is this view's height minus the thumb's: with 1000 px and a 100 px thumb,
    // progress 0.5 puts the thumb at y 450 and 1.3 stops it at 900.
    final float fullHeight = this.getHeight() - thumb.getHeight();
    final float want = progress * fullHeight;
    final float pos = clampPosition(fullHeight, want);
    thumb.setY(pos);
    positionForFraction(recyclerView, progress);
  }

  @Override
  public boolean handleMessage(final Message msg) {
    try {
      // Hide fades over 150 ms; show-for-scroll cancels any running fade and sets full opacity at
      // once, unless the adapter is below itemThreshold, e.g. 24 items with the default 25.
      if (msg.what == FLAG_HIDE) {
        thumb.animate().alpha(0).setDuration(150).start();
      } else if (msg.what != FLAG_SHOW_FULL
          && !isBelowThreshold()
          && msg.what == FLAG_SHOW_SCROLL) {
        thumb.animate().cancel();
        thumb.setAlpha(1f);
      }
    } catch (Exception ex) {
      Logger.logError(TAG, "handleMessage", "Unexpected problem.", ex);
    }
    return true;
  }

  public void attachTo(@NonNull final RecyclerView recyclerView) {

    this.recyclerView = recyclerView;
    // Fling speed, scroll-state changes and scroll offsets reach this view through its two
    // listeners; the layout listener keeps this view's visibility in step with the list.
    recyclerView.setOnFlingListener(flingListener);
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  void onScrollStarted() {
    handler.removeMessages(FLAG_HIDE);
    handler.removeMessages(FLAG_HOLD_HIDDEN);
    handler.removeMessages(FLAG_SHOW_SCROLL);
    if (pinned) {
      handler.removeMessages(FLAG_SHOW_FULL);
      handler.sendEmptyMessage(FLAG_HOLD_HIDDEN);
    }
    handler.sendEmptyMessage(FLAG_SHOW_SCROLL);
  }

  @Override
  public void onClick(final View v) {}

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      if (recyclerView != null) {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    } catch (Exception ex) {
      Logger.logError(TAG, "onDetachedFromWindow", "Unexpected problem.", ex);
    }
  }

  @Override
  public void onGlobalLayout() {
    // This view copies the list's visibility, or goes GONE with no list attached; when not
    // visible, pending shows are cancelled and the thumb fades out.
    final int visibility = (recyclerView == null) ? GONE : recyclerView.getVisibility();
    super.setVisibility(visibility);

    if (visibility != VISIBLE) {
      handler.removeMessages(FLAG_HOLD_HIDDEN);
      handler.removeMessages(FLAG_SHOW_SCROLL);
      handler.removeMessages(FLAG_SHOW_FULL);
      handler.sendEmptyMessage(FLAG_HIDE);
    }
  }

  @Override
  protected void onLayout(final boolean changed, int l, int t, int r, int b) {
    // A changed size alters the thumb's travel, so the thumb is repositioned from the list's
    // current scroll offset.
    if (changed && (recyclerView != null)) {
      thumb.setOnTouchListener(this);
      scrollListener.updateThumbFromScroll(recyclerView);
    }
    super.onLayout(changed, l, t, r, b);
  }

  public void setItemThreshold(final int threshold) {
    this.itemThreshold = threshold;
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    requestDisallowInterceptTouchEvent(true);
    final int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      pinVisible();
      dragging = true;
      touchX = event.getX();
      touchY = event.getY();
      dragStarted = false;
      return true;
    } else if (action == MotionEvent.ACTION_MOVE) {

      final float x = event.getX();
      final float y = event.getY();
      final float dx = x - touchX;
      final float dy = y - touchY;
      if (!dragStarted) {
        final double dist = Math.sqrt(dx * dx + dy * dy);
        // Drag starts once the pointer is touchSlop from the down point: with a 16 px slop, moving
        // 9 and 12 px (distance 15) does not start it, 12 and 16 px (distance 20) does; afterwards
        // the check is skipped until release.
        dragStarted = (dist >= touchSlop);
      }
      if (dragStarted) {
        touchX = x;
        touchY = y;

        // Raw pointer y minus this view's window y, over the thumb travel: raw y 650, window y
        // 200, height 1000 and thumb 100 give 450 / 900 = 0.5, so item 50 of 100.
        final float percentage =
            (event.getRawY() - (getParentWindowY())) / (getHeight() - thumb.getHeight());

        updateThumbPosition(percentage);
        scrollToFraction(percentage);
      }
      return true;
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      dragStarted = false;
      dragging = false;
      // scheduleHide unpins and queues the fade; resetting the fling listener makes the next fling
      // report its speed even if it matches the last one.
      scheduleHide();
      flingListener.reset();
      if (dragEndListener != null) {
        dragEndListener.onDragEnd();
      }
      return true;
    } else {
      return false;
    }
  }

  private float getParentWindowY() {
    location[0] = 0;
    location[1] = (int) thumb.getY();
    ((View) thumb.getParent()).getLocationInWindow(location);
    return location[1];
  }

  @Override
  public void setOrientation(final int orientation) {
    // The requested orientation is inverted: HORIZONTAL is applied as VERTICAL and any other value
    // as HORIZONTAL.
    super.setOrientation(orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
  }

  public void hideImmediately() {
    // Used to clear internal state.
    pinned = false;
    // Unlike scheduleHide, the thumb reaches alpha 0 synchronously with any running fade
    // cancelled, and nothing stays queued.
    handler.removeMessages(FLAG_HIDE);
    handler.removeMessages(FLAG_SHOW_FULL);
    handler.removeMessages(FLAG_HOLD_HIDDEN);
    handler.removeMessages(FLAG_SHOW_SCROLL);
    thumb.animate().cancel();
    thumb.setAlpha(0);
  }

  public void setOnDragEndListener(@Nullable OnDragEndListener listener) {
    dragEndListener = listener;
  }

  public interface OnDragEndListener {
    void onDragEnd();
  }

  void setFastFling(boolean fastFling) {
    // Ignored while pinned; a fast fling queues a hold at once, a slower one queues FLAG_SHOW_FULL
    // after 1000 ms, each replacing any earlier pending one of either kind.
    if (!pinned) {
      handler.removeMessages(FLAG_SHOW_FULL);
      handler.removeMessages(FLAG_HOLD_HIDDEN);
      if (fastFling) {
        handler.sendEmptyMessage(FLAG_HOLD_HIDDEN);
      } else {
        handler.sendEmptyMessageDelayed(FLAG_SHOW_FULL, DELAY_SHORT);
      }
    }
  }
}
