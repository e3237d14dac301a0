/*
 * Stores waypoint, cloud-log and network-flow records in one SQLite file through a process-wide
 * singleton. Its single writable connection is opened on the first getInstance call. Waypoints and
 * cloud logs are kept as opaque JSON text, read back in batches in id order and deleted by the id
 * range of a batch. Network flow is kept in columns and summed per track and category. Every
 * public data method is synchronized on the instance, so calls from several threads run one at a
 * time over the shared connection.
 */
package com.qx.wz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qx.wz.storage.bean.CloudLogRecord;
import com.qx.wz.storage.bean.WaypointRecord;

import java.util.ArrayList;
import java.util.List;

public final class LogDatabase extends SQLiteOpenHelper
{
	/**
	 * Created lazily under the class lock; only the Context passed on the first call is used.
	 */
	private static LogDatabase instance;

	private SQLiteDatabase database;

	private LogDatabase(final Context context)
	{
		super(context, "wz.db", null, 2);
	}

	public synchronized static LogDatabase getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new LogDatabase(context);
			// Opening the writable database here runs onCreate or onUpgrade as needed and keeps
			// the connection for all later calls.
			instance.database = instance.getWritableDatabase();
		}
		return instance;
	}

	@Override
	public final void onCreate(final SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS waypoint ( id INTEGER PRIMARY KEY AUTOINCREMENT, json_value TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS cloudLog ( id INTEGER PRIMARY KEY AUTOINCREMENT, json_value TEXT);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS networkFlow ( id INTEGER PRIMARY KEY AUTOINCREMENT, appKey TEXT, device_id TEXT, ntrip_user_id INTEGER, track_id INTEGER, category TEXT, flow_size INTEGER, extra TEXT );");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
		// Any version increase drops all three tables and recreates them, so stored rows are lost
		// on upgrade.
		if (oldVersion < newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS waypoint");
			db.execSQL("DROP TABLE IF EXISTS cloudLog");
			db.execSQL("DROP TABLE IF EXISTS networkFlow");
			onCreate(db);
		}
	}

	public final synchronized long insertWaypoint(final String json)
	{
		final ContentValues contentValues = new ContentValues();
		contentValues.put("json_value", json);
		return database.insert("waypoint", null, contentValues);
	}

	public final synchronized List<WaypointRecord> queryWaypoints(final int limit)
	{
		final List<WaypointRecord> records = new ArrayList<WaypointRecord>();
		// Rows come oldest-first by autoincrement id, with at most limit of them.
		final Cursor cursor = database.rawQuery("SELECT * FROM waypoint ORDER BY ID LIMIT ?", new String[]
		{ String.valueOf(limit) });
		while (cursor.moveToNext())
		{
			final long id = cursor.getLong(cursor.getColumnIndex("id"));
			final String json = cursor.getString(cursor.getColumnIndex("json_value"));
			records.add(new WaypointRecord(id, json));
		}
		cursor.close();
		return records;
	}

	public final synchronized void deleteWaypoints(final List<WaypointRecord> records)
	{
		if (records == null || records.isEmpty())
		{
			return;
		}
		// The delete assumes the list is in ascending id order, as queryWaypoints returns it.
		// Because that query takes the lowest ids, the range holds only those rows. For example,
		// ids 5, 6 and 9 delete 5 through 9, and 7 and 8 cannot exist, or they would have been
		// returned.
		final long startId = records.get(0).getId();
		final long endId = records.get(records.size() - 1).getId();
		database.delete("waypoint", "id >= ? and id <= ?", new String[]
		{ String.valueOf(startId), String.valueOf(endId) });
	}

	public final synchronized long insertCloudLog(final String json)
	{
		final ContentValues contentValues = new ContentValues();
		contentValues.put("json_value", json);
		return database.insert("cloudLog", null, contentValues);
	}

	public final synchronized List<CloudLogRecord> queryCloudLogs(final int limit)
	{
		final List<CloudLogRecord> records = new ArrayList<CloudLogRecord>();
		final Cursor cursor = database.rawQuery("SELECT * FROM cloudLog ORDER BY ID LIMIT ?", new String[]
		{ String.valueOf(limit) });
		while (cursor.moveToNext())
		{
			final long id = cursor.getLong(cursor.getColumnIndex("id"));
			final String json = cursor.getString(cursor.getColumnIndex("json_value"));
			records.add(new CloudLogRecord(id, json));
		}
		cursor.close();
		return records;
	}

	public final synchronized void deleteCloudLogs(final List<CloudLogRecord> records)
	{
		if (records == null || records.isEmpty())
		{
			return;
		}
		// Same id-range rule as deleteWaypoints, applied to the cloudLog table.
		final long startId = records.get(0).getId();
		final long endId = records.get(records.size() - 1).getId();
		database.delete("cloudLog", "id >= ? and id <= ?", new String[]
		{ String.valueOf(startId), String.valueOf(endId) });
	}

	public final synchronized long insertNetworkFlow(final String appKey, final String deviceId, final long trackId,
			final String category, final long flowSize, final String extra)
	{
		final ContentValues contentValues = new ContentValues();
		// ntrip_user_id is always written as 0.
		contentValues.put("ntrip_user_id", 0);
		contentValues.put("appKey", appKey);
		contentValues.put("device_id", deviceId);
		contentValues.put("track_id", trackId);
		contentValues.put("category", category);
		contentValues.put("flow_size", flowSize);
		contentValues.put("extra", extra);
		return database.insert("networkFlow", null, contentValues);
	}

	public final synchronized List<Long> queryTrackIds()
	{
		final List<Long> trackIds = new ArrayList<Long>();
		// Each track id appears once, however many flow rows or categories it has.
		final Cursor cursor = database.rawQuery("SELECT DISTINCT track_id FROM networkFlow", new String[0]);
		while (cursor.moveToNext())
		{
			final long trackId = cursor.getLong(cursor.getColumnIndex("track_id"));
			trackIds.add(trackId);
		}
		cursor.close();
		return trackIds;
	}

	public final synchronized long sumFlowSize(final long trackId, final String category)
	{
		long flowSizeSum = 0;
		// The aggregate query returns one row even when nothing matches, and in that case SUM
		// yields SQL NULL.
		final Cursor cursor = database.rawQuery("SELECT sum(flow_size) as flow_sizes FROM networkFlow WHERE track_id = ? and category = ?", new String[]
		{ String.valueOf(trackId), category });
		if (cursor.moveToNext())
		{
			flowSizeSum = cursor.getLong(cursor.getColumnIndex("flow_sizes"));
		}
		cursor.close();
		return flowSizeSum;
	}

	public final synchronized void deleteTrack(final long trackId)
	{
		// Removes every flow row of the track across all categories.
		database.delete("networkFlow", "track_id = ?", new String[]
		{ String.valueOf(trackId) });
	}
}
