package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import multime.MultiME;

public final class EditorSettings
{
  private static int FORMAT_VERSION;

  static
  {
    MultiME.classLoaded("ae");
    FORMAT_VERSION = 7;
  }

  public int selectedIndex = -1;

  public long timestamp = System.currentTimeMillis();

  public boolean flagged = false;

  public byte mode = 2;

  public ConnectionSettings layout = new ConnectionSettings();

  public TextRecord header = new TextRecord();

  public String userName = "anonymous";

  public boolean enabled = true;

  public boolean visible = true;

  public int reserved = 0;

  public int scrollPos = 0;

  public int offsetX = 0;

  public int lineSpacing = 8;

  public int flags = 0;

  public int backgroundColor = 0x00AFFF50;

  public String themeName = "Default";

  public int bufferSize = 10240;

  public boolean locked = false;

  public final void writeTo(DataOutput out) throws IOException
  {
    out.writeInt(FORMAT_VERSION);
    out.writeInt(selectedIndex);
    out.writeLong(timestamp);
    out.writeBoolean(flagged);
    out.writeUTF(userName);
    out.writeByte(mode);
    out.writeBoolean(enabled);
    out.writeBoolean(visible);
    out.writeInt(scrollPos);
    out.writeInt(offsetX);
    out.writeInt(lineSpacing);
    out.writeInt(flags);
    out.writeInt(backgroundColor);
    out.writeUTF(themeName);
    out.writeInt(bufferSize);
    out.writeBoolean(locked);
    out.writeInt(reserved);
    header.writeTo(out);
    layout.writeTo(out);
  }

  /**
   * Reads a record written by writeTo. Only selectedIndex is read regardless of version. On a
   * version mismatch the remaining bytes stay unread and every other field keeps its current
   * value.
   */
  public final void readFrom(DataInput in) throws IOException
  {
    int version = in.readInt();
    selectedIndex = in.readInt();
    // After staticSuperCleaningRoutine FORMAT_VERSION is 0, so records stored with version 7 are
    // skipped until staticClinitSuperClone runs again.
    if (FORMAT_VERSION == version)
    {
      FORMAT_VERSION = version;
      timestamp = in.readLong();
      flagged = in.readBoolean();
      userName = in.readUTF();
      mode = in.readByte();
      enabled = in.readBoolean();
      visible = in.readBoolean();
      scrollPos = in.readInt();
      offsetX = in.readInt();
      lineSpacing = in.readInt();
      flags = in.readInt();
      backgroundColor = in.readInt();
      themeName = in.readUTF();
      bufferSize = in.readInt();
      locked = in.readBoolean();
      reserved = in.readInt();
      header.readFrom(in);
      layout.readFrom(in);
    }
  }

  /**
   * Repeats the static initializer so the class can be reinitialised without reloading.
   */
  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ae");
    FORMAT_VERSION = 7;
  }

  /**
   * Resets static state. Version-7 records will not load until reinitialised.
   */
  public static void staticSuperCleaningRoutine()
  {
    FORMAT_VERSION = 0;
  }

}
