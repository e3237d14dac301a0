package com.qx.wz.storage.bean;

/**
 * One stored waypoint row: its database id and serialized JSON.
 */
public final class WaypointRecord
{
	private long id;
	private String json;

	/**
	 * Nothing changes a record after it is built: the class is final and has no setters.
	 */
	public WaypointRecord(final long id, final String json)
	{
		this.id = id;
		this.json = json;
	}

	public final long getId()
	{
		return id;
	}

	public final String getJson()
	{
		return json;
	}
}
