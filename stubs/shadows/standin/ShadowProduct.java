/*
 * Stand-in for the SDK's com.quarivik.Product: one aid's product, its memories' parameters kept here
 * and read from or written to the aid (Aid's requests) through the adaptor given to initializeDevice.
 * Memory item n holds kNvmMemory<n>; item 0 also holds the active memory (kActiveMemory), as the
 * app takes it (HearingAidModel.setMemoryParameterByLibrary); the system memory holds both system
 * spaces. The aid's active memory is its current memory.
 */
package standin;

import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.LogType;
import com.quarivik.ParameterMemory;
import com.quarivik.ParameterMemoryList;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;

@Implements(value = Product.class, isInAndroidSdk = false)
public class ShadowProduct {
    private ShadowProductDefinition definition;
    private ParameterMemory[] memories;
    private ParameterMemory system;
    private ShadowCommunicationAdaptor adaptor;

    void create(ShadowProductDefinition definition) {
        this.definition = definition;
        memories = new ParameterMemory[definition.product.memories];
        for (int i = 0; i < memories.length; i++)
            memories[i] = ShadowParameterMemory.create(definition.product.memory);
        system = ShadowParameterMemory.create(definition.product.system);
    }

    @Implementation
    public ParameterMemoryList getMemories() {
        ParameterMemoryList list = Shadow.newInstanceOf(ParameterMemoryList.class);
        Shadow.<ShadowParameterMemoryList>extract(list).memories = memories;
        return list;
    }

    @Implementation
    public ParameterMemory getSystemMemory() {
        return system;
    }

    /** Binds the product to the aid; true when the aid is this library's product. */
    @Implementation
    public boolean initializeDevice(CommunicationAdaptor communicationAdaptor) throws ArkException {
        adaptor = Shadow.extract(communicationAdaptor);
        ByteBuffer answer = ByteBuffer.wrap(adaptor.request(Aid.DETECT));
        return answer.getInt() == definition.lib.id && answer.get() == definition.index;
    }

    @Implementation
    public void readParameters(ParameterSpace memory) throws ArkException {
        ByteBuffer answer = ByteBuffer.wrap(adaptor.request(Aid.READ, (byte) memory.ordinal()));
        answer.get();
        int[] values = values(memory);
        for (int i = 0; i < values.length; i++)
            values[i] = answer.getInt();
    }

    @Implementation
    public void writeParameters(ParameterSpace memory) throws ArkException {
        int[] values = values(memory);
        ByteBuffer request = ByteBuffer.allocate(2 + 4 * values.length).put(Aid.WRITE).put((byte) memory.ordinal());
        for (int value : values)
            request.putInt(value);
        adaptor.request(request.array());
    }

    /** Done before it returns: the result is finished, and getResult throws what the write threw. */
    @Implementation
    public AsyncResult beginWriteParameters(ParameterSpace memory) {
        AsyncResult result = Shadow.newInstanceOf(AsyncResult.class);
        try {
            writeParameters(memory);
        } catch (ArkException e) {
            Shadow.<ShadowAsyncResult>extract(result).error = e;
        }
        return result;
    }

    private int[] values(ParameterSpace space) {
        ParameterMemory memory = space == ParameterSpace.kSystemNvmMemory || space == ParameterSpace.kSystemActiveMemory ? system
                : memories[space == ParameterSpace.kActiveMemory ? 0 : space.ordinal() - ParameterSpace.kNvmMemory0.ordinal()];
        return Shadow.<ShadowParameterList>extract(Shadow.<ShadowParameterMemory>extract(memory).parameters).values;
    }

    @Implementation
    public void readManufacturerData(int offset, int length, byte[] data) throws ArkException {
        byte[] answer = adaptor.request(ByteBuffer.allocate(5).put(Aid.MDA).putShort((short) offset).putShort((short) length).array());
        System.arraycopy(answer, 0, data, 0, length);
    }

    @Implementation
    public void muteDevice(boolean enable) throws ArkException {
        adaptor.request(Aid.MUTE, (byte) (enable ? 1 : 0));
    }

    @Implementation
    public int getCurrentMemory() throws ArkException {
        return adaptor.read(Aid.MEMORY);
    }

    @Implementation
    public void setCurrentMemory(int memory) throws ArkException {
        adaptor.write(Aid.MEMORY, memory);
    }

    @Implementation
    public void playAcousticIndicator(String acousticIndicator) throws ArkException {
        byte[] name = acousticIndicator.getBytes();
        adaptor.request(ByteBuffer.allocate(1 + name.length).put(Aid.TONE).put(name).array());
    }

    /** The long-term log: {"Long Term Data Log":[{"Time":periods}, ...]}, one entry per memory. */
    @Implementation
    public String generateLog(LogType logType) throws ArkException {
        ByteBuffer answer = ByteBuffer.wrap(adaptor.request(Aid.LOG));
        StringBuilder log = new StringBuilder("{\"Long Term Data Log\":[");
        while (answer.hasRemaining())
            log.append("{\"Time\":").append(answer.getInt()).append(answer.hasRemaining() ? "}," : "}");
        return log.append("]}").toString();
    }
}
