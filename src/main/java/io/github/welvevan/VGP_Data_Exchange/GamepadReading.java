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
import java.util.InputMismatchException;

/** Gamepad reading with built-in binary serialization. */
public class GamepadReading implements Serializable {

	private static final long serialVersionUID = 8L;

	/** {@link #marshal(byte[],int) marshal} buffer overflows if exceeded, {@link #unmarshal(byte[],int) unmarshal} throws {@link SecurityException} */
	public static int colferSizeMax = 16 * 1024 * 1024;

	/**
	 * Every field is optional on the wire. A zero value is not written, and when its header is
	 * absent unmarshal leaves the field as it was.
	 */
	public int ButtonsDown, ButtonsUp;
	public float LeftTrigger, RightTrigger, LeftThumbstickX, LeftThumbstickY, RightThumbstickX, RightThumbstickY;


	public GamepadReading()	{
		init();
	}

	/** @return the worst-case serial size for this instantiation. */
	public int marshalFit() {
		// Worst case: each int takes a header plus 4 fixed bytes (5), each of the six floats takes
		// a header plus 4 bytes (5), plus one terminator: 2*5 + 6*5 + 1 = 41.
		long fit = 41L;
		return fit > colferSizeMax ? colferSizeMax : (int) fit;
	}

	
	/**
	 * Serializes the object.
	 * 
	 * @param out the data destination.
	 * @param buf the initial buffer or {@code null}.
	 * @return {@code buf} or a replacement.
	 * @throws IllegalStateException when writing past the {@link #colferSizeMax} limit.
	 * @throws IOException from {@code out}.
	 */
	public byte[] marshal(OutputStream out, byte[] buf) throws IOException {
		// A result of 0 can only mean there was no usable buffer or it overflowed, since a
		// successful encode always writes at least the terminator. The fallback buffer of
		// marshalFit() bytes always fits.
		int i = 0;

		if (buf != null && buf.length != 0) {
			try {
				i = marshal(buf, 0);
			} catch (BufferOverflowException e) {}
		}

		if (i == 0) {
			buf = new byte[marshalFit()];
			i = marshal(buf, 0);
		}

		out.write(buf, 0, i);
		return buf;
	}

	/**
	 * Serializes the object.
	 * 
	 * @param buf the data destination.
	 * @param offset the initial index for {@code buf}, inclusive.
	 * @return the final index for {@code buf}, exclusive.
	 * @throws BufferOverflowException if serial size &gt; buf length.
	 * @throws IllegalStateException when writing past the {@link #colferSizeMax} limit.
	 */
	@SuppressWarnings("fallthrough")
	public int marshal(byte[] buf, int offset) {
		// Each present field is a header byte equal to its index, 0 to 7, followed by its value.
		// Fields must go in ascending index order because unmarshal reads them only in that order.
		int i = offset;
		int x;
		try {
			x = ButtonsUp;
			if (x != 0) {
				// Values that fit in 21 bits use a varint of at most 3 bytes, low 7 bits first,
				// with bit 7 as the continuation flag. For example, 300 becomes 0x00 0xAC 0x02.
				// Negative or larger values set bit 7 of the header and use 4 big-endian bytes
				// instead.
				if ((x & ~0x1fffff) == 0) {
					buf[i++] = 0;
					for (; x > 0x7f; x >>>= 7)
						buf[i++] = (byte) (x | 0x80);
				} else {
					buf[i++] = (byte) 0x80;
					buf[i++] = (byte) (x >>> 24);
					buf[i++] = (byte) (x >>> 16);
					buf[i++] = (byte) (x >>> 8);
				}
				buf[i++] = (byte) x;
			}

			x = ButtonsDown;
			if (x != 0) {
				if ((x & ~0x1fffff) == 0) {
					buf[i++] = 1;
					for (; x > 0x7f; x >>>= 7)
						buf[i++] = (byte) (x | 0x80);
				} else {
					buf[i++] = (byte) 0x81;
					buf[i++] = (byte) (x >>> 24);
					buf[i++] = (byte) (x >>> 16);
					buf[i++] = (byte) (x >>> 8);
				}
				buf[i++] = (byte) x;
			}

			// Raw bits keep NaN payloads unchanged. Negative zero compares equal to 0, so it is
			// not written either.
			if (LeftTrigger != 0) {
				buf[i++] = 2;
				x = Float.floatToRawIntBits(LeftTrigger);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			if (RightTrigger != 0) {
				buf[i++] = 3;
				x = Float.floatToRawIntBits(RightTrigger);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			if (LeftThumbstickX != 0) {
				buf[i++] = 4;
				x = Float.floatToRawIntBits(LeftThumbstickX);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			if (LeftThumbstickY != 0) {
				buf[i++] = 5;
				x = Float.floatToRawIntBits(LeftThumbstickY);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			if (RightThumbstickX != 0) {
				buf[i++] = 6;
				x = Float.floatToRawIntBits(RightThumbstickX);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			if (RightThumbstickY != 0) {
				buf[i++] = 7;
				x = Float.floatToRawIntBits(RightThumbstickY);
				buf[i++] = (byte) (x >>> 24);
				buf[i++] = (byte) (x >>> 16);
				buf[i++] = (byte) (x >>> 8);
				buf[i++] = (byte) x;
			}

			// 0x7f marks the end of the object.
			buf[i++] = 0x7f;
			return i;
		} catch (final ArrayIndexOutOfBoundsException e) {
			// buf[i++] increments i before the store fails, so running past the array leaves i one
			// past buf.length, which the checks below rely on.
			if (i - offset > colferSizeMax)
				throw new IllegalStateException(String.format("colfer: io.github.welvevan/VGP_Data_Exchange.GamepadReading exceeds %d bytes", colferSizeMax));
			if (i > buf.length)
				throw new BufferOverflowException();
			throw e;
		}
	}

	/**
	 * Sets the object fields from buf.
	 * 
	 * @param buf the data source.
	 * @param offset the initial index for {@code buf}, inclusive.
	 * @return the final index for {@code buf}, exclusive.
	 * @throws SecurityException on an upper limit breach defined by {@link #colferSizeMax}.
	 * @throws BufferUnderflowException when {@code buf} is incomplete.
	 * @throws InputMismatchException when the data does not match this object's schema.
	 */
	public int unmarshal(byte[] buf, int offset) {
		return unmarshal(buf, offset, buf.length);
	}

	
	/**
	 * Sets the object fields from buf.
	 * 
	 * @param buf the data source.
	 * @param offset the initial index for {@code buf}, inclusive.
	 * @param end one step past the last index in {@code buf}.
	 * @return the final index for {@code buf}, exclusive.
	 * @throws SecurityException on an upper limit breach defined by {@link #colferSizeMax}.
	 * @throws BufferUnderflowException when {@code buf} is incomplete.
	 * @throws InputMismatchException when the data does not match this object's schema.
	 */
	@SuppressWarnings("fallthrough")
	public int unmarshal(final byte[] buf, int offset, int end) {
		int i = offset;
		try {
			// Bytes between end and buf.length can still be read without an exception. The checks
			// after the try report that case as underflow.
			if (end > buf.length)
				end = buf.length;

			// An empty or short range fails on a read and becomes BufferUnderflowException in the
			// catch, so a stream reader can wait for more bytes and retry.
			byte header = buf[i++];
			int x, shift;
		        if (header == 0) {
            			x = 0;
        			// varint of at most five bytes
        			for (shift = 0; true; shift += 7) {
            				final byte b = buf[i++];
            				x |= (b & 0x7f) << shift;
            				// The byte read at shift 28 ends the varint regardless of its
            				// continuation bit, so at most five bytes are consumed; bits that do
            				// not fit shift out of the int.
            				if (shift == 28 || b >= 0)
                				break;
        			}		
        			// Fields not present in buf keep their current values; nothing is cleared
        			// before decoding.
        			this.ButtonsUp = x;
                        	header = buf[i++];
            		} else if (header == (byte) 0x80) {
		                // This is the 4-byte big-endian form used when the value did not fit the
		                // varint.
		                x = buf[i++] & 0xff;
		                x = (x << 8) | (buf[i++] & 0xff);
		                x = (x << 8) | (buf[i++] & 0xff);
		                this.ButtonsUp = (x << 8) | (buf[i++] & 0xff);
		                header = buf[i++];
            		}
		 
        		if (header == 1) {
            			x = 0;
            			for (shift = 0; true; shift += 7) {
                			final byte b = buf[i++];
                			x |= (b & 0x7f) << shift;
                			if (shift == 28 || b >= 0)
                    				break;
            			}
            			this.ButtonsDown = x;
            			header = buf[i++];
            		} else if (header == (byte) 0x81) {
                		x = buf[i++] & 0xff;
                		x = (x << 8) | (buf[i++] & 0xff);
                		x = (x << 8) | (buf[i++] & 0xff);
                		this.ButtonsDown = (x << 8) | (buf[i++] & 0xff);
                		header = buf[i++];
            		}		        

			if (header == 2) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				LeftTrigger = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			if (header == 3) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				RightTrigger = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			if (header == 4) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				LeftThumbstickX = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			if (header == 5) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				LeftThumbstickY = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			if (header == 6) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				RightThumbstickX = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			if (header == 7) {
				x = buf[i++] & 0xff;
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				x = (x << 8) | (buf[i++] & 0xff);
				RightThumbstickY = Float.intBitsToFloat(x);
				header = buf[i++];
			}

			// A header that is out of order, repeated or unknown ends up here, since each check
			// above runs once in a fixed sequence.
			if (header != 0x7f)
				throw new InputMismatchException(String.format("colfer: unknown header at byte %d", i - 1));
		} catch (final Throwable e) {
			// any failure is reported as underflow or limit breach first
			if (i > end && end - offset < colferSizeMax)
				throw new BufferUnderflowException();
			if (i < 0 || i - offset > colferSizeMax)
				throw new SecurityException(String.format("colfer: io.github.welvevan/VGP_Data_Exchange.GamepadReading exceeds %d bytes", colferSizeMax));
			if (i > end)
				throw new BufferUnderflowException();
			throw e;
		}
		// A read that passed end but stayed inside buf.length did not throw, so the same limits
		// are applied on the successful path.
		if (i > end && end - offset < colferSizeMax)
			throw new BufferUnderflowException();
		if (i < 0 || i - offset > colferSizeMax)
			throw new SecurityException(String.format("colfer: io.github.welvevan/VGP_Data_Exchange.GamepadReading exceeds %d bytes", colferSizeMax));
		if (i > end)
			throw new BufferUnderflowException();
		return i;
	}

	
	private void writeObject(ObjectOutputStream out) throws IOException {
		byte[] buf = new byte[marshalFit()];
		int n = marshal(buf, 0);
		// The int length prefix lets readObject allocate exactly the encoded size before
		// unmarshalling.
		out.writeInt(n);
		out.write(buf, 0, n);
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException	{
		init();
		// The length comes from the stream; a negative value makes the array allocation throw.
		byte[] buf = new byte[in.readInt()];
		in.readFully(buf);
		unmarshal(buf, 0);
	}

	private void readObjectNoData() throws ObjectStreamException {
		init();
	}


	public int getButtonsUp() {
		return ButtonsUp;
	}
	public void setButtonsUp(int value) {
		ButtonsUp = value;
	}
	public GamepadReading withButtonsUp(int value) {
		ButtonsUp = value;
		return this;
	}

	public int getButtonsDown() {
		return ButtonsDown;
	}
	public void setButtonsDown(int value) {
		ButtonsDown = value;
	}
	public GamepadReading withButtonsDown(int value) {
		ButtonsDown = value;
		return this;
	}

	public float getLeftTrigger() {
		return LeftTrigger;
	}
	public void setLeftTrigger(float value) {
		LeftTrigger = value;
	}
	public GamepadReading withLeftTrigger(float value) {
		LeftTrigger = value;
		return this;
	}

	public float getRightTrigger() {
		return RightTrigger;
	}
	public void setRightTrigger(float value) {
		RightTrigger = value;
	}
	public GamepadReading withRightTrigger(float value) {
		RightTrigger = value;
		return this;
	}

	public float getLeftThumbstickX() {
		return LeftThumbstickX;
	}
	public void setLeftThumbstickX(float value) {
		LeftThumbstickX = value;
	}
	public GamepadReading withLeftThumbstickX(float value) {
		LeftThumbstickX = value;
		return this;
	}

	public float getLeftThumbstickY() {
		return LeftThumbstickY;
	}
	public void setLeftThumbstickY(float value) {
		LeftThumbstickY = value;
	}
	public GamepadReading withLeftThumbstickY(float value) {
		LeftThumbstickY = value;
		return this;
	}

	public float getRightThumbstickX() {
		return RightThumbstickX;
	}
	public void setRightThumbstickX(float value) {
		RightThumbstickX = value;
	}
	public GamepadReading withRightThumbstickX(float value) {
		RightThumbstickX = value;
		return this;
	}

	public float getRightThumbstickY() {
		return RightThumbstickY;
	}
	public void setRightThumbstickY(float value) {
		RightThumbstickY = value;
	}
	public GamepadReading withRightThumbstickY(float value) {
		RightThumbstickY = value;
		return this;
	}

	@Override
	public final int hashCode() {
		// + 0.0f turns -0.0 into 0.0, which equals takes for the same value
		int h = 1;
		h = 31 * h + ButtonsUp;
		h = 31 * h + ButtonsDown;
		h = 31 * h + Float.floatToIntBits(LeftTrigger + 0.0f);
		h = 31 * h + Float.floatToIntBits(RightTrigger + 0.0f);
		h = 31 * h + Float.floatToIntBits(LeftThumbstickX + 0.0f);
		h = 31 * h + Float.floatToIntBits(LeftThumbstickY + 0.0f);
		h = 31 * h + Float.floatToIntBits(RightThumbstickX + 0.0f);
		h = 31 * h + Float.floatToIntBits(RightThumbstickY + 0.0f);
		return h;
	}

	@Override
	public final boolean equals(final Object o) {
		return o instanceof GamepadReading && equals((GamepadReading) o);
	}

	public final boolean equals(final GamepadReading o) {
		if (o == null) return false;
		if (o == this) return true;
		// x != x is true only for NaN, so two NaN fields compare equal here even though == alone
		// would say they differ.
		return
			ButtonsUp == o.ButtonsUp &&
			ButtonsDown == o.ButtonsDown &&
			(LeftTrigger == o.LeftTrigger || (LeftTrigger != LeftTrigger && o.LeftTrigger != o.LeftTrigger)) &&
			(RightTrigger == o.RightTrigger || (RightTrigger != RightTrigger && o.RightTrigger != o.RightTrigger)) &&
			(LeftThumbstickX == o.LeftThumbstickX || (LeftThumbstickX != LeftThumbstickX && o.LeftThumbstickX != o.LeftThumbstickX)) &&
			(LeftThumbstickY == o.LeftThumbstickY || (LeftThumbstickY != LeftThumbstickY && o.LeftThumbstickY != o.LeftThumbstickY)) &&
			(RightThumbstickX == o.RightThumbstickX || (RightThumbstickX != RightThumbstickX && o.RightThumbstickX != o.RightThumbstickX)) &&
			(RightThumbstickY == o.RightThumbstickY || (RightThumbstickY != RightThumbstickY && o.RightThumbstickY != o.RightThumbstickY));
	}

	private void init()	{
	}

	/**
	 * Deserializes objects from a stream.
	 */
	public static class Unmarshaller {
		protected InputStream in;
		public byte[] buf;
		protected int offset, limit;

		/**
		 * @param in the data source.
		 * @param buf the initial buffer or {@code null}.
		 */
		public Unmarshaller(InputStream in, byte[] buf) {
			// The default buffer is 2048 bytes, capped by colferSizeMax.
			this.buf = (buf == null || buf.length == 0) ? new byte[Math.min(colferSizeMax, 2048)] : buf;
			reset(in);
		}

		/**
		 * Changes the input source.
		 * 
		 * @param in the data source.
		 * @throws IllegalStateException if there's pending data.
		 */
		public void reset(InputStream in) {
			// Switching sources while buffered bytes remain unread would drop them, hence the
			// exception.
			if (limit != offset)
				throw new IllegalStateException("colfer: pending data");
			this.in = in;
			offset = limit = 0;
		}

		/**
		 * Reads the next object from the stream.
		 * 
		 * @return the object or {@code null} at the end of the stream.
		 * @throws InputMismatchException when the data does not match this object's schema.
		 * @throws IOException from the underlying {@link InputStream}.
		 */
		public GamepadReading next() throws IOException {
			if (in == null) return null;

			for (;;) {
				// An underflow means the buffered bytes hold only part of an object. The loop
				// reads more and retries from the same offset.
				if (limit > offset) try {
					final GamepadReading o = new GamepadReading();
					offset = o.unmarshal(buf, offset, limit);
					return o;
				} catch (BufferUnderflowException e) {}

				// shift
				if (limit <= offset) {
					limit = offset = 0;
				} else if (limit == buf.length) {
					// A partial object that fills the whole buffer from index 0 leaves no room to
					// shift, so the buffer grows to four times its size, capped at colferSizeMax.
					if (offset == 0) {
						// enlarge
						final byte[] b = new byte[Math.min(colferSizeMax, buf.length * 4)];
						System.arraycopy(buf, offset, b, 0, limit - offset);
						buf = b;
					} else {
						// Otherwise the pending bytes move to the front to make room for the next
						// read.
						System.arraycopy(buf, offset, buf, 0, limit - offset);
					}
					limit -= offset;
					offset = 0;
				}

				final int n = in.read(buf, limit, buf.length - limit);
				if (n < 0) {
					// End of stream in the middle of an object is reported as a schema mismatch
					// rather than as a normal end.
					if (limit > offset)
						throw new InputMismatchException("colfer: pending data with EOF");
					return null;
				}
				limit += n;
			}
		}

	}

}
