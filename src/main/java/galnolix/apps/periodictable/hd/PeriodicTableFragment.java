/*
 * Fills a RecyclerView grid with every database element. The stored MODE_TABLE value, the position
 * picked in the view-mode dialog, becomes its column count. ElementAdapter binds each element to a
 * simple_list_item_1 row with number, symbol, name and weight on the type background.
 * SearchElementsActivity reuses the adapter with a filtered list.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The table's list modes: all elements in as many columns as MODE_TABLE says (1x or 2x).
public class PeriodicTableFragment extends Fragment {

    public static PeriodicTableFragment newInstance() {
        return new PeriodicTableFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        RecyclerView list = new RecyclerView(context);
        int mode = context.getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE)
                .getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_CLASSIC);
        // The stored value is passed unchanged as the span count, and GridLayoutManager rejects a
        // span count below 1.
        list.setLayoutManager(new GridLayoutManager(context, mode));
        list.addItemDecoration(new DividerDecoration(context));
        list.setAdapter(new ElementAdapter(Database.getAllElements(context, Element.class)));
        return list;
    }

    static class ElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Element> mElements;

        ElementAdapter(List<Element> elements) {
            mElements = elements;
        }

        /**
         * Replaces the whole list and redraws every row. The given list is held as passed, not
         * copied.
         */
        void setElements(List<Element> elements) {
            mElements = elements;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Nothing is cached
            // because the row is the TextView itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast below relies on simple_list_item_1 inflating a bare TextView.
            Element element = mElements.get(position);
            holder.itemView.setBackgroundResource(element.getTypeDrawableResId(false));
            ((TextView) holder.itemView).setText(element.AtomicNumber + "   " + element.Symbol + "   " + element.Name
                    + "   " + element.AtomicWeight);
        }

        @Override
        public int getItemCount() {
            return mElements.size();
        }
    }
}
