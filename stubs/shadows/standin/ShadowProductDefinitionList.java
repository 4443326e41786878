/* Stand-in for the SDK's com.quarivik.ProductDefinitionList: the library's products, by index. */
package standin;

import com.quarivik.ProductDefinition;
import com.quarivik.ProductDefinitionList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = ProductDefinitionList.class, isInAndroidSdk = false)
public class ShadowProductDefinitionList {
    Lib lib;

    @Implementation
    public int getCount() {
        return lib.products.size();
    }

    @Implementation
    public ProductDefinition getItem(int zeroBasedIndex) {
        ProductDefinition definition = Shadow.newInstanceOf(ProductDefinition.class);
        ShadowProductDefinition shadow = Shadow.extract(definition);
        shadow.lib = lib;
        shadow.product = lib.products.get(zeroBasedIndex);
        shadow.index = zeroBasedIndex;
        return definition;
    }
}
