/* Stand-in for the SDK's com.quarivik.IndexedTextList: a parameter's list of texts. */
package standin;

import com.quarivik.IndexedTextList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IndexedTextList.class, isInAndroidSdk = false)
public class ShadowIndexedTextList {
    String[] items;

    @Implementation
    public int getCount() {
        return items.length;
    }

    @Implementation
    public String getItem(int index) {
        return items[index];
    }
}
