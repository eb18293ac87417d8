/*
 * Holds one text string, stored and restored as a single modified UTF-8 value through
 * DataOutput.writeUTF and DataInput.readUTF.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import multime.MultiME;

public class TextRecord
{
  public String text = "";

  static
  {
    MultiME.classLoaded("ag");
  }

  public TextRecord()
  {
  }

  public void writeTo(DataOutput out) throws IOException
  {
    // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
    out.writeUTF(text);
  }

  public void readFrom(DataInput in) throws IOException
  {
    text = in.readUTF();
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ag");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
