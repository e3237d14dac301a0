/*
 * Platform Location that carries extra state through a Parcel: location type, mode, status, start
 * time, tag, a base location, time offset, labels, interval and level. writeToParcel and the
 * CREATOR's readFromParcel share one fixed order: provider, this location's fields, the scalar
 * fields, the base location's fields, time offset, labels, interval, level. writeLocation and
 * readLocation encode the shared Location fields symmetrically, and clone uses copyLocation to
 * copy those same fields without a Parcel.
 */
package com.cyrenex.android.common.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrenex.android.common.util.LocationEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 可序列化的Location
 *
 */
public final class ParcelableLocation extends Location implements Parcelable {

	private int locationType = LocationEnum.LOCATION_OUTDOOR.getValue();// 默认值室外

	private int mode = 1;// 默认值

	private int status = -9999;// 默认值

	private long startTime;

	private String tag;

	/**
	 * Null until set; a parcel round trip never leaves it null, because writeToParcel always
	 * writes some location in this slot.
	 */
	private Location baseLocation;

	private long timeOffset;

	/**
	 * A null list is written as an empty one.
	 */
	private List<String> labels;

	private long interval;

	private int level;

	public static final Parcelable.Creator<ParcelableLocation> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<ParcelableLocation>() {
			@Override
			public ParcelableLocation createFromParcel(Parcel in) {
				return readFromParcel(in);
			}

			@Override
			public ParcelableLocation[] newArray(int size) {
				return new ParcelableLocation[size];
			}

			private ParcelableLocation readFromParcel(Parcel in) {
				// The provider is read first to match writeToParcel.
				ParcelableLocation location = new ParcelableLocation(in.readString());
				readLocation(location, in);
				location.setLocationType(in.readInt());
				location.setMode(in.readInt());
				location.setStatus(in.readInt());
				location.setStartTime(in.readLong());
				location.setTag(in.readString());
				// The parcel always holds a base location, so one is always rebuilt here; the
				// base's own provider is not written, so it takes the outer provider.
				ParcelableLocation base = new ParcelableLocation(location.getProvider());
				readLocation(base, in);
				location.baseLocation = base;
				location.setTimeOffset(in.readLong());
				// A freshly built location has null labels, so this branch always runs;
				// readStringList fills the list it is given.
				if (location.getLabels() == null) {
					location.setLabels(new ArrayList<String>());
				}
				in.readStringList(location.getLabels());
				location.setInterval(in.readLong());
				location.setLevel(in.readInt());
				return location;
			}

			private void readLocation(ParcelableLocation location, Parcel in) {
				location.setTime(in.readLong());
				// 方法不存在时跳过
				try {
					// The setter lookup must succeed exactly when the getter lookup in
					// writeLocation did, or the nanos long shifts every later field.
					Method getElapsedRealtimeNanos = location.getClass().getMethod("setElapsedRealtimeNanos", long.class);
					if (getElapsedRealtimeNanos != null) {
						location.setElapsedRealtimeNanos(in.readLong());
					}
				} catch (Exception e) {
				}

				location.setLatitude(in.readDouble());
				location.setLongitude(in.readDouble());
				location.setAltitude(in.readDouble());
				location.setSpeed(in.readFloat());
				location.setBearing(in.readFloat());
				location.setAccuracy(in.readFloat());
				location.setExtras(in.readBundle());
			}
		};
	}
	
	public ParcelableLocation(String provider) {
		super(provider);
	}

	public final Location getBaseLocation() {
		return baseLocation;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setTimeOffset(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	public final List<String> getLabels() {
		return labels;
	}

	public final void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public final void setInterval(long interval) {
		this.interval = interval;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 将location的属性写入到parcel中
	 * 
	 * @param out
	 * @param location
	 */
	private static void writeLocation(Parcel out, Location location) {
		out.writeLong(location.getTime());
		// 方法不存在时跳过
		try {
			// When the lookup throws, the catch skips the nanos value, and readLocation skips it
			// the same way.
			Method getElapsedRealtimeNanos = location.getClass().getMethod("getElapsedRealtimeNanos");
			if (getElapsedRealtimeNanos != null) {
				out.writeLong(location.getElapsedRealtimeNanos());
			}
		} catch (Exception e) {
		}

		out.writeDouble(location.getLatitude());
		out.writeDouble(location.getLongitude());
		out.writeDouble(location.getAltitude());
		out.writeFloat(location.getSpeed());
		out.writeFloat(location.getBearing());
		out.writeFloat(location.getAccuracy());
		out.writeBundle(location.getExtras());
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(getProvider());
		writeLocation(out, this);
		out.writeInt(locationType);
		out.writeInt(mode);
		out.writeInt(status);
		out.writeLong(startTime);
		out.writeString(tag);
		// Without a base location this location's own fields fill the slot, so the reader always
		// finds one.
		writeLocation(out, baseLocation != null ? baseLocation : this);
		out.writeLong(timeOffset);
		// After reading, labels is therefore an empty list rather than null.
		if (labels == null) {
			out.writeStringList(new ArrayList<String>());
		} else {
			out.writeStringList(labels);
		}
		out.writeLong(interval);
		out.writeInt(level);
	}

	/**
	 * 属性拷贝
	 * 
	 * @param dest
	 * @param src
	 */
	private static void copyLocation(Location dest, Location src) {
		// Copies the same fields that writeLocation writes, directly between objects, and copies
		// elapsed nanos only when the setter lookup succeeds.
		dest.setTime(src.getTime());
		try {
			if (dest.getClass().getMethod("setElapsedRealtimeNanos", long.class) != null) {
				dest.setElapsedRealtimeNanos(src.getElapsedRealtimeNanos());
			}
		} catch (Exception e) {
		}
		dest.setLatitude(src.getLatitude());
		dest.setLongitude(src.getLongitude());
		dest.setAltitude(src.getAltitude());
		dest.setSpeed(src.getSpeed());
		dest.setBearing(src.getBearing());
		dest.setAccuracy(src.getAccuracy());
		dest.setExtras(src.getExtras());
	}

	@Override
	public final Object clone() {
		// The provider goes through the constructor because copyLocation does not copy it.
		ParcelableLocation location = new ParcelableLocation(this.getProvider());
		ParcelableLocation.copyLocation(location, this);
		location.locationType = this.locationType;
		location.mode = this.mode;
		location.status = this.status;
		location.startTime = this.startTime;
		location.tag = this.tag;
		if (baseLocation != null) {
			// The base copy is a plain Location, not a ParcelableLocation, and it keeps the base's
			// own provider.
			Location parcelableLocation = new Location(baseLocation.getProvider());
			ParcelableLocation.copyLocation(parcelableLocation, baseLocation);
			location.baseLocation = parcelableLocation;
		}
		location.timeOffset = this.timeOffset;
		if (labels != null) {
			// A new list keeps label edits on the clone separate; the strings themselves are
			// shared.
			location.labels = new ArrayList<String>(labels);
		}
		location.interval = this.interval;
		location.level = this.level;
		return location;
	}
}
