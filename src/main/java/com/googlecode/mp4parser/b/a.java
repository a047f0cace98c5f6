package com.googlecode.mp4parser.b;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class a
  implements ByteChannel
{
  ByteBuffer a;

  public a(ByteBuffer buffer)
  {
    this.a = buffer;
  }

  public int read(ByteBuffer dst)
    throws IOException
  {
    byte[] bytes = dst.array();
    int length = dst.remaining();
    if (this.a.remaining() < length) {
      throw new EOFException("Reading beyond end of stream");
    }
    this.a.get(bytes, dst.arrayOffset() + dst.position(), length);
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

  public int write(ByteBuffer src)
    throws IOException
  {
    int length = src.remaining();
    this.a.put(src);
    return length;
  }
}
