/* Stand-in for the SDK's com.quarivik.ProductDefinition: one product of a library. */
package standin;

import com.quarivik.Product;
import com.quarivik.ProductDefinition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = ProductDefinition.class, isInAndroidSdk = false)
public class ShadowProductDefinition {
    Lib lib;
    Lib.Product product;
    int index;

    /** A new product, its parameters at the library's values until read from an aid. */
    @Implementation
    public Product createProduct() {
        Product created = Shadow.newInstanceOf(Product.class);
        Shadow.<ShadowProduct>extract(created).create(this);
        return created;
    }
}
