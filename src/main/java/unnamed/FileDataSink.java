package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.OutputStream;

import multime.MultiME;

/**
 * Writes a transfer into a local file, through the filter when one is given. A file that exists
 * is truncated first.
 */
public final class FileDataSink implements DataSink
{
  private final FileConnection connection;

  private final OutputFilter filter;

  private OutputStream output;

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
      if (!connection.exists())
        connection.create();
      else
        connection.truncate(0);
      output = connection.openOutputStream();
      if (filter != null)
        filter.attachOutput(output);
    }
    catch (IOException e)
    {
      throw new SaveException(e.getMessage());
    }
  }

  public final void write(byte[] b, int off, int len) throws SaveException
  {
    try
    {
      if (filter == null)
        output.write(b, off, len);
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
      if (filter != null)
      {
        filter.flush();
        filter.close();
      }
      else
      {
        output.flush();
        output.close();
      }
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
