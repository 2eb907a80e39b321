/*
 * Loads all elements once, shows them through PeriodicTableFragment.ElementAdapter, and filters
 * again after every edit of the search field. Each filter runs over the full mElements, never over
 * the previous result, and hands the adapter a fresh list.
 */
package galnolix.apps.periodictable.hd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Lists the elements whose name or symbol holds what is typed, or whose atomic number it is.
public class SearchElementsActivity extends AppCompatActivity {
    private List<Element> mElements;
    private PeriodicTableFragment.ElementAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_elements);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mElements = Database.getAllElements(this, Element.class);
        mAdapter = new PeriodicTableFragment.ElementAdapter(mElements);
        RecyclerView list = findViewById(R.id.lstElements);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(this));
        list.setAdapter(mAdapter);

        ((EditText) findViewById(R.id.txtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locale.ROOT keeps lowercasing the same on every device language, so there is no
                // Turkish dotless i.
                String text = s.toString().trim().toLowerCase(Locale.ROOT);
                List<Element> found = new ArrayList<>();
                for (Element element : mElements) {
                    // The name is tested as a substring, while symbol and number must match
                    // exactly. "c" matches every name containing c plus carbon by symbol, and "6"
                    // finds carbon by number. Empty text is contained in every name, so clearing
                    // the field shows all elements.
                    if (element.Name.toLowerCase(Locale.ROOT).contains(text) || element.Symbol.equalsIgnoreCase(text)
                            || String.valueOf(element.AtomicNumber).equals(text))
                        found.add(element);
                }
                mAdapter.setElements(found);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the search and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
