/*
 * Empties a book's folder on its own thread. It deletes each plain file directly inside the
 * folder, then the folder itself, which works only if nothing else remains. Any exception ends the
 * run silently.
 */
package com.norrobex.bookshelf;

import java.io.File;

/**
 * 文件删除线程
 *
 */
final class FileDeleteThread extends Thread {
	final BookshelfManager manager;
	final File dir;
	final String dirPath;
	
	FileDeleteThread(BookshelfManager BookshelfManager, File dirFile, String dirPathString) {
		super();
		manager = BookshelfManager;
		dir	= dirFile;
		dirPath = dirPathString;
	}

	@Override
	public final void run() {
		try{
			String[] fileList	= dir.list();
			for (int i = 0; i < fileList.length; i++) {
				File temp;
				// A separator is added only when the path does not already end with one.
				if (dirPath.endsWith(File.separator)) {
					temp = new File(dirPath + fileList[i]);
				} else {
					temp = new File(dirPath + File.separator + fileList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
			}
			dir.getAbsoluteFile().delete();
		}catch(Exception e){}
	}
}
