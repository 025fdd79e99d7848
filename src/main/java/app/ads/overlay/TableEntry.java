package app.ads.overlay;

/** A named table of a snapshot. */
public class TableEntry {
    public final String name;
    public final RowTable table;

    public TableEntry(String name, RowTable table) {
        this.name = name;
        this.table = table;
    }
}
