/*
 * Holds the outcome of a read or write: a result code plus optional data bytes and description.
 * Either of these may be null, depending on which constructor was used. toString renders all three
 * for logging.
 */
package ca.soldator.androidble;

public class BleResult
{
    /**
     * Formats each byte as two lowercase hex digits separated by single spaces, e.g. {0x0A, 0xFF}
     * gives "0a ff"; null input gives "<null>" and an empty array gives "".
     */
    private static String encodeHex(byte[] data)
    {
        if (data == null) return "<null>";
        String s = "";
        // The leading space is left out only for the first byte, checked by whether the string is
        // still empty.
        for( byte b : data ) s += String.format((s.isEmpty()) ? "%02x" : " %02x",b);
        return s;
    }

    public enum BleResultEnum
    {
        BLE_RESULT_READ_DONE,
        BLE_RESULT_WRITE_DONE,
        BLE_RESULT_TIMED_OUT,
        BLE_RESULT_ERROR,
        BLE_RESULT_CHAR_DISABLED,
        BLE_RESULT_NOT_CONNECTED,
    }

    public BleResultEnum result;
    public byte[] data;
    public String description;

    public BleResult(BleResultEnum result, byte[] data, String description)
    {
        this.result = result;
        this.data = data;
        this.description = description;
    }

    public BleResult(BleResultEnum result)
    {
        this.result = result;
        this.data = null;
        this.description = null;
    }

    public BleResult(BleResultEnum result, byte[] data)
    {
        this.result = result;
        this.data = data;
        this.description = null;
    }

    public BleResult(BleResultEnum result, String description)
    {
        this.result = result;
        this.data = null;
        this.description = description;
    }

    @Override
    public String toString()
    {
        String desc = "BleResult(" + result;

        // With neither data nor description the result is just the code, e.g.
        // "BleResult(BLE_RESULT_TIMED_OUT)".
        if(data == null && description == null) return desc + ")";

        if(data == null)
            return desc + ", " + description + ")";

        // When data is present the description is printed even if null, e.g.
        // "BleResult(BLE_RESULT_READ_DONE, 01 02, null)".
        return  desc + ", " + encodeHex(data) + ", " + description + ")";
    }
}
