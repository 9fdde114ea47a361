/*
 * Protocol-buffer lite message with one optional string field, the changes token, stored as field
 * number 1. Presence is tracked separately from the value in bit 0 of bitField0_. The builder
 * edits a private copy of the message through the private setter. The runtime reaches this class
 * through dynamicMethod, which hands it new instances, builders, the field layout, the shared
 * default instance and a lazily created parser.
 */
package androidx.health.platform.client.proto;

public final class GetChangesRequest extends GeneratedMessageLite<GetChangesRequest, GetChangesRequest.GetChangesRequestBuilder> implements RequestProto$GetChangesRequestOrBuilder {
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GetChangesRequest();
            case NEW_BUILDER:
                return new GetChangesRequestBuilder();
            case BUILD_MESSAGE_INFO:
                // Names the private fields the runtime reads and writes when parsing and
                // serializing, the presence bits first and then the token.
                Object[] objects = {"bitField0_", "changesToken_"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GetChangesRequest> parser = PARSER;
                // Double-checked locking: the volatile PARSER lets threads skip the lock once it
                // is set, and the second check inside the lock keeps two threads from each storing
                // a parser.
                if (parser == null) {
                    synchronized (GetChangesRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<GetChangesRequest> defaultInstanceBasedParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = defaultInstanceBasedParser;
                            parser = defaultInstanceBasedParser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports 1 for every instance, so the message always counts as initialized, and
                // the SET case stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static final GetChangesRequest DEFAULT_INSTANCE;
    public static final int CHANGES_TOKEN_FIELD_NUMBER = 1;
    private int bitField0_;
    private String changesToken_;
    private static volatile Parser<GetChangesRequest> PARSER;

    private GetChangesRequest() {
        // Starts at an empty string so getChangesToken never returns null while the field is
        // unset.
        this.changesToken_ = "";
    }

    private void setChangesToken(String value) {
        // Throws NullPointerException on a null token before anything changes, so the presence bit
        // stays clear.
        value.getClass();
        // Marks the field present even when the value is "", which is how hasChangesToken tells an
        // explicit empty token from an unset one.
        this.bitField0_ |= 1;
        this.changesToken_ = value;
    }

    @Override
    public String getChangesToken() {
        return this.changesToken_;
    }

    @Override
    public ByteString getChangesTokenBytes() {
        // Encodes the token as UTF-8 on each call rather than caching the bytes.
        return ByteString.copyFromUtf8(this.changesToken_);
    }

    @Override
    public boolean hasChangesToken() {
        // For example, bitField0_ of 1 gives true, while a fresh instance (0) gives false.
        return (this.bitField0_ & 1) != 0;
    }

    public static GetChangesRequestBuilder newBuilder() {
        return (GetChangesRequestBuilder) GetChangesRequest.DEFAULT_INSTANCE.createBuilder();
    }

    public static GetChangesRequest parseFrom(byte[] bytes) {
        return (GetChangesRequest) GeneratedMessageLite.parseFrom(GetChangesRequest.DEFAULT_INSTANCE, bytes);
    }

    public static final class GetChangesRequestBuilder extends GeneratedMessageLite.Builder<GetChangesRequest, GetChangesRequestBuilder> implements RequestProto$GetChangesRequestOrBuilder {
        private GetChangesRequestBuilder() {
            super(GetChangesRequest.DEFAULT_INSTANCE);
        }

        public GetChangesRequestBuilder setChangesToken(String value) {
            // Makes sure the builder owns a mutable copy before writing, so the shared default
            // instance is not altered.
            copyOnWrite();
            ((GetChangesRequest) (Object)this.instance).setChangesToken(value);
            return this;
        }

        @Override
        public String getChangesToken() {
            return ((GetChangesRequest) (Object)this.instance).getChangesToken();
        }

        @Override
        public ByteString getChangesTokenBytes() {
            return ((GetChangesRequest) (Object)this.instance).getChangesTokenBytes();
        }

        @Override
        public boolean hasChangesToken() {
            return ((GetChangesRequest) (Object)this.instance).hasChangesToken();
        }
}

static{
        // Created at class load and registered so the runtime can find the default instance by
        // class.
        DEFAULT_INSTANCE = new GetChangesRequest();
        GeneratedMessageLite.registerDefaultInstance(GetChangesRequest.class, GetChangesRequest.DEFAULT_INSTANCE);
    }
}
