/*
 * Holds one chemical element, filled by Gson from the JSON database or by the constructors, and
 * turns its Type code into resource IDs for a colour, a bordered background and a label. Gson
 * matches JSON keys to these public fields by their exact names, so renaming a field changes what
 * gets parsed. Every lookup switches on the same ten TYPE_ constants and returns -1 for any other
 * code, including the default -1 of an element whose Type was never set.
 */
package galnolix.apps.periodictable.hd;

public class Element {
    /**
     * These are the category codes stored in Type, and the values 0 to 9 are the only ones the
     * lookups below recognise.
     */
    public static final int TYPE_OTHER_NON_METALS = 0;
    public static final int TYPE_NOBLE_GASES = 1;
    public static final int TYPE_HALOGENS = 2;
    public static final int TYPE_METALLOIDS = 3;
    public static final int TYPE_POST_TRANSITION_METALS = 4;
    public static final int TYPE_TRANSITION_METALS = 5;
    public static final int TYPE_LANTHANOIDS = 6;
    public static final int TYPE_ACTINOIDS = 7;
    public static final int TYPE_ALKALINE_EARTH_METALS = 8;
    public static final int TYPE_ALKALI_METALS = 9;

    /**
     * The -1 and null values mark fields missing from the JSON, because Gson builds the object
     * with the no-argument constructor and leaves unmatched fields at these initial values.
     */
    public int AtomicNumber = -1;
    public int Type = -1;
    public String Name = null;
    public String Symbol = null;
    /**
     * Held as text, and nothing in this class treats it as a number.
     */
    public String AtomicWeight = null;

    public Element() {
    }

    /**
     * Takes a zero-based position and stores position + 1 as the atomic number, so position 0
     * yields element 1.
     */
    public Element(int position, int type) {
        this.AtomicNumber = position + 1;
        this.Type = type;
    }

    public Element(int position, int type, String name) {
        this.AtomicNumber = position + 1;
        this.Type = type;
        this.Name = name;
    }

    public String getName() {
        return this.Name;
    }

    /**
     * Maps Type to a colour resource and returns -1 for unknown codes, so a caller should check
     * for -1 before looking the ID up.
     */
    public int getTypeColorResId() {
        switch (this.Type) {
            case TYPE_OTHER_NON_METALS:
                return R.color.type_other_nonmetals;
            case TYPE_NOBLE_GASES:
                return R.color.type_noble_gases;
            case TYPE_HALOGENS:
                return R.color.type_halogens;
            case TYPE_METALLOIDS:
                return R.color.type_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return R.color.type_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return R.color.type_transition_metals;
            case TYPE_LANTHANOIDS:
                return R.color.type_lanthanoids;
            case TYPE_ACTINOIDS:
                return R.color.type_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return R.color.type_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return R.color.type_alkali_metals;
        }
        return -1;
    }

    /**
     * Picks one of two border drawables for each category, using the _on variant when isCurrent is
     * true. For example, TYPE_HALOGENS with true gives border_type_halogens_on.
     */
    public int getTypeDrawableResId(boolean isCurrent) {
        switch (this.Type) {
            case TYPE_OTHER_NON_METALS:
                return isCurrent ? R.drawable.border_type_other_nonmetals_on
                        : R.drawable.border_type_other_nonmetals;
            case TYPE_NOBLE_GASES:
                return isCurrent ? R.drawable.border_type_noble_gases_on
                        : R.drawable.border_type_noble_gases;
            case TYPE_HALOGENS:
                return isCurrent ? R.drawable.border_type_halogens_on
                        : R.drawable.border_type_halogens;
            case TYPE_METALLOIDS:
                return isCurrent ? R.drawable.border_type_metalloids_on
                        : R.drawable.border_type_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return isCurrent ? R.drawable.border_type_post_transition_metals_on
                        : R.drawable.border_type_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return isCurrent ? R.drawable.border_type_transition_metals_on
                        : R.drawable.border_type_transition_metals;
            case TYPE_LANTHANOIDS:
                return isCurrent ? R.drawable.border_type_lanthanoids_on
                        : R.drawable.border_type_lanthanoids;
            case TYPE_ACTINOIDS:
                return isCurrent ? R.drawable.border_type_actinoids_on
                        : R.drawable.border_type_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return isCurrent ? R.drawable.border_type_alkaline_earth_metals_on
                        : R.drawable.border_type_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return isCurrent ? R.drawable.border_type_alkali_metals_on
                        : R.drawable.border_type_alkali_metals;
        }
        return -1;
    }

    /**
     * Returns a string resource ID for the category label, to be passed to getString, and -1 for
     * unknown codes.
     */
    public int getTypeText() {
        switch (this.Type) {
            case TYPE_OTHER_NON_METALS:
                return R.string.type_element_othernonmetals;
            case TYPE_NOBLE_GASES:
                return R.string.type_element_noble_gases;
            case TYPE_HALOGENS:
                return R.string.type_element_halogens;
            case TYPE_METALLOIDS:
                return R.string.type_element_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return R.string.type_element_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return R.string.type_element_transition_metals;
            case TYPE_LANTHANOIDS:
                return R.string.type_element_lanthanoids;
            case TYPE_ACTINOIDS:
                return R.string.type_element_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return R.string.type_element_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return R.string.type_element_alkali_metals;
        }
        return -1;
    }
}
