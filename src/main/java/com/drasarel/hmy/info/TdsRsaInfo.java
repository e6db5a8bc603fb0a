/*
 * Holds one measurement record as string fields and makes it Parcelable so Android can pass it
 * between components. writeToParcel writes all 59 fields as strings in one fixed sequence, and
 * CREATOR.createFromParcel reads them back into a fresh instance in that same sequence. The parcel
 * carries no field names, so position alone decides which value lands in which field. Field
 * declaration order does not matter; only the two method bodies must agree.
 */
package com.drasarel.hmy.info;

import android.os.Parcel;
import android.os.Parcelable;

public class TdsRsaInfo implements Parcelable{
	
	public String sex;
	public String b1;
	public String b2;
	public String b3;
	public String b4;
	public String b5;
	public String b6;
	public String b7;
	public String b8;
	public String b9;
	public String b10;
	public String b11;
	public String b12;
	
	public String l01;
	public String l02;
	public String l03;
	public String l04;
	public String l05;
	public String l06;
	public String l07;
	public String l08;
	public String l09;
	public String l10;
	public String l11;
	public String l12;
	
	public String r01;
	public String r02;
	public String r03;
	public String r04;
	public String r05;
	public String r06;
	public String r07;
	public String r08;
	public String r09;
	public String r10;
	public String r11;
	public String r12;
	
	public String age;
	public String splzhi;
	public String plzhi;
	public String smzhi;
	public String lekangstate;
	public String sdxzhi;
	public String sxlzhi;
	public String dxzhi;
	public String rid;
	public String ismarry;
	public String bdata;
	public String stature;
	public String smyzhi;
	public String myzhi;
	public String weight;
	public String mzhi;
	public String pulse_rate;
	public String xlzhi;
	public String tdsname;
	public String lekangdt;
	public String tdsId;
    public String blood;

	
	/**
	 * This public no-argument constructor lets CREATOR build an empty instance before filling it;
	 * every field starts as null until assigned.
	 */
	public TdsRsaInfo(){
		
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	// 写入顺序须与CREATOR中的读取顺序一致
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written first are the identity and status strings, then personal details, then the
		// paired value fields, then the b, l and r groups of twelve each. writeString accepts
		// null, so unset fields round-trip as null.
		dest.writeString(this.tdsId);
		dest.writeString(this.tdsname);
		dest.writeString(this.lekangstate);
		dest.writeString(this.lekangdt);
		dest.writeString(this.bdata);
		dest.writeString(this.rid);
		dest.writeString(this.sex);
		dest.writeString(this.age);
		dest.writeString(this.ismarry);
		dest.writeString(this.stature);
		dest.writeString(this.weight);
		dest.writeString(this.blood);
		dest.writeString(this.pulse_rate); 
		dest.writeString(this.mzhi);
		dest.writeString(this.smzhi);
		dest.writeString(this.dxzhi);
		dest.writeString(this.sdxzhi);
		dest.writeString(this.myzhi);
		dest.writeString(this.smyzhi);
        dest.writeString(this.xlzhi);
        dest.writeString(this.sxlzhi);
        dest.writeString(this.plzhi);
        dest.writeString(this.splzhi);
        // The twelve b fields follow splzhi here, and createFromParcel also reads them straight
        // after splzhi.
        dest.writeString(this.b1);
        dest.writeString(this.b2);
        dest.writeString(this.b3);
        dest.writeString(this.b4);
        dest.writeString(this.b5);
        dest.writeString(this.b6);
        dest.writeString(this.b7);
        dest.writeString(this.b8);
        dest.writeString(this.b9);
        dest.writeString(this.b10);
        dest.writeString(this.b11);
        dest.writeString(this.b12);
        dest.writeString(this.l01);
        dest.writeString(this.l02);
        dest.writeString(this.l03);
        dest.writeString(this.l04);
        dest.writeString(this.l05);
        dest.writeString(this.l06);
        dest.writeString(this.l07);
        dest.writeString(this.l08);
        dest.writeString(this.l09);
        dest.writeString(this.l10);
        dest.writeString(this.l11);
        dest.writeString(this.l12);
        dest.writeString(this.r01);
        dest.writeString(this.r02);
        dest.writeString(this.r03);
        dest.writeString(this.r04);
        dest.writeString(this.r05);
        dest.writeString(this.r06);
        dest.writeString(this.r07);
        dest.writeString(this.r08);
        dest.writeString(this.r09);
        dest.writeString(this.r10);
        dest.writeString(this.r11);
        dest.writeString(this.r12);
	}
	
	/**
	 * Parcelable requires a public static field named CREATOR; Android looks it up by name to
	 * rebuild instances from a parcel.
	 */
	public final static Parcelable.Creator<TdsRsaInfo> CREATOR = new Parcelable.Creator<TdsRsaInfo>(){

		@Override
		public TdsRsaInfo createFromParcel(Parcel source) {
			TdsRsaInfo info = new TdsRsaInfo();
			// Each readString consumes the next value in the parcel, so this line must stay
			// aligned with writeString(this.tdsId). If a new field were written after tdsId but
			// read at the end, tdsname would receive the new value and every later field would
			// shift by one, with no error raised.
			info.tdsId = source.readString();
			info.tdsname = source.readString();
			info.lekangstate = source.readString();
			info.lekangdt = source.readString();
			info.bdata = source.readString();
			info.rid = source.readString();
			info.sex = source.readString();
			info.age = source.readString();
			info.ismarry = source.readString();
			info.stature = source.readString();
			info.weight = source.readString();
			info.blood = source.readString();
			info.pulse_rate = source.readString();
			info.mzhi = source.readString();
			info.smzhi = source.readString();
			info.dxzhi = source.readString();
			info.sdxzhi = source.readString();
			info.myzhi = source.readString();
			info.smyzhi = source.readString();
			info.xlzhi = source.readString();
			info.sxlzhi = source.readString();
			info.plzhi = source.readString();
            info.splzhi = source.readString();
            // The groups resume in the order they were written: b1 to b12, then l01 to l12, then
            // r01 to r12.
            info.b1 = source.readString();
            info.b2 = source.readString();
            info.b3 = source.readString();
            info.b4 = source.readString();
            info.b5 = source.readString();
            info.b6 = source.readString();
            info.b7 = source.readString();
            info.b8 = source.readString();
            info.b9 = source.readString();
            info.b10 = source.readString();
            info.b11 = source.readString();
            info.b12 = source.readString();

            info.l01 = source.readString();
            info.l02 = source.readString();
            info.l03 = source.readString();
            info.l04 = source.readString();
            info.l05 = source.readString();
            info.l06 = source.readString();
            info.l07 = source.readString();
            info.l08 = source.readString();
            info.l09 = source.readString();
            info.l10 = source.readString();
            info.l11 = source.readString();
            info.l12 = source.readString();

            info.r01 = source.readString();
            info.r02 = source.readString();
            info.r03 = source.readString();
            info.r04 = source.readString();
            info.r05 = source.readString();
            info.r06 = source.readString();
            info.r07 = source.readString();
            info.r08 = source.readString();
            info.r09 = source.readString();
            info.r10 = source.readString();
            info.r11 = source.readString();
            info.r12 = source.readString();
			// By this point exactly 59 strings have been consumed, matching the 59 writeString
			// calls.
			return info;
		}

		@Override
		public TdsRsaInfo[] newArray(int size) {
			return new TdsRsaInfo[size];
		}
	};

}
