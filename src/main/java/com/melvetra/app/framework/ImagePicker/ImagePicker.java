/*
 * Lets the user take a photo or choose images from a list popup, and turns the outcome into files
 * or bitmaps. showAlertPicker builds the popup. The camera button stores the activity and
 * fragment, and checkPermission then either requests the camera permission or calls openCamera,
 * which picks a timestamped target file, saves its path in SharedPreferences and starts the system
 * capture intent. The album button hands off to EasyImage. Results come back through
 * onActivityResult, and static helpers decode images, rotate them by EXIF and downscale them.
 */
package com.melvetra.app.framework.ImagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.framework.alertview.AppAlertViewVertical;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;

public class ImagePicker {
    /**
     * Request codes checked in onActivityResult; openCamera starts its intent with the camera
     * code.
     */
    public static final int RequestCode_Camera = 4001;
    public static final int RequestCode_Album = 4002;

    /**
     * Values for the type argument of showAlertPicker; any value other than camera-only or
     * album-only keeps both choices.
     */
    public static final int Type_CameraAndAlbum = 0;
    public static final int Type_CameraOnly = 1;
    public static final int Type_AlbumOnly = 2;
    /**
     * String resource ids that serve both as button labels and as keys for removeButton; they are
     * static and non-final, so changing one affects every instance.
     */
    public static int String_FromCamera = R.string.general_camera;
    public static int String_FromAlbum = R.string.general_album;
    public static int String_FromCancel = R.string.general_cancel;

    public static final String SharedPreferences_ImagePicker_Url = "SharedPreferences_ImagePicker_Url";

    /**
     * Path of the last camera target file. It is null in a fresh instance, and in that case
     * onCaptureImageResult restores it from SharedPreferences.
     */
    public EasyImage easyImage;
    public String uploadImageUrl;
    /**
     * A value above 1 turns on multiple selection when an EasyImage instance is built.
     */
    public int canSelectFileCount = 1;

    /**
     * Non-null while a popup is showing; a second showAlertPicker call returns early until the
     * dismiss listener clears it.
     */
    private AppAlertViewVertical myalertview;
    /**
     * Set by the camera button just before checkPermission, which passes them on to openCamera.
     */
    private Fragment mFragment;
    private AppCompatActivity mActivity;

    public ImagePickerListener mListener;

    private String[] permissions = {Manifest.permission.CAMERA};

    public interface ImagePickerListener {
        void didImagePickerChooseCamera(ImagePicker picker);
        void didImagePickerChooseAlbum(ImagePicker picker);
        void didImagePickerCancelled(ImagePicker picker);
    }

    public ImagePicker() {

    }

    public void showAlertPicker(final AppCompatActivity activity, int type, String title) {
        showAlertPicker(activity, null, type, title);
    }

    /**
     * The listener hears about the camera choice only here, so it is not told when the permission
     * is still missing.
     */
    public void openCamera(Activity activity, Fragment fragment) {
        ImagePicker.ImagePickerListener listener = mListener;
        if (listener != null) {
            listener.didImagePickerChooseCamera(this);
        }

        ///啟動系統內建的CAMERA
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoDir = activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File appDir = new File(photoDir.getAbsolutePath() + File.separator + "browser-photos");
        appDir.mkdirs();
        // 用來點出圖片的URL額外路徑
        uploadImageUrl = appDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";

        // commit writes synchronously, so the path is stored before the camera app takes over, and
        // a later instance can still find the file when the result arrives.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("MyImagePicker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SharedPreferences_ImagePicker_Url, uploadImageUrl);
        editor.commit();

        File imagePath = new File(uploadImageUrl);

        // The authority must match a FileProvider declared for the package, and the file's
        // directory must be one it shares; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri mPhotoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoURI);

        // Starting from the fragment sends the result to the fragment's onActivityResult instead
        // of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, RequestCode_Camera);
        } else {
            activity.startActivityForResult(intent, RequestCode_Camera);
        }

        MyApplication.getApplication().setIgnoreReopen(true);
    }

    public void showAlertPicker(final AppCompatActivity activity, Fragment fragment, int type, String title) {
        if (myalertview != null) {
            return;
        }

        myalertview = new AppAlertViewVertical(activity);
        myalertview.setTitle(title);
        myalertview.addButton(String_FromCamera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity = activity;
                mFragment = fragment;

                checkPermission();
            }
        });
        myalertview.addButton(String_FromAlbum, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.ImagePickerListener listener = mListener;
                if (listener != null) {
                    listener.didImagePickerChooseAlbum(ImagePicker.this);
                }

                // A new EasyImage is built on each tap, so the current canSelectFileCount takes
                // effect.
                easyImage = new EasyImage.Builder(activity)
                        .setCopyImagesToPublicGalleryFolder(false)
                        .setFolderName("ImagePicker")
                        .allowMultiple(canSelectFileCount > 1)
                        .build();

                if (fragment != null) {
                    easyImage.openGallery(fragment);
                } else {
                    easyImage.openGallery(activity);
                }

                MyApplication.getApplication().setIgnoreReopen(true);
            }
        });
        // Both choices are added first and one is removed by type; Cancel is added afterwards, so
        // it stays last.
        if (type == ImagePicker.Type_CameraOnly) {
            myalertview.removeButton(String_FromAlbum);
        } else if (type == ImagePicker.Type_AlbumOnly) {
            myalertview.removeButton(String_FromCamera);
        }
        myalertview.addButton(String_FromCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.ImagePickerListener listener = mListener;
                if (listener != null) {
                    listener.didImagePickerCancelled(ImagePicker.this);
                }
            }
        });
        myalertview.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myalertview = null;
            }
        });
        myalertview.setIsList(true);
        myalertview.showV2(activity);
    }

    /**
     * True when requestCode is one of the five fixed codes listed, which lets a caller send the
     * result to EasyImage; this class's camera and album codes are not among them.
     */
    public static boolean isPickerResult(int requestCode) {
        // Request codes used by EasyImage
        int[] RequestCode_EasyImage = new int[]{
                34961,
                34962,
                34963,
                34964,
                34965
        };

        for (int i = 0; i < RequestCode_EasyImage.length; i ++){
            if (requestCode == RequestCode_EasyImage[i]){
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the instance made by the album button, or builds one with the same settings when none
     * exists, for example after this object was recreated.
     */
    public EasyImage getPicker(int requestCode, Activity activity) {
        if (easyImage == null) {
            easyImage = new EasyImage.Builder(activity)
                    .setCopyImagesToPublicGalleryFolder(false)
                    .setFolderName("ImagePicker")
                    .allowMultiple(canSelectFileCount > 1)
                    .build();
        }
        return easyImage;
    }

    public ArrayList<File> getPhotoFiles(MediaFile[] mediaFiles) {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < mediaFiles.length; i++) {
            files.add(mediaFiles[i].getFile());
        }
        return files;
    }

    /**
     * Returns null for request codes it does not handle, an empty list when the user backed out,
     * and otherwise the result files, so a null result tells a caller the result was not for this
     * class.
     */
    public ArrayList<File> onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Album) {
            if (resultCode == Activity.RESULT_OK) {
                return onSelectImagesFromGalleryResult(data);
            } else {
                return new ArrayList<>();
            }
        } else if (requestCode == RequestCode_Camera) {
            if (resultCode == Activity.RESULT_OK) {
                return onCaptureImageResult(activity);
            } else {
                return new ArrayList<>();
            }
        }
        return null;
    }

    /**
     * Builds a path the same way openCamera does but does not store it; each call in a new
     * millisecond gives a new file name, and the directory is created if it is missing.
     */
    public static String getCameraFileUrl(Activity activity) {
        File photoDir = activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File appDir = new File(photoDir.getAbsolutePath() + File.separator + "browser-photos");
        appDir.mkdirs();
        // 用來點出圖片的URL額外路徑
        return appDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
    }

    private ArrayList<File> onCaptureImageResult(AppCompatActivity activity) {
        ArrayList<File> files = new ArrayList<>();
        // A null field means this instance did not start the capture, so the path saved by
        // openCamera is read back and then removed, leaving nothing stale for the next capture.
        if (uploadImageUrl == null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("MyImagePicker", Context.MODE_PRIVATE);
            uploadImageUrl = sharedPreferences.getString(SharedPreferences_ImagePicker_Url, "");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(SharedPreferences_ImagePicker_Url);
            editor.apply();
        }
        File f = new File(uploadImageUrl);
        files.add(f);
        return files;
    }

    private ArrayList<File> onSelectImagesFromGalleryResult(Intent data) {
        return new ArrayList<>();
    }

    /**
     * Opens the URI through the content resolver and decodes it with the given inSampleSize; a
     * missing file prints the stack trace and returns null. BitmapFactory treats a sample size
     * below 1 as 1, so the 0 from getImageFromResult decodes at full size.
     */
    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        AssetFileDescriptor fileDescriptor = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileDescriptor == null) {
            return null;
        }
        return BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
    }

    /**
     * Maps EXIF orientation to clockwise degrees: 90, 180 or 270 for the plain rotation tags, and
     * 0 for normal, flipped or transposed tags, a missing tag or any read error. Only the URI's
     * path is read, so it has to be a file URI.
     */
    public static int getRotationFromFile(Context context, Uri imageFile) {
        int rotation = 0;
        try {
            ExifInterface ei = new ExifInterface(imageFile.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * filter true smooths the resampled pixels; a zero rotation returns the input bitmap itself,
     * not a copy.
     */
    private static Bitmap rotate(Bitmap bm, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /**
     * Decodes at full size, then fixes orientation: for an image whose EXIF says rotate 90, a
     * 4000x3000 decode comes back as 3000x4000.
     */
    public static Bitmap getImageFromResult(Context context, File file) {
        Uri imgUri = Uri.fromFile(file);

        Bitmap bitmap = decodeBitmap(context, imgUri, 0);
        int rotation = getRotationFromFile(context, imgUri);
        return rotate(bitmap, rotation);
    }

    /**
     * Writes PNG, which is lossless, so the quality value 100 has no effect. Failures are only
     * printed, and the stream is closed in finally whether or not compress succeeds.
     */
    public void saveBitmap(Bitmap bmp, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file.getAbsoluteFile());
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the File itself when it is 1,024,000 bytes or smaller, a downsampled Bitmap when it
     * is larger, and null when the file is missing or decoding throws, so callers must check the
     * returned type.
     */
    public static Object resizeImageWithSize(File file, int maxWidth) {
        try {
            if (file.exists()) {
                long fileSize = file.length();
                if (fileSize > 1024 * 1000) {
                    int sampleSize = 1;
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // This first pass reads only the dimensions and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);

                    // Finds the smallest integer step that brings both sides to 3200 or less: for
                    // 8000x6000, step 1 gives 8000, step 2 gives 4000, and step 3 gives 2666 and
                    // 2000, so sampleSize ends at 3.
                    while (options.outWidth / sampleSize > 3200 || options.outHeight / sampleSize > 3200) {
                        sampleSize++;
                    }
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(file.getPath(), options);
                } else {
                    return file;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Both the check and the request go through the application's current activity, not mActivity.
     * When the permission is granted the camera opens at once; otherwise only the request with
     * code 1000 is made and nothing opens here.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(MyApplication.getApplication().mCurrentActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera(mActivity, mFragment);
        } else {
            MyApplication.getApplication().setIgnoreReopen(true);
            MyApplication.getApplication().mCurrentActivity.requestPermissions(permissions, 1000);
        }
    }
}
