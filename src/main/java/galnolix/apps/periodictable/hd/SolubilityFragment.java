/*
 * Builds a TableLayout from three string arrays. A header row lists the cations after an empty
 * corner cell. Then each anion gets a row whose cells come from the matching solubility_marks
 * string, one character per cation. The table sits in a HorizontalScrollView so a wide chart
 * scrolls sideways.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// The solubility chart in water: a row an anion, a column a cation, each cell its mark on the mark's colour.
public class SolubilityFragment extends Fragment {
    private static final String MARKS = "SMI-";
    private static final int[] MARK_COLORS = {R.color.solubility_soluble, R.color.solubility_slightly,
            R.color.solubility_insoluble, R.color.solubility_none};

    public static SolubilityFragment newInstance() {
        return new SolubilityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        String[] cations = getResources().getStringArray(R.array.solubility_cations);
        String[] anions = getResources().getStringArray(R.array.solubility_anions);
        String[] marks = getResources().getStringArray(R.array.solubility_marks);

        TableLayout table = new TableLayout(context);
        TableRow header = new TableRow(context);
        header.addView(newCell(context, "", 0));
        for (String cation : cations) header.addView(newCell(context, cation, 0));
        table.addView(header);
        for (int i = 0; i < anions.length; i++) {
            TableRow row = new TableRow(context);
            row.addView(newCell(context, anions[i], 0));
            // marks[i] belongs to anions[i]. A character outside MARKS gives index -1 and an
            // ArrayIndexOutOfBoundsException.
            for (char mark : marks[i].toCharArray())
                row.addView(newCell(context, String.valueOf(mark), MARK_COLORS[MARKS.indexOf(mark)]));
            table.addView(row);
        }

        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table);
        return horizontal;
    }

    private static TextView newCell(Context context, String text, int colorResId) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so cells look tighter on denser screens.
        cell.setPadding(12, 8, 12, 8);
        // Colour 0 stands for no resource, leaving the header and label cells on the default
        // background.
        if (colorResId != 0) cell.setBackgroundResource(colorResId);
        return cell;
    }
}
