/*
 * Empty read-only view of a protobuf lite message, adding no accessors.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceRecordOrBuilder extends MessageLiteOrBuilder {
}
