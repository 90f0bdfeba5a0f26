package com.garravo.dialer.ui.activities.wizards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.garravo.dialer.utils.L;

import java.io.File;
import java.io.IOException;

public class PhotoUtils {

    private final static String DIR = "Rolllo"; //Name of the directory where user pictures are saved

    /**
     * Crop image to square and rotate from vertical to original image orientation
     * @param context
     * @param bytes image bytes
     * @param orientation original image orientation
     * @param displayOrientation phone current orientation
     * @param bitmapSize user selected size
     * @return scaled, rotated and cropped image
     */
    public static Bitmap cropAndResize(Context context, byte[] bytes, int orientation, int displayOrientation, int bitmapSize) {

        // The decode is cropped to 640x480. Each intermediate bitmap is recycled once the next is
        // built, since only the final square is returned.
        int dstWidth = 640;
        int dstHeight = 480;
        Bitmap unscaledBitmap = ScalingUtilities.decodeImage(bytes, dstWidth, dstHeight, ScalingUtilities.ScalingLogic.CROP);
        Bitmap bitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, ScalingUtilities.ScalingLogic.CROP);
        unscaledBitmap.recycle();

        //device/phone default rotation
        if(displayOrientation == 90){
            orientation = 270;
        }else if(displayOrientation == 180) {
            orientation = -90;
        }else if(displayOrientation == 270) {
            orientation = -90;
        }

        //rotate to original image rotation
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation-displayOrientation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        //crop to square
        Bitmap squareBitmap;
        // Take a centered square whose side is the shorter edge. 640x480 starts at x = 320 - 240 =
        // 80 and gives 480x480.
        if(rotatedBitmap.getWidth()>=rotatedBitmap.getHeight()){
            squareBitmap = Bitmap.createBitmap(
                    rotatedBitmap,
                    rotatedBitmap.getWidth()/2 - rotatedBitmap.getHeight()/2,
                    0,
                    rotatedBitmap.getHeight(),
                    rotatedBitmap.getHeight()
            );
        }else{
            squareBitmap = Bitmap.createBitmap(
                    rotatedBitmap,
                    0,
                    rotatedBitmap.getHeight()/2 - rotatedBitmap.getWidth()/2,
                    rotatedBitmap.getWidth(),
                    rotatedBitmap.getWidth()
            );
        }
        rotatedBitmap.recycle();

        // scale the square to the chosen size
        Bitmap sizedBitmap = Bitmap.createScaledBitmap(squareBitmap, bitmapSize, bitmapSize, true);
        if (sizedBitmap != squareBitmap) {
            squareBitmap.recycle();
        }
        return sizedBitmap;
    }
    /**
     * Create new image file with given file name
     * @param fileName target file name
     * @return file created file
     */
    public static File createPictureFile(String fileName) {
        // An existing file is reused as is. The File is returned even when creating it failed or
        // threw, so it may not exist on disk.
        String dir = PhotoUtils.getExternalAppDirectory();
        String filePath = dir + File.separator + fileName;
        File file = new File(filePath);
        try {
            if(!file.exists() && !file.createNewFile()) {
                L.ERROR("failed to create picture file");
            }
        } catch (IOException e) {
            L.EXCEPTION(e, "failed to create new file");
        }
        return file;
    }

    /**
     * retrieve all file in the given directory
     * @param folder directory to be searched for files
     */
    public void listFilesForFolder(final File folder) {
        // listFiles returns null when folder is not a readable directory, so pass an existing
        // directory.
        for (final File fileEntry : folder.listFiles()) {
            if (fileEntry.isFile()) {
               L.ERROR("fileEntry = " + fileEntry.getAbsolutePath());
            }
        }
    }

    public static String getExternalAppDirectory()
    {
        // This is the Rolllo folder under the shared public Pictures directory. Its path is
        // returned even if mkdirs fails.
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DIR
        );

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            L.ERROR("failed to create directory");
        }

        return mediaStorageDir.getPath();
    }

    /**
     * create a new file with a give file name
     * @param fileName String
     * @return newly created file with the given name
     */
    public static File createFile(String fileName) {
        // Only the path is built; no file is created, though the parent directory is.
        String dir = PhotoUtils.getExternalAppDirectory();
        String filePath = dir + File.separator + fileName;
        File file = new File(filePath);
        return file;
    }
}
