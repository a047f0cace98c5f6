/*
 * Parses an ADTS stream of AAC audio into an in-memory track for the authoring classes. The
 * constructor does all the work in a fixed order. First, readVariables peeks at the first header
 * to get the sample rate and channel configuration. Next, readSamples walks every frame and stores
 * its payload without the header. Finally, the bitrates and the esds sample description are
 * derived from those payloads. Afterwards the getters only return what was built, each sample
 * lasts 1024 ticks at a timescale equal to the sample rate, and any parse failure surfaces as an
 * IOException from the constructor.
 */
package com.googlecode.mp4parser.authoring.tracks;

import com.coremedia.iso.boxes.AbstractMediaHeaderBox;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDependencyTypeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitReaderBuffer;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// isoparser's AAC (ADTS) track, the app's own copy: it comes before the jar's class of the same name.
public class AACTrackImpl extends AbstractTrack {
    /**
     * Must allow at least 100 bytes of pushback, because readVariables unreads a 100-byte block
     * and readSamples unreads up to 15 bytes. PushbackInputStream.unread throws IOException when
     * its buffer lacks room.
     */
    private PushbackInputStream inputStream;
    TrackMetaData trackMetaData = new TrackMetaData();
    SampleDescriptionBox sampleDescriptionBox;
    /**
     * Holds one entry per frame, each with count 1 and delta 1024, added by readSamples in frame
     * order.
     */
    List<TimeToSampleBox.Entry> stts;
    /**
     * The highest one-second bitrate in bits per second; it stays 0 when the stream holds fewer
     * frames than one second's worth.
     */
    long maxBitRate;
    long avgBitRate;
    int sampleRate;
    int channelConfig;
    int bufferSizeDB;
    /**
     * Guards readSamples so that the stream is parsed only once per instance.
     */
    boolean readSamples = false;
    /**
     * Frame payloads with the ADTS header and CRC removed, in stream order; the list is created
     * before readSamples runs because that method appends to it.
     */
    private List<ByteBuffer> samples;
    // sample rate -> sampling frequency index, and index -> sample rate
    public static Map<Integer, Integer> samplingFrequencyIndexMap = new HashMap();

    public AACTrackImpl(PushbackInputStream inputStream) throws IOException
    {
        this.inputStream = inputStream;
        this.stts = new LinkedList();
        // The static map is refilled with the same pairs on every construction. Keys 0 to 11 are
        // indices and keys from 8000 up are rates, so the two directions never collide within one
        // map.
        samplingFrequencyIndexMap.put(Integer.valueOf(96000), Integer.valueOf(0));
        samplingFrequencyIndexMap.put(Integer.valueOf(88200), Integer.valueOf(1));
        samplingFrequencyIndexMap.put(Integer.valueOf(64000), Integer.valueOf(2));
        samplingFrequencyIndexMap.put(Integer.valueOf(48000), Integer.valueOf(3));
        samplingFrequencyIndexMap.put(Integer.valueOf(44100), Integer.valueOf(4));
        samplingFrequencyIndexMap.put(Integer.valueOf(32000), Integer.valueOf(5));
        samplingFrequencyIndexMap.put(Integer.valueOf(24000), Integer.valueOf(6));
        samplingFrequencyIndexMap.put(Integer.valueOf(22050), Integer.valueOf(7));
        samplingFrequencyIndexMap.put(Integer.valueOf(16000), Integer.valueOf(8));
        samplingFrequencyIndexMap.put(Integer.valueOf(12000), Integer.valueOf(9));
        samplingFrequencyIndexMap.put(Integer.valueOf(11025), Integer.valueOf(10));
        samplingFrequencyIndexMap.put(Integer.valueOf(8000), Integer.valueOf(11));
        samplingFrequencyIndexMap.put(Integer.valueOf(0), Integer.valueOf(96000));
        samplingFrequencyIndexMap.put(Integer.valueOf(1), Integer.valueOf(88200));
        samplingFrequencyIndexMap.put(Integer.valueOf(2), Integer.valueOf(64000));
        samplingFrequencyIndexMap.put(Integer.valueOf(3), Integer.valueOf(48000));
        samplingFrequencyIndexMap.put(Integer.valueOf(4), Integer.valueOf(44100));
        samplingFrequencyIndexMap.put(Integer.valueOf(5), Integer.valueOf(32000));
        samplingFrequencyIndexMap.put(Integer.valueOf(6), Integer.valueOf(24000));
        samplingFrequencyIndexMap.put(Integer.valueOf(7), Integer.valueOf(22050));
        samplingFrequencyIndexMap.put(Integer.valueOf(8), Integer.valueOf(16000));
        samplingFrequencyIndexMap.put(Integer.valueOf(9), Integer.valueOf(12000));
        samplingFrequencyIndexMap.put(Integer.valueOf(10), Integer.valueOf(11025));
        samplingFrequencyIndexMap.put(Integer.valueOf(11), Integer.valueOf(8000));
        // Must run first so that sampleRate and channelConfig are known; it leaves the stream
        // positioned at the first header for readSamples.
        if (!readVariables())
            throw new IOException();
        this.samples = new LinkedList();
        if (!readSamples()) {
            throw new IOException();
        }
        // Each frame covers 1024 samples, so at 44100 Hz there are about 43.07 frames per second;
        // length is the duration in seconds.
        double framesPerSecond = sampleRate / 1024.0D;
        double length = this.samples.size() / framesPerSecond;

        long bufferSize = 0L;
        // The window holds the sizes of the last one second of frames. At 43.07 frames per second
        // the while loop trims it to 43 entries, and the check below fires once it holds exactly
        // 43.
        LinkedList slidingWindow = new LinkedList();
        for (int i = 0; i < this.samples.size(); i++) {
            ByteBuffer frame = this.samples.get(i);
            bufferSize += frame.capacity();
            slidingWindow.add(Integer.valueOf(frame.capacity()));
            while (slidingWindow.size() > framesPerSecond) {
                slidingWindow.removeFirst();
            }
            if (slidingWindow.size() == (int)framesPerSecond)
            {
                int sum = 0;
                for (int j = 0; j < slidingWindow.size(); j++)
                    sum += ((Integer)slidingWindow.get(j)).intValue();
                // Computes average bytes per frame times 8 times frames per second. For example,
                // 43 frames of 400 bytes at 44100 Hz give 17200 * 8 / 43 * 43.07, about 137,800
                // bits per second.
                int bitRate = (int)(sum * 8.0D / slidingWindow.size() * framesPerSecond);
                if (bitRate > this.maxBitRate)
                    this.maxBitRate = bitRate;
            }

        }

        // Total bits divided by total seconds: 430 frames of 400 bytes at 44100 Hz give 1,376,000
        // bits over about 9.98 s, again about 137,800. Zero frames cannot reach this line, because
        // readSamples has already returned false for that case.
        this.avgBitRate = ((int)(bufferSize * 8L / length));

        bufferSizeDB = 1536;
        this.sampleDescriptionBox = new SampleDescriptionBox();
        AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
        // Channel count and sample size are fixed here; the channel layout parsed from the stream
        // goes only into the AudioSpecificConfig below.
        mp4a.setChannelCount(2);
        mp4a.setSampleRate(sampleRate);
        mp4a.setDataReferenceIndex(1);
        mp4a.setSampleSize(16);
        ESDescriptorBox esds = new ESDescriptorBox();
        ESDescriptor esDescriptor = new ESDescriptor();
        esDescriptor.setEsId(0);
        SLConfigDescriptor slConfigDescriptor = new SLConfigDescriptor();
        slConfigDescriptor.setPredefined(2);
        esDescriptor.setSlConfigDescriptor(slConfigDescriptor);
        DecoderConfigDescriptor decoderConfigDescriptor = new DecoderConfigDescriptor();
        // The values 64 and stream type 5 mark an MPEG-4 audio stream, and audio object type 2
        // below is AAC LC.
        decoderConfigDescriptor.setObjectTypeIndication(64);
        decoderConfigDescriptor.setStreamType(5);
        decoderConfigDescriptor.setBufferSizeDB(bufferSizeDB);
        decoderConfigDescriptor.setMaxBitRate(maxBitRate);
        decoderConfigDescriptor.setAvgBitRate(avgBitRate);
        AudioSpecificConfig audioSpecificConfig = new AudioSpecificConfig();
        audioSpecificConfig.setAudioObjectType(2);
        // sampleRate came out of this map in readVariables, so this reverse lookup always finds
        // its index.
        audioSpecificConfig.setSamplingFrequencyIndex(samplingFrequencyIndexMap.get(Integer.valueOf(sampleRate)).intValue());
        audioSpecificConfig.setChannelConfiguration(this.channelConfig);
        decoderConfigDescriptor.setAudioSpecificInfo(audioSpecificConfig);
        esDescriptor.setDecoderConfigDescriptor(decoderConfigDescriptor);
        // esds stores the serialized bytes of the whole descriptor tree, so every field must be
        // set before this call.
        ByteBuffer data = esDescriptor.serialize();
        esds.setData(data);
        mp4a.addBox(esds);
        this.sampleDescriptionBox.addBox(mp4a);

        this.trackMetaData.setCreationTime(new Date());
        this.trackMetaData.setModificationTime(new Date());
        this.trackMetaData.setLanguage("eng");
        // The timescale equals the sample rate, so each 1024-tick stts delta spans exactly one
        // frame's 1024 samples.
        this.trackMetaData.setTimescale(sampleRate);
    }

    public SampleDescriptionBox getSampleDescriptionBox()
    {
        return this.sampleDescriptionBox;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<TimeToSampleBox.Entry> getDecodingTimeEntries()
    {
        return this.stts;
    }

    /**
     * Returns null, as do the sync-sample and dependency getters: the track supplies no
     * composition offsets, sync-sample list or dependency entries.
     */
    public List<CompositionTimeToSample.Entry> getCompositionTimeEntries()
    {
        return null;
    }

    public long[] getSyncSamples()
    {
        return null;
    }

    public List<SampleDependencyTypeBox.Entry> getSampleDependencies()
    {
        return null;
    }

    public TrackMetaData getTrackMetaData()
    {
        return this.trackMetaData;
    }

    public String getHandler()
    {
        return "soun";
    }

    public List<ByteBuffer> getSamples()
    {
        return this.samples;
    }

    public AbstractMediaHeaderBox getMediaHeaderBox() {
        // Builds a fresh box on each call.
        return new SoundMediaHeaderBox();
    }

    public SubSampleInformationBox getSubsampleInformationBox() {
        return null;
    }

    // Reads the first ADTS header (without consuming it) to get sample rate and channel count
    private boolean readVariables() throws IOException {
        boolean syncword = false;
        byte[] header = new byte[100];
        int read = 0, count;
        // Loops because a single read may return fewer bytes than asked; it stops at 100 bytes or
        // at end of stream.
        while (read < 100 && (count = this.inputStream.read(header, read, 100 - read)) > 0) {
            read += count;
        }
        // A stream shorter than 100 bytes returns false, which makes the constructor throw even if
        // a whole frame would fit.
        if (100 == read) {
            // Pushing all 100 bytes back leaves the stream at the first header for readSamples.
            this.inputStream.unread(header);
            BitReaderBuffer in = new BitReaderBuffer(ByteBuffer.wrap(header));
            if (4095 == in.readBits(12)) {
                int id = in.readBits(1);
                int layer = in.readBits(2);
                boolean protection_absent = in.readBits(1) == 1;
                int profile = in.readBits(2);

                // Index 4 gives 44100. Indices 12 to 15 have no entry, so unboxing the null lookup
                // throws NullPointerException.
                this.sampleRate = samplingFrequencyIndexMap.get(Integer.valueOf(in.readBits(4))).intValue();

                boolean privateBit = in.readBits(1) == 1;
                this.channelConfig = in.readBits(3);

                boolean original = in.readBits(1) == 1;
                boolean copyright = in.readBits(1) == 1;
                int copyright_start = in.readBits(2);
                syncword = true;
            }
        }
        return syncword;
    }

    private boolean readSamples() throws IOException
    {
        // Returns true after at least one frame has been stored and the stream has ended. It
        // returns false when no frame was read or when a header lacks the sync word. A second call
        // returns true without reading anything.
        boolean eof = true;
        if (!this.readSamples) {
            this.readSamples = true;

            byte[] header = new byte[15];
            eof = false;
            int read, count;
            // Each pass reads up to 15 bytes of the next header and then pushes them back, so the
            // skip below starts at the header's first byte.
            while (-1 != (read = this.inputStream.read(header))) {
                // a source may hand out fewer bytes a call: fill the header, and push back only what was read
                while (read < header.length && (count = this.inputStream.read(header, read, header.length - read)) > 0) {
                    read += count;
                }
                ByteBuffer in = ByteBuffer.wrap(header);
                this.inputStream.unread(header, 0, read);

                BitReaderBuffer bitInputStream = new BitReaderBuffer(in);
                // A missing sync word fails the whole parse, even after earlier frames were good.
                boolean syncword = bitInputStream.readBits(12) == 4095;
                if (!syncword) {
                    return false;
                }
                // These reads total 56 bits; only protection_absent and frame_length are used
                // below, and the rest just advance the reader.
                int id = bitInputStream.readBits(3);
                boolean protection_absent = bitInputStream.readBits(1) == 1;
                int profile = bitInputStream.readBits(14);
                int frame_length = bitInputStream.readBits(13);
                int buffer_fullness = bitInputStream.readBits(11);
                int number_of_raw_data_blocks_in_frame = bitInputStream.readBits(2);
                // header bytes read so far, plus the CRC when present
                int headerLength = (int) Math.ceil(bitInputStream.getPosition() / 8.0);
                // The 56 bits round up to 7 bytes, so a frame with a CRC has a 9-byte header.
                if (!protection_absent) {
                    headerLength += 2;
                }
                this.inputStream.skip(headerLength);
                // frame_length includes the header, so the payload is frame_length - headerLength
                // bytes, for example 400 - 7 = 393. A frame_length below the header size makes the
                // size negative, and the allocation throws.
                byte[] frame = new byte[frame_length - headerLength];
                read = 0;
                // If the stream ends early, the rest of the array stays zero-filled and the frame
                // is still stored.
                while (read < frame.length && (count = this.inputStream.read(frame, read, frame.length - read)) > 0) {
                    read += count;
                }
                ByteBuffer bb = ByteBuffer.wrap(frame);
                this.samples.add(bb);
                // Adds one stts entry per frame: a single sample lasting 1024 ticks.
                this.stts.add(new TimeToSampleBox.Entry(1L, 1024L));
                eof = true;
            }
        }
        return eof;
    }
}
