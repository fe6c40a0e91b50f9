package com.calvirio.eng.Receiver;

import res.StringRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.support.LoadingOverlay;

/**
 * With the no-argument constructor the callback stays null, so the download-complete toast appears
 * but no overlay is hidden.
 */
public class FileDownloadReceiver extends BroadcastReceiver
{

	public LoadingOverlay callback = null;

	public FileDownloadReceiver ()
	{

	}

	public FileDownloadReceiver (LoadingOverlay callback)
	{
		this.callback = callback;
	}

	@Override
	public void onReceive (final Context context, Intent intent)
	{
		if (callback != null)
		{
			callback.hide();
		}

		Toast.makeText (context, StringRes.downloadComplete, Toast.LENGTH_SHORT).show ();
	}

}
