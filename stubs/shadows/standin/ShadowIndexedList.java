/* Stand-in for the SDK's com.quarivik.IndexedList: a parameter's list of numbers. */
package standin;

import com.quarivik.IndexedList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IndexedList.class, isInAndroidSdk = false)
public class ShadowIndexedList {
    double[] items;

    @Implementation
    public int getCount() {
        return items.length;
    }

    @Implementation
    public double getItem(int index) {
        return items[index];
    }
}
