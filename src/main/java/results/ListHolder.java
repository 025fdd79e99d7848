package results;

import java.util.ArrayList;

/** A list of result entries. */
public class ListHolder {
    public Object items = new ArrayList<>();
}
