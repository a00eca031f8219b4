/*
 * Holds one text field and converts it to and from a compact binary form. That form is an optional
 * field record, made of a zero header byte, a base-128 length and the UTF-8 bytes, followed by a
 * 0x7f terminator byte. marshalFit gives an upper bound on the size. marshal(OutputStream, byte[])
 * uses that bound when the caller's buffer overflows. unmarshal parses the same layout and checks
 * its bounds against colferSizeMax. Java serialization goes through these methods, and
 * Unmarshaller parses back-to-back messages from a stream into a buffer that can grow.
 */
package io.github.welvevan.VGP_Data_Exchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.util.InputMismatchException;

public class Message implements Serializable {

    /**
     * A shared, mutable limit that caps both a whole encoded message and the contents field in
     * UTF-8 bytes; marshalFit, marshal, unmarshal and the buffer growth in Unmarshaller all read
     * it.
     */
    static public int colferSizeMax = 16 * 1024 * 1024;

    @SuppressWarnings("FieldCanBeLocal")
    private static final long serialVersionUID = 1L;

    /**
     * The constructor and both deserialization hooks call this, so contents starts empty rather
     * than null.
     */
    private void init() {

        contents = "";

    }


    public String contents;


    public Message() {
        init();
    }

    @SuppressWarnings("UnusedReturnValue")
    public int marshalFit() {
        // Worst case is 7 framing bytes plus 3 bytes per char, because a surrogate pair takes 4
        // bytes for 2 chars; for example "hi" gives 7 + 6 = 13.
        long colferSize = 7L + 3L * contents.length();
        // A negative sum means long overflow; in either case the bound is capped at colferSizeMax.
        if (colferSize < 0 || colferSize > colferSizeMax)
            return colferSizeMax;

        return (int) colferSize;
    }


    /**
     * Serializes the object.
     *
     * @param out the initialized destination stream.
     * @param buf the initial buffer or {@code null}.
     * @return the used buffer, which might have been reallocated.
     * @throws IOException from {@link OutputStream#write}.
     */
    public byte[] marshal(OutputStream out, byte[] buf) throws IOException {
        int i = 0;
        // Tries the caller's buffer first; an overflow leaves i at 0, so the fallback below
        // allocates a buffer from marshalFit.
        if (buf != null && buf.length != 0) {
            try {
                i = marshal(buf, 0);
            } catch (BufferOverflowException ignored) {
            }
        }

        if (i == 0) {
            buf = new byte[marshalFit()];
            i = marshal(buf, 0);
        }

        // Only the i encoded bytes are written, and the buffer is returned so the caller can reuse
        // it.
        out.write(buf, 0, i);
        return buf;
    }

    /**
     * Serializes the object.
     *
     * @param buf    the destination buffer.
     * @param offset the initial buffer position.
     * @return the final position, which is the serial length.
     * @throws BufferOverflowException when {@code buf} is too small.
     * @throws IllegalStateException   when a {@link #colferSizeMax} limit is exceeded.
     */
    public int marshal(byte[] buf, int offset) {
        int i = offset;
        try {

            // An empty string writes no field, so the encoding is just the single 0x7f byte.
            if (!this.contents.isEmpty()) {
                buf[i++] = 0;

                // one byte is reserved for the size
                int head = ++i;

                for (int charIndex = 0, charEnd = contents.length(); charIndex < charEnd; charIndex++) {
                    char c = contents.charAt(charIndex);
                    // Encodes UTF-16 as UTF-8 by hand: one byte below 0x80, two bytes below 0x800,
                    // and three bytes for the other non-surrogate chars.
                    if (c < 0x80) {
                        buf[i++] = (byte) c;
                    } else if (c < 0x800) {
                        buf[i++] = (byte) (0xc0 | (c >>> 6));
                        buf[i++] = (byte) (0x80 | (c & 0x3f));
                    } else if (c >= '\uD800' && c <= '\uDFFF') {
                        // surrogate pair
                        int codePoint = charIndex + 1 < charEnd ?
                                Character.toCodePoint(c, contents.charAt(charIndex + 1)) : 0;
                        // Anything outside the four-byte range, including the 0 used when no char
                        // follows, is written as one '?' byte.
                        if (codePoint < 0x10000 || codePoint >= 0x200000) {
                            // invalid code point
                            buf[i++] = '?';
                        } else {
                            buf[i++] = (byte) (0xf0 | (codePoint >>> 18));
                            buf[i++] = (byte) (0x80 | ((codePoint >>> 12) & 0x3f));
                            buf[i++] = (byte) (0x80 | ((codePoint >>> 6) & 0x3f));
                            buf[i++] = (byte) (0x80 | (codePoint & 0x3f));
                        }
                        // Steps past the second char of the pair, which toCodePoint already
                        // consumed.
                        charIndex++;
                    } else {
                        buf[i++] = (byte) (0xe0 | (c >>> 12));
                        buf[i++] = (byte) (0x80 | ((c >>> 6) & 0x3f));
                        buf[i++] = (byte) (0x80 | (c & 0x3f));
                    }
                }
                // The payload length, counted from just after the one reserved length byte.
                int size = i - head;

                if (size > colferSizeMax)
                    throw new IllegalStateException(
                            String.format("colfer: io.github.welvevan/VGP_Data_Exchange.message.contents size %d exceeds %d UTF-8 bytes",
                                    size, colferSizeMax));

                int x = head - 1;
                // A length above 127 needs more varint bytes, so the payload is shifted right to
                // make room. For example, size 300 moves the payload one place and writes 0xAC
                // then 0x02.
                if (size > 0x7f) {
                    i++;
                    // Each further 7 bits above 14 adds one byte; for example, size 20000 needs
                    // three length bytes.
                    for (int y = size; y >= 0x4000; y >>>= 7) i++;

                    // move
                    System.arraycopy(buf, head, buf, i - size, size);

                    // Writes the low 7-bit groups first, each with its continuation bit set; the
                    // last group is stored below.
                    do {
                        buf[x++] = (byte) (size | 0x80);
                        size >>>= 7;
                    } while (size > 0x7f);
                }

                buf[x] = (byte) size;

            }

            // unmarshal requires this terminator after the last field.
            buf[i++] = 0x7f;
            return i;

        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range write becomes IllegalStateException if the message passed the limit,
            // or BufferOverflowException if buf was too small; marshal(OutputStream, byte[])
            // catches the second one.
            if (i - offset > colferSizeMax)
                throw new IllegalStateException(
                        String.format("colfer: io.github.welvevan/VGP_Data_Exchange.message exceeds %d bytes", colferSizeMax));
            if (i > buf.length) throw new BufferOverflowException();
            throw e;
        }
    }


    public int unmarshal(byte[] buf, int offset) {
        return unmarshal(buf, offset, buf.length);
    }


    public int unmarshal(byte[] buf, int offset, int end) {
        // end is clamped to the array; a read past end but still inside buf is still caught by the
        // finally checks.
        if (end > buf.length)
            end = buf.length;

        int i = offset;
        try {
            // A zero header starts the contents field; if the field is absent, contents keeps its
            // current value.
            byte header = buf[i++];
            if (header == 0) {
                int size = 0;
                // Reads a little-endian base-128 length of at most five bytes, ending at a byte
                // whose top bit is clear; for example, 0xAC 0x02 gives 44 + 2*128 = 300.
                for (int shift = 0; true; shift += 7) {
                    byte b = buf[i++];
                    size |= (b & 0x7f) << shift;
                    if (shift == 28 || b >= 0) break;
                }
                // Rejects negative or oversized lengths before the String is built.
                if (size < 0 || size > colferSizeMax)
                    throw new SecurityException(
                            String.format("colfer: io.github.welvevan/VGP_Data_Exchange.message.contents size %d exceeds %d UTF-8 bytes",
                                    size, colferSizeMax));

                int start = i;
                // Skips the payload; if it runs past end, the finally block throws
                // BufferUnderflowException in place of any exception raised here.
                i += size;
                this.contents = new String(buf, start, size, StandardCharsets.UTF_8);

                header = buf[i++];
            }

            // Any other header byte is unknown data.
            if (header != 0x7f)
                throw new InputMismatchException(String.format("colfer: unknown header at byte %d", i - 1));

        } finally {
            // the bounds checks run on success and on failure alike
            if (i > end && end - offset < colferSizeMax) throw new BufferUnderflowException();
            // An index that wrapped negative, or that ran colferSizeMax past offset, means an
            // oversized message; the last check reports underflow when the window is at least
            // colferSizeMax.
            if (i < 0 || i - offset > colferSizeMax)
                throw new SecurityException(
                        String.format("colfer: io.github.welvevan/VGP_Data_Exchange.message exceeds %d bytes", colferSizeMax));
            if (i > end) throw new BufferUnderflowException();
        }
        // The index just after the terminator, where the next message starts.
        return i;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        // Java serialization stores a length prefix and the binary form instead of the field
        // itself.
        byte[] buf = new byte[this.marshalFit()];
        int i = this.marshal(buf, 0);
        out.writeInt(i);
        out.write(buf, 0, i);
    }


    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // Resets first, because unmarshal leaves contents unchanged when the field is absent.
        this.init();
        byte[] buf = new byte[in.readInt()];
        in.readFully(buf);
        this.unmarshal(buf, 0);
    }


    /**
     * Runs when the stream has no data for this class, leaving contents empty.
     */
    private void readObjectNoData() throws ObjectStreamException {
        this.init();
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public Message withContents(String contents) {
        this.contents = contents;
        return this;
    }


    @Override
    public final int hashCode() {
        // Matches equals, since a null contents and equal strings each hash alike.
        return this.contents != null ? 31 + this.contents.hashCode() : 1;
    }


    @Override
    public final boolean equals(Object o) {
        return o instanceof Message && equals((Message) o);
    }


    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public final boolean equals(Message o) {
        if (o == null) return false;
        if (o == this) return true;

        return this.contents == null ?
                o.contents == null :
                this.contents.equals(o.contents);
    }


    /**
     * buf[offset..i) holds bytes that have been read but not yet parsed; next parses from offset
     * and reads more, or grows buf, while a message is incomplete.
     */
    public static class Unmarshaller {

        public byte[] buf;


        protected int offset, i;


        protected InputStream in;


        public Unmarshaller(InputStream in, byte[] buf) {
            // A null or empty buffer is replaced by one of 2048 bytes, or colferSizeMax bytes if
            // that is smaller.
            this.buf = (buf == null || buf.length == 0) ?
                    new byte[Math.min(colferSizeMax, 2048)] :
                    buf;
            reset(in);
        }


        public void reset(InputStream in) {
            // Switching streams is refused while unparsed bytes remain.
            if (this.i != this.offset)
                throw new IllegalStateException("colfer: pending data");

            this.in = in;
            this.offset = 0;
            this.i = 0;
        }


        public Message next() throws IOException {
            if (in == null)
                return null;

            while (true) {
                // An underflow means the buffered message is incomplete, so more input is read.
                if (i > offset) {
                    try {
                        Message o = new Message();
                        offset = o.unmarshal(buf, offset, i);
                        return o;
                    } catch (BufferUnderflowException ignored) {
                    }
                }

                // With everything parsed, reading restarts at the front of buf.
                if (i <= offset) {
                    offset = i = 0;
                } else if (i == buf.length) {
                    byte[] src = buf;
                    if (offset == 0)
                        buf = new byte[Math.min(Message.colferSizeMax, buf.length * 4)];

                    // shift
                    System.arraycopy(src, offset, buf, 0, i - offset);
                    i -= offset;
                    offset = 0;
                }

                int n = in.read(buf, i, buf.length - i);
                // At end of stream, leftover bytes mean a truncated message; otherwise null
                // signals that no messages remain.
                if (n < 0) {
                    if (i > offset)
                        throw new InputMismatchException("colfer: pending data with EOF");

                    return null;
                }
                i += n;
            }
        }
    }
}
