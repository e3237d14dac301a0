/*
 * Outdoor location that adds four things to a platform Location: a technique id, a solution flag,
 * an optional unprocessed original location and a string map of extra data. writeToParcel and the
 * CREATOR's readFromParcel must agree on one field order: provider, the base location fields,
 * technique, flag id, extra map, then a 0/1 marker followed by the original location when the
 * marker is 1. writeLocation and readLocation encode the shared Location fields the same way on
 * each side. clone gives the copy its own map and original location, and compareTo orders by fix
 * time.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 室外标准位置信息类
 */
@SuppressWarnings("All")
public class  WzOutLocation extends WzLocation {

    public static String FIX_QUALITY = "fixQuality";

    public static String SATELLITES_IN_USE = "SATELLITES_IN_USE";

    public static String CN0_GREAT_THAN_40 = "CN0_GREAT_THAN_40";

    public static String BEIDOU_IN_USE = "BEIDOU_IN_USE";

    public static String HORIZONTAL_DILUTION = "HORIZONTAL_DILUTION";

    public static String DGPS_AGE = "DGPS_AGE";

    public static String QUALITY_FLAG = "QUALITY_FLAG";

    public static String ERROR_FLAG = "ERROR_FLAG";

    public static String GNSS_CPU = "GNSS_CPU";

    public static String INS_CPU = "INS_CPU";

    public static String LIVE_COUNT = "LIVE_COUNT";

    public static String ACCURACY_RANGE = "ACCURACY_RANGE";

    /**
     * Defaults to the GNSS id, 1; setTech accepts any int, not only WzLocationTech ids.
     */
    private int mTech = WzLocationTech.GNSS.getId();

    /**
     * NONE has id 0, which writeToParcel writes when no flag was ever set.
     */
    private SolutionFlag mSolutionFlag = SolutionFlag.NONE;



    private Location mOriginalLocation;// 未处理的原始位置
    private Map<String, String> mExtraMap;

    /**
     * 位置技术类型
     *
     * @param tech
     */
    public void setTech(int tech) {
        mTech = tech;
    }

    /**
     * 解算标记
     *
     * @param solutionFlag
     */
    public void setSolutionFlag(SolutionFlag solutionFlag) {
        this.mSolutionFlag = solutionFlag;
    }

    /**
     * 设置原始位置
     *
     * @param l
     */
    public void setOriginalLocation(Location l) {
        mOriginalLocation = l;
    }

    /**
     * 设置拓展数据
     *
     * @param extraMap
     */
    public void setExtraMap(Map<String, String> extraMap) {
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // here.
        mExtraMap = extraMap;
    }

    /**
     * 获取原始位置
     *
     * @return 原始位置
     */
    public Location getOriginalLocation() {
        return mOriginalLocation;
    }

    /**
     * 获取拓展信息
     *
     * @return 拓展信息
     */
    public Map<String, String> getExtraMap() {
        return mExtraMap;
    }

    public WzOutLocation(String provider) {
        super(provider);
    }

    /**
     * The Location copy constructor copies the fields of l, and the original location and extra
     * map stay null.
     */
    public WzOutLocation(Location l) {
        this(l, null);
    }

    public WzOutLocation(Location l, Location mOriginalLocation) {
        this(l, mOriginalLocation, null);
    }

    public WzOutLocation(Location l, Location mOriginalLocation,
                         Map<String, String> mExtraMap) {
        super(l);
        this.mOriginalLocation = mOriginalLocation;
        this.mExtraMap = mExtraMap;
    }

    /**
     * Writes time, then elapsed-realtime nanos only when the getter can be looked up, then
     * latitude, longitude, altitude, speed, bearing, accuracy and extras; readLocation must read
     * in exactly this order.
     */
    private void writeLocation(Parcel out, Location location) {
        out.writeLong(location.getTime());
        // 方法不存在时跳过
        try {
            // getMethod throws NoSuchMethodException when the method is absent, and the empty
            // catch then skips the nanos value; readLocation makes the same choice through its own
            // lookup.
            Method getElapsedRealtimeNanos = location.getClass().getMethod(
                    "getElapsedRealtimeNanos");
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

    public static final Parcelable.Creator<WzOutLocation> CREATOR = new Parcelable.Creator<WzOutLocation>() {
        @Override
        public WzOutLocation createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public WzOutLocation[] newArray(int size) {
            return new WzOutLocation[size];
        }

        // Mirror of writeLocation; reading a different count of longs than was written would shift
        // every later field.
        private void readLocation(Location location, Parcel in) {
            location.setTime(in.readLong());
            // 方法不存在时跳过
            try {
                Method getElapsedRealtimeNanos = location.getClass().getMethod(
                        "setElapsedRealtimeNanos", long.class);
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

        private WzOutLocation readFromParcel(Parcel in) {
            // The provider string comes first because writeToParcel writes getProvider before
            // anything else.
            final WzOutLocation location = new WzOutLocation(in.readString());
            readLocation(location, in);
            location.setTech(in.readInt());
            // SolutionFlag.valueOf(int) throws IllegalArgumentException for an id with no
            // constant, so the parcel must hold one of the ids 0 to 10.
            location.setSolutionFlag(SolutionFlag.valueOf(in.readInt()));
            location.setExtraMap(in.readHashMap(getClass().getClassLoader()));

            // The marker written by writeToParcel is 1 when an original location follows and 0
            // when none does.
            int size = in.readInt();
            if (size == 1) {
                // The original's provider is not in the parcel, so after reading it is always
                // GPS_PROVIDER.
                location.setOriginalLocation(new Location(LocationManager.GPS_PROVIDER));
                readLocation(location.getOriginalLocation(), in);
            }
            return location;
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getProvider());
        writeLocation(out, this);
        out.writeInt(mTech);
        out.writeInt(mSolutionFlag.getId());
        out.writeMap(mExtraMap);

        if (mOriginalLocation == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            writeLocation(out, mOriginalLocation);
        }
    }

    @Override
    public Object clone() {
        // The copy constructor carries the base Location fields, and the fields of this class are
        // set by hand below.
        WzOutLocation loc = new WzOutLocation(this);
        loc.setTech(this.mTech);
        loc.setSolutionFlag(this.mSolutionFlag);

        if (this.mExtraMap != null) {
            // A new HashMap keeps edits to the clone's map away from this object's map; the
            // strings themselves are shared.
            loc.setExtraMap(new HashMap<String, String>(mExtraMap));
        }

        if (this.mOriginalLocation != null) {
            // The copy is a plain Location even if the source original was a subclass.
            loc.setOriginalLocation(new Location(mOriginalLocation));
        }
        return loc;
    }

    @Override
    public int compareTo(Object o) {
        // Returns the time difference cast to int: a time of 1000 against 1500 gives -500, so
        // earlier fixes sort first.
        if (o instanceof WzOutLocation) {
            WzOutLocation loc = (WzOutLocation) o;
            return (int) (this.getTime() - loc.getTime());
        }
        // Any other object, null included, gives -1.
        return -1;
    }

    /**
     * 解算标准
     */
    public enum SolutionFlag {
        NONE(0, "NONE"),
        FIX(1, "FIX"),
        FLOAT(2, "FLOAT"),
        SBAS(3, "SBAS"),
        DGPS(4, "DGPS"),
        SINGLE(5, "SINGLE"),
        PPP(6, "PPP"),
        DR(7, "DR"),
        INTERNAL(8, "INTERNAL"),
        WALKINERTIAL(9, "WALKINERTIAL"),
        FORCEINERTIAL(10, "FORCEINERTIAL");

        private final int mId;
        private final String mName;

        SolutionFlag(int id, String name) {
            this.mId = id;
            this.mName = name;
        }

        public final int getId() {
            return mId;
        }

        /**
         * Linear search by id, so 4 gives DGPS and an unknown id throws; taking an int keeps it
         * apart from the generated valueOf(String).
         */
        public static SolutionFlag valueOf(int value) {
            for (SolutionFlag t : values()) {
                if (t.mId == value) {
                    return t;
                }
            }

            throw new IllegalArgumentException();
        }
    }
}
