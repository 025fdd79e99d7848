/*
 * Turns the entries map into a JsonMap, starting with a version field. Each key becomes a nested
 * object, and each TableEntry in that key's list becomes an array named by the entry's name. Every
 * row of the entry's RowTable is flattened into one comma-joined string of its column values in
 * column order. The map is a ConcurrentHashMap, so build iterates a weakly consistent view of
 * whatever keys are present at that moment.
 */
package app.ads.overlay;

import android.content.ContentValues;

import androidx.appcompat.app.v_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import json.JsonWriter;

public final class SnapshotBuilder {
    /**
     * Raw map whose values must be ArrayLists of TableEntry, because build casts keys and values
     * without checks.
     */
    public final ConcurrentHashMap entries = new ConcurrentHashMap<>();
    public final int version;

    public SnapshotBuilder(int i) {
        this.version = i;
    }

    public final JsonMap build() {
        JsonMap jsonMap = new JsonMap();

        // The version is written before any database object, using the value fixed at
        // construction.
        JsonWriter.putInt(this.version, jsonMap, "version");

        // Iterate through entries map
        for (Map.Entry entry : (Iterable<Map.Entry>) this.entries.entrySet()) {
            String key = (String) entry.getKey();
            ArrayList tableList = (ArrayList) entry.getValue();

            JsonMap databaseJson = new JsonMap();

            // Iterate through each table entry
            for (int i = 0; i < tableList.size(); i++) {
                TableEntry tableEntry = (TableEntry) tableList.get(i);

                v_2 tableArray = JsonWriter.newArray();
                RowTable table = tableEntry.table;

                ArrayList rowStrings = new ArrayList();

                // Convert each row to a string
                for (int j = 0; j < ((List) table.rows).size(); j++) {
                    String rowString = null;

                    if (j >= 0 && j < ((List) table.rows).size()) {
                        ContentValues row = (ContentValues) ((List) table.rows).get(j);
                        StringBuilder stringBuilder = new StringBuilder();

                        for (int k = 0; k < ((List) table.columns).size(); k++) {
                            int columnType;
                            if (k >= 0 && k < ((List) table.columns).size()) {
                                ColumnSpec col = (ColumnSpec) ((List) table.columns).get(k);
                                columnType = col.type;
                            } else {
                                columnType = -1;
                            }

                            // Columns of type 3 are wrapped in double quotes and read with
                            // row.get, while all others use getAsString, so an absent value prints
                            // as null. For example, columns id (type 1) and name (type 3) with row
                            // id=7, name=ab produce 7,"ab".
                            if (columnType == 3) {
                                stringBuilder.append("\"");
                                stringBuilder.append(row.get(table.columnName(k)));
                                stringBuilder.append("\"");
                            } else {
                                stringBuilder.append(row.getAsString(table.columnName(k)));
                            }

                            // No comma follows the last column, so three columns give a,b,c; a
                            // table with no columns gives an empty string for every row.
                            String suffix = (k == ((List) table.columns).size() - 1) ? "" : ",";
                            stringBuilder.append(suffix);
                        }

                        rowString = stringBuilder.toString();
                    }

                    rowStrings.add(rowString);
                }

                // Add row strings to table array
                for (int j = 0; j < rowStrings.size(); j++) {
                    // q is called with each row string in row order.
                    tableArray.q((String) rowStrings.get(j));
                }

                // Add table to database JSON
                JsonWriter.putArray(databaseJson, tableEntry.name, tableArray);
            }

            // Add database JSON to main JSON map
            JsonWriter.putObject(jsonMap, key, databaseJson);
        }

        return jsonMap;
    }
}
