/*
 * Draws the theme's android:listDivider drawable below each child of a RecyclerView after the
 * items are drawn, spanning the width inside the list's padding.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The array has a single entry, so index 0 in the TypedArray read by the constructor is the
     * divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    public DividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (isDecorated(child, parent)) {
                final View nextChild = (i < childCount - 1) ? parent.getChildAt(i + 1) : null;
                // A divider is drawn only when the child and, if there is one, the next laid-out
                // child both pass isDecorated. The last child needs only its own check.
                if (nextChild == null || isDecorated(nextChild, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin + (int) ViewCompat.getTranslationY(child);
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    /**
     * Returns true for every view, so every child gets a divider.
     */
    private boolean isDecorated(View view, RecyclerView parent) {
        return true;
    }
}
