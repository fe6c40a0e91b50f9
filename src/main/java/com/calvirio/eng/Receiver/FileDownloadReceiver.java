package com.calvirio.eng.Receiver;

import res.StringRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.support.LoadingOverlay;

/**
 * With the no-argument constructor the loader stays null, so the download-complete toast appears
 * but no overlay is hidden.
 */
public class FileDownloadReceiver extends BroadcastReceiver
{

	public LoadingOverlay loader = null;

	public FileDownloadReceiver ()
	{

	}

	public FileDownloadReceiver (LoadingOverlay loader)
	{
		this.loader = loader;
	}

	@Override
	public void onReceive (final Context context, Intent intent)
	{
		if (loader != null)
		{
			loader.hide();
		}

		Toast.makeText (context, StringRes.downloadComplete, Toast.LENGTH_SHORT).show ();
	}

}
