/*
 * Builds shared Amazon S3 upload objects and uploads a local media file to S3 under a generated
 * key. getS3Client, getTransferUtility and getCredentialsProvider each create one process-wide
 * instance on first use with double-checked locking. The transfer utility wraps the client, which
 * is built on the Cognito credentials provider. MediaUploader picks the key's folder levels,
 * S3BucketFilePath and S3FileName build the file name from a timestamp and the image's pixel size,
 * and the upload starts through the shared TransferUtility.
 */
package com.britezo.ovia.services.upload;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.britezo.ovia.utils.FileStorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class S3Utils {

    /**
     * Created on the first getS3Client call; volatile so a thread that skips the lock still sees a
     * fully built instance.
     */
    private static volatile AmazonS3Client s3Client;

    /**
     * The context is used only on the first call; later calls return the existing client whatever
     * context they pass.
     */
    public static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            synchronized (AmazonS3Client.class) {
                if (s3Client == null) {
                    s3Client = new AmazonS3Client(getCredentialsProvider(context));
                }
            }
        }
        return s3Client;
    }

    private static volatile TransferUtility transferUtility;

    /**
     * Building the TransferUtility goes through getS3Client, so a single first call can create all
     * three shared objects in turn.
     */
    public static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            synchronized (TransferUtility.class) {
                if (transferUtility == null) {
                    transferUtility = new TransferUtility(S3Utils.getS3Client(context), context);
                }
            }
        }
        return transferUtility;
    }

    private static volatile CognitoCachingCredentialsProvider credentialsProvider;

    /**
     * Gets an instance of CognitoCachingCredentialsProvider which is
     * constructed using the given Context.
     *
     * @param context A Context instance.
     * @return A default credential provider.
     */
    private static CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
        // The provider keeps the application context rather than the caller's context, so the
        // cached instance does not hold on to a short-lived activity.
        if (credentialsProvider == null) {
            synchronized (CognitoCachingCredentialsProvider.class) {
                if (credentialsProvider == null) {
                    credentialsProvider = new CognitoCachingCredentialsProvider(
                            context.getApplicationContext(),
                            "IDENTITY_POOL_ID", // Identity Pool ID
                            Regions.US_EAST_1 // Region
                    );
                }
            }

        }
        return credentialsProvider;
    }

    /**
     * Builds a file name from the current time, an optional numeric suffix and the source file's
     * extension.
     */
    private static class S3FileName {
        File file;
        Integer nameSuffix;

        S3FileName(File file) {
            this.file = file;
        }

        S3FileName setNameSuffix(Integer nameSuffix) {
            this.nameSuffix = nameSuffix;
            return this;
        }

        public String buildName() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            // With nameSuffix 3 the result is the timestamp, then "_3", then whatever
            // getFileExtension returns for the file's path; a null suffix adds nothing.
            return sdf.format(new Date()) +
                    (nameSuffix != null ? ("_" + nameSuffix.toString()) : "") +
                    FileStorageUtils.getFileExtension(file.getAbsolutePath());
        }
    }

    /**
     * Builds the S3 object key for a file from an optional base path, an optional subdirectory and
     * a file name that carries the image's pixel size.
     */
    private static class S3BucketFilePath {
        File file;
        String basePath;
        String subdirectory;
        Integer nameSuffix;

        /**
         * The second argument becomes basePath, the first level of the key.
         */
        S3BucketFilePath(File file, String defaultSubdirectory) {
            this.file = file;
            this.basePath = defaultSubdirectory;
        }

        S3BucketFilePath setSubdirectory(String subdirectory) {
            this.subdirectory = subdirectory;
            return this;
        }

        S3BucketFilePath setNameSuffix(Integer nameSuffix) {
            this.nameSuffix = nameSuffix;
            return this;
        }

        String buildPath() {
            String name;
            // matches() needs the whole base name to be a yyyy-MM-dd_HH-mm-ss timestamp followed
            // by exactly one more character; only then is the file's own name kept, otherwise
            // S3FileName makes a new one.
            if (timestampPattern.matcher(FileStorageUtils.getBaseName(file.getName())).matches()) {
                name = file.getName();
            } else {
                name = new S3FileName(file).setNameSuffix(nameSuffix).buildName();
            }

            // A name that already contains "_s_" is left as is. Otherwise only the image bounds
            // are decoded, with no pixel memory, and "_s_<width>_<height>" is added, e.g.
            // "_s_1080_1920" for a 1080x1920 image. A file that can't be decoded leaves both sizes
            // at -1.
            if (name.lastIndexOf("_s_") < 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                name = FileStorageUtils.appendToFileName(name, "_s_" + options.outWidth + "_" + options.outHeight);
            }
            // The result is [basePath/][subdirectory/]name. A null or empty basePath or
            // subdirectory adds no level.
            return (!TextUtils.isEmpty(basePath) ? (basePath + File.separator) : "") +
                    (!TextUtils.isEmpty(subdirectory) ? (subdirectory + File.separator) : "") +
                    name;
        }
    }

    /**
     * Shared by every S3BucketFilePath; the trailing dot matches any single character.
     */
    private static final Pattern timestampPattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}.");

    /**
     * Holds the settings for one upload, with setFolder chaining like the other builders, and
     * starts the transfer in upload.
     */
    public static class MediaUploader {
        Context context;
        String filePath;
        String folder;
        String fallbackFolder;
        String remoteDirectory;
        Integer nameSuffix;
        boolean isPrivate;

        public MediaUploader(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
            // Later passed as the bucket argument of TransferUtility.upload; the generated path
            // becomes the object key inside it.
            remoteDirectory = "Britezo/user_images";
        }

        public MediaUploader setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Pair<String, TransferObserver> upload() {
            File file = new File(filePath);
            String path;

            String defaultPath;
            String appendPath;
            // With a folder the key is folder/fallbackFolder/name; without one it is
            // fallbackFolder/name. E.g. folder "avatars" with a null fallbackFolder gives
            // "avatars/<name>", since buildPath drops empty levels.
            if (TextUtils.isEmpty(folder)) {
                defaultPath = fallbackFolder;
                appendPath = "";
            } else {
                defaultPath = folder;
                appendPath = fallbackFolder;
            }

            path = new S3BucketFilePath(file, defaultPath)
                    .setSubdirectory(appendPath)
                    .setNameSuffix(nameSuffix)
                    .buildPath();

            // The transfer runs in the background and the observer reports its state and progress.
            // With isPrivate false, the default, the object is publicly readable.
            TransferObserver observer = S3Utils.getTransferUtility(context)
                    .upload(remoteDirectory, path, file,
                            isPrivate ? CannedAccessControlList.Private
                                    : CannedAccessControlList.PublicRead);
            // Returns the key together with the observer so the caller knows where the file was
            // stored.
            return new Pair<>(path, observer);
        }
    }
}
