/*
 * Stand-in for the support library's touch helper for RecyclerView (recyclerview-v7). It reads the
 * MotionEvents that reach the RecyclerView: a vertical drag of a row across its neighbours moves it
 * one step at a time, a horizontal swipe past half the row's width swipes it out of sight, and the
 * release of a drag ends it.
 */
package android.support.v7.widget;

import android.view.MotionEvent;
import android.view.View;

public class RowTouchHelper implements View.OnTouchListener {
    public interface Callback {
        void onMove(int from, int to);

        void onSwiped(int position);

        void onDragEnded();
    }

    private static final int NONE = 0, DRAG = 1, SWIPE = 2;
    /** Movement in pixels below which a touch is neither a drag nor a swipe. */
    private static final float SLOP = 8;

    private final Callback callback;
    private RecyclerView view;
    private int row;
    private int mode;
    private float downX;
    private float downY;

    public RowTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        view = recyclerView;
        view.setOnTouchListener(this);
    }

    private int rowAt(float y) {
        int last = view.getChildCount() - 1;
        for (int i = 0; i < last; i++) {
            if (y < view.getChildAt(i).getBottom()) {
                return i;
            }
        }
        return last;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getChildCount() == 0) {
                    return false;
                }
                row = rowAt(event.getY());
                downX = event.getX();
                downY = event.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && Math.max(Math.abs(dx), Math.abs(dy)) > SLOP) {
                    mode = Math.abs(dy) >= Math.abs(dx) ? DRAG : SWIPE;
                }
                if (mode == DRAG) {
                    int target = rowAt(event.getY());
                    for (; row < target; row++) {
                        callback.onMove(row, row + 1);
                    }
                    for (; row > target; row--) {
                        callback.onMove(row, row - 1);
                    }
                } else if (mode == SWIPE) {
                    view.getChildAt(row).setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == DRAG) {
                    callback.onDragEnded();
                } else if (mode == SWIPE) {
                    View child = view.getChildAt(row);
                    boolean out = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > child.getWidth() / 2f;
                    child.setTranslationX(out ? Math.signum(dx) * child.getWidth() : 0);
                    if (out) {
                        callback.onSwiped(row);
                    }
                }
                mode = NONE;
                return true;
            default:
                return false;
        }
    }
}
