/*
 * Protocol-buffer lite message with two repeated fields: data types (field 1) and data-origin
 * filters (field 2). Both lists start empty, so counts are 0 and list getters return empty lists,
 * never null, until parsing fills them. The message getters return the internal lists. The builder
 * reads the same state through its working instance and wraps each list in an unmodifiable view.
 * The runtime obtains instances, builders, the field layout and a lazily built parser through
 * dynamicMethod, and parseFrom uses the registered default instance as the template.
 */
package androidx.health.platform.client.proto;

import java.util.Collections;
import java.util.List;

public final class GetChangesTokenRequest extends GeneratedMessageLite<GetChangesTokenRequest, GetChangesTokenRequest.GetChangesTokenRequestBuilder> implements RequestProto$GetChangesTokenRequestOrBuilder {
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GetChangesTokenRequest();
            case NEW_BUILDER:
                return new GetChangesTokenRequestBuilder();
            case BUILD_MESSAGE_INFO:
                // Each repeated field name is followed by its element class, so the runtime knows
                // which message type to build for each parsed element.
                Object[] objects = {"dataType_", DataType.class, "dataOriginFilters_", DataOriginFilter.class};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GetChangesTokenRequest> parser = PARSER;
                // Double-checked locking on the volatile PARSER: only the first caller takes the
                // lock and stores a parser, and later callers return the stored one.
                if (parser == null) {
                    synchronized (GetChangesTokenRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<GetChangesTokenRequest> defaultInstanceBasedParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = defaultInstanceBasedParser;
                            parser = defaultInstanceBasedParser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returns 1 for every instance, so this message is always treated as initialized,
                // and the SET case stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static final GetChangesTokenRequest DEFAULT_INSTANCE;
    public static final int DATA_TYPE_FIELD_NUMBER = 1;
    private Internal.ProtobufList<DataType> dataType_;
    public static final int DATA_ORIGIN_FILTERS_FIELD_NUMBER = 2;
    private Internal.ProtobufList<DataOriginFilter> dataOriginFilters_;
    private static volatile Parser<GetChangesTokenRequest> PARSER;

    private GetChangesTokenRequest() {
        // Both fields begin as the runtime's empty list instead of null.
        this.dataType_ = GeneratedMessageLite.emptyProtobufList();
        this.dataOriginFilters_ = GeneratedMessageLite.emptyProtobufList();
    }

    @Override
    public List<DataType> getDataTypeList() {
        // Returns the message's own list object, not a copy or a wrapped view.
        return this.dataType_;
    }

    @Override
    public int getDataTypeCount() {
        return this.dataType_.size();
    }

    @Override
    public DataType getDataType(int index) {
        // The index must lie in 0 to getDataTypeCount() minus 1; with two data types, only 0 and 1
        // are valid.
        return this.dataType_.get(index);
    }

    @Override
    public List<DataOriginFilter> getDataOriginFiltersList() {
        return this.dataOriginFilters_;
    }

    @Override
    public int getDataOriginFiltersCount() {
        return this.dataOriginFilters_.size();
    }

    @Override
    public DataOriginFilter getDataOriginFilters(int index) {
        return this.dataOriginFilters_.get(index);
    }

    public static GetChangesTokenRequestBuilder newBuilder() {
        // The new builder starts from the empty default instance, so both lists begin with no
        // elements.
        return (GetChangesTokenRequestBuilder) GetChangesTokenRequest.DEFAULT_INSTANCE.createBuilder();
    }

    public static GetChangesTokenRequest parseFrom(byte[] bytes) {
        return (GetChangesTokenRequest) GeneratedMessageLite.parseFrom(GetChangesTokenRequest.DEFAULT_INSTANCE, bytes);
    }

    public static final class GetChangesTokenRequestBuilder extends GeneratedMessageLite.Builder<GetChangesTokenRequest, GetChangesTokenRequestBuilder> implements RequestProto$GetChangesTokenRequestOrBuilder {
        private GetChangesTokenRequestBuilder() {
            super(GetChangesTokenRequest.DEFAULT_INSTANCE);
        }

        @Override
        public List<DataType> getDataTypeList() {
            // Wrapped so callers cannot add to or remove from the builder's working instance
            // through the returned list.
            return Collections.unmodifiableList(((GetChangesTokenRequest) (Object)this.instance).getDataTypeList());
        }

        @Override
        public int getDataTypeCount() {
            return ((GetChangesTokenRequest) (Object)this.instance).getDataTypeCount();
        }

        @Override
        public DataType getDataType(int index) {
            return ((GetChangesTokenRequest) (Object)this.instance).getDataType(index);
        }

        @Override
        public List<DataOriginFilter> getDataOriginFiltersList() {
            // Same read-only wrapping as the data-type list; the builder shows no method that
            // changes either list.
            return Collections.unmodifiableList(((GetChangesTokenRequest) (Object)this.instance).getDataOriginFiltersList());
        }

        @Override
        public int getDataOriginFiltersCount() {
            return ((GetChangesTokenRequest) (Object)this.instance).getDataOriginFiltersCount();
        }

        @Override
        public DataOriginFilter getDataOriginFilters(int index) {
            return ((GetChangesTokenRequest) (Object)this.instance).getDataOriginFilters(index);
        }
}

static{
        // Created at class load and registered so the runtime can look up the default instance by
        // class when parsing.
        DEFAULT_INSTANCE = new GetChangesTokenRequest();
        GeneratedMessageLite.registerDefaultInstance(GetChangesTokenRequest.class, GetChangesTokenRequest.DEFAULT_INSTANCE);
    }
}
