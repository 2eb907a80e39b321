/*
 * Builds a grid with one cell per database element, placed by getCell, inside horizontal and
 * vertical scrolling and under an info line. Tapping a cell gives it the highlighted drawable and
 * restores the previously tapped cell. The info line then shows the element's number, symbol,
 * name, weight and type on its type colour.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// The elements by period and group, lanthanoids and actinoids in two rows below; a tapped one shows its details.
public class PeriodicTableClassicFragment extends Fragment {
    /**
     * Atomic number of the last element in each of periods 1 to 7. getCell takes the period to be
     * the first entry not below the given number.
     */
    private static final int[] PERIOD_ENDS = {2, 10, 18, 36, 54, 86, 118};

    private TextView mInfo;
    private TextView mCurrentCell;
    private Element mCurrent;

    public static PeriodicTableClassicFragment newInstance() {
        return new PeriodicTableClassicFragment();
    }

    // The element's {row, column} in the table: period - 1 and group - 1, or the f-block rows below.
    static int[] getCell(int atomicNumber) {
        // Expects atomic numbers 1 to 118. La 57 goes to row 8, column 2, and Lu 71 to column 16,
        // under groups 3 to 17. Actinoids 89 to 103 fill row 9 the same way.
        if (atomicNumber >= 57 && atomicNumber <= 71) return new int[]{8, atomicNumber - 55};
        if (atomicNumber >= 89 && atomicNumber <= 103) return new int[]{9, atomicNumber - 87};
        int period = 0;
        while (atomicNumber > PERIOD_ENDS[period]) period++;
        int indexInPeriod = atomicNumber - (period == 0 ? 1 : PERIOD_ENDS[period - 1] + 1);
        // The first two elements of a period go in columns 0 and 1. Helium is second in period 1
        // but sits at the far right, hence the exception.
        if (indexInPeriod < 2 && atomicNumber != 2) return new int[]{period, indexInPeriod};
        // Counting back from the period's end puts its last element in column 17. B 5 gives 17 −
        // (10 − 5) = 12, and Hf 72 gives 17 − (86 − 72) = 3.
        return new int[]{period, 17 - (PERIOD_ENDS[period] - atomicNumber)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int cellSize = (int) PeriodicTable.getPixelsFromDP(context, 44);
        mInfo = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, container, false);

        GridLayout grid = new GridLayout(context);
        for (final Element element : Database.getAllElements(context, Element.class)) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF000000);
            cell.setText(element.AtomicNumber + "\n" + element.Symbol);
            cell.setBackgroundResource(element.getTypeDrawableResId(false));
            cell.setOnClickListener(v -> select((TextView) v, element));
            int[] place = getCell(element.AtomicNumber);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(place[0]), GridLayout.spec(place[1]));
            params.width = cellSize;
            params.height = cellSize;
            // A top margin of a third of a cell on row 8 sets the f-block rows apart from the main
            // table.
            params.setMargins(1, place[0] == 8 ? cellSize / 3 : 1, 1, 1);
            grid.addView(cell, params);
        }
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(grid);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mInfo);
        root.addView(vertical);
        return root;
    }

    private void select(TextView cell, Element element) {
        // mCurrent is set together with mCurrentCell, so it is non-null whenever the previous cell
        // needs its plain background back.
        if (mCurrentCell != null)
            mCurrentCell.setBackgroundResource(mCurrent.getTypeDrawableResId(false));
        mCurrentCell = cell;
        mCurrent = element;
        cell.setBackgroundResource(element.getTypeDrawableResId(true));
        mInfo.setText(element.AtomicNumber + "   " + element.Symbol + "   " + element.Name + "   " + element.AtomicWeight
                + "   " + getString(element.getTypeText()));
        mInfo.setBackgroundResource(element.getTypeColorResId());
    }
}
