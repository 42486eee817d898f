// Stand-in for EasyImage 3.x (pl.aprilapps.easyphotopicker), which no registry serves. openGallery
// starts a system image picker (ACTION_GET_CONTENT, image/*) for result; handleActivityResult
// copies each picked Uri into <cache dir>/<folder name>/ and hands the copies to the callback.
// Only the gallery is offered, so setCopyImagesToPublicGalleryFolder (which concerns camera
// shots) is accepted but has nothing to copy.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The EasyImage library also offers the camera, documents and a chooser as sources; this stub
 * offers only openGallery, and handleActivityResult ignores every request code but its own.
 */
public class EasyImage {
    private static final String TAG = "EasyImage";
    private static final int REQUEST_GALLERY = 34961;

    private final String folderName;
    private final boolean allowMultiple;

    private EasyImage(String folderName, boolean allowMultiple) {
        this.folderName = folderName;
        this.allowMultiple = allowMultiple;
    }

    public static class Builder {
        private String folderName = "EasyImage";
        private boolean allowMultiple;

        public Builder(Context context) {
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(folderName, allowMultiple);
        }
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    public void openGallery(Activity activity) {
        try {
            activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No gallery app can pick an image", e);
        }
    }

    public void openGallery(Fragment fragment) {
        try {
            fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No gallery app can pick an image", e);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                     DefaultCallback callback) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(MediaSource.GALLERY);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                    if (!allowMultiple) {
                        break;
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            callback.onImagePickerError(new IOException("The gallery returned no image"), MediaSource.GALLERY);
            return;
        }
        try {
            MediaFile[] files = new MediaFile[uris.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new MediaFile(copyToFile(activity, uris.get(i), i));
            }
            callback.onMediaFilesPicked(files, MediaSource.GALLERY);
        } catch (IOException | SecurityException e) {
            callback.onImagePickerError(e, MediaSource.GALLERY);
        }
    }

    private File copyToFile(Context context, Uri uri, int index) throws IOException {
        File dir = new File(context.getCacheDir(), folderName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String mime = context.getContentResolver().getType(uri);
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
