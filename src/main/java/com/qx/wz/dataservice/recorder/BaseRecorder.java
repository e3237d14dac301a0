package com.qx.wz.dataservice.recorder;

import android.content.Context;

import com.qx.wz.db.LogDatabase;

/**
 * Base of the recorders: each writes into the shared log database, from which its uploader sends.
 */
public class BaseRecorder
{
	protected LogDatabase logDatabase;

	public BaseRecorder(final Context context)
	{
		// Every recorder gets the same database instance for this context.
		logDatabase = LogDatabase.getInstance(context);
	}
}
