/*
 * Stand-in for the SDK's com.quarivik.Library: a library file read by Lib. It has no
 * key: isHasKey stays the instrumented default, false, and nothing needs unlocking.
 */
package standin;

import com.quarivik.Library;
import com.quarivik.ProductDefinitionList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = Library.class, isInAndroidSdk = false)
public class ShadowLibrary {
    Lib lib;

    @Implementation
    public ProductDefinitionList getProducts() {
        ProductDefinitionList list = Shadow.newInstanceOf(ProductDefinitionList.class);
        Shadow.<ShadowProductDefinitionList>extract(list).lib = lib;
        return list;
    }
}
