/*
 * Stateless helpers that wrap Context folders, Apache Commons IO and the zip stream, plus two
 * AlertDialog builders that run optional Runnables. unzipFile reports completion through a
 * java.util.Observer. readAssetText and deleteFile turn failure into null or false instead of
 * throwing.
 */
package com.brirelin.template;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import org.apache.commons.io.FileUtils;
import org.zalteno.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for assets, storage folders, zip files, stars and dialogs.
 */
public class AppUtils {

	private static final int MAX_STARS = 3;

	/**
	 * Returns null when the asset cannot be read.
	 */
	public static String readAssetText(Context context, String name) {
		// Declared outside the try so that the finally block can close it. When open fails, it is
		// still null at that point.
		InputStream input = null;
		try {
			input = context.getAssets().open(name);
			return StreamUtils.readToString(input, Charset.forName("UTF-8"));
		} catch (IOException e) {
			Log.e("varrav_tmplt", "cannot readAssetText name:" + name + " e:" + e);
			return null;
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}

	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * The external cache folder DownloadManager writes into; null while no external storage is
	 * available.
	 */
	public static File getCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * null while no external storage is available.
	 */
	public static File getStorageDir(Context context) {
		return context.getExternalFilesDir(null);
	}

	/**
	 * Downloaded levels lie in the files dir, like level packs, so the pack loader finds them too.
	 */
	public static File getLevelsDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * Deletes a file or a folder with everything in it.
	 */
	public static boolean deleteFile(File file) {
		// Never throws. It returns false when nothing was deleted, including for a null or missing
		// file.
		return FileUtils.deleteQuietly(file);
	}

	/**
	 * Unzips zipPath into the folder dirPath, then calls observer.update(null, dirPath).
	 */
	public static void unzipFile(String zipPath, String dirPath, Observer observer) throws IOException {
		// Opened before the try, so a missing zip throws IOException while there is nothing to
		// close yet.
		ZipInputStream zip = new ZipInputStream(FileUtils.openInputStream(new File(zipPath)));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Entry names are relative paths resolved against dirPath, so nested folders are
				// recreated below it.
				File file = new File(dirPath, entry.getName());
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(file);
				} else {
					// openOutputStream creates missing parent folders, so a file entry that comes
					// before its folder entry is still written.
					OutputStream output = FileUtils.openOutputStream(file);
					try {
						// Copies only the current entry: the zip stream ends at the entry's end,
						// and getNextEntry moves on to the next one.
						StreamUtils.copy(zip, output);
					} finally {
						StreamUtils.closeQuietly(output);
					}
				}
			}
		} finally {
			StreamUtils.closeQuietly(zip);
		}
		// Reached only when every entry was written. Any IOException skips this callback and goes
		// to the caller.
		observer.update(null, dirPath);
	}

	/**
	 * A pack's progress from 0 to 1 as 0 to 3 stars; only full progress gives 3.
	 */
	public static int progressToStars(float progress) {
		// Truncates the product. For example, 0.5 gives 1.5, which is 1 star; 0.99 gives 2.97,
		// which is 2; 1.0 gives 3. A value above 1 gives more than 3.
		return (int) (progress * MAX_STARS);
	}

	/**
	 * Either action may be null, in which case that button only closes the dialog.
	 */
	public static void showConfirmDialog(Context context, String title, String message, final Runnable actionYes, final Runnable actionNo, String yes, String no) {
		// Cancelling with back or an outside tap runs neither action.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionYes != null) actionYes.run();
					}
				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionNo != null) actionNo.run();
					}
				})
				.show();
	}

	/**
	 * A single button. A null action just closes the dialog.
	 */
	public static void showInfoDialog(Context context, String title, String message, final Runnable actionOk, String ok) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionOk != null) actionOk.run();
					}
				})
				.show();
	}
}
