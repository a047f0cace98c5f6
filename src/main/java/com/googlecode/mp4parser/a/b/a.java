package com.googlecode.mp4parser.a.b;

import com.coremedia.iso.boxes.AbstractMediaHeaderBox;
import com.coremedia.iso.boxes.Box;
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

public class a extends AbstractTrack {
    private PushbackInputStream k;
    TrackMetaData a = new TrackMetaData();
    SampleDescriptionBox b;
    List<TimeToSampleBox.Entry> i;
    long f;
    long g;
    int c;
    int d;
    int e;
    boolean h = false;
    private List<ByteBuffer> l;
    // sample rate -> sampling frequency index, and index -> sample rate
    public static Map<Integer, Integer> j = new HashMap();

    public a(PushbackInputStream inputStream) throws IOException
    {
        this.k = inputStream;
        this.i = new LinkedList();
        j.put(Integer.valueOf(96000), Integer.valueOf(0));
        j.put(Integer.valueOf(88200), Integer.valueOf(1));
        j.put(Integer.valueOf(64000), Integer.valueOf(2));
        j.put(Integer.valueOf(48000), Integer.valueOf(3));
        j.put(Integer.valueOf(44100), Integer.valueOf(4));
        j.put(Integer.valueOf(32000), Integer.valueOf(5));
        j.put(Integer.valueOf(24000), Integer.valueOf(6));
        j.put(Integer.valueOf(22050), Integer.valueOf(7));
        j.put(Integer.valueOf(16000), Integer.valueOf(8));
        j.put(Integer.valueOf(12000), Integer.valueOf(9));
        j.put(Integer.valueOf(11025), Integer.valueOf(10));
        j.put(Integer.valueOf(8000), Integer.valueOf(11));
        j.put(Integer.valueOf(0), Integer.valueOf(96000));
        j.put(Integer.valueOf(1), Integer.valueOf(88200));
        j.put(Integer.valueOf(2), Integer.valueOf(64000));
        j.put(Integer.valueOf(3), Integer.valueOf(48000));
        j.put(Integer.valueOf(4), Integer.valueOf(44100));
        j.put(Integer.valueOf(5), Integer.valueOf(32000));
        j.put(Integer.valueOf(6), Integer.valueOf(24000));
        j.put(Integer.valueOf(7), Integer.valueOf(22050));
        j.put(Integer.valueOf(8), Integer.valueOf(16000));
        j.put(Integer.valueOf(9), Integer.valueOf(12000));
        j.put(Integer.valueOf(10), Integer.valueOf(11025));
        j.put(Integer.valueOf(11), Integer.valueOf(8000));
        if (!n())
            throw new IOException();
        this.l = new LinkedList();
        if (!o()) {
            throw new IOException();
        }
        double d = c / 1024.0D;
        double length = this.l.size() / d;

        long bufferSize = 0L;
        LinkedList slidingWindow = new LinkedList();
        for (int i = 0; i < this.l.size(); i++) {
            ByteBuffer frame = this.l.get(i);
            bufferSize += frame.capacity();
            slidingWindow.add(Integer.valueOf(frame.capacity()));
            while (slidingWindow.size() > d) {
                slidingWindow.removeFirst();
            }
            if (slidingWindow.size() == (int)d)
            {
                int sum = 0;
                for (int j = 0; j < slidingWindow.size(); j++)
                    sum += ((Integer)slidingWindow.get(j)).intValue();
                int bitRate = (int)(sum * 8.0D / slidingWindow.size() * d);
                if (bitRate > this.f)
                    this.f = bitRate;
            }

        }

        this.g = ((int)(bufferSize * 8L / length));

        e = 1536;
        this.b = new SampleDescriptionBox();
        AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
        mp4a.setChannelCount(2);
        mp4a.setSampleRate((long) c);
        mp4a.setDataReferenceIndex(1);
        mp4a.setSampleSize(16);
        ESDescriptorBox esds = new ESDescriptorBox();
        ESDescriptor esDescriptor = new ESDescriptor();
        esDescriptor.setEsId(0);
        SLConfigDescriptor slConfigDescriptor = new SLConfigDescriptor();
        slConfigDescriptor.setPredefined(2);
        esDescriptor.setSlConfigDescriptor(slConfigDescriptor);
        DecoderConfigDescriptor decoderConfigDescriptor = new DecoderConfigDescriptor();
        decoderConfigDescriptor.setObjectTypeIndication(64);
        decoderConfigDescriptor.setStreamType(5);
        decoderConfigDescriptor.setBufferSizeDB(e);
        decoderConfigDescriptor.setMaxBitRate(f);
        decoderConfigDescriptor.setAvgBitRate(g);
        AudioSpecificConfig audioSpecificConfig = new AudioSpecificConfig();
        audioSpecificConfig.setAudioObjectType(2);
        audioSpecificConfig.setSamplingFrequencyIndex(((Integer)j.get(Integer.valueOf(c))).intValue());
        audioSpecificConfig.setChannelConfiguration(this.d);
        decoderConfigDescriptor.setAudioSpecificInfo(audioSpecificConfig);
        esDescriptor.setDecoderConfigDescriptor(decoderConfigDescriptor);
        ByteBuffer data = esDescriptor.serialize();
        esds.setData(data);
        mp4a.addBox(esds);
        this.b.addBox((Box) mp4a);

        this.a.setCreationTime(new Date());
        this.a.setModificationTime(new Date());
        this.a.setLanguage("eng");
        this.a.setTimescale(c);
    }

    public SampleDescriptionBox getSampleDescriptionBox()
    {
        return this.b;
    }

    public List<TimeToSampleBox.Entry> getDecodingTimeEntries()
    {
        return this.i;
    }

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
        return this.a;
    }

    public String getHandler()
    {
        return "soun";
    }

    public List<ByteBuffer> getSamples()
    {
        return this.l;
    }

    public AbstractMediaHeaderBox getMediaHeaderBox() {
        return new SoundMediaHeaderBox();
    }

    public SubSampleInformationBox getSubsampleInformationBox() {
        return null;
    }

    // Reads the first ADTS header (without consuming it) to get sample rate and channel count
    private boolean n() throws IOException {
        boolean syncword = false;
        byte[] header = new byte[100];
        int read = 0, count;
        while (read < 100 && (count = this.k.read(header, read, 100 - read)) > 0) {
            read += count;
        }
        if (100 == read) {
            this.k.unread(header);
            BitReaderBuffer in = new BitReaderBuffer(ByteBuffer.wrap(header));
            if (4095 == in.readBits(12)) {
                int id = in.readBits(1);
                int layer = in.readBits(2);
                boolean protection_absent = in.readBits(1) == 1;
                int profile = in.readBits(2);

                this.c = ((Integer)j.get(Integer.valueOf(in.readBits(4)))).intValue();

                boolean privateBit = in.readBits(1) == 1;
                this.d = in.readBits(3);

                boolean original = in.readBits(1) == 1;
                boolean copyright = in.readBits(1) == 1;
                int copyright_start = in.readBits(2);
                syncword = true;
            }
        }
        return syncword;
    }

    private boolean o() throws IOException
    {
        boolean eof = true;
        if (!this.h) {
            this.h = true;

            byte[] header = new byte[15];
            eof = false;
            int read, count;
            while (-1 != (read = this.k.read(header))) {
                // a source may hand out fewer bytes a call: fill the header, and push back only what was read
                while (read < header.length && (count = this.k.read(header, read, header.length - read)) > 0) {
                    read += count;
                }
                ByteBuffer in = ByteBuffer.wrap(header);
                this.k.unread(header, 0, read);

                BitReaderBuffer bitInputStream = new BitReaderBuffer(in);
                boolean syncword = bitInputStream.readBits(12) == 4095;
                if (!syncword) {
                    return false;
                }
                int id = bitInputStream.readBits(3);
                boolean protection_absent = bitInputStream.readBits(1) == 1;
                int profile = bitInputStream.readBits(14);
                int frame_length = bitInputStream.readBits(13);
                int buffer_fullness = bitInputStream.readBits(11);
                int number_of_raw_data_blocks_in_frame = bitInputStream.readBits(2);
                // header bytes read so far, plus the CRC when present
                int headerLength = (int) Math.ceil(bitInputStream.getPosition() / 8.0);
                if (!protection_absent) {
                    headerLength += 2;
                }
                this.k.skip(headerLength);
                byte[] frame = new byte[frame_length - headerLength];
                read = 0;
                while (read < frame.length && (count = this.k.read(frame, read, frame.length - read)) > 0) {
                    read += count;
                }
                ByteBuffer bb = ByteBuffer.wrap(frame);
                this.l.add(bb);
                this.i.add(new TimeToSampleBox.Entry(1L, 1024L));
                eof = true;
            }
        }
        return eof;
    }
}
