/*
 * Helpers for game files: pulling the first .rar link out of a fetched page, extracting the first
 * .nes entry of a RAR archive into a folder, and copying a file under a new name. getDetail and
 * fileCopy both move bytes with the private copy loop at the bottom.
 */
package com.lin.util;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileManager {
	private static final Pattern RAR_LINK = Pattern.compile(
			"href\\s*=\\s*[\"']?(https?://[^\"'>]*?\\.rar)[\"'>\\s]",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 从详情页取得压缩包地址
	 */
	public static String getDetail(InputStream is) throws IOException {
		// The whole page is buffered in memory. The input stream is closed even if reading fails.
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try {
			copy(is, page);
		} finally {
			is.close();
		}
		Matcher m = RAR_LINK.matcher(page.toString("UTF-8"));
		return m.find() ? m.group(1) : null;
	}

	/**
	 * 解压rar，返回其中的nes文件路径
	 */
	public static String unrar(String archive, String destDir) {
		Archive rar = null;
		try {
			rar = new Archive(new File(archive));
			for (FileHeader header : rar.getFileHeaders()) {
				// Backslashes become slashes so that getName drops the folder part:
				// games\Mario.NES becomes Mario.NES, which passes the case-insensitive extension
				// test below.
				String name = new File(header.getFileName().replace('\\', '/')).getName();
				if (!header.isDirectory() && name.toLowerCase().endsWith(".nes")) {
					File out = new File(destDir, name);
					OutputStream os = new FileOutputStream(out);
					try {
						rar.extractFile(header, os);
					} finally {
						os.close();
					}
					// Returning here still runs the finally below, so the archive is closed. Any
					// exception is printed and the method returns null.
					return out.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rar != null) {
				try {
					rar.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 复制文件到目录，以新名字加原扩展名保存
	 */
	public static void fileCopy(String from, String toDir, String newName) throws IOException {
		// The extension counts only if the last dot comes after the last slash. /sd/a.nes gives
		// .nes, while /sd/v1.0/rom gives an empty extension.
		String ext = from.lastIndexOf('.') > from.lastIndexOf('/') ? from.substring(from.lastIndexOf('.')) : "";
		InputStream in = new FileInputStream(from);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(toDir, newName + ext));
			copy(in, out);
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
