/*
 * Little-endian binary codec built on length-prefixed blocks, each a 4-byte length followed by
 * that many bytes. Parsers read a Header, an Envelope, or a Message (an Envelope followed by
 * tagged entries up to the end of the buffer) from byte arrays through ByteBuffer. readPair reads
 * a version and two blocks from an InputStream. encode writes a total length, a time, the header
 * fields and three envelope blocks into one array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of readPair: the version and its two raw blocks, stored without copying.
 */
public class SerializedPair {
    public final int version;
    public final byte[] first;
    public final byte[] second;

    public static class Header {
        public final int id;
        public final byte type;
        public final byte[] publicKey;
        public final byte[] signature;

        public Header(int id, byte type, byte[] publicKey, byte[] signature) {
            this.id = id;
            this.type = type;
            this.publicKey = publicKey;
            this.signature = signature;
        }

        public static Header parse(byte[] blob) {
            // Layout: a 4-byte id, a 1-byte type, then the publicKey and signature blocks. A blob
            // too short for the id or the type makes ByteBuffer throw BufferUnderflowException.
            ByteBuffer buf = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
            int id = buf.getInt();
            byte type = buf.get();
            byte[] publicKey = readBlockFrom(buf);
            byte[] signature = readBlockFrom(buf);
            return new Header(id, type, publicKey, signature);
        }
    }

    public static class Envelope {
        public final byte[] salt;
        public final byte[] iv;
        public final byte[] ciphertext;
        public final byte[] mac;
        public final int count;
        public final byte[] extra;

        public Envelope(byte[] salt, byte[] iv, byte[] ciphertext, byte[] mac, int count, byte[] extra) {
            this.salt = salt;
            this.iv = iv;
            this.ciphertext = ciphertext;
            this.mac = mac;
            this.count = count;
            this.extra = extra;
        }

        public static Envelope parse(byte[] blob) {
            ByteBuffer buf = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
            return read(buf);
        }

        /**
         * Reads from the buffer's current position and leaves it just past extra, which
         * Message.parse relies on to read entries right after the envelope.
         */
        public static Envelope read(ByteBuffer buf) {
            byte[] salt = readBlockFrom(buf);
            byte[] iv = readBlockFrom(buf);
            byte[] ciphertext = readBlockFrom(buf);
            byte[] mac = readBlockFrom(buf);
            // count is a bare int, not a block, and sits between mac and extra.
            int count = buf.getInt();
            byte[] extra = readBlockFrom(buf);
            return new Envelope(salt, iv, ciphertext, mac, count, extra);
        }
    }

    public static class Message {
        public final Envelope header;
        public final Entry[] entries;

        public Message(Envelope header) {
            this.header = header;
            this.entries = new Entry[0];
        }

        public Message(Envelope header, Entry... entries) {
            this.header = header;
            this.entries = entries;
        }

        public static Message parse(byte[] bytes) {
            ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            Envelope e = Envelope.read(buf);
            // An envelope that fills the whole buffer yields a message with an empty entries
            // array.
            if (!buf.hasRemaining()) {
                return new Message(e);
            }
            List<Entry> entries = new ArrayList<>(1);
            // Each entry is a 4-byte tag plus a block; fewer than four trailing bytes make getInt
            // throw BufferUnderflowException.
            while (buf.hasRemaining()) {
                entries.add(Entry.read(buf));
            }
            return new Message(e, entries.toArray(new Entry[entries.size()]));
        }
    }

    public static class Entry {
        public final int tag;
        public final byte[] data;

        public Entry(int tag, byte[] data) {
            this.tag = tag;
            this.data = data;
        }

        public static Entry read(ByteBuffer buf) {
            int tag = buf.getInt();
            byte[] data = readBlockFrom(buf);
            return new Entry(tag, data);
        }
    }
    public SerializedPair(int version, byte[] first, byte[] second) {
        this.version = version;
        this.first = first;
        this.second = second;
    }

    public static int encodedLength(byte[] data) {
        // Null counts as just the 4-byte length, matching putBlock writing a zero length; a
        // 32-byte array needs 36.
        return 4 + (data == null ? 0 : data.length);
    }

    public static byte[] encode(long time, Header h, Envelope e) {
        // 4 for the length field itself, 8 for time, 4 for id and 1 for type, then each block.
        // With publicKey 32, signature 64, salt 16, iv 12 and ciphertext 100 bytes: 17 + 36 + 68 +
        // 20 + 16 + 104 = 261, and 261 is the first value written.
        int length = 4 + 8 + 4 + 1 + encodedLength(h.publicKey) + encodedLength(h.signature)
                    + encodedLength(e.salt) + encodedLength(e.iv) + encodedLength(e.ciphertext);
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(length);
        buffer.putLong(time);
        buffer.putInt(h.id);
        buffer.put(h.type);
        putBlock(buffer, h.publicKey);
        putBlock(buffer, h.signature);

        // Only salt, iv and ciphertext are taken from the envelope; mac, count and extra are not
        // written.
        putBlock(buffer, e.salt);
        putBlock(buffer, e.iv);
        putBlock(buffer, e.ciphertext);

        // The buffer is sized exactly, so the whole backing array is the encoding.
        return buffer.array();
    }

    public static byte[] readBlock(InputStream s) throws IOException {
        try {
            int length = readInt(s);
            // A negative length is rejected at once; zero gives an empty array without reading
            // further.
            if (length < 0) {
                throw new IOException("Invalid block length: " + length);
            }
            // The up-front allocation is capped at 8192 bytes whatever the length claims; the
            // output only grows as data actually arrives.
            int chunkSize = Math.min(length, 8192);
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
            byte[] chunk = new byte[chunkSize];
            int remaining = length;
            while (remaining > 0) {
                int n = s.read(chunk, 0, Math.min(remaining, chunk.length));
                // On an early end of stream, StreamErrors.endOfData is called, and if it returns,
                // the bytes read so far are returned.
                if (n < 0) {
                    StreamErrors.endOfData();
                    break;
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        } catch (EOFException ignored) {
            return null;
        }
    }

    public static byte[] readBlockFrom(ByteBuffer buf) {
        // Needs 4 bytes for the length and then that many more. Any shortfall goes to
        // StreamErrors.endOfData, and null is returned if it comes back; a short data part leaves
        // the position just after the length.
        if (buf.remaining() < Integer.BYTES) {
            StreamErrors.endOfData();
            return null;
        }
        int length = buf.getInt();
        if (length < 0 || buf.remaining() < length) {
            StreamErrors.endOfData();
            return null;
        }
        byte[] blob = new byte[length];
        buf.get(blob);
        return blob;
    }

    public static SerializedPair readPair(InputStream s) throws IOException {
        int v = readInt(s);
        // Only version 2 is accepted; anything else goes to Validation.fail, and null is returned
        // if that returns. Either block can still come back null or short when the stream ends
        // early.
        if (v == 2) {
            byte[] first = readBlock(s);
            byte[] second = readBlock(s);
            return new SerializedPair(v, first, second);
        }
        Validation.fail("Invalid signature version.");
        return null;
    }

    public static void readFully(InputStream s, byte[] buf) throws IOException {
        // InputStream.read may return fewer bytes than asked, so this loops until buf is full. On
        // end of stream endOfData is called, and if it returns, the unfilled tail stays zero.
        for (int offset = 0; offset < buf.length; ) {
            int n = s.read(buf, offset, buf.length - offset);
            if (n < 0) {
                StreamErrors.endOfData();
                break;
            }
            offset += n;
        }
    }

    public static int readInt(InputStream s) throws IOException {
        byte[] buffer = new byte[4];
        SerializedPair.readFully(s, buffer);
        // Bytes 01 00 00 00 give 1, because the first byte is the least significant.
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static void putBlock(ByteBuffer buffer, byte[] blob) {
        // Null and empty blocks both encode as length 0, so both read back as an empty array,
        // never null.
        if (blob == null) {
            buffer.putInt(0);
            return;
        }
        buffer.putInt(blob.length);
        buffer.put(blob);
    }
}
