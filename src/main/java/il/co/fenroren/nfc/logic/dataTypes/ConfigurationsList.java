package il.co.fenroren.nfc.logic.dataTypes;

import android.nfc.NdefRecord;
import android.util.Log;

import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.utils.BitsItarableBytesArray;
import il.co.fenroren.nfc.utils.TextCompressionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

// class to represent the user settings list and all the conversions between the different forms 
// (display, array for writing and records)
// extends ArrayList to make the settings iterable
// enum Configurations holds all the possible configurations, their types and data sizes (number of bits in array representation)
public class ConfigurationsList extends ArrayList<Configuration> 
{
	private static final long serialVersionUID = -3834223868867170758L;
	private BitsItarableBytesArray _settingsArray;
	private int _currentBitIndex = 0;
	private int _currentArrayIndex = 0;
	
	private String _title = "";
	private NdefRecordsTypes _tap;

	public ConfigurationsList()
	{}
	
	public ConfigurationsList(NdefRecordsTypes tap)
	{
		// The tap picks the first-tap or second-tap record types, and it must not be null when
		// getAsNdefRecords builds records.
		this._tap = tap;
		
		this.add(new Configuration(false, 0, "", Configurations.WIFI));
		this.add(new Configuration(false, 0, "", Configurations.BLUETOOTH));
		this.add(new Configuration(false, 0, "", Configurations.BLUETOOTH_DISCOVERABILITY));
		this.add(new Configuration(false, 0, "", Configurations.AUTO_SYNC));
		this.add(new Configuration(false, 0, "", Configurations.AIRPLANE_MODE));
		this.add(new Configuration(false, 0, "", Configurations.RINGTONE_MODE));
		// The volume starts at 63 and is shown as "100".
		this.add(new Configuration(false, 63, "", Configurations.RINGTONE_VOLUME).setDisplayStringValue("100"));
		this.add(new Configuration(false, 0, "", Configurations.ALARM_CLOCK));
		this.add(new Configuration(false, 0, "", Configurations.FACEBOOK_CHECKIN));
		this.add(new Configuration(false, 0, "", Configurations.LAUNCH_APP));
		this.add(new Configuration(false, 0, "", Configurations.FREE_TEXT));
		this.add(new Configuration(false, 0, "", Configurations.OPEN_URL));
	}
	
	/**
	 * Bit layout: one on/off bit per configuration in Configurations.values() order, followed by
	 * getSize() value bits only when that bit is 1. This list holds only the flagged
	 * configurations and leaves _tap unset, so writing it back needs setTap and a full 12-entry
	 * list.
	 */
	public ConfigurationsList(BitsItarableBytesArray bitsArray)
	{		
		int arrayIndex = 0;
		int arrayBitIndex = 0;
		
		for (Configurations currentConfiguration : Configurations.values())
		{
			// for each configuration, check if it's on or off
			int configurationValueSize = currentConfiguration.getSize();
			int shouldSet = bitsArray.getBit(bitsArray.getByte(arrayIndex), arrayBitIndex++ % 8);
			// The byte index is recomputed after each bit, so bit 9 is read from byte 1, bit 1.
			arrayIndex = arrayBitIndex / 8;
			
			// if this configuration should be set, read all the bits after the settings on/off bit and parse the settings value
			if (shouldSet == 1)
			{
				BitSet configurationValueSet = new BitSet(configurationValueSize);
				for (int i = 0; i < configurationValueSize; i++)
				{
					int bit = bitsArray.getBit(bitsArray.getByte(arrayIndex), arrayBitIndex++ % 8);
					arrayIndex = arrayBitIndex / 8;
					configurationValueSet.set(i, bit == 1);
				}
				
				// convert the configuration value to int
				int configurationValue = AppManager.getInstace().convertBitSetToInt(configurationValueSet);
				
				// create a new configuration object, by reflection, and set the final value
				Configuration config = null;
				try
				{
					config = (Configuration) currentConfiguration.getConfigurationClass().newInstance();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				config.setName(currentConfiguration);
				config.setConfigType(currentConfiguration.getType());
				config.setShouldChange(true).setInt(configurationValue);
				
				if (config != null)
				{
					add(config);
				}
			}
			
			// if we've reached the end (array index = array size) break out of the loop
			if (arrayIndex == bitsArray.getSize())
			{
				break;
			}
		}
	}
	
	// replaces the configuration in the list that has the same name (type) as the given configuration
	public void setConfiguration(Configuration newConfig)
	{
		// looks for the appropriate (same name) configuration, copies the given config to it
		for (Configuration oldConfig : this)
		{
			// Matches on the enum name, and only the first match is updated.
			if (oldConfig.getName().name().equals(newConfig.getName().name()))
			{
				oldConfig.setConfigType(newConfig.getType());
				oldConfig.setInt(newConfig.getValue());
				oldConfig.setShouldChange(newConfig.shouldChange());
				oldConfig.setString(newConfig.getStringValue());
				oldConfig.setDisplayStringValue(newConfig.getDisplayStringValue());
				return;
			}
		}
		
		// if the configuration was not found in the list, add it to the end
		add(newConfig);
	}
	
	public ConfigurationsList addConfiguration(Configuration newConfig)
	{
		setConfiguration(newConfig);
		return this;
	}
	
	// returns all the settings in the list as an ArrayList of NdefRecords, ready to write to the tag
	public ArrayList<NdefRecord> getAsNdefRecords()
	{
		ArrayList<NdefRecord> records = new ArrayList<NdefRecord>();
		// The buffer has 9 bytes, which is 72 bits, so all flag bits and value bits must fit in
		// it. The indexes are reset so repeated calls start again at bit 0.
		_settingsArray = new BitsItarableBytesArray(new byte[9]);
		_currentBitIndex = 0;
		_currentArrayIndex = 0;
		
		// Writing needs exactly the 12 entries built by the tap constructor, in that order. Any
		// other size returns null, not an empty list.
		if (this.size() == 12)
		{
			for (Configuration conf : this)
			{
				Log.w("conf", conf.getName().name());
				// for each ShouldChange=true setting/configuration, if it's a boolean
				// set the on bit and then the value bit. If it's a number - write the data bits (copy the exact bits to the array)
				// if it's a string - compress it and write it as a single record
				if (conf.shouldChange())
				{
					this._currentArrayIndex = _currentBitIndex / 8;
					// A 1 flag bit marks the setting as changed. Unchanged settings write only a 0
					// flag bit.
					_settingsArray.setBit(this._currentArrayIndex, _currentBitIndex++ % 8);
					
					switch (conf.getType())
					{
						case BINARY:
							if (conf.getValue() == 1)
							{
								_settingsArray.setBit(this._currentArrayIndex, _currentBitIndex++ % 8);
							}
							else
							{
								_settingsArray.unSetBit(this._currentArrayIndex, _currentBitIndex++ % 8);
							}
							break;
							
						case TIME:
						case TRIPLET:
						case SMALL_INT:
						case INTEGER:
							copyBits(conf);
							break;
							
						// A string keeps only its flag bit in the array; the text itself goes into
						// its own record.
						case STRING:
							records.add(createCompressedTextRecord(conf.getStringValue(), _tap, conf.getName()));
							break;
					}
				}
				else
				{
					this._currentArrayIndex = _currentBitIndex / 8;
					_settingsArray.unSetBit(this._currentArrayIndex, _currentBitIndex++ % 8);
				}
			}
			
			// if the array contains at least one ShouldChange=true setting, create a new NdefRecord with that settings array, 
			// and add it to the returned List
			if (!this._settingsArray.isEmpty())
			{
				// The array is trimmed to the bits actually written, so the unused tail of the
				// 9-byte buffer is not stored.
				records.add(createArrayRecord(_settingsArray.trim(_currentBitIndex), _tap));
			}
		}
		else
		{
			return null;
		}
		
		return records;
	}
	
	/**
	 * The record type depends on three things: whether compression happened, whether the setting
	 * is FREE_TEXT or not, and first or second tap. Both branches store getCompressedData() as the
	 * payload.
	 */
	private NdefRecord createCompressedTextRecord(String text, NdefRecordsTypes whichTap, Configurations configurations)
	{
		// compress the given text and create an NdefRecord with the compressed data
		TextCompressionUtils compressor = new TextCompressionUtils();
		TextCompressionUtils.CompressionResponse compressionResponse = compressor.compress(text);
		byte[] type;
		NdefRecord record;
		
		if (compressionResponse.wasCompressed())
		{
			Log.e("was compressed", "true");
			if (configurations.equals(Configurations.FREE_TEXT)) {
				if(whichTap.equals(NdefRecordsTypes.FIRST_TAP)) {
					type = NFCManager.TYPE_COMPRESSED_TEXT;
				} else {
					type = NFCManager.SECOND_TAP_TYPE_COMPRESSED_TEXT;
				}
			} else {
				if(whichTap.equals(NdefRecordsTypes.FIRST_TAP)) {
					type = NFCManager.URL_COMPRESSED;
				} else {
					type = NFCManager.SECOND_TAP_URL_COMPRESSED;
				}
			}
			record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, new byte[0], compressionResponse.getCompressedData());
		}
		else
		{
			Log.e("was compressed", "false");
			if (configurations.equals(Configurations.FREE_TEXT)) {
				if(whichTap.equals(NdefRecordsTypes.FIRST_TAP)) {
					type = NFCManager.TYPE_TEXT;
				} else {
					type = NFCManager.SECOND_TAP_TYPE_TEXT;
				}
			} else {
				if(whichTap.equals(NdefRecordsTypes.FIRST_TAP)) {
					type = NFCManager.URL_NORMAL;
				} else {
					type = NFCManager.SECOND_TAP_URL_NORMAL;
				}
			}
			record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, new byte[0], compressionResponse.getCompressedData());
		}
		return record;
	}
	
	// create an NdefRecord with the settings array
	private NdefRecord createArrayRecord(BitsItarableBytesArray settingsArray, NdefRecordsTypes whichTap)
	{
		byte[] type;
		if(whichTap.equals(NdefRecordsTypes.FIRST_TAP)) {
			type = NFCManager.TYPE_BYTE_ARRAY;
		} else {
			type = NFCManager.SECOND_TAP_TYPE_BYTE_ARRAY;
		}
		NdefRecord record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, new byte[0], settingsArray.getArray());
		return record;
	}
	
	// copy the configuration int value as bits to _settingsArray starting at _currentBitIndex (configuration set bits)
	private void copyBits(Configuration conf)
	{
		// get the int value as an array of bytes
		byte[] bytes = ByteBuffer.allocate(4).putInt(conf.getValue()).array();
		
		// reverse the array, otherwise the bits in the writing loop will be read backwards
		for (int i = 0; i < bytes.length / 2; i++)  
		{  
			byte temp = bytes[i];  
			bytes[i] = bytes[bytes.length - i - 1];  
			bytes[bytes.length - i - 1] = temp;  
		}
		
		// create a BitsItarableBytesArray from the new array for easy traversal
		BitsItarableBytesArray arr = new BitsItarableBytesArray(bytes);
		
		// set the new bits to the _settingsArray at _currentBitIndex 
		int currentBit = 0;
		int count = 0;
		Iterator<Boolean> iterator = arr.iterator();
		
		// loop through all the bytes and write as many bits as the settings size needs to
		while (iterator.hasNext())
		{
			count++;
			Boolean b = iterator.next();
			int arrayIndex = (count - 1) / 8;
			int bit = arr.getBit(arr.getByte(arrayIndex), arr.getCurrentArrayBitIndex());
			this._currentArrayIndex = _currentBitIndex / 8;
			_settingsArray.writeBit(bit, this._currentArrayIndex, _currentBitIndex++ % 8);
			currentBit++;
			
			// Only the first getSize() bits in iteration order are written, and any bits after
			// those are dropped. A size over 32 still writes at most 32 bits.
			if (currentBit >= conf.getName().getSize())
			{
				break;
			}
		}
	}
	
	// go through all the configurations and execute
	public void execute()
	{
		for (Configuration config : this)
		{
			config.execute();
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		for (Configuration conf : this)
		{
			builder.append(conf.getName().name() + ": ");
			builder.append(conf.getValue() + "\n");
		}
		
		return builder.toString();
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	@Override
	public boolean isEmpty(){
		for(Configuration config : this){
			if(config.shouldChange()){
				Log.e("CONFIG LIST", "Hi, I'm NOT EMPTY!");
				return false;
			}
		}
		Log.e("CONFIG LIST", "Hi, I'm EMPTY!");
		return true;
	}

	public void setTap(NdefRecordsTypes tap) {
		this._tap = tap;
	}
}
