package enums;

public final class EnumOrdinals {
    /** The ordinals 1..count of an enum with count constants. */
    public static int[] values(int count) {
        // count 0 gives an empty array; a negative count throws.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
