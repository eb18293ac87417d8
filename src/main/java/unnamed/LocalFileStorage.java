/*
 * Implements FileSystem over the device file connection API, keeping one FileConnection for the
 * current directory; when it is null the storage sits at the roots level and lists file system
 * roots. Navigation moves or replaces that connection and recomputes currentPath. Per-entry
 * operations open a short-lived connection through openConnection, appending the entry name, and
 * close it afterwards. Static helpers keep one serialized record in a named record store;
 * openRecordOutput and saveRecord share a static buffer and must be called in that order.
 */
package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class LocalFileStorage extends FileSystem
{
  /**
   * Connection to the current directory, or null at the roots level; most operations branch on
   * this.
   */
  private FileConnection connection = null;

  private String currentPath = "";

  /**
   * Free space read by the last resolveFile that reached availableSize; getFreeSpace returns it,
   * and it is 0 before any such call.
   */
  private long availableBytes = 0;

  public LocalFileStorage(String basePath)
  {
    try
    {
      // An empty path, a path that is not a directory or a failure to open all leave the storage
      // at the roots level.
      if (basePath.length() == 0)
      {
        this.connection = null;
        return;
      }
      this.connection = (FileConnection)Connector.open("file://" + basePath,
          Connector.READ);
      if (!this.connection.isDirectory())
      {
        this.connection = null;
        return;
      }
      this.currentPath = basePath;
    }
    catch (IOException ex)
    {
      this.connection = null;
    }
  }

  public LocalFileStorage()
  {
  }

  public final void changeDirectory(String directoryName, boolean flag)
      throws LoadException, SaveException
  {
    try
    {
      // At the roots level, .. is ignored and any other name is opened as a root; currentPath is
      // then rebuilt from the connection's path and name.
      if (connection == null)
      {
        if (!directoryName.equals(".."))
        {
          StringBuffer buffer = new StringBuffer("file://");
          buffer.append('/');
          buffer.append(directoryName);
          connection = (FileConnection)Connector.open(buffer.toString(),
              Connector.READ);
          currentPath = new StringBuffer().append(connection.getPath())
              .append(connection.getName()).toString();
        }
        return;
      }
      else
      {
        // A .. from a root directory, whose connection name is empty, closes the connection and
        // returns to the roots level.
        if (directoryName.equals("..") && connection.getName().equals(""))
        {
          connection.close();
          connection = null;
          currentPath = "";
          return;
        }
      }
    }
    catch (IOException ex)
    {
      throw new SaveException(ex.getMessage());
    }

    try
    {
      // Otherwise the existing connection is moved to the named entry; an I/O failure here is
      // printed and leaves currentPath unchanged.
      connection.setFileConnection(directoryName);
      currentPath = new StringBuffer().append(connection.getPath())
          .append(connection.getName()).toString();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public final void resizeCache(byte size)
  {
  }

  public final String getCurrentPath()
  {
    return currentPath;
  }

  public final FileEntry[] listEntries(boolean forceRefresh, boolean showHidden)
      throws LoadException
  {
    try
    {
      Vector files = new Vector(0);

      // The first element describes the current directory itself, as a directory entry, ahead of
      // the listed children.
      files.addElement(new FileEntry(currentPath, (byte)1));

      Enumeration listing;
      if (connection == null)
        listing = FileSystemRegistry.listRoots();
      else
        listing = connection.list("*", showHidden);

      while (listing.hasMoreElements())
      {

        String name = (String)listing.nextElement();
        FileEntry entry;
        // Names ending in '/' are directories. Other names are files, marked with flag 3 when
        // EncryptedFileWriter recognizes the name and with flag 4 when GzipFilter does.
        if (name.charAt(name.length() - 1) == '/')
        {
          entry = new FileEntry(name, (byte)1);
        }
        else
        {
          entry = new FileEntry(name, (byte)2);
          entry.setFlag((byte)3, EncryptedFileWriter
              .isEncryptedName(entry));
          entry.setFlag((byte)4, GzipFilter.isGzipName(entry));
        }

        files.addElement(entry);
      }
      FileEntry[] array = new FileEntry[files.size()];
      files.copyInto(array);
      return array;
    }
    catch (IOException e)
    {
      throw new LoadException(e.getMessage());
    }
    catch (SecurityException se)
    {
      throw new LoadException("Ошибка доступа к файловой система");
    }
  }

  public final FileEntry resolveFile(FileEntry entry, String basePath)
  {
    FileConnection temp = null;
    try
    {
      // Inside a directory, or with an explicit basePath, the entry is opened relative to it. Its
      // size, its modification date as Date.toString, writable flag 1 and hidden flag 2 are then
      // filled in.
      if ((basePath != null) || (connection != null))
      {
        temp = openConnection(entry.name, Connector.READ, basePath);
        if (entry.isDirectory())
          entry.size = temp.directorySize(true);
        else
          entry.size = temp.fileSize();

        entry.date = new Date(temp.lastModified()).toString();

        this.availableBytes = temp.availableSize();

        entry.setFlag((byte)1, temp.canWrite());
        entry.setFlag((byte)2, temp.isHidden());
      }
      else if (connection == null)
      {
        StringBuffer stringBuf;
        stringBuf = new StringBuffer("file://");
        stringBuf.append('/');
        stringBuf.append(entry.name);
        temp = (FileConnection)Connector
            .open(stringBuf.toString(), Connector.READ);

        entry.size = temp.totalSize();
        this.availableBytes = temp.availableSize();
      }
    }
    catch (IOException e)
    {
    }
    finally
    {
      if (temp != null)
        temp.close();
    }
    // The same entry object is returned, holding only the fields that were set before any I/O
    // failure.
    return entry;
  }

  public final long getFreeSpace()
  {
    return availableBytes;
  }

  public final void setAttributes(FileEntry entry) throws LoadException,
      SaveException
  {
    FileConnection temp = null;
    try
    {
      temp = openConnection(entry.name, Connector.READ_WRITE, null);

      boolean isHidden = entry.hasFlag((byte)2);
      boolean isWritable = entry.hasFlag((byte)1);

      temp.setHidden(isHidden);
      temp.setWritable(isWritable);

      // Both attributes are applied first and then read back. Only a requested hidden or read-only
      // state that the file system did not take raises an error; clearing either attribute is not
      // checked.
      if (isHidden && temp.isHidden() != isHidden)
        throw new LoadException(
            "Нельзя установить 'Скрытый'.\nФайловая система не поддерживает.");

      if (!isWritable && temp.canWrite() != isWritable)
        throw new LoadException(
            "Нельзя установить 'Только для чтения'.\nФайловая система не поддерживает");
    }
    catch (IOException ioe)
    {
      throw new SaveException("Ошибка выполнения операции");
    }
    catch (SecurityException e)
    {
      throw new LoadException("Файл/Папка только для чтения");
    }
    finally
    {
      if (temp != null)
        temp.close();
    }
  }

  public final boolean exists(FileEntry entry)
  {
    try
    {
      FileConnection temp = openConnection(entry.name, Connector.READ, null);
      boolean fExists = temp.exists();
      temp.close();
      return fExists;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }

    // An I/O failure is printed and reported as not existing.
    return false;
  }

  public final DataSink openForWrite(FileEntry entry, boolean copy, OutputFilter f) throws SaveException, LoadException
  {
    try
    {
      // The connection is handed to the FileDataSink together with the output filter and is not
      // closed here.
      FileConnection temp = openConnection(entry.name, Connector.READ_WRITE, null);
      return new FileDataSink(temp, f);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      throw new SaveException(ioe.getMessage());
    }
  }

  public final void transferEntry(FileEntry entry, DataSink sink,
      ProgressListener progress, String basePath, OutputFilter filter)
      throws LoadException, SaveException, InterruptedException
  {
    FileConnection inputFile = null;
    InputStream inputStream = null;

    try
    {
      inputFile = openConnection(entry.name, Connector.READ, basePath);

      if (inputFile.isDirectory())
        throw new LoadException("Невозможно копировать папку " + entry.name);
      else if (!inputFile.exists())
        throw new LoadException("Не найден файл " + entry.name);

      inputStream = inputFile.openInputStream();

      // With a filter, reads go through filter.readEncrypted on the attached stream instead of the
      // raw stream.
      if (filter != null)
        filter.attachInput(inputStream);

      long totalBytes = 0;
      // Chunk size follows the sink, and progress gets the running total; three 512-byte reads
      // report 512, 1024 and 1536.
      byte[] buffer = new byte[sink.getBufferSize()];
      if (filter == null)
      {
        for (int bytesRead;

        (bytesRead = inputStream.read(buffer)) != -1;)
        {
          sink.write(buffer, 0, bytesRead);
          progress.setProgress(totalBytes += bytesRead);
        }
      }
      else
      {
        for (int bytesRead;

        (bytesRead = filter.readEncrypted(buffer, 0, buffer.length)) != -1;)
        {
          sink.write(buffer, 0, bytesRead);
          progress.setProgress(totalBytes += bytesRead);
        }
      }
    }
    catch (IOException ioe)
    {
      throw new SaveException(ioe.getMessage());
    }
    finally
    {
      // Runs also when copying failed; close errors are ignored.
      try
      {
        // When a filter was attached, it is closed in place of the raw stream.
        if (filter != null && inputStream != null)
          filter.close();
        else if (inputStream != null)
          inputStream.close();

        if (inputFile != null)
          inputFile.close();
      }
      catch (IOException ioe)
      {
      }
    }
  }

  public final void disconnect()
  {
    if (this.connection != null)
      this.connection.close();
  }

  /**
   * Builds the URL from the current directory's URL, or from basePath when one is given, followed
   * by the name. Returns null at the roots level when no basePath is given.
   */
  private FileConnection openConnection(String partialName, int mode,
      String filePath) throws IOException
  {
    FileConnection result = null;
    StringBuffer nameBuf = null;

    // partialName is appended with no separator, so createDirectory passes the name plus '/' to
    // address a directory.
    if (connection != null || filePath != null)
    {
      nameBuf = new StringBuffer();
      if (filePath == null)
        nameBuf.append(connection.getURL());
      else
      {
        nameBuf.append("file://");
        nameBuf.append(filePath);
      }
      nameBuf.append(partialName);
      result = (FileConnection)Connector.open(nameBuf.toString(), mode);
    }

    return result;
  }

  public final void deleteEntry(FileEntry entry) throws LoadException,
      SaveException
  {
    // This local variable shadows the field, so the current directory connection stays open. At
    // the roots level openConnection returns null and nothing is deleted.
    FileConnection connection = null;
    try
    {
      connection = openConnection(entry.name, Connector.READ_WRITE, null);
      if (connection != null)
        connection.delete();
    }
    catch (IOException ioe)
    {
      throw new SaveException("Ошибка: Возможно файл - только для чтения.");
    }
    catch (SecurityException e)
    {
      throw new LoadException("Файл/Папка только для чтения");
    }
    finally
    {
      if (connection != null)
        connection.close();
    }
  }

  public final String getDisplayName()
  {
    return "Local";
  }

  public final void renameFile(FileEntry entry, String newPath)
      throws LoadException, SaveException
  {
    FileConnection connection = null;
    try
    {
      // An IOException is reported as a probable name clash and an IllegalArgumentException as an
      // invalid name.
      connection = openConnection(entry.name, Connector.WRITE, null);
      connection.rename(newPath);
    }
    catch (IOException ioe)
    {
      throw new SaveException(
          "Возможно файл с таким именем уже существует.");
    }
    catch (IllegalArgumentException ilae)
    {
      throw new LoadException("Некорретное имя файла");
    }
    catch (SecurityException e)
    {
      throw new LoadException("Файл/Папка только для чтения");
    }
    finally
    {
      if (connection != null)
        connection.close();
    }
  }

  public final void changeMode(FileEntry entry, String mode)
      throws LoadException, SaveException
  {
    // not supported
  }

  public final void createDirectory(String directoryName)
      throws LoadException, SaveException
  {
    FileConnection connection = null;
    try
    {
      // The trailing '/' makes the URL name a directory, which mkdir then creates.
      connection = openConnection(directoryName + '/',
          Connector.WRITE, null);
      connection.mkdir();
    }
    catch (IOException ioe)
    {
      throw new SaveException("Невозможно создать папку");
    }
    catch (SecurityException e)
    {
      throw new LoadException("Файл/Папка только для чтения");
    }
    finally
    {
      if (connection != null)
        connection.close();
    }
  }

  /**
   * Collects the bytes written between openRecordOutput and saveRecord; it is null before the
   * first openRecordOutput and after a successful saveRecord.
   */
  private static ByteArrayOutputStream sharedBuffer;

  static
  {
    MultiME.classLoaded("am");
    sharedBuffer = null;
  }

  public static final DataInput openRecordInput(String recordStoreName)
  {
    try
    {
      RecordStore sharedStore = null;
      try
      {
        // Only record 1 is read. A missing or empty store, or any other failure, becomes a
        // SaveException, thrown through rethrow even though the method declares no checked
        // exceptions.
        sharedStore = MultiME.openRecordStore(recordStoreName, false,
            "am"); // open existing
        if (sharedStore.getNumRecords() <= 0)
          throw new SaveException();
        byte[] buffer = sharedStore.getRecord(1);
        return new DataInputStream(new ByteArrayInputStream(buffer));
      }
      catch (Exception e)
      {
        throw new SaveException();
      }
      finally
      {
        // The store is closed here, before the caller reads from the returned stream over record
        // 1's bytes.
        if (sharedStore != null)
          sharedStore.closeRecordStore();
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public static final DataOutput openRecordOutput(String recordStoreName)
      throws SaveException
  {
    // Starts a fresh shared buffer, discarding any unsaved one; the returned stream must be the
    // one passed to saveRecord.
    sharedBuffer = new ByteArrayOutputStream();
    return new DataOutputStream(sharedBuffer);
  }

  public static final void saveRecord(DataOutput output, String recordStoreName)
  {
    try
    {
      RecordStore sharedStore = null;
      try
      {
        sharedStore = MultiME.openRecordStore(recordStoreName,
            true, "am");

        ((DataOutputStream)output).flush();
        // Record 1 is overwritten when present and otherwise added, so the store keeps a single
        // record made from the flushed shared buffer.
        if (sharedStore.getNumRecords() > 0)
          sharedStore.setRecord(1, sharedBuffer.toByteArray(), 0, sharedBuffer
              .size());
        else
          sharedStore.addRecord(sharedBuffer.toByteArray(), 0, sharedBuffer
              .size());

        ((DataOutputStream)output).close();
        // The buffer is cleared only on success; calling saveRecord without openRecordOutput fails
        // on the null buffer and surfaces as a SaveException.
        sharedBuffer = null;
      }
      catch (Exception e)
      {
        throw new SaveException();
      }
      finally
      {
        if (sharedStore != null)
          sharedStore.closeRecordStore();
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public static final void closeRecordInput(DataInput data,
      String recordStoreName) throws SaveException
  {
    try
    {
      ((DataInputStream)data).close();
    }
    catch (IOException e)
    {
      throw new SaveException();
    }
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("am");
    sharedBuffer = null;
  }

  public static void staticSuperCleaningRoutine()
  {
    sharedBuffer = null;
  }

  // Пробрасывает проверяемое исключение без объявления в throws.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call sites, so the cast is unchecked and the
    // original exception, such as a SaveException, propagates unchanged. The RuntimeException
    // return type lets callers write throw rethrow(t).
    throw (T)thrown;
  }

}
