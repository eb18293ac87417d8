/*
 * Holds the application's settings as public fields with defaults and stores them as one binary
 * record. writeTo emits a format version, then every field in a fixed order, then the header text
 * and the connection settings, and readFrom consumes the same sequence. The version is static and
 * is checked on reading. staticClinitSuperClone sets it back to 7, as the static initializer does,
 * and staticSuperCleaningRoutine sets it to 0, so until it is set again only records written with
 * version 0 are fully decoded.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import multime.MultiME;

public final class AppSettings
{
  private static int FORMAT_VERSION;

  static
  {
    MultiME.classLoaded("ae");
    FORMAT_VERSION = 7;
  }

  public int selectedIndex = -1;

  public long timestamp = System.currentTimeMillis();

  public boolean passiveMode = false;

  public byte cacheSize = 2;

  public ConnectionSettings connectionSettings = new ConnectionSettings();

  public TextRecord header = new TextRecord();

  public String anonPassword = "anonymous";

  public boolean enabled = true;

  public boolean showHidden = true;

  public int reserved = 0;

  public int fontFace = 0;

  public int fontStyle = 0;

  public int fontSize = 8;

  public int textColor = 0;

  public int backgroundColor = 0x00AFFF50;

  public String encodingName = "Default";

  public int maxFileSize = 10240;

  public boolean savedSelection = false;

  public final void writeTo(DataOutput out) throws IOException
  {
    // The order here must match readFrom exactly; a new field has to be written and read at the
    // same position in both methods.
    out.writeInt(FORMAT_VERSION);
    out.writeInt(selectedIndex);
    out.writeLong(timestamp);
    out.writeBoolean(passiveMode);
    out.writeUTF(anonPassword);
    out.writeByte(cacheSize);
    out.writeBoolean(enabled);
    out.writeBoolean(showHidden);
    out.writeInt(fontFace);
    out.writeInt(fontStyle);
    out.writeInt(fontSize);
    out.writeInt(textColor);
    out.writeInt(backgroundColor);
    out.writeUTF(encodingName);
    out.writeInt(maxFileSize);
    out.writeBoolean(savedSelection);
    out.writeInt(reserved);
    header.writeTo(out);
    connectionSettings.writeTo(out);
  }

  public final void readFrom(DataInput in) throws IOException
  {
    // selectedIndex is read before the version test, so it is restored even from a record of
    // another format. In that case the remaining bytes stay unread and every other field keeps its
    // current value.
    int version = in.readInt();
    selectedIndex = in.readInt();
    if (FORMAT_VERSION == version)
    {
      FORMAT_VERSION = version;
      timestamp = in.readLong();
      passiveMode = in.readBoolean();
      anonPassword = in.readUTF();
      cacheSize = in.readByte();
      enabled = in.readBoolean();
      showHidden = in.readBoolean();
      fontFace = in.readInt();
      fontStyle = in.readInt();
      fontSize = in.readInt();
      textColor = in.readInt();
      backgroundColor = in.readInt();
      encodingName = in.readUTF();
      maxFileSize = in.readInt();
      savedSelection = in.readBoolean();
      reserved = in.readInt();
      header.readFrom(in);
      connectionSettings.readFrom(in);
    }
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ae");
    FORMAT_VERSION = 7;
  }

  public static void staticSuperCleaningRoutine()
  {
    FORMAT_VERSION = 0;
  }

}
