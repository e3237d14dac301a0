/*
 * Record for add-on block three under control code 12. It holds a record number, a position
 * (longitude, latitude, altitude as doubles) and an attitude (roll, pitch, yaw as floats). The
 * only constructor passes all seven values through their setters, so the zero initialisers on the
 * fields are always overwritten. Every value can be changed later through its setter.
 */
package com.nortetor.open.api.telemetry;

public class TXGAddOn3Data extends TXGTelemetryBase {
	private int nRecNo = 0;
	private double dRecLongitude = 0;
	private double dRecLatitde = 0;
	private double dRecAltitude = 0;
	private float fRecRoll = 0;
	private float fRecPitch = 0;
	private float fRecYaw = 0;

    /**
     * Parameters follow the field order: record number, then the three position values, then roll,
     * pitch and yaw.
     */
    public TXGAddOn3Data(int nRecNo,
                         double Longitude,
                         double Latitde,
                         double Altitude,
                         float Roll,
                         float Pitch,
                         float Yaw) {
        setnRecNo(nRecNo);
        setdRecLongitude(Longitude);
        setdRecLatitde(Latitde);
        setdRecAltitude(Altitude);
        setfRecRoll(Roll);
        setfRecPitch(Pitch);
        setfRecYaw(Yaw);

    }

    @Override
    public int getControl() {
        return 12;
    }

	public int getnRecNo() {
		return nRecNo;
	}

	public void setnRecNo(int nRecNo) {
		this.nRecNo = nRecNo;
	}

    public double getdRecLongitude() {
		return dRecLongitude;
	}

	public void setdRecLongitude(double dRecLongitude) {
		this.dRecLongitude = dRecLongitude;
	}

	public double getdRecLatitde() {
		return dRecLatitde;
	}

	public void setdRecLatitde(double dRecLatitde) {
		this.dRecLatitde = dRecLatitde;
	}

	public double getdRecAltitude() {
		return dRecAltitude;
	}

	public void setdRecAltitude(double dRecAltitude) {
		this.dRecAltitude = dRecAltitude;
	}

	public float getfRecRoll() {
		return fRecRoll;
	}

	public void setfRecRoll(float fRecRoll) {
		this.fRecRoll = fRecRoll;
	}

	public float getfRecPitch() {
		return fRecPitch;
	}

	public void setfRecPitch(float fRecPitch) {
		this.fRecPitch = fRecPitch;
	}

	public float getfRecYaw() {
		return fRecYaw;
	}

	public void setfRecYaw(float fRecYaw) {
		this.fRecYaw = fRecYaw;
	}

	@Override
    public String toString() {
        // Prints only the label "AddOn 3:" and none of the values, so logs do not show this
        // record's contents.
        return "AddOn 3:";
    }
}
