/*
 * Checks that FileManager.getDetail, reading a detail page as a UTF-8 stream, returns an archive
 * link's address, or null when none is found.
 */
package com.lin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class FileManagerTest {
	private static String detail(String page) throws Exception {
		return FileManager.getDetail(new ByteArrayInputStream(page.getBytes("UTF-8")));
	}

	@Test
	public void findsTheFirstArchiveLinkOfADetailPage() throws Exception {
		// Of three links, the expected address is the second: the first ends in .html, and the
		// third is single-quoted and comes later.
		assertEquals("http://roms.example/roms/Mega Man.rar", detail("<a href=\"http://roms.example/x.html\">洛克人</a>"
				+ "<a href=\"http://roms.example/roms/Mega Man.rar\">下载</a><a href='http://roms.example/b.rar'>"));
		// A page whose only link ends in .zip yields null.
		assertNull(detail("<html><a href=\"http://roms.example/roms/Mega Man.zip\">下载</a></html>"));
	}
}
