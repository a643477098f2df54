/*
 * Writes a DeviceRecord field by field with CodedOutputStream, then checks it parses and
 * serializes back to the same bytes. It also checks that a truncated copy is refused. Each
 * field-13 entry is itself a message with one string in field 1.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DeviceRecordTest {

    private static byte[] textMessage(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, text);
        out.flush();
        // CodedOutputStream buffers, so without flush the byte array could still be empty.
        return bytes.toByteArray();
    }

    private static byte[] record() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, "kitchen");
        out.writeString(2, "K-7");
        out.writeInt64(3, 1700000000000L);
        out.writeString(4, "ana");
        out.writeInt64(5, 1700000500000L);
        out.writeInt64(6, 1700000900000L);
        out.writeInt32(12, 3);
        // Writing the same field number twice is how protobuf encodes two entries of a repeated
        // field; both must survive for the byte comparison to pass.
        out.writeByteArray(13, textMessage("first"));
        out.writeByteArray(13, textMessage("second"));
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void recordWithTwoEntriesRoundTrips() throws IOException {
        byte[] written = record();
        DeviceRecord parsed = DeviceRecord.parseFrom(written);
        assertEquals("kitchen", parsed.getLabel());
        assertEquals("K-7", parsed.getCode());
        assertEquals("ana", parsed.getOwner());
        assertEquals(1700000000000L, parsed.getCreatedAt());
        assertEquals(1700000500000L, parsed.getUpdatedAt());
        assertEquals(1700000900000L, parsed.getLastSeen());
        // Written back in field order, both entries included, the bytes are the same.
        assertArrayEquals(written, parsed.toByteArray());
        assertArrayEquals(written, DeviceRecord.parseFrom(parsed.toByteArray()).toByteArray());
    }

    @Test
    public void truncatedRecordIsRefused() throws IOException {
        byte[] written = record();
        try {
            // Cutting three bytes lands inside the last field-13 entry, whose length prefix then
            // promises more bytes than remain.
            DeviceRecord.parseFrom(Arrays.copyOf(written, written.length - 3));
            fail("a truncated record was accepted");
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
