/*
 * Protobuf-lite message carrying a session uid string (field 1) and an exercise route data point
 * (field 2), with bits in bitField0_ recording which were set. The Builder wraps one instance and
 * forwards each setter to that instance's private setter, so the message itself exposes only
 * getters. dynamicMethod answers the protobuf runtime's requests for field layout, fresh
 * instances, builders, the default instance and a lazily built shared parser. parseFrom decodes
 * bytes against DEFAULT_INSTANCE through that runtime.
 */
package androidx.health.platform.client.proto;

public final class UpsertExerciseRouteRequest extends GeneratedMessageLite implements
    RequestProto$UpsertExerciseRouteRequestOrBuilder {
    /**
     * Shared empty instance, registered in the static block and used as the starting point for
     * builders and parsing.
     */
    private static final UpsertExerciseRouteRequest DEFAULT_INSTANCE = new UpsertExerciseRouteRequest();
    public static final int EXERCISEROUTE_FIELD_NUMBER = 2;
    /**
     * Volatile so that a parser published inside the synchronized block in GET_PARSER is seen
     * fully built by threads that read it without the lock.
     */
    private static volatile Parser<UpsertExerciseRouteRequest> PARSER;
    public static final int SESSIONUID_FIELD_NUMBER = 1;
    /**
     * Bit 1 marks sessionUid_ as set and bit 2 marks exerciseRoute_ as set.
     */
    private int bitField0_;
    private DataProto$DataPoint exerciseRoute_;
    /**
     * Starts as an empty string so getSessionUid never returns null, even before a value is set.
     */
    private String sessionUid_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder implements
        RequestProto$UpsertExerciseRouteRequestOrBuilder {
        private Builder() {
            // A new builder starts from the shared empty default instance.
            super(UpsertExerciseRouteRequest.DEFAULT_INSTANCE);
        }

        public Builder setExerciseRoute(DataProto$DataPoint exerciseRoute) {
            v();
            ((UpsertExerciseRouteRequest) this.d).setExerciseRoute(exerciseRoute);
            return this;
        }

        public Builder setSessionUid(String sessionUid) {
            v();
            ((UpsertExerciseRouteRequest) this.d).setSessionUid(sessionUid);
            return this;
        }

        @Override
        public DataProto$DataPoint getExerciseRoute() {
            return ((UpsertExerciseRouteRequest) this.d).getExerciseRoute();
        }

        @Override
        public String getSessionUid() {
            return ((UpsertExerciseRouteRequest) this.d).getSessionUid();
        }

        @Override
        public ByteString getSessionUidBytes() {
            return ((UpsertExerciseRouteRequest) this.d).getSessionUidBytes();
        }

        @Override
        public boolean hasExerciseRoute() {
            return ((UpsertExerciseRouteRequest) this.d).hasExerciseRoute();
        }

        @Override
        public boolean hasSessionUid() {
            return ((UpsertExerciseRouteRequest) this.d).hasSessionUid();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(UpsertExerciseRouteRequest.class, DEFAULT_INSTANCE);
    }

    private UpsertExerciseRouteRequest() {
    }

    public static UpsertExerciseRouteRequest.Builder newBuilder() {
        return (UpsertExerciseRouteRequest.Builder) DEFAULT_INSTANCE.n();
    }

    public static UpsertExerciseRouteRequest parseFrom(byte[] data) {
        return (UpsertExerciseRouteRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, (byte[]) data);
    }

    private void setExerciseRoute(DataProto$DataPoint exerciseRoute) {
        // getClass() throws NullPointerException on a null argument, so a null route is never
        // stored and bit 2 stays unchanged.
        exerciseRoute.getClass();
        this.exerciseRoute_ = exerciseRoute;
        // Sets presence with OR, so bits already set are kept; for example, bitField0_ of 1
        // becomes 3.
        this.bitField0_ |= 2;
    }

    private void setSessionUid(String sessionUid) {
        // Null is rejected here the same way, before the presence bit is touched.
        sessionUid.getClass();
        this.bitField0_ |= 1;
        this.sessionUid_ = sessionUid;
    }

    @Override
    public DataProto$DataPoint getExerciseRoute() {
        DataProto$DataPoint dataProto$DataPoint = this.exerciseRoute_;
        // An unset route yields the default DataPoint rather than null; use hasExerciseRoute to
        // tell the two cases apart.
        return dataProto$DataPoint == null ? DataProto$DataPoint.getDefaultInstance() : dataProto$DataPoint;
    }

    @Override
    public String getSessionUid() {
        return this.sessionUid_;
    }

    @Override
    public ByteString getSessionUidBytes() {
        // Encodes the string to UTF-8 afresh on each call.
        return ByteString.copyFromUtf8(this.sessionUid_);
    }

    @Override
    public boolean hasExerciseRoute() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public boolean hasSessionUid() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            default:
                throw new UnsupportedOperationException();
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returning 1 reports the message as always initialized, since no field has to be
                // set.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                // The array lists the presence bitfield first and then the fields in field-number
                // order; the runtime reads the layout from this order, so it must not be
                // rearranged.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "sessionUid_", "exerciseRoute_"});
            case NEW_MUTABLE_INSTANCE:
                return new UpsertExerciseRouteRequest();
            case NEW_BUILDER:
                return new UpsertExerciseRouteRequest.Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<UpsertExerciseRouteRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (UpsertExerciseRouteRequest.class) {
                        // Reads PARSER again under the lock so that two threads racing here create
                        // only one parser.
                        parser = PARSER;
                        if (parser == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<UpsertExerciseRouteRequest> defaultParser =
                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = defaultParser;
                            parser = defaultParser;
                        }
                    }
                }
                return parser;
        }
    }
}
