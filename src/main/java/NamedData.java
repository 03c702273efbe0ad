/**
 * Pairs a name string with a byte array, read through two getters.
 */
public interface NamedData
{
	public String getName();

	public byte[] getData();
}
