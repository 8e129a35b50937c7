/*
 * Static helpers for an app folder "csc" on external storage and its "picture" subfolder. The
 * static block creates both folders and an empty .nomedia file the first time the class is used,
 * so media scanners skip the stored images. Other helpers decode bitmaps from paths, save bitmaps
 * as PNG, list folder entries, turn a bitmap into Base64 JPEG text, read a stream into a string,
 * and create or delete files. Most failures are printed and returned as null or false rather than
 * thrown.
 */
package com.welnovio.csc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * Both paths end with "/" so file names are appended directly.
	 */
	public static String sdPath = Environment.getExternalStorageDirectory() + "/csc/";
	public static String imgPath = Environment.getExternalStorageDirectory() + "/csc/picture/";

	static {
		// Folders come first: createNewFile needs the parent to exist, otherwise it throws and the
		// .nomedia file is not made.
		createSdDir();
		createNoMedia();
	}
	
	public static boolean checkEnv(){
		String state=Environment.getExternalStorageState();
		// Only a writable mount counts; a read-only or missing card returns false.
		if(state.equals(Environment.MEDIA_MOUNTED)){        //如果SD卡就绪
		    return true;
		}else{
		    return false;
		}
	}

	// 生成一个空白的.nomedia文件
	private static void createNoMedia() {
		File file = new File(sdPath + ".nomedia");
		try {
			// Returns false and leaves the file alone when it already exists, so repeated runs are
			// harmless.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void createSdDir() {
		File f = new File(sdPath);
		f.mkdirs();
		File f2 = new File(imgPath);
		f2.mkdirs();
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	public static Bitmap getImageSd(String urlpath) {
		// Stays null when the file is missing, when decoding fails, or when opening throws.
		Bitmap map = null;
		File f = new File(urlpath);
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(urlpath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				map = BitmapFactory.decodeStream(fis, null, opts);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		}
		return map;
	}

	public static Drawable getDrawByImageSd(String urlpath) throws IOException {
		File f = new File(urlpath);
		if (!f.exists())
			return null;
		return Drawable.createFromPath(urlpath);
	}

	public static Bitmap readBitMap(String pathString) {
		Bitmap bm = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Name "logo" resolves to sdPath + "image/logo.png", a folder the static block does not
		// create.
		File f = new File(sdPath + "image/" + pathString + ".png");
		if (f.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bm = BitmapFactory.decodeStream(is, null, opt);
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	public static void saveMyBitmap(String bitName, Bitmap mBitmap) {
		File f = new File(bitName);
		File dir = new File(imgPath);
		if (!dir.exists())
			dir.mkdirs();
		// An existing file at bitName is kept unchanged; the parent of bitName must already exist
		// or nothing is written.
		if (!f.exists() && mBitmap != null) {
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// PNG is lossless, so the quality value 100 has no effect on the output.
			if (mBitmap != null && fOut != null)
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns bare names, not full paths, and null rather than an empty list for a missing,
	 * non-directory or empty folder; the parameter hides the static imgPath.
	 */
	public static List<String> getFloderFiles(String imgPath) {
		File files[] = null;
		File dir = new File(imgPath);
		List<String> fileName = new ArrayList<String>();
		files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File mFile : files) {
				fileName.add(mFile.getName());
			}
			return fileName;
		}
		return null;
	}

	// 图片转成Base64字符串
	public static String getBase64Bitmap(Bitmap mbitmap) {
		String string = null;
		if (mbitmap != null) {
			ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
			// Lossy JPEG at quality 50, so transparency is lost; Base64.DEFAULT also inserts line
			// breaks in long output.
			mbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outPutStream);
			string = Base64.encodeToString(outPutStream.toByteArray(), Base64.DEFAULT);
			try {
				outPutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	public static String getFileContent(InputStream inputStream) {
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		String str = null;
		try {
			isr = new InputStreamReader(inputStream, "utf-8");
			br = new BufferedReader(isr);
			// readLine strips line endings, so "a\nb" comes back as "ab".
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static File creatSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		// Returns the File whether or not it was newly created; a missing parent folder makes
		// createNewFile throw.
		file.createNewFile();
		return file;
	}

	public static String creatSDDir(String dirName) {
		File dir = new File(dirName);
		if(!dir.exists())
		dir.mkdirs();
		return dir.toString();
	}

	public static boolean decideFilePath(String strFilePath) {
		// True only when storage is mounted and the path exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(strFilePath);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static void deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		// A file is deleted. File.delete() removes a directory only when it is empty, so a
		// directory with files in it is left.
		if (file.isDirectory() && file.list().length > 0) {
			return;
		}
		file.delete();
	}

}
