// Stand-in for the AWS Android SDK (not served by Maven Central; S3 can't be reached here): an upload
// copies the file into a local bucket folder, files/s3/<bucket>/<key>, on the main thread's next turn
// (after the caller has set its listener), reporting IN_PROGRESS, progress and COMPLETED or FAILED.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Context context;
    private final String defaultBucket;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TransferObserver> transfers = new HashMap<>();

    private TransferUtility(Context context, String defaultBucket) {
        this.context = context;
        this.defaultBucket = defaultBucket;
    }

    /** The older SDK's form: the client and a context; uploads name their bucket. */
    public TransferUtility(AmazonS3Client s3Client, Context context) {
        this(context.getApplicationContext() != null ? context.getApplicationContext() : context, "default");
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String key, File file, CannedAccessControlList acl) {
        return upload(defaultBucket, key, file, acl);
    }

    public synchronized TransferObserver upload(String bucket, String key, File file, CannedAccessControlList acl) {
        TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        transfers.put(observer.getId(), observer);
        handler.post(() -> {
            if (observer.getState() == TransferState.CANCELED) {
                return;
            }
            observer.setState(TransferState.IN_PROGRESS);
            try {
                File target = new File(new File(new File(context.getFilesDir(), "s3"), bucket), key);
                File dir = target.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                observer.progress(file.length(), file.length());
                observer.setState(TransferState.COMPLETED);
            } catch (IOException e) {
                observer.fail(e);
            }
        });
        return observer;
    }

    /** Cancels a transfer that has not completed; false when there is none to cancel. */
    public synchronized boolean cancel(int id) {
        TransferObserver observer = transfers.get(id);
        if (observer == null || observer.getState() == TransferState.COMPLETED || observer.getState() == TransferState.FAILED) {
            return false;
        }
        observer.setState(TransferState.CANCELED);
        return true;
    }

    /** Forgets a transfer; false when there is none. */
    public synchronized boolean deleteTransferRecord(int id) {
        return transfers.remove(id) != null;
    }

    public static class Builder {
        private Context context;
        private AWSConfiguration configuration;

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder s3Client(AmazonS3Client client) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public TransferUtility build() {
            JSONObject section = configuration != null ? configuration.optJsonObject("S3TransferUtility") : null;
            return new TransferUtility(context, section != null ? section.optString("Bucket", "default") : "default");
        }
    }
}
