/*
 * Checks the GamepadReading and Message codecs in three ways. It round-trips values through byte
 * arrays, through a stream cut into small reads and through Java serialization. It pins exact
 * encodings, and it checks the exceptions for truncated or malformed input. The encode helpers
 * size an array with marshalFit and trim it to the end index marshal returns, so each encoding is
 * compared at its true length.
 */
package io.github.welvevan.VGP_Data_Exchange

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.BufferUnderflowException
import java.util.InputMismatchException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ColferTest {
    /**
     * Covers negative, fractional, full-scale and NaN floats and an all-ones button mask, so signs
     * and special values must survive the codec.
     */
    private val sent = GamepadReading().withButtonsDown(GameButtons.A.value or GameButtons.Y.value)
        .withButtonsUp(-1).withLeftTrigger(0.25f).withRightTrigger(1f).withLeftThumbstickX(-1f)
        .withLeftThumbstickY(0.5f).withRightThumbstickX(Float.NaN).withRightThumbstickY(-0.75f)

    private fun encode(reading: GamepadReading): ByteArray {
        val buf = ByteArray(reading.marshalFit())
        return buf.copyOf(reading.marshal(buf, 0))
    }

    private fun encode(message: Message): ByteArray {
        val buf = ByteArray(message.marshalFit())
        return buf.copyOf(message.marshal(buf, 0))
    }

    /** Hands out at most three bytes a read, as a network may. */
    private class Trickle(bytes: ByteArray) : ByteArrayInputStream(bytes) {
        /**
         * Capping each read at three bytes forces the Unmarshaller to assemble one reading over
         * several reads.
         */
        override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, minOf(len, 3))
    }

    private fun serialized(value: Any): Any {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(value) }
        return ObjectInputStream(ByteArrayInputStream(out.toByteArray())).readObject()
    }

    @Test
    fun gamepadReadingRoundTrips() {
        val decoded = GamepadReading()
        // unmarshal returns the end index, which for offset 0 equals the encoding's length.
        assertEquals(encode(sent).size, decoded.unmarshal(encode(sent), 0))
        assertEquals(sent, decoded)
        // The assertEquals above already matched NaN against NaN, so the test expects equals to
        // count NaN as equal to itself; this line checks that the NaN itself was decoded.
        assertTrue(decoded.RightThumbstickX.isNaN())

        val stream = ByteArrayOutputStream()
        var buf: ByteArray? = null
        val all = listOf(GamepadReading(), GamepadReading().withButtonsDown(300), sent)
        for (reading in all) buf = reading.marshal(stream, buf)
        // A reading with ButtonsUp of -1 alone encodes to six bytes, so sent's encoding outgrows
        // this four-byte start and the reader must enlarge its buffer.
        val readings = GamepadReading.Unmarshaller(Trickle(stream.toByteArray()), ByteArray(4))
        for (reading in all) assertEquals(reading, readings.next())
        // After the last reading, a stream that ends cleanly gives null rather than an exception.
        assertNull(readings.next())

        assertEquals(sent, serialized(sent))
    }

    @Test
    fun gamepadReadingWritesSmallIntsAsVarintsAndOthersInFourBytes() {
        // An all-default reading is a single byte. The reading with 300 takes four bytes in all,
        // while those with -1 and with 1 shl 21 take six each, as the exact arrays fix.
        assertArrayEquals(byteArrayOf(0x7f), encode(GamepadReading()))
        assertArrayEquals(byteArrayOf(1, 0xac.toByte(), 2, 0x7f), encode(GamepadReading().withButtonsDown(300)))
        assertArrayEquals(byteArrayOf(0x80.toByte(), -1, -1, -1, -1, 0x7f), encode(GamepadReading().withButtonsUp(-1)))
        assertArrayEquals(byteArrayOf(0x81.toByte(), 0, 0x20, 0, 0, 0x7f), encode(GamepadReading().withButtonsDown(1 shl 21)))
    }

    @Test
    fun gamepadReadingRejectsBrokenInput() {
        val whole = encode(sent)
        // Cutting the limit one byte short, or giving no bytes, underflows. The two-byte input
        // below is rejected as malformed instead.
        assertThrows(BufferUnderflowException::class.java) { GamepadReading().unmarshal(whole, 0, whole.size - 1) }
        assertThrows(BufferUnderflowException::class.java) { GamepadReading().unmarshal(ByteArray(0), 0) }
        assertThrows(InputMismatchException::class.java) { GamepadReading().unmarshal(byteArrayOf(9, 0x7f), 0) }
        // Through the Unmarshaller, a stream ending mid-reading throws InputMismatchException,
        // unlike a clean end, which gives null.
        val cut = GamepadReading.Unmarshaller(ByteArrayInputStream(whole.copyOf(whole.size - 1)), null)
        assertThrows(InputMismatchException::class.java) { cut.next() }
    }

    @Test
    fun messageRoundTrips() {
        // Covers an empty text and UTF-8 of two, three and four bytes per character: "é€😀" times
        // 20 is 180 bytes, and 200 "a"s is 200 bytes, both sizes above 127.
        val texts = listOf("", "gamepad", "é€😀".repeat(20), "a".repeat(200))
        for (text in texts) {
            val decoded = Message()
            val bytes = encode(Message().withContents(text))
            assertEquals(bytes.size, decoded.unmarshal(bytes, 0))
            assertEquals(text, decoded.contents)
            assertEquals(Message().withContents(text), serialized(Message().withContents(text)))
        }

        val stream = ByteArrayOutputStream()
        var buf: ByteArray? = null
        for (text in texts) buf = Message().withContents(text).marshal(stream, buf)
        val messages = Message.Unmarshaller(Trickle(stream.toByteArray()), ByteArray(4))
        for (text in texts) assertEquals(text, messages.next().contents)
        assertNull(messages.next())
    }

    @Test
    fun messageWritesUtf8AfterAVarintSize() {
        assertArrayEquals(byteArrayOf(0x7f), encode(Message()))
        assertArrayEquals(byteArrayOf(0, 2, 0xc3.toByte(), 0xa9.toByte(), 0x7f), encode(Message().withContents("é")))
        // € is three bytes in UTF-8, so 100 of them make 300 bytes, which follow a three-byte
        // header, from 3 until 303.
        val long = encode(Message().withContents("€".repeat(100)))
        assertArrayEquals(byteArrayOf(0, 0xac.toByte(), 2), long.copyOf(3))
        assertArrayEquals("€".repeat(100).toByteArray(), long.copyOfRange(3, 303))
        // A short text has a two-byte header, so the emoji's four bytes sit from 2 until 6. Java
        // holds the emoji as a surrogate pair, so the encoder must join the pair into one
        // four-byte sequence.
        assertArrayEquals("😀".toByteArray(), encode(Message().withContents("😀")).copyOfRange(2, 6))
    }

    @Test
    fun messageRejectsBrokenInput() {
        val whole = encode(Message().withContents("gamepad"))
        assertThrows(BufferUnderflowException::class.java) { Message().unmarshal(whole, 0, whole.size - 1) }
        assertThrows(InputMismatchException::class.java) { Message().unmarshal(byteArrayOf(1, 0x7f), 0) }
        // Four bytes end inside the seven-byte text, so the stream reader reports truncation as
        // InputMismatchException.
        val cut = Message.Unmarshaller(ByteArrayInputStream(whole.copyOf(4)), null)
        assertThrows(InputMismatchException::class.java) { cut.next() }
    }
}
