/*
 * Builds a screen with a formula field, a button and a result line, using element weights read
 * from the database. Each click parses the trimmed text recursively over symbols, counts and
 * parentheses. Any parse failure shows the wrong-formula text instead of a mass.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class MassCalculatorFragment extends Fragment {

    public static MassCalculatorFragment newInstance() {
        return new MassCalculatorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // Weights are keyed by symbol, and stripping the brackets turns a weight such as [98] into
        // 98.
        Map<String, Double> weights = new HashMap<>();
        // a bracketed weight is the mass number of an element without stable isotopes
        for (Element element : Database.getAllElements(context, Element.class))
            weights.put(element.Symbol, Double.parseDouble(element.AtomicWeight.replaceAll("[\\[\\]]", "")));

        EditText formula = new EditText(context);
        formula.setSingleLine();
        Button calculate = new Button(context);
        calculate.setText(R.string.calculate);
        TextView result = new TextView(context);
        calculate.setOnClickListener(v -> {
            try {
                result.setText(getString(R.string.molar_mass, getMolarMass(formula.getText().toString().trim(), weights)));
            } catch (IllegalArgumentException e) {
                // An over-long count throws NumberFormatException, which is a subclass of
                // IllegalArgumentException, so that case also ends up here.
                result.setText(R.string.wrong_formula);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(formula);
        root.addView(calculate);
        root.addView(result);
        return root;
    }

    // The molar mass of element symbols, counts and nested parentheses, e.g. Al2(SO4)3; a wrong formula throws.
    static double getMolarMass(String formula, Map<String, Double> weights) {
        // A one-slot array serves as a cursor that the recursive parseGroup calls advance in
        // place.
        int[] position = {0};
        double mass = parseGroup(formula, position, weights);
        // Stopping before the end can only mean an unmatched ')', which parseGroup leaves
        // unconsumed. A zero mass rejects empty input, "()" or "H0".
        if (position[0] != formula.length() || mass == 0) throw new IllegalArgumentException(formula);
        return mass;
    }

    /**
     * Sums terms until the end or a ')', which it leaves for the caller. For (SO4)3, the inner
     * call returns S + 4 O and the caller multiplies that by 3.
     */
    private static double parseGroup(String formula, int[] position, Map<String, Double> weights) {
        double mass = 0;
        while (position[0] < formula.length() && formula.charAt(position[0]) != ')') {
            char c = formula.charAt(position[0]);
            double part;
            if (c == '(') {
                position[0]++;
                part = parseGroup(formula, position, weights);
                // If the inner group ran to the end of the text, its '(' has no closing ')'.
                if (position[0] == formula.length()) throw new IllegalArgumentException(formula);
                position[0]++;
            } else if (Character.isUpperCase(c)) {
                // A symbol is one capital followed by any lowercase letters, so "Co" is cobalt
                // while "CO" is carbon then oxygen.
                int start = position[0]++;
                while (position[0] < formula.length() && Character.isLowerCase(formula.charAt(position[0]))) position[0]++;
                Double weight = weights.get(formula.substring(start, position[0]));
                if (weight == null) throw new IllegalArgumentException(formula);
                part = weight;
            } else {
                throw new IllegalArgumentException(formula);
            }
            int start = position[0];
            while (position[0] < formula.length() && Character.isDigit(formula.charAt(position[0]))) position[0]++;
            // With no digits the count is 1, so H2O adds 2 × H and then 1 × O.
            mass += part * (start == position[0] ? 1 : Integer.parseInt(formula.substring(start, position[0])));
        }
        return mass;
    }
}
