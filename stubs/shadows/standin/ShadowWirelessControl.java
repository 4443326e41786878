/*
 * Stand-in for the SDK's com.quarivik.WirelessControl: volume (percent), current memory, memory count
 * and battery (percent), each one byte in its characteristic on the aid bound with
 * setCommunicationAdaptor.
 */
package standin;

import com.quarivik.ArkException;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.ParameterSpace;
import com.quarivik.WirelessControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = WirelessControl.class, isInAndroidSdk = false)
public class ShadowWirelessControl {
    private ShadowCommunicationAdaptor adaptor;

    @Implementation
    public void setCommunicationAdaptor(CommunicationAdaptor communicationAdaptor) throws ArkException {
        adaptor = Shadow.extract(communicationAdaptor);
    }

    @Implementation
    public int getBatteryLevel() throws ArkException {
        return adaptor.read(Aid.BATTERY_LEVEL);
    }

    @Implementation
    public int getVolume() throws ArkException {
        return adaptor.read(Aid.VOLUME);
    }

    @Implementation
    public void setVolume(int percent) throws ArkException {
        adaptor.write(Aid.VOLUME, percent);
    }

    /** Memory n is kNvmMemory<n>. */
    @Implementation
    public ParameterSpace getCurrentMemory() throws ArkException {
        return ParameterSpace.values()[ParameterSpace.kNvmMemory0.ordinal() + adaptor.read(Aid.MEMORY)];
    }

    @Implementation
    public void setCurrentMemory(ParameterSpace memory) throws ArkException {
        adaptor.write(Aid.MEMORY, memory.ordinal() - ParameterSpace.kNvmMemory0.ordinal());
    }

    @Implementation
    public int getNumberOfMemories() throws ArkException {
        return adaptor.read(Aid.MEMORY_INFO);
    }
}
