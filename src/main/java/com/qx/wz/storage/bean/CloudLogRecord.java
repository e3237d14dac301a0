/*
 * Holds one cloudLog row's id and JSON text, as built by queryCloudLogs and used by
 * deleteCloudLogs for its id range.
 */
package com.qx.wz.storage.bean;

public final class CloudLogRecord
{
	private long id;
	private String json;

	public CloudLogRecord()
	{
		super();
	}

	public CloudLogRecord(final long id, final String json)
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
