/*
 * Carries one UHF tag read (antenna, frequency, timestamp, EPC with its PC and CRC, embedded and
 * extra data, phase, protocol, read count and RSSI) and moves it across Android Parcels.
 * writeToParcel and readFromParcel walk the fields in the same order, so any change to one must be
 * made in the other. Each variable-size array goes out behind a length int. A length of zero skips
 * that array, and the reader then keeps its preallocated default. The nested enum turns the
 * protocol into an int code for the parcel and back.
 */
package com.elmeno.uhf.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class TagInfo implements Parcelable {

	/**
	 * Sizes the default EpcId array, as MAXEMBDATALEN sizes EmbededData and Extra. The
	 * constructors replace these defaults with the caller's arrays.
	 */
	public final static int MAXEPCBYTESCNT  =62;
	public final static int MAXEMBDATALEN  =128;

	public byte AntennaID;		/** Antenna Id */
	public int Frequency;		/** Frequency */
	public int TimeStamp;       /** The result timestamp */
	public short EmbededDatalen;/** The length of the embeded data */
	public byte[] EmbededData=new byte[MAXEMBDATALEN]; /** Embeded Data*/
	public byte[] Res=new byte[2];          /**Reserved for Future Use*/
	public short Epclen;        /** Tag Epc Length*/
	public byte[] PC=new byte[2];          //Tag PC
	public byte[] CRC=new byte[2];          //Tag CRC
	public byte[] EpcId=new byte[MAXEPCBYTESCNT]; /**Tag EPC ID*/
	public int Phase;
	public short ExtraLen;
	public byte[] Extra=new byte[MAXEMBDATALEN];

	public SL_TagProtocol protocol=SL_TagProtocol.SL_TAG_PROTOCOL_NONE;
	public int ReadCnt;
	public int RSSI;

	public enum SL_TagProtocol {
		SL_TAG_PROTOCOL_NONE                    (0),
		SL_TAG_PROTOCOL_ISO180006B              (3),
		SL_TAG_PROTOCOL_GEN2                    (5),
		SL_TAG_PROTOCOL_ISO180006B_UCODE        (6),
		SL_TAG_PROTOCOL_IPX64                   (7),
		SL_TAG_PROTOCOL_IPX256                  (8),

		;
		/**
		 * Numeric code written to the parcel. Codes 1, 2 and 4 are not used by any constant.
		 */
		int p_v;
		private SL_TagProtocol(int v){
			p_v=v;
		}
		public int value(){
			return p_v;
		}
		/**
		 * Inverse of value(). Any unlisted code, e.g. 4 or -1, falls back to SL_TAG_PROTOCOL_NONE
		 * rather than throwing.
		 */
		static public SL_TagProtocol valueOf(int v){
			switch(v){
				case 0:
					return SL_TAG_PROTOCOL_NONE;
				case 3:
					return SL_TAG_PROTOCOL_ISO180006B;
				case 5:
					return SL_TAG_PROTOCOL_GEN2;
				case 6:
					return SL_TAG_PROTOCOL_ISO180006B_UCODE;
				case 7:
					return SL_TAG_PROTOCOL_IPX64;
				case 8:
					return SL_TAG_PROTOCOL_IPX256;
				default:
					return SL_TAG_PROTOCOL_NONE;
			}
		}
	};

	/**
	 * Stores the given arrays by reference, without copying. ExtraLen stays 0 and Extra keeps its
	 * 128-byte default.
	 */
	public TagInfo(byte pAntennaID, int pFrequency, int pTimeStamp, short pEmbededDatalen, byte[] pEmbededData,
                   byte[] pRes, short pEpclen, byte[] pPC, byte[] pCRC, byte[] pEpcId, int pPhase, SL_TagProtocol pprotocol, int pReadCnt, int pRSSI) {
		this.AntennaID = pAntennaID;
		this.Frequency = pFrequency;
		this.TimeStamp = pTimeStamp;
		this.EmbededDatalen = pEmbededDatalen;
		this.EmbededData = pEmbededData;
		this.Res = pRes;
		this.Epclen = pEpclen;
		this.EpcId = pEpcId;
		this.PC = pPC;
		this.CRC = pCRC;

		this.Phase = pPhase;
		this.protocol = pprotocol;
		this.ReadCnt = pReadCnt;
		this.RSSI = pRSSI;
	}

	/**
	 * Same as the fourteen-argument form, but also sets the extra-data length and array.
	 */
	public TagInfo( byte pAntennaID, int pFrequency, int pTimeStamp, short pEmbededDatalen, byte [] pEmbededData, byte [] pRes, short pEpclen
					,byte [] pPC,byte [] pCRC, byte [] pEpcId,int pPhase,SL_TagProtocol pprotocol,int pReadCnt,int pRSSI, short pExtraLen, byte [] pExtra)
	{
		this.AntennaID=pAntennaID;
		this.Frequency=pFrequency;
		this.TimeStamp=pTimeStamp;
		this.EmbededDatalen=pEmbededDatalen;
		this.EmbededData=pEmbededData;
		this.Res=pRes;
		this.Epclen=pEpclen;
		this.EpcId=pEpcId;
		this.PC = pPC;
		this.CRC = pCRC;

		this.Phase= pPhase;
		this.protocol=pprotocol;
		this.ReadCnt = pReadCnt;
		this.RSSI = pRSSI;

		this.ExtraLen =pExtraLen;
		this.Extra = pExtra;
	}

	/**
	 * Field initializers run before this body, so any array whose length reads as zero keeps its
	 * default size, e.g. 128 bytes for EmbededData and 2 for Res.
	 */
	public TagInfo(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		AntennaID = in.readByte();
		Frequency = in.readInt();
		TimeStamp = in.readInt();
		// Lengths travel as ints and are narrowed back to short here.
		EmbededDatalen=(short)in.readInt();
		if(EmbededDatalen>0){
			// createByteArray uses the array's own length prefix, so EmbededData may hold a
			// different number of bytes than EmbededDatalen states.
			EmbededData = in.createByteArray();
		}
		int resLen=in.readInt();
		if(resLen>0) {
			// readByteArray needs a destination of exactly the written length, so the array is
			// first allocated from resLen.
			Res=new byte[resLen];
			in.readByteArray(Res);
		}

		Epclen=(short)in.readInt();
		if(Epclen>0){
			EpcId = in.createByteArray();
		}
		int pcLen=in.readInt();
		if(pcLen>0) {
			PC=new byte[pcLen];
			in.readByteArray(PC);
		}
		int crcLen=in.readInt();
		if(crcLen>0) {
			CRC=new byte[crcLen];
			in.readByteArray(CRC);
		}
		Phase = in.readInt();
		// An unknown code becomes SL_TAG_PROTOCOL_NONE.
		protocol=SL_TagProtocol.valueOf(in.readInt());
		ReadCnt = in.readInt();
		RSSI = in.readInt();
		ExtraLen =(short)in.readInt();
		if(ExtraLen >0){
			Extra = in.createByteArray();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(AntennaID);
		dest.writeInt(Frequency);
		dest.writeInt(TimeStamp);
		dest.writeInt(EmbededDatalen);
		// The count field decides whether the array is sent at all, not how much of it is sent.
		// For example, EmbededDatalen 4 with the 128-byte default array sends all 128 bytes.
		if(EmbededDatalen>0)
			dest.writeByteArray(EmbededData);
		int resLen=(Res==null)?0:Res.length;
		dest.writeInt(resLen);
		if(resLen>0)
			dest.writeByteArray(Res);
		dest.writeInt(Epclen);
		if(Epclen>0)
			dest.writeByteArray(EpcId);
		int pcLen=(PC==null)?0:PC.length;
		dest.writeInt(pcLen);
		if(pcLen>0)
			dest.writeByteArray(PC);
		int crcLen=(CRC==null)?0:CRC.length;
		dest.writeInt(crcLen);
		if(crcLen>0)
			dest.writeByteArray(CRC);
		dest.writeInt(Phase);
		// Writing replaces a null protocol with NONE, which also changes this object's field as a
		// side effect.
		if(protocol== null) protocol=SL_TagProtocol.SL_TAG_PROTOCOL_NONE;
		dest.writeInt(protocol.value());
		dest.writeInt(ReadCnt);
		dest.writeInt(RSSI);
		dest.writeInt(ExtraLen);
		if(ExtraLen >0)
			dest.writeByteArray(Extra);
	}

	/**
	 * Android uses this Parcelable creator to rebuild TagInfo instances, and arrays of them, from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {
		@Override
		public TagInfo createFromParcel(Parcel in) {
			return new TagInfo(in);
		}

		@Override
		public TagInfo[] newArray(int size) {
			return new TagInfo[size];
		}
	};
}
