/**
 * Byte-array store keyed by string, whose writes and validity checks take a version.
 */
public interface Storage {
    void open();

    void close();

    byte[] read(String key);

    void write(String key, byte[] data, int version);

    boolean isValid(String key, int version);
}
