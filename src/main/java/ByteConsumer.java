/**
 * Receives a byte array through its single accept method.
 */
public interface ByteConsumer
{
	public void accept(byte[] data);
}
