package com.googlecode.mp4parser.a.b;

import com.a.a.a.d;
import com.a.a.a.q;
import com.a.a.a.r;
import com.a.a.a.v;
import com.a.a.a.y;
import com.googlecode.mp4parser.a.a_2;
import com.googlecode.mp4parser.a.e;
import com.googlecode.mp4parser.boxes.mp4.b;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.c;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.g;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.h;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class a extends a_2 {
    private PushbackInputStream k;
    e a = new e();
    r b;
    List<y.a> i;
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
        this.b = new r();
        com.a.a.a.a.a mp4a = new com.a.a.a.a.a("mp4a");
        mp4a.a(2);
        mp4a.a((long) c);
        mp4a.c(1);
        mp4a.b(16);
        b esds = new b();
        g esDescriptor = new g();
        esDescriptor.a(0);
        h slConfigDescriptor = new h();
        slConfigDescriptor.a(2);
        esDescriptor.a(slConfigDescriptor);
        com.googlecode.mp4parser.boxes.mp4.objectdescriptors.e decoderConfigDescriptor = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.e();
        decoderConfigDescriptor.a(64);
        decoderConfigDescriptor.b(5);
        decoderConfigDescriptor.c(e);
        decoderConfigDescriptor.a(f);
        decoderConfigDescriptor.b(g);
        com.googlecode.mp4parser.boxes.mp4.objectdescriptors.a audioSpecificConfig = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.a();
        audioSpecificConfig.a(2);
        audioSpecificConfig.b(((Integer)j.get(Integer.valueOf(c))).intValue());
        audioSpecificConfig.c(this.d);
        decoderConfigDescriptor.a(audioSpecificConfig);
        esDescriptor.a(decoderConfigDescriptor);
        ByteBuffer data = esDescriptor.b();
        esds.c(data);
        mp4a.a(esds);
        this.b.a((com.a.a.a.b) mp4a);

        this.a.b(new Date());
        this.a.a(new Date());
        this.a.a("eng");
        this.a.a(c);
    }

    public r e()
    {
        return this.b;
    }

    public List<y.a> f()
    {
        return this.i;
    }

    public List<d.a> g()
    {
        return null;
    }

    public long[] h()
    {
        return null;
    }

    public List<q.a> i()
    {
        return null;
    }

    public e j()
    {
        return this.a;
    }

    public String k()
    {
        return "soun";
    }

    public List<ByteBuffer> l()
    {
        return this.l;
    }

    public com.a.a.a.a_2 m() {
        return new v();
    }

    // Reads the first ADTS header (without consuming it) to get sample rate and channel count
    private boolean n() throws IOException {
        boolean syncword = false;
        byte[] header = new byte[100];
        if (100 == this.k.read(header, 0, 100)) {
            this.k.unread(header);
            c in = new c(ByteBuffer.wrap(header));
            if (4095 == in.a(12)) {
                int id = in.a(1);
                int layer = in.a(2);
                boolean protection_absent = in.a(1) == 1;
                int profile = in.a(2);

                this.c = ((Integer)j.get(Integer.valueOf(in.a(4)))).intValue();

                boolean privateBit = in.a(1) == 1;
                this.d = in.a(3);

                boolean original = in.a(1) == 1;
                boolean copyright = in.a(1) == 1;
                int copyright_start = in.a(2);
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
            while (-1 != this.k.read(header)) {
                ByteBuffer in = ByteBuffer.wrap(header);
                this.k.unread(header);

                c bitInputStream = new c(in);
                boolean syncword = bitInputStream.a(12) == 4095;
                if (!syncword) {
                    return false;
                }
                int id = bitInputStream.a(3);
                boolean protection_absent = bitInputStream.a(1) == 1;
                int profile = bitInputStream.a(14);
                int frame_length = bitInputStream.a(13);
                int buffer_fullness = bitInputStream.a(11);
                int number_of_raw_data_blocks_in_frame = bitInputStream.a(2);
                // header bytes read so far, plus the CRC when present
                int headerLength = (int) Math.ceil(bitInputStream.a() / 8.0);
                if (!protection_absent) {
                    headerLength += 2;
                }
                this.k.skip(headerLength);
                byte[] frame = new byte[frame_length - headerLength];
                this.k.read(frame);
                ByteBuffer bb = ByteBuffer.wrap(frame);
                this.l.add(bb);
                this.i.add(new y.a(1L, 1024L));
                eof = true;
            }
        }
        return eof;
    }
}
