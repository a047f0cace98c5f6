package com.googlecode.mp4parser.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.nio.ByteBuffer;

import org.junit.Test;

public class ByteBufferByteChannelTest {

	/** Writes go into the buffer, reads come out of it into the destination's place (a slice's too), and a read beyond its end is refused. */
	@Test
	public void readsAndWritesThroughBuffer() throws Exception {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		ByteBufferByteChannel channel = new ByteBufferByteChannel(buffer);
		assertEquals(3, channel.write(ByteBuffer.wrap(new byte[] { 1, 2, 3 })));
		assertEquals(3, buffer.position());
		// Flip so reads start at byte 0 and end after the three written.
		buffer.flip();
		ByteBuffer dst = ByteBuffer.allocate(2);
		assertEquals(2, channel.read(dst));
		assertArrayEquals(new byte[] { 1, 2 }, dst.array());
		dst.flip();
		assertEquals(2, dst.remaining());
		try {
			channel.read(ByteBuffer.allocate(2));
			fail();
		} catch (EOFException expected) {
		}
		// The refused read took nothing; the third byte is still there.
		assertEquals(1, buffer.remaining());
		ByteBuffer whole = ByteBuffer.allocate(2);
		whole.position(1);
		assertEquals(1, channel.read(whole.slice()));
		// The slice begins at index 1 of whole, so the byte lands there.
		assertArrayEquals(new byte[] { 0, 3 }, whole.array());
	}
}
