package com.googlecode.mp4parser.authoring.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.coremedia.iso.boxes.TimeToSampleBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

import org.junit.Test;

public class AACTrackImplTest {

	/** ADTS frames: 7-byte headers (no CRC), AAC LC, sampling index 4 (44100 Hz), channel configuration 2. */
	private static PushbackInputStream adts(int... payloads) {
		return new PushbackInputStream(new ByteArrayInputStream(bytes(payloads)), 100);
	}

	private static byte[] bytes(int... payloads) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int payload : payloads) {
			int length = 7 + payload;
			// Syncword 0xFFF, no CRC, profile 1, index 4, channel 2, then the 13-bit length
			// including the header: payload 20 gives 27, so bytes 0x80 0x03 0x7F.
			out.write(new byte[] { (byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | 4 << 2), (byte) (2 << 6 | length >> 11), (byte) (length >> 3),
					(byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC }, 0, 7);
			for (int i = 0; i < payload; i++) {
				// Each payload byte equals the payload length, which marks the frame; payloads
				// must stay under 256.
				out.write(payload);
			}
		}
		return out.toByteArray();
	}

	/** The sample rate, channels and frames of an ADTS stream; a stream without the syncword is refused. */
	@Test
	public void readsAdtsStream() throws Exception {
		AACTrackImpl track = new AACTrackImpl(adts(20, 30, 40, 50));
		assertEquals(44100, track.getTrackMetaData().getTimescale());
		assertEquals(2, track.channelConfig);
		assertEquals(4, track.getSamples().size());
		for (int i = 0; i < 4; i++) {
			assertEquals(20 + 10 * i, track.getSamples().get(i).remaining());
			assertEquals(20 + 10 * i, track.getSamples().get(i).get(0));
			TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
			assertEquals(1, entry.getCount());
			// AAC frames carry 1024 samples each, counted at the 44100 timescale.
			assertEquals(1024, entry.getDelta());
		}
		try {
			new AACTrackImpl(new PushbackInputStream(new ByteArrayInputStream(new byte[120]), 100));
			fail();
		} catch (IOException expected) {
		}
	}

	/** A last frame shorter than the 15 header bytes read ahead, and a source handing out at most 10 bytes a read (a network stream). */
	@Test
	public void readsShortLastFrameAndPartialReads() throws Exception {
		assertEquals(3, new AACTrackImpl(adts(20, 30, 40, 50, 3)).getSamples().get(4).get(2));
		AACTrackImpl track = new AACTrackImpl(new PushbackInputStream(new FilterInputStream(new ByteArrayInputStream(bytes(20, 30, 40, 50))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps array reads at 10 bytes, so one 27-byte frame takes three reads.
				return super.read(b, off, Math.min(len, 10));
			}
		}, 100));
		assertEquals(4, track.getSamples().size());
		for (int i = 0; i < 4; i++) {
			assertEquals(20 + 10 * i, track.getSamples().get(i).remaining());
			assertEquals(20 + 10 * i, track.getSamples().get(i).get(20 + 10 * i - 1));
		}
	}
}
