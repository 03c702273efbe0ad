/**
 * Prints each message to standard output with a level prefix and prepends it to a buffer shared by
 * all instances, so the newest line sits first; trace only prints the stack trace.
 */
public final class Logger {

  private static final StringBuffer buffer = new StringBuffer();


  public final void error( final String message ) {
    write( "Error", message );
  }

  public final void info( final String message ) {
    write( "Info", message );
  }

  public final void debug( final String message ) {
    write( "Debug", message );
  }

  public final void trace( final Throwable t ) {
    t.printStackTrace();
  }

  private void write( final String level, final String message ) {
    String line = level + " > " + message;
    System.out.println( line );
    trim( line );
    buffer.insert( 0, line + "\n" );
  }

  /**
   * Once an added line would pass 4096 characters, the buffer is cut to its first 2048, dropping
   * the oldest lines.
   */
  private static void trim( final String text ) {
    if( buffer.length() + text.length() > 4096 ) {
      buffer.delete( Math.min( 2048, buffer.length() ), buffer.length() );
    }
  }
}
