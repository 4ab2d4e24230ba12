/*
 * Copies a file through a 1444-byte buffer, but only when the target path does not exist yet, and
 * treats an existing target as success. The method returns false when the source is missing or any
 * step throws. The closeQuietly helper releases both streams in the finally block and reports
 * close errors without throwing them.
 */
package com.iflytek.hi_panda_parent.utility;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 文件拷贝工具类
public class FileCopyUtil {

	// 如果目标文件不存在则文件拷贝
	public static boolean copyFile(String sourceFilePath, String targetFilePath) {
		InputStream inputStream = null;
		FileOutputStream fs = null;
		try {
			File targetFile = new File(targetFilePath);
			// An existing target returns true before any stream opens, so repeat calls never
			// overwrite it.
			if (targetFile.exists()) {
				// 已经有文件了，不需要再拷贝
				return true;
			}
			File sourceFile = new File(sourceFilePath);
			if (sourceFile.exists()) {

				inputStream = new FileInputStream(sourceFilePath);
				fs = new FileOutputStream(targetFilePath);
				byte[] buffer = new byte[1444];
				int byteRead = 0;
				int bytesCopied = 0;
				// Each read fills up to 1444 bytes, and the running total is printed per chunk;
				// for a 3000-byte file this prints 1444, 2888 and 3000.
				while ((byteRead = inputStream.read(buffer)) != -1) {
					bytesCopied += byteRead;
					System.out.println(bytesCopied);
					fs.write(buffer, 0, byteRead);
				}
				inputStream.close();
				fs.close();

				return true;
			}

		} catch (Exception e) {
			// Any failure while opening, reading or writing returns false, and the finally block
			// still closes whatever was opened.
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			return false;

		} finally {
			closeQuietly(inputStream);
			closeQuietly(fs);
		}
		// Reached only when the source does not exist, so a missing source returns false
		// without copying.
		return false;

	}

	/**
	 * An IOException on close is printed rather than thrown, so cleanup does not replace the
	 * caller's return value.
	 */
	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
