/*
 * Static helpers that create directories and files under the external storage root and write
 * streams, strings, bytes, bitmaps or hex text into them. The root path is resolved once when the
 * class loads, and each location is built as root + directory + separator + file name. Every
 * writer prints and swallows its exceptions and returns the File anyway, so a returned File does
 * not prove the write succeeded. The parent directory must exist before createFileInSDCard runs;
 * only the String-content overload of writeToSDFromInput creates it first.
 */
package com.lornera.chenjunwuliudriver.common;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lornera.elementlib.common.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
	/**
	 * Shared across all callers and overwritten by every createFileInSDCard call, so it only ever
	 * refers to the most recently created file.
	 */
	public static File updateFile;
	public static String SDCardRoot;
	static {
		// The trailing separator lets callers pass relative names. For example, a root of
		// /storage/x, dirPath "a/img" and fileName "b.jpg" give /storage/x/a/img/b.jpg.
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}

	public static File createFileInSDCard(String fileName, String dirPath) {
		File file = new File(SDCardRoot + dirPath + File.separator + fileName);
		try {
			// If the file already exists, nothing is created and its contents stay. An
			// IOException, such as one from a missing parent directory, is only printed, and the
			// File is still recorded and returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateFile = file;
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public static File creatSDDir(String dirName) {
		File dir = new File(SDCardRoot + dirName + File.separator);
		if (!dir.exists()) {
			// mkdirs also creates missing parent directories. Its result is ignored, so the
			// returned File may name a directory that still does not exist.
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean isFileExist(String fileName, String path) {
		// Uses the same path composition as createFileInSDCard, so identical arguments check the
		// same file.
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	public static File writeToSDFromInput(String path, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream output = null;
		try {
			try {
				file = createFileInSDCard(fileName, path);
				Logger.I("wshy", "file  :  " + file.getAbsolutePath());
				// Opening with append false truncates any earlier content. The input stream is
				// left open for the caller to close.
				output = new FileOutputStream(file, false);
				byte buffer[] = new byte[4 * 1024];
				int temp;
				// The loop stops when read returns -1 and writes only the bytes actually read. For
				// example, a 10000-byte stream is written as 4096, 4096 and then 1808 bytes.
				while ((temp = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				// If the file never opened, output is still null here, and the catch below absorbs
				// the resulting exception.
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Same 4 KB copy loop into a File the caller supplies, without creating directories or
	 * touching updateFile.
	 */
	public static File writeToSDFromInput(File file, InputStream inputStream) {
		OutputStream output = null;
		try {
			try {
				Logger.I("wshy", "file  :  " + file.getAbsolutePath());
				output = new FileOutputStream(file, false);
				byte buffer[] = new byte[4 * 1024];
				int temp;
				while ((temp = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	public static File writeToSDFromString(File file, String string) {
		OutputStream os = null;

		OutputStreamWriter ow = null;
		try {
			try {
				// Append mode true makes this the only writer here that adds to existing content.
				// The writer uses the platform default charset, and closing it also closes os.
				os = new FileOutputStream(file, true);

				ow = new OutputStreamWriter(os);

				ow.write(string);

				ow.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				ow.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	public static File writeToSDFromByte(File file, byte[] bytes) {
		OutputStream output = null;
		BufferedOutputStream bof = null;
		try {
			try {
				Logger.I("wshy", "file  :  " + file.getAbsolutePath());
				output = new FileOutputStream(file, false);
				// Closing the buffered wrapper in finally also closes the underlying
				// FileOutputStream.
				bof = new BufferedOutputStream(output);
				bof.write(bytes);
				bof.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				bof.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	public static File writeToSDFromBitmap(Bitmap bitmap, File file) {
		OutputStream output = null;
		BufferedOutputStream bof = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is compressed to JPEG at quality 100 in memory before the file is opened. A
		// failure here happens outside the try, so it reaches the caller.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		try {
			try {
				Logger.I("wshy", "file  :  " + file.getAbsolutePath());
				output = new FileOutputStream(file, false);
				bof = new BufferedOutputStream(output);
				bof.write(bytes);
				bof.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				bof.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	public static File writeToSDFromInput(String path, String fileName,
			String content) {
		File file = null;
		OutputStream os = null;
		OutputStreamWriter ow = null;
		try {
			try {
				// Creating the directory first guarantees that createFileInSDCard has a parent to
				// create the file in.
				creatSDDir(path);
				file = createFileInSDCard(fileName, path);
				os = new FileOutputStream(file, false);

				ow = new OutputStreamWriter(os);
				ow.write(content);
				ow.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				ow.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * 将inputStream转换成byte数组
	 */
	public static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Reads one byte per call until -1. Unlike the writers, an IOException propagates to the
		// caller, and the input stream is not closed here.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * 将十六进制的字符串转换为图片
	 */

	public static void saveToImgFile(String src, File file) {
		// Null or empty input returns before the file is opened, so no file is created.
		if (src == null || src.length() == 0) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			byte[] bytes = src.getBytes();
			// Each pair of hex characters becomes one byte, high digit times 16 plus low digit;
			// for example "4F" gives 4 * 16 + 15 = 79. With an odd length, reading bytes[i + 1]
			// throws on the last pair, and the catch prints it.
			for (int i = 0; i < bytes.length; i += 2) {
				out.write(charToInt(bytes[i]) * 16
						+ charToInt(bytes[i + 1]));
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps '0' to '9' (0x30 to 0x39) to 0 to 9 and uppercase 'A' to 'F' (0x41 to 0x46) to 10 to
	 * 15. For example, 'C' (0x43) gives 0x43 - 0x41 + 10 = 12. Any other byte, including lowercase
	 * hex digits, gives 0.
	 */
	private static int charToInt(byte ch) {
		int val = 0;
		if (ch >= 0x30 && ch <= 0x39) {
			val = ch - 0x30;
		} else if (ch >= 0x41 && ch <= 0x46) {
			val = ch - 0x41 + 10;
		}
		return val;
	}

}
