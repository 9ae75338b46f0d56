/*
 * Static file helpers that check external storage and file existence, delete a file, read a stream
 * into text, and copy streams, bitmaps and strings into files. Most writers create the target
 * directory with mkdirs first and then write, while some write straight to the path they are
 * given. Most methods catch and print I/O errors instead of throwing them, so callers learn of
 * failure only through a boolean or null result, or not at all.
 */
package com.brivovo.wanshida.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {
	
	private static final String TAG = FileHelper.class.getSimpleName();

	/**
	 * Private constructor, because the class holds only static helpers.
	 */
	private FileHelper() {
	}

	public static boolean checkHasSdcard() {

		// True only when the state is exactly MEDIA_MOUNTED, so a read-only mount reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean hasSDFile(String fileName) throws IOException {
		File f = new File(fileName);
		return f.exists();
	}

	public static boolean deleteSDFileByPath(String filePath) {

		File file = new File(filePath);

		// A missing path or a directory returns false, so only an existing regular file is
		// deleted.
		if (null != file && file.exists() && !file.isDirectory()) {
			return file.delete();
		}

		return false;
	}
	
	public static String getContentFromInputStream(InputStream is) {
		
		try {
			StringBuffer sb = new StringBuffer();
			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			// A newline is appended after every line, so the text ends with "\n" even when the
			// input did not, and CRLF becomes LF. An empty stream yields "", and a read failure
			// yields null.
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			br.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static File write2SDFromInput(String path, String fileName, InputStream input) {

		File file = null;
		OutputStream output = null;

		try {
			// The name is appended directly to Constant.getFILE_ROOT() with no separator inserted.
			file = new File(Constant.getFILE_ROOT() + fileName);

			output = new FileOutputStream(file);

			// The copy uses a 4 KB buffer until read returns -1.
			byte[] buffer = new byte[1024 * 4];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The File is built before the stream is opened, so it is returned even when the copy
		// throws partway.
		return file;
	}

	/**
	 * 将位图数据写到SD卡上
	 * 
	 * @param filePath
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public static void write2SDFromBitmap(String filePath, Bitmap bm, String fileName) throws IOException {

		// A null bitmap is ignored and nothing is written.
		if (bm != null) {
			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The name is joined with no separator, so filePath must already end with one.
			File myCaptureFile = new File(filePath + fileName);
			// An existing file is kept as it is and is never overwritten.
			if (!myCaptureFile.exists()) {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// The bitmap is encoded as JPEG at quality 80.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			}
		}
	}

	/**
	 * 将字符串写入到文件中
	 * 
	 * @param filename
	 * @param content
	 * @return
	 */
	public static boolean writeCharData(Context context, String filename, String content) {

		boolean isOK = false;

		try {
			// MODE_PRIVATE writes into the app's internal files directory and replaces any file of
			// that name. isOK becomes true only after the close succeeds.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE)));
			bw.write(content);
			bw.flush();
			bw.close();
			isOK = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOK;
	}

	/*************************************** 写入到SD卡 ******************************************/
	/**
	 * 向SD卡写入数据
	 * 
	 * @param filePath
	 *            写入的路径
	 * @param fileName
	 *            写入的文件名
	 * @param input
	 *            输入流
	 */
	public static void writeDataToSDCard(String filePath, String fileName, InputStream input) {

		// A null stream only logs an error and creates neither directory nor file.
		if (input == null) {
			Debug.e(TAG, "向SD卡写入文件时，InputStream为空");
		} else {
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// This delegates to the two-argument overload with File.separator inserted between
			// path and name.
			writeDataToSDCard(filePath + File.separator + fileName, input);
		}

	}

	/**
	 * 向SD卡写入数据
	 * 
	 * @param completePath
	 *            写入的完整路径
	 * @param input
	 *            输入流
	 */
	public static void writeDataToSDCard(String completePath, InputStream input) {

		try {
			// FileOutputStream truncates an existing file at this path.
			OutputStream out = new FileOutputStream(completePath);
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			// The caller's input stream is closed here too, after a successful copy.
			input.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向SD卡写入字符
	 * 
	 * @param filePath
	 *            写入的路径
	 * @param fileName
	 *            写入的文件名
	 * @param input
	 *            输入流
	 */
	public static void writeCharDataToSDCard(String filePath, String fileName, InputStream input) {

		if (input == null) {
			Debug.e(TAG, "向SD卡写入文件时，InputStream为空");
		} else {
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(input));
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath + File.separator + fileName)));

				String line;
				// readLine removes line breaks, so each line is written back followed by a line
				// separator.
				while ((line = br.readLine()) != null) {
					bw.write(line);
					// newLine writes the platform line separator, so line endings follow the
					// device rather than the source.
					bw.newLine();
					bw.flush();
				}

				bw.close();
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean writeStringToSDCard(String filePath, String fileName, String content) {

		boolean isOK = false;

		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdirs();
		}

		try {
			File file = new File(filePath + File.separator + fileName);
			// FileWriter replaces any existing content. true is returned only if write and close
			// complete without IOException.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(content);
			bw.flush();
			bw.close();
			isOK = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isOK;
	}
}
