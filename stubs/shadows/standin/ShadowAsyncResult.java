/* Stand-in for the SDK's com.quarivik.AsyncResult: the stand-in's operations finish before they return. */
package standin;

import com.quarivik.ArkException;
import com.quarivik.AsyncResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AsyncResult.class, isInAndroidSdk = false)
public class ShadowAsyncResult {
    ArkException error;

    @Implementation
    public boolean isIsFinished() {
        return true;
    }

    @Implementation
    public int getProgressValue() {
        return 100;
    }

    /** Throws what the operation threw. */
    @Implementation
    public void getResult() throws ArkException {
        if (error != null)
            throw error;
    }
}
