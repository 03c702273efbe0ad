/**
 * Presents an array of Storage sources as one: open, close and write go to each source in array
 * order, read returns the first non-null result, and a key is valid if any source accepts the
 * version.
 */
public final class CompositeStorage implements Storage
{
  private final Storage[] sources;
  
  public CompositeStorage(Storage[] sources)
  {
    this.sources = sources;
  }
  
  public final void open()
  {
    for (int i = 0; i < sources.length; i++) {
      sources[i].open();
    }
  }
  
  public final void close()
  {
    for (int i = 0; i < sources.length; i++) {
      sources[i].close();
    }
  }
  
  // Returns the data from the first source that has it
  public final byte[] read(String key)
  {
    byte[] data = null;
    // The loop body is empty; the condition fetches from each source in turn and stops at the
    // first non-null result, or returns null when none has the key.
    for (int i = 0; (i < sources.length) && ((data = sources[i].read(key)) == null); i++) {}
    return data;
  }
  
  public final void write(String key, byte[] data, int version)
  {
    // A zero version, null data or empty data writes nothing to any source.
    if ((version == 0) || (data == null) || (data.length == 0)) {
      return;
    }
    for (int i = 0; i < sources.length; i++) {
      sources[i].write(key, data, version);
    }
  }
  
  public final boolean isValid(String key, int version)
  {
    for (int i = 0; i < sources.length; i++) {
      if (sources[i].isValid(key, version)) {
        return true;
      }
    }
    return false;
  }
}
