package com.melritra.name.springindicator.Activity;

import java.io.File;

/**
 * Turns a picked file's location into a File.
 */
public class Upload {

	public static File getFilePath(String filePath, String fileName) {
		return new File(filePath + fileName);
	}
}
