/* Stand-in for the SDK's com.quarivik.DeviceInfo: what the aid answered to detectDevice. */
package standin;

import com.quarivik.DeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Returns what detectDevice stored; unset fields give 0 or null.
 */
@Implements(value = DeviceInfo.class, isInAndroidSdk = false)
public class ShadowDeviceInfo {
    int libraryId, productId;
    String firmwareVersion;

    @Implementation
    public int getLibraryId() {
        return libraryId;
    }

    @Implementation
    public int getProductId() {
        return productId;
    }

    @Implementation
    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
