/*
 * A protobuf-lite message that pairs an optional DataType with an optional string id. Presence of
 * each field is tracked in bitField0_, separately from the field values. The Builder reads through
 * to the message it wraps, and its setters forward to the message's private setters. dynamicMethod
 * answers the lite runtime's requests for new instances, builders, the field schema, the default
 * instance and a shared parser. The static block creates and registers the default instance, which
 * getDefaultInstance, the Builder constructor and newBuilder all rely on.
 */
package androidx.health.platform.client.proto;

/**
 * Data type and its custom ID pair.
 */
public final class DataTypeIdPair extends GeneratedMessageLite<DataTypeIdPair, Builder> implements RequestProto$DataTypeIdPairOrBuilder {
    public static final int DATA_TYPE_FIELD_NUMBER = 1;
    private static final DataTypeIdPair DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 2;
    private static volatile Parser<DataTypeIdPair> PARSER;
    /**
     * Bit 1 is set by setDataType and bit 2 by setId; nothing in this class clears them.
     */
    private int bitField0_;
    private DataType dataType_;
    private String id_ = "";

    private DataTypeIdPair() {
    }

    public static DataTypeIdPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Getters answer from the wrapped message, and setters return this so calls can be chained.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DataTypeIdPair, Builder> implements RequestProto$DataTypeIdPairOrBuilder {
        private Builder() {
            super(DataTypeIdPair.DEFAULT_INSTANCE);
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
        public boolean hasDataType() {
            return ((DataTypeIdPair) this.d).hasDataType();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
        public DataType getDataType() {
            return ((DataTypeIdPair) this.d).getDataType();
        }

        /**
         * Passing null throws NullPointerException from the message's setDataType.
         */
        public Builder setDataType(DataType dataType) {
            v();
            ((DataTypeIdPair) this.d).setDataType(dataType);
            return this;
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
        public boolean hasId() {
            return ((DataTypeIdPair) this.d).hasId();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
        public String getId() {
            return ((DataTypeIdPair) this.d).getId();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
        public ByteString getIdBytes() {
            return ((DataTypeIdPair) this.d).getIdBytes();
        }

        public Builder setId(String str) {
            v();
            ((DataTypeIdPair) this.d).setId(str);
            return this;
        }
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
    public boolean hasDataType() {
        // The bit shows whether the field was set, even when dataType_ holds a value equal to the
        // default.
        return (this.bitField0_ & 1) != 0;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
    public DataType getDataType() {
        DataType dataType = this.dataType_;
        // An unset field falls back to DataType's default instance, so callers never receive null.
        return dataType == null ? DataType.getDefaultInstance() : dataType;
    }

    private void setDataType(DataType dataType) {
        // getClass() throws NullPointerException on null before any field or bit changes, so a
        // failed call leaves the message as it was.
        dataType.getClass();
        this.dataType_ = dataType;
        this.bitField0_ |= 1;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
    public boolean hasId() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
    public String getId() {
        return this.id_;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DataTypeIdPairOrBuilder
    public ByteString getIdBytes() {
        // A new ByteString is encoded from the string on each call; for example, "é" yields two
        // UTF-8 bytes.
        return ByteString.copyFromUtf8(this.id_);
    }

    private void setId(String str) {
        // This rejects null before touching state, so id_ is never null and getId never returns
        // null.
        str.getClass();
        this.bitField0_ |= 2;
        this.id_ = str;
    }

    @Override // androidx.health.platform.client.proto.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DataTypeIdPair();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // The names must match the field declarations above, because the runtime locates
                // the fields by these names.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "dataType_", "id_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the volatile PARSER is checked again under the class
                // lock, so racing threads share one parser.
                Parser<DataTypeIdPair> parser = PARSER;
                if (parser == null) {
                    synchronized (DataTypeIdPair.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // The message always reports itself as initialized, so the SET request has nothing
                // to store.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // This runs once at class load and registers the instance so the runtime can look it up by
        // class.
        DataTypeIdPair dataTypeIdPair = new DataTypeIdPair();
        DEFAULT_INSTANCE = dataTypeIdPair;
        GeneratedMessageLite.registerDefaultInstance(DataTypeIdPair.class, dataTypeIdPair);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.n();
    }
}
