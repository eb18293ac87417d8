/*
 * Holds the current FTP connection fields and three profile slots, written in a fixed order after
 * the inherited text, and readFrom must read exactly what writeTo wrote. The constructor fills all
 * three slots with defaults (port 21, both flags false), and readFrom relies on that, since it
 * replaces slots rather than adding them.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import multime.MultiME;

/**
 * The current FTP connection and the three stored profiles. The inherited text is the initial
 * directory on the server ("" = none). Each profile is an Object[7]: host, initial directory,
 * user, password, port, passive, anonymous.
 */
public final class ConnectionSettings extends TextRecord
{
  public String host = "";

  public String user = "";

  public String password = "";

  public int port = 21;

  public boolean anonymous = false;

  public boolean passive = false;

  public Vector profiles = new Vector(3);

  static
  {
    MultiME.classLoaded("ConnectionSettings");
  }

  public ConnectionSettings()
  {
    for (int i = 0; i < 3; i++)
      profiles.addElement(new Object[] { "", "", "", "", new Integer(21),
          Boolean.FALSE, Boolean.FALSE });
  }

  /**
   * Copies the current connection into slot index, replacing what was there. The inherited text
   * becomes the slot's initial directory.
   */
  public final void selectProfile(int index)
  {
    profiles.setElementAt(new Object[] { host, text, user, password,
        new Integer(port), new Boolean(passive), new Boolean(anonymous) }, index);
  }

  /**
   * The current connection writes anonymous before passive, while each profile writes passive
   * before anonymous to match its slot order. readFrom mirrors both orders.
   */
  public final void writeTo(DataOutput out) throws IOException
  {
    super.writeTo(out);
    out.writeUTF(host);
    out.writeUTF(user);
    out.writeUTF(password);
    out.writeInt(port);
    out.writeBoolean(anonymous);
    out.writeBoolean(passive);
    for (int i = 0; i < 3; i++)
    {
      Object[] p = (Object[])profiles.elementAt(i);
      for (int j = 0; j < 4; j++)
        out.writeUTF((String)p[j]);
      // The port goes through String.valueOf, so an Integer slot becomes its decimal digits before
      // it is parsed back to an int.
      out.writeInt(Integer.parseInt(String.valueOf(p[4])));
      out.writeBoolean(((Boolean)p[5]).booleanValue());
      out.writeBoolean(((Boolean)p[6]).booleanValue());
    }
  }

  public final void readFrom(DataInput in) throws IOException
  {
    super.readFrom(in);
    host = in.readUTF();
    user = in.readUTF();
    password = in.readUTF();
    port = in.readInt();
    anonymous = in.readBoolean();
    passive = in.readBoolean();
    for (int i = 0; i < 3; i++)
      profiles.setElementAt(new Object[] { in.readUTF(), in.readUTF(),
          in.readUTF(), in.readUTF(), new Integer(in.readInt()),
          new Boolean(in.readBoolean()), new Boolean(in.readBoolean()) }, i);
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ConnectionSettings");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
