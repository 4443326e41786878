/* Stand-in for the SDK's com.quarivik.ParameterMemoryList: a product's memories. */
package standin;

import com.quarivik.ParameterMemory;
import com.quarivik.ParameterMemoryList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ParameterMemoryList.class, isInAndroidSdk = false)
public class ShadowParameterMemoryList {
    ParameterMemory[] memories;

    @Implementation
    public int getCount() {
        return memories.length;
    }

    @Implementation
    public ParameterMemory getItem(int index) {
        return memories[index];
    }
}
