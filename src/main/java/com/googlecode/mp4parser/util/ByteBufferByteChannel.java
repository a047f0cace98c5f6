/*
 * Presents a ByteBuffer as a ByteChannel. Reads copy bytes out of it and writes copy bytes into
 * it, and both advance its shared position.
 */
package com.googlecode.mp4parser.util;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

// isoparser's ByteBuffer channel, the app's own copy: it comes before the jar's class of the same name.
public class ByteBufferByteChannel
  implements ByteChannel
{
  ByteBuffer byteBuffer;

  public ByteBufferByteChannel(ByteBuffer buffer)
  {
    this.byteBuffer = buffer;
  }

  /**
   * dst must be array-backed. It is filled completely, or EOFException is thrown and nothing is
   * copied.
   */
  public int read(ByteBuffer dst)
    throws IOException
  {
    byte[] bytes = dst.array();
    int length = dst.remaining();
    if (this.byteBuffer.remaining() < length) {
      throw new EOFException("Reading beyond end of stream");
    }
    this.byteBuffer.get(bytes, dst.arrayOffset() + dst.position(), length);
    dst.position(dst.position() + length);
    return length;
  }

  public boolean isOpen()
  {
    return true;
  }

  public void close()
    throws IOException
  {
  }

  /**
   * put throws BufferOverflowException when the buffer lacks room.
   */
  public int write(ByteBuffer src)
    throws IOException
  {
    int length = src.remaining();
    this.byteBuffer.put(src);
    return length;
  }
}
