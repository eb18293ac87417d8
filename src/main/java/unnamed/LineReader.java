/*
 * Chunks of up to 4096 bytes are read into buffer and decoded into pending, and position marks the
 * next unread char. readLine scans from position and gathers text across refills in a StringBuffer
 * until it finds a terminator or the stream ends. lastWasCr carries a trailing CR across calls, so
 * an LF that arrives at the start of the next chunk or call is still skipped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.SocketConnection;

import multime.MultiME;

/**
 * Читает строки из потока. Возврат каретки (0x0D) и перенос строки (0x0A)
 * считаются концом строки; перенос строки сразу после возврата каретки
 * пропускается.
 */
public final class LineReader
{
  private InputStream input;

  private String pending = null;

  public int position = 0;

  private byte[] buffer;

  private boolean lastWasCr = false;

  private static int DEFAULT_BUFFER_SIZE;

  private static int DEFAULT_LINE_SIZE;

  static
  {
    MultiME.classLoaded("af");
    DEFAULT_BUFFER_SIZE = 4096;
    DEFAULT_LINE_SIZE = 80;
  }

  public LineReader(InputStream in, boolean flag, SocketConnection ch)
  {
    input = in;
    buffer = new byte[DEFAULT_BUFFER_SIZE];
  }

  public LineReader(InputStream in)
  {
    input = in;
    buffer = new byte[DEFAULT_BUFFER_SIZE];
  }

  private void ensureOpen() throws IOException
  {
    if (input == null)
      throw new IOException("Stream closed");
  }

  private void fillBuffer() throws IOException
  {
    int bytes_read = 0;

    // Retries while the helper returns 0. A positive count replaces pending with that many bytes,
    // decoded in the platform default charset, and resets position; any other count marks end of
    // stream by leaving pending null.
    while ((bytes_read = RemoteFileSystem.readInputStream(input, buffer)) == 0)
      ;

    if (bytes_read > 0)
    {
      pending = null; // удалить предыдущие данные

      pending = new String(buffer, 0, bytes_read);
      position = 0;
    }
    else
      pending = null;
  }

  public final String readLine(boolean ignoreLF) throws IOException
  {
    StringBuffer sbuf = null;
    int lend;
    char ch;
    String line_part;
    // ignoreLF forces a leading LF to be dropped, as if the previous line had ended in CR.
    boolean crpending = ignoreLF || lastWasCr;

    ensureOpen();

    for (;;)
    {

      if (pending == null)
        fillBuffer();

      // Refilling once position has reached the end keeps charAt(position) below in range.
      if ((pending != null) && (position >= pending.length()))
        fillBuffer(); // буфер исчерпан

      if (pending == null)
      { // конец потока

        // Text collected before the stream ended is returned as a last line; with nothing
        // collected the result is null.
        if ((sbuf == null) || (sbuf.length() <= 0))
          return null;
        else
          return sbuf.toString();
      }

      lend = -1;
      ch = 0;

      if (crpending && (pending.charAt(position) == '\n'))
        position++;

      lastWasCr = false;
      crpending = false;

      for (int i = position; i < pending.length(); ++i)
      {
        ch = pending.charAt(i);
        if ((ch == '\n') || (ch == '\r'))
        {
          lend = i;
          break;
        }
      }

      if (lend == -1)
      { // Нет перехода строки в полученной строке
        try
        {
          if (sbuf == null)
            sbuf = new StringBuffer(DEFAULT_LINE_SIZE);
          sbuf.append(pending.substring(position, pending.length()));
          position = pending.length();
        }
        catch (StringIndexOutOfBoundsException ex)
        {
          return null;
        }
      }
      else
      {
        if (sbuf == null)
          line_part = pending.substring(position, lend);
        else
        {
          sbuf.append(pending.substring(position, lend));
          line_part = sbuf.toString();
        }

        // Example: for ab CR LF cd, the first call returns ab and sets lastWasCr; the next call
        // skips the LF and returns cd once the stream ends.
        if (ch == '\r')
          lastWasCr = true;

        position = lend + 1;
        return line_part;
      }

    }

  }

  public final String readLine() throws IOException
  {
    return readLine(false);
  }

  public final void close() throws IOException
  {
    if (input == null)
      return;
    input.close();
    input = null;
    pending = null;
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("af");
    DEFAULT_BUFFER_SIZE = 4096;
    DEFAULT_LINE_SIZE = 80;
  }

  public static void staticSuperCleaningRoutine()
  {
    DEFAULT_BUFFER_SIZE = 0;
    DEFAULT_LINE_SIZE = 0;
  }

}
