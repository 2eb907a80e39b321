/*
 * Shows the table view modes as a single-choice list with the stored mode preselected. Picking one
 * saves it, has the PeriodicTable host redraw the table with it, and closes the dialog.
 */
package galnolix.apps.periodictable.hd;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ChooseTableViewDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences ptSettings = requireContext().getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.view_mode)
                .setSingleChoiceItems(R.array.table_view_modes,
                        ptSettings.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_CLASSIC), (dialog, mode) -> {
                    // The item's position is what gets stored, and PeriodicTableFragment later
                    // reads it as its column count.
                    ptSettings.edit().putInt("MODE_TABLE", mode).apply();
                    ((PeriodicTable) requireActivity()).refreshTableView(mode);
                    dismiss();
                })
                .create();
    }
}
