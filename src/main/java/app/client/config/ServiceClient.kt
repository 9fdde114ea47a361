package app.client.config

import servicemodel.AbortUploadRequest
import servicemodel.CompleteUploadRequest
import servicemodel.CopyObjectRequest
import servicemodel.CreateBucketRequest
import servicemodel.DeleteObjectRequest
import servicemodel.DescribeAccountRequest
import servicemodel.FetchObjectMetadataRequest
import servicemodel.GetBucketPolicyRequest
import servicemodel.GetEnterpriseInviteTokenRequest
import servicemodel.GetObjectLegalHoldRequest
import servicemodel.GetObjectTagsRequest
import servicemodel.HeadBucketRequest
import servicemodel.InvokeOperationRequest
import servicemodel.ListBucketsRequest
import servicemodel.ListObjectVersionsRequest
import servicemodel.ListPartsRequest
import servicemodel.PutBucketPolicyRequest
import servicemodel.PutObjectAclRequest
import servicemodel.RestoreObjectRequest
import servicemodel.SelectObjectContentRequest
import servicemodel.StartUploadRequest
import servicemodel.UploadPartRequest

import clientruntime.BaseClient
import clientruntime.ClientBuilder
import clientruntime.ClientConfig
import clientruntime.LoggingMode
import clientruntime.RetryStrategyConfig

import aws.sdk.kotlin.runtime.auth.credentials.DefaultChainCredentialsProvider
import aws.smithy.kotlin.runtime.auth.awscredentials.e_2
import aws.smithy.kotlin.runtime.client.RetryStrategyClientConfigImpl
import aws.smithy.kotlin.runtime.http.engine.HttpEngineConfigImpl
import aws.smithy.kotlin.runtime.net.url.Url
import aws.smithy.kotlin.runtime.telemetry.d_2
import aws.smithy.kotlin.runtime.telemetry.f_2
import clientdefaults.HttpClientConfigs
import clientfactory.ClientFactory
import app.credentials.CredentialsExtensions
import httpclient.HttpClientConfig
import httpengine.HttpEngineConfig
import identity.DefaultIdentityProvider
import identity.IdentityProvider
import retryconfig.DefaultRetryConfig
import retryconfig.RetryConfig

/**
 * SDK client interface for interacting with the Cognito Identity Provider service
 */
public interface ServiceClient : BaseClient {
    /**
     * Every operation suspends and must be called from a coroutine; each takes its own request
     * type and returns the matching response type.
     */
    public suspend fun describeAccount(input: DescribeAccountRequest): servicemodel.DescribeAccountResponse

    public suspend fun listBuckets(input: ListBucketsRequest): servicemodel.ListBucketsResponse

    public suspend fun fetchObjectMetadata(input: FetchObjectMetadataRequest): servicemodel.FetchObjectMetadataResponse

    public suspend fun deleteObject(input: DeleteObjectRequest): servicemodel.DeleteObjectResponse

    public suspend fun putObjectAcl(input: PutObjectAclRequest): servicemodel.PutObjectAclResponse

    public suspend fun getObjectTags(input: GetObjectTagsRequest): servicemodel.GetObjectTagsResponse

    public suspend fun createBucket(input: CreateBucketRequest): servicemodel.CreateBucketResponse

    public suspend fun headBucket(input: HeadBucketRequest): servicemodel.HeadBucketResponse

    public suspend fun copyObject(input: CopyObjectRequest): servicemodel.CopyObjectResponse

    public suspend fun startUpload(input: StartUploadRequest): servicemodel.StartUploadResponse

    public suspend fun completeUpload(input: CompleteUploadRequest): servicemodel.CompleteUploadResponse

    public suspend fun abortUpload(input: AbortUploadRequest): servicemodel.AbortUploadResponse

    public suspend fun uploadPart(input: UploadPartRequest): servicemodel.UploadPartResponse

    public suspend fun restoreObject(input: RestoreObjectRequest): servicemodel.RestoreObjectResponse

    public suspend fun selectObjectContent(input: SelectObjectContentRequest): servicemodel.SelectObjectContentResponse

    public suspend fun listObjectVersions(input: ListObjectVersionsRequest): servicemodel.ListObjectVersionsResponse

    public suspend fun getBucketPolicy(input: GetBucketPolicyRequest): servicemodel.GetBucketPolicyResponse

    public suspend fun putBucketPolicy(input: PutBucketPolicyRequest): servicemodel.PutBucketPolicyResponse

    public suspend fun getObjectLegalHold(input: GetObjectLegalHoldRequest): servicemodel.GetObjectLegalHoldResponse

    public suspend fun listParts(input: ListPartsRequest): servicemodel.ListPartsResponse

    public suspend fun invokeOperation(input: InvokeOperationRequest): servicemodel.InvokeOperationResponse

    public suspend fun getEnterpriseInviteToken(input: GetEnterpriseInviteTokenRequest): servicemodel.GetEnterpriseInviteTokenResponse

    public class ServiceClientFactory : ClientBuilder() {
        /**
         * Any ClientConfig other than a ServiceClientConfig fails this cast with a
         * ClassCastException.
         */
        override fun newClient(config: ClientConfig): ServiceClient = createClient(config as ServiceClientConfig)

        /**
         * One builder per factory: config() always returns this same instance, so settings made
         * through repeated config() calls add up until build.
         */
        private val configBuilder = ServiceClientConfig.ServiceClientConfigBuilder()
        override fun config(): ServiceClientConfig.ServiceClientConfigBuilder = configBuilder

        protected fun createClient(config: ServiceClientConfig): ServiceClient {
            // Each call wraps the given config in a new client; the config is not copied.
            return ChoiceOptions(config)
        }
    }

    /**
     * The configuration for [ChoiceOptions]
     */
    public class ServiceClientConfig private constructor(builder: ServiceClientConfigBuilder) : ClientConfig, HttpEngineConfig, RetryStrategyConfig {
        /**
         * Nullable fields here mean "not set"; ServiceClientConfig fills in each default when it
         * is constructed, so defaults are not visible on the builder.
         */
        public class ServiceClientConfigBuilder : ClientConfig.Builder {
            private val httpEngineConfigBuilder = HttpEngineConfigImpl.BuilderImpl()
            private val retryStrategyBuilder = RetryStrategyClientConfigImpl.BuilderImpl()
            /**
             * Not cached: every read calls the underlying builder again. The config constructor
             * reads it once.
             */
            override val httpEngineBuilder: HttpEngineConfig
                get() = httpEngineConfigBuilder.b()
            override val retryBuilder : RetryStrategyConfig
                get() = retryStrategyBuilder.a()

            /**
             * appId to send to the service.
             */
            override var appId: String? = null

            /**
             * Defaults to [DefaultRetryConfig].
             */
            var retryConfig: RetryConfig? = null

            /**
             * A list of interceptors that should participate in the operation
             */
            override var interceptors: List<Any> = emptyList()

            /**
             * Product name. Defaults to `Cognito Identity Provider`.
             */
            override var productName: String = "Cognito Identity Provider"

            /**
             * AWS credentials provider to use for authenticating requests. Uses [aws.sdk.kotlin.runtime.auth.credentials.DefaultChainCredentialsProvider]
             * by default.
             */
            override var credentialsProvider: e_2? = null

            /**
             * Identity provider to use for authenticating requests. Defaults to [DefaultIdentityProvider].
             */
            var identityProvider: IdentityProvider? = null

            /**
             *  AWS Region to use.
             */
            override var region: String? = null

            /**
             * Endpoint URL override. Not set by default.
             */
            var endpointUrl: Url? = null

            /**
             * Plugins that should participate in the operation
             */
            override var plugins: MutableList<Any> = mutableListOf()

            /**
             * Configuration that controls wire logging for requests/responses made by service clients. Defaults to
             * [LoggingMode.Default]
             */
            override var loggingConfig: LoggingMode? = null

            /**
             * Configuration that controls how http requests are executed by the service client. Defaults to
             * [HttpClientConfigs.default]
             */
            override var httpClientConfig: HttpClientConfig? = null

            /**
             * The telemetry provider to use for SDK metrics and traces.
             */
            override var telemetryProvider: f_2? = null

            /**
             * Whether requests are signed. Defaults to `false`.
             */
            override var signingEnabled: Boolean? = null

            /**
             * Whether data integrity checksums are sent. Defaults to `false`.
             */
            override var checksumEnabled: Boolean? = null

            /**
             * Scalar values are captured at this point, but interceptors and plugins are shared by
             * reference, so later edits to the builder's plugins list show up in the built config.
             */
            override fun build(): ServiceClientConfig = ServiceClientConfig(this)
        }

        /**
         * HTTP client engine config for underlying HTTPClient
         */
        private val engineConfig: HttpEngineConfig = builder.httpEngineBuilder

        /**
         * Kept private; only strategy is exposed, and it is read through on every access.
         */
        private val retryStrategy: RetryStrategyConfig = builder.retryBuilder

        /**
         * The appID that will be sent with all operations
         */
        override val appId: String? = builder.appId

        /**
         * A new DefaultRetryConfig is created per config when none was given.
         */
        val retryConfig: RetryConfig = builder.retryConfig
            ?: DefaultRetryConfig()

        override val strategy: aws.smithy.kotlin.runtime.retries.c_2
            get() = retryStrategy.strategy

        /**
         * The same list instance as the builder's, not a copy.
         */
        override val interceptors: List<Any> = builder.interceptors

        /**
         * Product name. Defaults to `Cognito Identity Provider`.
         */
        override val productName: String = builder.productName

        /**
         *  AWS Region to use.
         */
        override val region: String? = builder.region

        /*
         * AWS credentials provider to use for authenticating requests. Uses [aws.sdk.kotlin.runtime.auth.credentials.DefaultChainCredentialsProvider]
         * by default.
         */
        override val credentialsProvider: e_2 = builder.credentialsProvider
            ?: CredentialsExtensions.toCredentialsProvider(DefaultChainCredentialsProvider(httpClient = httpEngine, region = region))

        /**
         * Default is a new DefaultIdentityProvider per config, not a shared one.
         */
        val identityProvider: IdentityProvider =
            builder.identityProvider ?: DefaultIdentityProvider()

        /**
         * Endpoint URL override, or `null` when not set.
         */
        val endpointUrl: Url? = builder.endpointUrl

        /**
         * Plugins that should participate in the operation
         */
        override val plugins: MutableList<Any> = builder.plugins

        /**
         * Configuration that controls wire logging for requests/responses made by service clients
         */
        override val loggingConfig: LoggingMode =
            builder.loggingConfig ?: LoggingMode.Default

        /**
         * Configuration that controls how http requests are executed by this client
         */
        override val httpClientConfig: HttpClientConfig =
            builder.httpClientConfig ?: HttpClientConfigs.default

        /**
         * A getter over engineConfig, not a stored value. The default credentials chain above
         * reads it, and region, during construction, so engineConfig and region must stay declared
         * before credentialsProvider or the chain sees them uninitialized.
         */
        override val httpEngine: aws.smithy.kotlin.runtime.http.engine.f_2
            get() = engineConfig.httpEngine

        /**
         * The telemetry provider to use for SDK metrics and traces.
         */
        override val telemetryProvider: f_2 =
            builder.telemetryProvider ?: d_2.a(f_2.a)

        /**
         * Whether requests are signed. Defaults to `false`.
         */
        override val signingEnabled: Boolean = builder.signingEnabled ?: false

        /**
         * Whether data integrity checksums are sent. Defaults to `false`.
         */
        override val checksumEnabled: Boolean = builder.checksumEnabled ?: false

        /**
         * Named companion so extensions can be declared on ServiceClientConfig itself.
         */
        public companion object ServiceClientConfigCompanion
    }

    /**
     * Builder object for creating client components using an instance of [ChoiceOptions]
     */
    public companion object ServiceClientBuilderFactory : ClientFactory() {
        /**
         * Each builder() call returns a new factory with its own config builder, so settings never
         * carry over between clients built from separate builder() calls.
         */
        override fun builder(): ServiceClientFactory = ServiceClientFactory()
    }
}
