package app.resources;

// Compiled resource IDs.
public abstract class StyleIds {
    /**
     * 2131886082 is 0x7F120002: package 0x7F, type 0x12, entry 2.
     */
    public static final int styleA = 2131886082;
}
