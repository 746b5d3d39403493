/*
 * Loads an Intel HEX image from the app's assets and replays it into a 2 MB in-memory copy of
 * flash, to find the program's start address and length and its CRC. loadHexFile must be called
 * first: it opens the asset, counts its lines and reopens it. getNextHexRecord then decodes one
 * record from the shared reader on each call. verifyFlash rewinds the reader and writes every data
 * record into the virtual flash. While it does so, one T_HEX_RECORD carries the current extended
 * address and the running lowest and highest addresses from record to record, and the result comes
 * back as a VerifyResult. close resets the counters and the parse state and closes the reader.
 */
package com.norvaza.gs_rango_kit;

import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GSHexFileLoader {																							/*---------	Constants		------------------------------------------------*/
	
	/**
	 * Intel HEX record type codes, as found in byte 3 of a decoded record. Type 1 and any other
	 * code go to the default branch, which clears both extended addresses.
	 */
	private static final int DATA_RECORD = 0;
	private static final int END_OF_FILE_RECORD = 1;
	private static final int EXT_SEG_ADRS_RECORD = 2;
	private static final int EXT_LIN_ADRS_RECORD = 4;
	private static final int KB = 1024; // (1<<10)
	private static final int MB = 1048576; // (1<<20)
	/**
	 * KVA0 address of the first application byte. It maps to index 0 of mVirtualFlash, so data
	 * must lie within 2 MB above it.
	 */
	private static final int APPLICATION_START = 0x9D000000;
	/**
	 * Data records at or above this KVA0 address are left out of the image and out of the lowest
	 * and highest addresses.
	 */
	private static final int BOOT_SECTOR_BEGIN = 0x9FC00000;
	public static final String 	TAG = "GSHexFileLoader";
	
	/**
	 * Parse state shared by all records of one verifyFlash pass.
	 */
	private T_HEX_RECORD hexRecordSt = new T_HEX_RECORD();
	
	private String mHexFilePath;
	private byte mVirtualFlash[] = new byte[2*MB];
	private BufferedReader mHexFileReader = null;
	/**
	 * mHexTotalLines counts every line, blank ones included, while mHexCurrLineNo counts only
	 * records that were decoded.
	 */
	private int mHexTotalLines = 0;
	private int mHexCurrLineNo = 0;
	
	/*---------	Getter(s)		------------------------------------------------*/	
	
	public String getHexFilePath() { return mHexFilePath; }	
	
	public int getHexCurrLineNo() { return mHexCurrLineNo; }
	
	public int getHexTotalLines() {	return mHexTotalLines; }
	
	/*---------	Public method(s)	--------------------------------------------*/
	
	public boolean loadHexFile(String hexFilePath) {
		this.mHexFilePath = hexFilePath;
		return loadHexFile();
	}
	
	public void close() {
		mHexTotalLines = 0;
		mHexCurrLineNo = 0;
		hexRecordSt = new T_HEX_RECORD();
		closeReader();
	}
	
	public byte[] getNextHexRecord() {
		// Returns the bytes decoded from the hex pairs after ':'. Returns null when no reader is
		// open, at end of file, for a line not starting with ':' and for an odd number of digits;
		// verifyFlash treats null as the end.
		byte[] hexRecord = null;
		if (mHexFileReader == null) {
			Log.e(TAG, "mHexFileReader is null. Call openReader before calling this method");
			return hexRecord;
		}
		
		String line = "";
		try {
			// Blank lines, such as a trailing one, carry no record and are skipped.
			do {
				line = mHexFileReader.readLine();
			} while (line != null && line.isEmpty());
		
			if (line == null) {
				Log.e(TAG, "Reached the end of file");
				return hexRecord;
			}
			
			// A hex record (aka line) must start with a ":"
			char startOfRecord = line.toCharArray()[0];
			if (startOfRecord != ':') {
				Log.e(TAG, "Not a valid hex record");
				return hexRecord;
			}
			String lineWithoutStartOfRecord = line.substring(1);
			hexRecord = convertAscii(lineWithoutStartOfRecord);
			mHexCurrLineNo++;
		} catch (IOException e) {
			Log.e(TAG, "Failed to read from file");
		}
		return hexRecord;
	}
	
	public boolean resetHexFilePointer() {	
			if (mHexFileReader == null)
					return false;
			
			// A BufferedReader only reads forward, so rewinding means closing the asset and
			// opening it again.
			closeReader();
			openReader();
			mHexCurrLineNo = 0;
			
			return true;
	}
	
	public VerifyResult verifyFlash() {
		// Bytes that no record writes stay 0xFF, so gaps between records go into the CRC as 0xFF.
		GSByteStream.fill(mVirtualFlash, (byte)0xFF);
		
		// reset file
		resetHexFilePointer();
		
		// The bounds start inverted so that the first data record sets both of them.
		hexRecordSt.maxAddress  = Integer.MIN_VALUE;
		hexRecordSt.minAddress = Integer.MAX_VALUE;
	
		
		//parse all lines of the file and reload the virtualFlash
		for (;;) {
			final byte[] rec = getNextHexRecord();
			if (rec == null)
				break;
	
			// Decoded layout: byte 0 is the data length, bytes 1-2 the big-endian 16-bit offset,
			// byte 3 the type, then the data and a trailing checksum byte. The copy into data
			// includes the checksum, but only recDataLen bytes reach the flash.
			hexRecordSt.recDataLen = (char) rec[0];
			hexRecordSt.recType = (char) rec[3];
			hexRecordSt.data = new byte[rec.length - 4];
			
			System.arraycopy(rec, 4, hexRecordSt.data, 0, rec.length - 4);
	
			/*======================================================= */
			switch (hexRecordSt.recType) {
			case DATA_RECORD:
				// Example: after an extended linear record with data 1D 00, offset 00 10 gives
				// 0x1D000010, which is KVA0 0x9D000010 and flash index 0x10.
				hexRecordSt.address =  (rec[1] << 8) & 0xFF00;
				hexRecordSt.address =  (hexRecordSt.address | (rec[2]  & 0xFF)) & 0xFFFF;
				hexRecordSt.address = hexRecordSt.address + hexRecordSt.extLinAddress + hexRecordSt.extSegAddress; 
			    final int dataRaw = PA_TO_KVA0(hexRecordSt.address);
			    
			    // Both values have the top bit set, so they are negative ints, and signed
			    // comparison orders them as unsigned addresses would.
			    if (dataRaw >= BOOT_SECTOR_BEGIN) // skip boot sector loaded record
				break;
			    
				// The maximum is an exclusive end: a 16-byte record at 0x9D000010 sets it to
				// 0x9D000020.
				if (hexRecordSt.maxAddress < dataRaw + hexRecordSt.recDataLen)
			    		hexRecordSt.maxAddress = dataRaw + hexRecordSt.recDataLen;
		    			
				if (hexRecordSt.minAddress > dataRaw)
				    	hexRecordSt.minAddress = dataRaw;

				int flashOffset = PA_TO_VFA(dataRaw);
				System.arraycopy(hexRecordSt.data,  0, mVirtualFlash, flashOffset,  hexRecordSt.recDataLen); 
				
				break;
			case EXT_LIN_ADRS_RECORD:
			    // Shifting a byte sign-extends it, so the masks keep only the intended 8 bits.
			    // Each extended-address type clears the other, so the two are never added
			    // together.
			    hexRecordSt.extLinAddress = (0xFF000000 & (hexRecordSt.data[0] << 24)) | (0x00FF0000 & (hexRecordSt.data[1] << 16)); 
			    hexRecordSt.extSegAddress = 0;
			    break;
			case EXT_SEG_ADRS_RECORD:
			    // The segment value is shifted by 4, e.g. 12 34 gives 0x12340.
			    hexRecordSt.extSegAddress = (0x000FF000 & (hexRecordSt.data[0] << 12)) | (0x00000FF0 &  (hexRecordSt.data[1] << 4));
			    hexRecordSt.extLinAddress = 0;
			    break;
			default:
			    hexRecordSt.extSegAddress = 0;
			    hexRecordSt.extLinAddress = 0;
			    break;
			}
		} // end for 
	
		// The minimum is rounded down to a multiple of 4; the maximum adds its own remainder, so
		// it is not always a multiple of 4. KVA0 addresses are negative ints, so the remainder is
		// taken from the low bits.
		hexRecordSt.minAddress -= (hexRecordSt.minAddress & 3); // align
		hexRecordSt.maxAddress += (hexRecordSt.maxAddress & 3); // align
	
		final int flashStart = PA_TO_VFA(hexRecordSt.minAddress);
		
		VerifyResult verifyResult = new VerifyResult();
		verifyResult.progLen = (hexRecordSt.maxAddress - hexRecordSt.minAddress);
		verifyResult.startAddress = hexRecordSt.minAddress;
		
		// progLen bytes from the aligned start are copied out and passed to the bootloader's CRC
		// routine.
		byte[] groupOfFlashDataToCRC = new byte[verifyResult.progLen];
		System.arraycopy(mVirtualFlash, flashStart, groupOfFlashDataToCRC, 0, groupOfFlashDataToCRC.length);
		
		verifyResult.crc = GSRangoBootloader.calculateCrc(groupOfFlashDataToCRC);
		
		return verifyResult;
	}
	
	/**
	 * startAddress is a KVA0 address and progLen is a byte count.
	 */
	class VerifyResult {
		int progLen;
		int startAddress;
		short crc;
	}
	
	/*---------	Private method(s)	--------------------------------------------*/
	
	private int PA_TO_KVA0(int a) { return a | 0x80000000; }
	
	/**
	 * Turns a KVA0 address into an index into mVirtualFlash, for example 0x9D000010 into 0x10.
	 */
	private int PA_TO_VFA(int a) { return a - APPLICATION_START;	}
	
	private boolean isAlphanumericCharacter(byte c) { return isAlphanumericCharacter( (char)c ); }
	
	private boolean isAlphanumericCharacter(char c) {
		return  ('a' <= c && c <= 'z') ||
				('A' <= c && c <= 'Z') ||
				('0' <= c && c <= '9');
	}
	
	/**
	 * Counts the lines, then reopens the file so reading starts at the first record. The count
	 * adds to any earlier value, and close sets it back to 0.
	 */
	private boolean loadHexFile() {	
		if (mHexFilePath == null) {
			Log.e(TAG, "mHexFilePath is null");
			return false;
		}
		try {
			openReader();
			if (mHexFileReader == null) {
				return false;
			}
			while (mHexFileReader.readLine() != null) { mHexTotalLines++;}
			resetHexFilePointer();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Example: "0A1F" gives {0x0A, 0x1F}. Integer.parseInt with radix 16 accepts either letter
	 * case, and it throws NumberFormatException on a non-hex character, which is not caught here.
	 */
	private byte[] convertAscii(String s) {
		if ((s.length() % 2) != 0) {
			Log.e(TAG, "Bad ascii input; odd length, even length expected");
			return null;
		}
		
		byte[] dst = new byte[s.length() / 2];
		for (int from = 0, to = 0; from < s.length(); from +=2) {
			dst[to++] = (byte) Integer.parseInt(s.substring(from,from+2), 16);
		}
		
		return dst;
	}
	
	private void openReader() { 
		InputStream is = null;
		try {
			is = GSRangoService.getInstance().getApplicationContext().getAssets().open(mHexFilePath);
			mHexFileReader = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void closeReader() {
		try {
			mHexFileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*---------	Private type(s)		--------------------------------------------*/

	private class T_HEX_RECORD {
		char recDataLen;
		int address;
		char recType;
		byte[] data;
		char checkSum;
		/**
		 * At most one of these two is nonzero after an extended-address record, and it is added to
		 * the offset of every data record until the next non-data record.
		 */
		int extSegAddress;
		int extLinAddress;
		int minAddress;
		int maxAddress;
	}
}
