/*
 * Holds a protobuf-lite message made of eight UTF-8 string fields, three int64 fields, one int32
 * field and a repeated TextMessage field numbered 13. parseFrom hands the bytes to the lite
 * runtime. The runtime then calls dynamicMethod: NEW_MUTABLE_INSTANCE creates a fresh record,
 * MERGE_FROM_STREAM fills it and MAKE_IMMUTABLE freezes its list. writeTo and getSerializedSize
 * walk the fields in the same order with the same zero and empty checks, so fields left at their
 * default are never emitted and the cached size matches the bytes written. One shared, immutable
 * DEFAULT_INSTANCE backs the builder, the parser and the fallback return of dynamicMethod.
 */
package app.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DeviceRecord extends GeneratedMessageLite<DeviceRecord, DeviceRecord.Builder> implements DeviceRecordOrBuilder {
    /**
     * Shared prototype. The builder starts from it, the parser is built around it, and the static
     * block below marks it immutable once at class load.
     */
    private static final DeviceRecord DEFAULT_INSTANCE = new DeviceRecord();
    /**
     * Created lazily by GET_PARSER under double-checked locking. Because the field is volatile,
     * other threads see a fully built parser once it is assigned.
     */
    private static volatile Parser<DeviceRecord> PARSER;
        /**
         * Scalar fields use 0 and the empty string to mean unset. writeTo and getSerializedSize
         * skip such values, and VISIT passes false as their has-flag.
         */
        private long                        createdAt;
        private long                        lastSeen;
        private long                        updatedAt;
        private int                         priority;
        private String                      label    = "";
        private String                      code     = "";
        private String                      owner    = "";
        private String                      region   = "";
        private String                      model    = "";
        private String                      serial   = "";
        private String                      firmware = "";
        private String                      location = "";
        /**
         * Starts as the shared empty immutable list. MERGE_FROM_STREAM swaps in a mutable copy
         * before the first add, and MAKE_IMMUTABLE freezes it again.
         */
        private Internal.ProtobufList<TextMessage> entries  = GeneratedMessageLite.emptyProtobufList();
    /**
     * Touched only in VISIT, where a merge ORs in the other record's bits.
     */
    private int presenceBits;

    /**
     * Reachable only through NEW_BUILDER in dynamicMethod, because its constructor is private. It
     * begins as a copy of DEFAULT_INSTANCE.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DeviceRecord, DeviceRecord.Builder> implements DeviceRecordOrBuilder {
        private Builder() {
            super(DeviceRecord.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or parsing.
     */
    private DeviceRecord() {
    }

    /**
     * Parses a complete byte array into a new record. Malformed or truncated input raises
     * InvalidProtocolBufferException instead of returning a partial record.
     */
    public static DeviceRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Single dispatch point the lite runtime calls for each lifecycle operation. arg0 and arg1
     * change meaning with the operation: for VISIT they are the visitor and the other record, for
     * MERGE_FROM_STREAM the stream and the extension registry.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Ends the MERGE_FROM_STREAM loop, either at end of input or at a tag that skipField
        // refuses.
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceRecord();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the repeated field needs freezing, since strings and primitives cannot be
                // changed in place.
                this.entries.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Visits every field in turn, passing each side's has-flag (non-empty or non-zero) to
            // the visitor. Under MergeFromVisitor a set value in deviceRecord replaces this one.
            // For example, merging label "b" into "a" gives "b", while merging "" into "a" keeps
            // "a".
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                DeviceRecord deviceRecord = (DeviceRecord) arg1;
                this.label = visitor.visitString(!this.label.isEmpty(), this.label, !deviceRecord.label.isEmpty(), deviceRecord.label);
                this.code = visitor.visitString(!this.code.isEmpty(), this.code, !deviceRecord.code.isEmpty(), deviceRecord.code);
                this.createdAt = visitor.visitLong(this.createdAt != 0L, this.createdAt, deviceRecord.createdAt != 0L, deviceRecord.createdAt);
                this.owner = visitor.visitString(!this.owner.isEmpty(), this.owner, !deviceRecord.owner.isEmpty(), deviceRecord.owner);
                this.updatedAt = visitor.visitLong(this.updatedAt != 0L, this.updatedAt, deviceRecord.updatedAt != 0L, deviceRecord.updatedAt);
                this.lastSeen = visitor.visitLong(this.lastSeen != 0L, this.lastSeen, deviceRecord.lastSeen != 0L, deviceRecord.lastSeen);
                this.region = visitor.visitString(!this.region.isEmpty(), this.region, !deviceRecord.region.isEmpty(), deviceRecord.region);
                this.model = visitor.visitString(!this.model.isEmpty(), this.model, !deviceRecord.model.isEmpty(), deviceRecord.model);
                this.serial = visitor.visitString(!this.serial.isEmpty(), this.serial, !deviceRecord.serial.isEmpty(), deviceRecord.serial);
                this.firmware = visitor.visitString(!this.firmware.isEmpty(), this.firmware, !deviceRecord.firmware.isEmpty(), deviceRecord.firmware);
                this.location = visitor.visitString(!this.location.isEmpty(), this.location, !deviceRecord.location.isEmpty(), deviceRecord.location);
                this.priority = visitor.visitInt(this.priority != 0, this.priority, deviceRecord.priority != 0, deviceRecord.priority);
                // Under a merge, visitList appends the other record's entries after this record's
                // own.
                this.entries = visitor.visitList(this.entries, deviceRecord.entries);
                // Presence bits are combined only for merges; any other visitor leaves them
                // unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.presenceBits |= deviceRecord.presenceBits;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input. Every other tag packs the field
                        // number and wire type as (field << 3) | type. So 10 is field 1
                        // length-delimited, 24 is field 3 varint, and 106 is field 13
                        // length-delimited.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 10:
                                // readStringRequireUtf8 rejects invalid UTF-8 with
                                // InvalidProtocolBufferException, which the handler below wraps. A
                                // repeated tag overwrites the earlier value, so the last
                                // occurrence wins.
                                this.label = input.readStringRequireUtf8();
                                continue;
                            case 18:
                                this.code = input.readStringRequireUtf8();
                                continue;
                            case 24:
                                // Varint int64; negative values occupy ten bytes on the wire.
                                this.createdAt = input.readInt64();
                                continue;
                            case 34:
                                this.owner = input.readStringRequireUtf8();
                                continue;
                            case 40:
                                this.updatedAt = input.readInt64();
                                continue;
                            case 48:
                                this.lastSeen = input.readInt64();
                                continue;
                            case 58:
                                this.region = input.readStringRequireUtf8();
                                continue;
                            case 66:
                                this.model = input.readStringRequireUtf8();
                                continue;
                            case 74:
                                this.serial = input.readStringRequireUtf8();
                                continue;
                            case 82:
                                this.firmware = input.readStringRequireUtf8();
                                continue;
                            case 90:
                                this.location = input.readStringRequireUtf8();
                                continue;
                            case 96:
                                this.priority = input.readInt32();
                                continue;
                            case 106:
                                // The list may still be the shared empty list or a frozen one, so
                                // it is copied before the first append.
                                if (!this.entries.isModifiable()) {
                                    this.entries = GeneratedMessageLite.mutableCopy(this.entries);
                                }
                                this.entries.add(input.readMessage(TextMessage.parser(), extensionRegistry));
                                continue;
                            // Unknown tags are skipped and their data discarded. skipField returns
                            // false for an end-group tag, and that also stops the loop.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped in RuntimeException so it can leave dynamicMethod. The attached
                        // unfinished message carries the fields parsed before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are converted to InvalidProtocolBufferException, so
                        // one exception type carries both kinds of failure.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Breaking here falls through to the final return of DEFAULT_INSTANCE;
                // GET_DEFAULT_INSTANCE takes the same path.
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while PARSER is still null, and
                // the second check stops two threads from both creating one.
                if (PARSER == null) {
                    synchronized (DeviceRecord.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other operation is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public String getLabel() {
        return this.label;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getLastSeen() {
        return this.lastSeen;
    }

    public String getOwner() {
        return this.owner;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Writes fields in ascending field number. Every check here must mirror getSerializedSize, or
     * the precomputed size will not match the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.label.isEmpty()) {
            output.writeString(1, this.label);
        }
        if (!this.code.isEmpty()) {
            output.writeString(2, this.code);
        }
        if (this.createdAt != 0L) {
            output.writeInt64(3, this.createdAt);
        }
        if (!this.owner.isEmpty()) {
            output.writeString(4, this.owner);
        }
        if (this.updatedAt != 0L) {
            output.writeInt64(5, this.updatedAt);
        }
        if (this.lastSeen != 0L) {
            output.writeInt64(6, this.lastSeen);
        }
        if (!this.region.isEmpty()) {
            output.writeString(7, this.region);
        }
        if (!this.model.isEmpty()) {
            output.writeString(8, this.model);
        }
        if (!this.serial.isEmpty()) {
            output.writeString(9, this.serial);
        }
        if (!this.firmware.isEmpty()) {
            output.writeString(10, this.firmware);
        }
        if (!this.location.isEmpty()) {
            output.writeString(11, this.location);
        }
        if (this.priority != 0) {
            output.writeInt32(12, this.priority);
        }
        // Each entry becomes its own length-delimited field 13; an empty list writes nothing.
        for (TextMessage entry : this.entries) {
            output.writeMessage(13, entry);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize stays -1 until the first computation, and later calls return the
        // cached value. The cache therefore assumes the fields do not change after the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // computeStringSize counts the tag, the length varint and the UTF-8 bytes. For example,
        // label "ab" costs 1 + 1 + 2 = 4 bytes.
        if (!this.label.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.label);
        }
        if (!this.code.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.code);
        }
        if (this.createdAt != 0L) {
            // Counts the varint length plus a 1-byte tag; a value of 300 takes 2 bytes, so 3 in
            // total.
            size += CodedOutputStream.computeInt64Size(3, this.createdAt);
        }
        if (!this.owner.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.owner);
        }
        if (this.updatedAt != 0L) {
            size += CodedOutputStream.computeInt64Size(5, this.updatedAt);
        }
        if (this.lastSeen != 0L) {
            size += CodedOutputStream.computeInt64Size(6, this.lastSeen);
        }
        if (!this.region.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, this.region);
        }
        if (!this.model.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, this.model);
        }
        if (!this.serial.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, this.serial);
        }
        if (!this.firmware.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, this.firmware);
        }
        if (!this.location.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, this.location);
        }
        if (this.priority != 0) {
            size += CodedOutputStream.computeInt32Size(12, this.priority);
        }
        for (TextMessage entry : this.entries) {
            // Adds the tag, the length prefix and the entry's own serialized size; an empty
            // TextMessage still costs 2 bytes.
            size += CodedOutputStream.computeMessageSize(13, entry);
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
