/*
 * Stand-in for an NFC tag (a device). It makes an android.nfc.Tag with the Ndef technology, a
 * capacity and a writable flag of the caller's choosing, whose tag service keeps in memory the
 * NDEF message written to it, so that Ndef.get, getMaxSize, isWritable and writeNdefMessage run as on
 * a phone. getMessage gives back what was written.
 */
package standin;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class StandInTag extends INfcTag.Default {

	private static final int SUCCESS = 0;
	private static final int ERROR_IO = -1;

	private final int mCapacity;
	private final boolean mWritable;
	private NdefMessage mMessage;

	public StandInTag(int capacity, boolean writable) {
		mCapacity = capacity;
		mWritable = writable;
	}

	public Tag getTag() {
		Bundle ndef = new Bundle();
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, mCapacity);
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, mWritable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
		ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, mMessage);
		Tag tag = new Tag(new byte[] {4, 3, 2, 1}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 1, 0L, this);
		// Robolectric's host replaces Ndef.connect with a flag of its own, so the tag comes
		// connected to Ndef, as connect leaves it on a phone.
		tag.setConnectedTechnology(TagTechnology.NDEF);
		return tag;
	}

	public NdefMessage getMessage() {
		return mMessage;
	}

	@Override
	public boolean isNdef(int serviceHandle) {
		return true;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}

	@Override
	public int ndefWrite(int serviceHandle, NdefMessage message) {
		if (!mWritable || message.toByteArray().length > mCapacity)
			return ERROR_IO;
		mMessage = message;
		return SUCCESS;
	}
}
