/*
 * Shows the platform's expand/collapse group indicator in an ImageView, taken from the theme's
 * expandableListViewStyle. Every constructor runs the same setup: it loads the state-list
 * drawable, tints it black on API 21 and above, and starts in the collapsed state.
 * setStateExpanded then switches the displayed image between the drawable's states.
 */
package galnolix.apps.periodictable.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ExpandableIndicatorView extends ImageView {

    /**
     * The current frame of this drawable is copied into the ImageView on each state change. It is
     * cast without a check, so the theme's groupIndicator must be a StateListDrawable.
     */
    private StateListDrawable mGroupIndicator;

    /**
     * Simple constructor to use when creating a ExpandableIndicatorView from code.
     * @param context Context
     */
    public ExpandableIndicatorView(Context context) {
        super(context);
        initExpandableIndicatorView(context);
    }

    public ExpandableIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExpandableIndicatorView(context);
    }

    public ExpandableIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initExpandableIndicatorView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableIndicatorView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initExpandableIndicatorView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initExpandableIndicatorView(Context context) {
        Resources.Theme theme = context.getTheme();

        // Возьмём expandableListViewStyle из текущей темы android
        TypedValue outValue = new TypedValue();
        // resolveAttribute puts the style's resource ID into outValue.resourceId, and the next
        // lookup reads its attributes from that style.
        theme.resolveAttribute(android.R.attr.expandableListViewStyle, outValue, true);

        // И получим "позицию" группы индикатора (?android:attr/groupIndicator) из этого стиля
        int[] attrs = new int[] {
            android.R.attr.groupIndicator,
            R.attr.colorControlHighlight
        };
        // Only index 0, the group indicator, is read below.
        TypedArray a = theme.obtainStyledAttributes(outValue.resourceId, attrs);
        mGroupIndicator = (StateListDrawable) a.getDrawable(0);

        // setTint exists only from API 21, hence the runtime check in addition to the annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // 21
            mGroupIndicator.setTint(ContextCompat.getColor(context, R.color.black));
        }

        a.recycle();

        // Starting collapsed means an image is shown before any caller sets a state.
        this.setStateExpanded(false);
    }

    public void setStateExpanded(boolean expanded) {
        // Passing null instead of the expanded state selects the entry used when no state applies.
        // getCurrent is read after setState so the view shows the frame chosen for the new state
        // rather than the state list itself.
        mGroupIndicator.setState(expanded ? new int[] {android.R.attr.state_expanded} : null);

        this.setImageDrawable(mGroupIndicator.getCurrent());
    }
}
