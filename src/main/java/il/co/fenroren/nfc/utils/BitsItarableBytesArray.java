/*
 * Wraps a byte array so its bits can be read in order, most significant bit of byte 0 first, and
 * written by byte and bit position. The cursor (_arrayIndex, _bitIndex) lives on the wrapper, not
 * on the iterator, so every iterator returned shares it and carries on where the last one stopped;
 * toString resets it before walking. The getCurrent methods report where the last returned bit
 * came from. The constructor keeps the caller's array reference, so writes show in getArray and in
 * the caller's array.
 */
package il.co.fenroren.nfc.utils;

import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;

public class BitsItarableBytesArray implements Iterable<Boolean>, Serializable {

	private static final long serialVersionUID = -971731540920200772L;

	private final byte[] _array;
	private int _bitIndex = 0;
	private int _arrayIndex = 0;
	
	public BitsItarableBytesArray(byte[] array) {
		this._array = array;
	}
	
	@Override
	public Iterator<Boolean> iterator() {
        return new Iterator<Boolean>() {
            @Override
            public boolean hasNext() {
                return _arrayIndex < _array.length && _bitIndex < Byte.SIZE;
            }
            @Override
            public Boolean next() {
                // Shifts so the bit at _bitIndex, counted from the most significant end, lands in
                // bit 0; for example _bitIndex 0 on 0x80 gives true.
                final Boolean val = (_array[_arrayIndex] >> (Byte.SIZE - 1 - _bitIndex) & 1) == 1;
                _bitIndex++;
                // After the eighth bit the cursor wraps to bit 0 of the next byte, which is what
                // ends hasNext once _arrayIndex reaches the length.
                if(_bitIndex == Byte.SIZE) {
                	_bitIndex = 0;
                	_arrayIndex++;
                }
                return val;
            }
            @Override
            public void remove() throws UnsupportedOperationException {
                throw new UnsupportedOperationException();
            }
        };
    }
	
	/**
	 * Positions count from the least significant bit (0) up to 7, the reverse of iterator order,
	 * so position 7 is the first bit the iterator yields for a byte.
	 */
	public void setBit(int bytePositionInArray, int bitPositionInByte) {
		Log.e("bitarr " + bytePositionInArray + " " + bitPositionInByte, "writing 1" );
		_array[bytePositionInArray] |= 1 << bitPositionInByte;
	}
	
	public void unSetBit(int bytePositionInArray, int bitPositionInByte) {
		Log.e("bitarr " + bytePositionInArray + " " + bitPositionInByte, "writing 0" );
		// Clears one bit by ANDing with the inverted mask; for example position 2 on 0x07 gives
		// 0x03.
		_array[bytePositionInArray] = (byte) (_array[bytePositionInArray] &  ~(1 << bitPositionInByte));
	}
	
	public void writeBit(int bit, int bytePositionInArray, int bitPositionInByte) {
		if (bit == 1) {
			setBit(bytePositionInArray, bitPositionInByte);
		} else {
			unSetBit(bytePositionInArray, bitPositionInByte);
		}
	}
	
	public void toggletBit(int bytePositionInArray, int bitPositionInByte) {
		// XOR flips the bit whatever its current state.
		_array[bytePositionInArray] = (byte) (_array[bytePositionInArray] ^  (1 << bitPositionInByte));
	}
	
	/**
	 * Reads bit pos counted from the least significant end; sign extension of a negative byte only
	 * fills bits above 7, so for pos 0 to 7 the result is 0 or 1.
	 */
	public int getBit(byte data, int pos) {
	    return (data >> pos) & 1;
	}
	
	public byte getByte(int pos) {
		return _array[pos];
	}
	
	public int getSize() {
		return _array.length;
	}
	
	public int getCurrentArrayIndex() {
		int val = _arrayIndex;
		if (_arrayIndex == getSize()) { //array ended and index increased by 1 but the array has only getSize()+1 elements (starts from index 0)
			val = val - 1;
		}
		return val;
	}

	/**
	 * Right after the eighth bit of a byte _bitIndex has wrapped to 0, so this reports 7, the last
	 * bit read; otherwise it steps back one from the next bit to read.
	 */
	public int getCurrentArrayBitIndex() {
		int val = _bitIndex;
		if (_bitIndex > 0 && _bitIndex < 8) { //the iterator has already moved past the current bit
			val = val - 1;
		} else {
			val = Byte.SIZE - 1;
		}
		return val;
	}
	
	public byte[] getArray() {
		return _array;
	}

	/**
	 * Empty when no settings flag is set: byte 0 holds nothing and byte 1 only the text and URL
	 * flags. Arrays shorter than two bytes throw.
	 */
	public boolean isEmpty() {
		return _array[0] == 0 && (_array[1] == 0x04 || _array[1] == 0x08 || _array[1] == 0x0C);
	}

	public BitsItarableBytesArray trim(int bitIndex) {
		// Keeps just enough whole bytes for bitIndex bits, rounding up: 13 bits give 2 bytes, 16
		// give 2, and 0 gives an empty array.
		int size = (int) Math.ceil(((double)bitIndex / (double)8));
		byte[] newArr = new byte[size];
		System.arraycopy(_array, 0, newArr, 0, newArr.length);
		return new BitsItarableBytesArray(newArr);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Resets the shared cursor so the loop starts at bit 0 and getCurrentArrayBitIndex follows
		// it; the cursor is left at the end afterwards.
		_bitIndex = 0;
		_arrayIndex = 0;
		int i = 0;
		for (Boolean bit : this) {
			int byteIndex = i / 8;
			// getBit counts from the least significant bit, the reverse of the iterator order.
			int bitIndex = Byte.SIZE - 1 - getCurrentArrayBitIndex();
			builder.append(getBit(getByte(byteIndex), bitIndex));
			i++;
		}
		return builder.toString();
	}

}
