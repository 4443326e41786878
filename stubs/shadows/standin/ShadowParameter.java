/*
 * Stand-in for the SDK's com.quarivik.Parameter: one parameter of a memory. Its value is held in the
 * memory's list; for indexed lists the value is an index into getListValues / getTextListValues.
 */
package standin;

import com.quarivik.IndexedList;
import com.quarivik.IndexedTextList;
import com.quarivik.Parameter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = Parameter.class, isInAndroidSdk = false)
public class ShadowParameter {
    Lib.Param param;
    int[] values;
    int index;

    @Implementation
    public String getId() {
        return param.id;
    }

    @Implementation
    public int getValue() {
        return values[index];
    }

    @Implementation
    public void setValue(int value) {
        values[index] = value;
    }

    @Implementation
    public IndexedList getListValues() {
        IndexedList list = Shadow.newInstanceOf(IndexedList.class);
        Shadow.<ShadowIndexedList>extract(list).items = param.list;
        return list;
    }

    @Implementation
    public IndexedTextList getTextListValues() {
        IndexedTextList list = Shadow.newInstanceOf(IndexedTextList.class);
        Shadow.<ShadowIndexedTextList>extract(list).items = param.texts;
        return list;
    }
}
