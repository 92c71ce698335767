// Stand-in for the v7 LinearLayoutManager (not served): names the vertical layout of the
// RecyclerView stand-in, which always lays its rows out that way.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
