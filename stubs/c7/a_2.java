// Stand-in for the obfuscated analytics event sender interface.
package c7;

import android.os.Bundle;

public interface a_2 {
    void d(Bundle payload);
}
