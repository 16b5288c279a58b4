package com.solnorix.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {

	/**
	 * save bitmap as jpg to file and return file path
	 *
	 * @param path if createFileByTime then it is folder path,or it is file path.
	 * @param createFileByTime if true then create file name by current time, else use path.
	 * @param bitmap bitmap is save bitmap
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String saveBitmap(Context context, String path, boolean createFileByTime,
			Bitmap bitmap) throws FileNotFoundException, IOException {
		
        // Always writes JPEG at quality 90, whatever the file name.
        File file ;
        if(createFileByTime){
            File folder = new File(path);
            Date date = new Date();
            // Names have one-second precision in local time, so two saves into the same folder
            // within one second overwrite each other.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStr = sdf.format(date);
            String fileName = timeStr + ".jpg";
            if (!folder.exists()) {
                FileHelper.getInstance(context).createDirectory(folder);
            }
            file = new File(folder, fileName);
        }else{
            file = new File(path);
            if(!file.getParentFile().exists()){
                FileHelper.getInstance(context).createDirectory(file.getParentFile());
            }
        }
        
		FileOutputStream fos;
		// Throws FileNotFoundException if the file cannot be opened, for example when the
		// directory still doesn't exist.
		fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		
		FileHelper.closeStream(fos);
		return file.getPath();
	}
}
