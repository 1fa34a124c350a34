package com.melritra.name.springindicator.Activity;

import android.net.Uri;

import java.io.File;

/**
 * Turns a picked file's location, percent-encoded as Uri text, into a File.
 */
public class Upload {

	public static File getFilePath(String filePath, String fileName) {
		return new File(Uri.decode(filePath + fileName));
	}
}
