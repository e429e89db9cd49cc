/*
 * Listens for download broadcasts and, when one carries the id stored in Game3.downloadId, asks
 * the held InstallerGame3 to open the finished file as an Android package. Game3.downloadId and
 * Game3.dlMg must be set before the broadcast arrives.
 */
package com.alvito.libgame3;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;

final class DownloadReceiver extends BroadcastReceiver
{
	final InstallerGame3 installer;

	DownloadReceiver(InstallerGame3 installer)
	{
		this.installer = installer;
	}

	// **** Broadcast Receiver **** //
	public final void onReceive(final Context context, final Intent intent)
	{
		// Broadcasts for any other download carry a different id and are ignored here.
		final long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
		if (Game3.downloadId == downloadId)
		{
			Cursor cursor = Game3.dlMg.query(new DownloadManager.Query().setFilterById(Game3.downloadId));
			if (cursor.moveToFirst())
			{
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status)
				{
				case DownloadManager.STATUS_SUCCESSFUL:
					File mFile;
					Uri mUri;
					// API levels above 10 read the local file path column, while older ones parse
					// the local URI column and take its path.
					if (android.os.Build.VERSION.SDK_INT > 10)
					{
						String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						mFile = new File(filename);
					}
					else
					{
						String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						mUri = Uri.parse(filename);
						mFile = new File(mUri.getPath());
					}
					Intent ii = new Intent();
					ii.setAction(android.content.Intent.ACTION_VIEW);
					ii.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
					installer.startActivityForResult(ii, 9999);

				default:
					break;
				}
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
	}

}
