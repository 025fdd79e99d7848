package app.ads.overlay;

import java.util.ArrayList;
import java.util.List;

/** The rows (ContentValues) and columns (ColumnSpec) of a table. */
public class RowTable {
    public Object rows = new ArrayList<>();
    public Object columns = new ArrayList<>();

    public String columnName(int index) {
        return ((ColumnSpec) ((List) columns).get(index)).name;
    }
}
