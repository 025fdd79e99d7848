package app.ads.overlay;

/** A column of a table; type 3 is quoted text. */
public class ColumnSpec {
    public final String name;
    public final int type;

    public ColumnSpec(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
