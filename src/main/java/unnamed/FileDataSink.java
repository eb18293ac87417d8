package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.OutputStream;

import multime.MultiME;

/**
 * Writes a transfer into a local file, through the filter when one is given. The file is created,
 * or truncated when it exists, when the first byte reaches it, or at close when none did; a filter
 * that refuses its first data (a wrong password) leaves the file as it was.
 */
public final class FileDataSink implements DataSink
{
  private final FileConnection connection;

  private final OutputFilter filter;

  private OutputStream output;

  private boolean created;

  /** The stream the filter writes into: it opens the file at its first use. */
  private final OutputStream target = new OutputStream()
  {
    // Single bytes go through the array form so that they open the file too.
    public void write(int b) throws IOException
    {
      write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
      open().write(b, off, len);
    }

    // flush and close open the file as well, so a transfer with no data still creates or truncates
    // it at close.
    public void flush() throws IOException
    {
      open().flush();
    }

    public void close() throws IOException
    {
      open().close();
    }
  };

  static
  {
    MultiME.classLoaded("FileDataSink");
  }

  public FileDataSink(FileConnection connection, OutputFilter filter)
      throws SaveException
  {
    this.connection = connection;
    this.filter = filter;
    try
    {
      // The filter writes into target, not the file's stream, so nothing touches the file until
      // the filter emits bytes.
      if (filter != null)
        filter.attachOutput(target);
    }
    catch (IOException e)
    {
      throw new SaveException(e.getMessage());
    }
  }

  /**
   * Opens only once. created records whether this sink made the file, so abort deletes nothing
   * that existed before.
   */
  private OutputStream open() throws IOException
  {
    if (output == null)
    {
      created = !connection.exists();
      if (created)
        connection.create();
      else
        connection.truncate(0);
      output = connection.openOutputStream();
    }
    return output;
  }

  /**
   * Ends a failed transfer: a file that was never opened is left as it was, and one that this
   * sink created is deleted again.
   */
  public final void abort()
  {
    try
    {
      if (output != null)
        output.close();
      // An existing file that was already truncated stays truncated; only a file this sink created
      // is removed.
      if (created)
        connection.delete();
      connection.close();
    }
    catch (IOException e)
    {
    }
  }

  public final void write(byte[] b, int off, int len) throws SaveException
  {
    try
    {
      if (filter == null)
        target.write(b, off, len);
      else
        filter.writeEncrypted(b, off, len);
    }
    catch (IOException e)
    {
      throw new SaveException(e.getMessage());
    }
  }

  // The filter's buffer size is at most 4096
  public final int getBufferSize()
  {
    if (filter != null)
      return filter.getBufferSize();
    return 4096;
  }

  public final void close() throws SaveException
  {
    try
    {
      // The filter is flushed before it is closed so its last bytes reach target. Either path ends
      // in target.close, which opens the file if nothing did.
      if (filter != null)
      {
        filter.flush();
        filter.close();
      }
      else
      {
        target.flush();
        target.close();
      }
      // Reached only when the stream closed without an exception.
      connection.close();
    }
    catch (IOException e)
    {
      throw new SaveException(e.getMessage());
    }
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("FileDataSink");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
