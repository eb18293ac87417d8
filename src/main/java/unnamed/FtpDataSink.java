/*
 * Upload sink that streams bytes to a path through an FtpClient. The constructor opens the upload
 * stream, write passes each chunk to the client along with that stream, and close hands the stream
 * back to the client. The client and stream are set once in the constructor and shared by every
 * later call, so write and close depend on a successful construction. In every method, IOException
 * becomes SaveException and ProtocolException becomes LoadException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import multime.MultiME;

public final class FtpDataSink implements DataSink
{
    private FtpClient connection = null;
    private OutputStream output;

    static
    {
        MultiME.classLoaded("a");
    }

    public FtpDataSink(final FtpClient client, final String path, final boolean append) throws SaveException, LoadException
    {
        output = null;
        try
        {
            connection = client;
            // The client's second argument asks for a binary transfer, so append=false uploads in
            // binary mode and append=true in ASCII mode.
            output = connection.openUploadStream(path, !append);
        } catch (IOException e) {
        	// Puts a fixed label in front of the client's message, and the protocol failure below
        	// uses the same label.
        	throw new SaveException(new StringBuffer().append("\u041e\u0442\u0432\u0435\u0442 \u0441\u0435\u0440\u0432\u0435\u0440\u0430: ").append(e.getMessage()).toString());
        } catch (ProtocolException e) {
        	throw new LoadException(new StringBuffer().append("\u041e\u0442\u0432\u0435\u0442 \u0441\u0435\u0440\u0432\u0435\u0440\u0430: ").append(e.getMessage()).toString());
        }
    }

    public final void close() throws SaveException, LoadException
    {
        try
        {
            connection.closeUploadStream(output);
        } catch (IOException e) {
        	// Unlike the constructor, close and write pass on the bare message with no label.
        	throw new SaveException(e.getMessage());
        } catch (ProtocolException e) {
        	throw new LoadException(e.getMessage());
        }
    }

    public final void write(final byte[] buffer, final int position, final int count) throws SaveException
    {
        try
        {
            connection.writeBytes(buffer, position, count, output);
        } catch (IOException e) {
        	throw new SaveException(e.getMessage());
        }
    }

    public final int getBufferSize()
    {
        // Callers are told to send chunks of at most 1024 bytes.
        return 1024;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("a");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
