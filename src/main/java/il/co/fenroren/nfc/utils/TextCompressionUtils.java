/*
 * compress turns text into UTF-8 bytes and deflates them at the best level. It returns a
 * CompressionResponse whose flag tells the reader whether the bytes must go through unCompressData
 * or are already the plain UTF-8. unCompressData inflates such bytes back into a string and
 * returns an empty string on corrupt input. compress is an instance method, while unCompressData
 * is static.
 */
package il.co.fenroren.nfc.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflates the UTF-8 bytes of a text for the tag. The compressed form is kept only when it is
 * shorter than the plain bytes; otherwise the plain bytes are returned as they are.
 */
public class TextCompressionUtils {

	public static class CompressionResponse {
		private final boolean _wasCompressed;
		private final byte[] _compressedData;

		CompressionResponse(boolean wasCompressed, byte[] compressedData) {
			_wasCompressed = wasCompressed;
			_compressedData = compressedData;
		}

		public boolean wasCompressed() {
			return _wasCompressed;
		}

		public byte[] getCompressedData() {
			return _compressedData;
		}
	}

	public CompressionResponse compress(String text) {
		byte[] plain = toBytes(text);
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(plain);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		while (!deflater.finished()) {
			// deflate returns how many bytes it put in the buffer, so each pass writes only that
			// many. The loop ends once finish has been called and the stream's end has been
			// emitted.
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		byte[] compressed = out.toByteArray();
		// Short text costs more compressed than plain, because the zlib header and checksum add
		// bytes. A four-byte URL would grow, so its plain bytes are kept.
		if (compressed.length < plain.length) {
			return new CompressionResponse(true, compressed);
		}
		return new CompressionResponse(false, plain);
	}

	public static String unCompressData(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Truncated input, or input that needs a preset dictionary, would keep inflate
				// returning zero with the stream unfinished. Breaking here decodes whatever has
				// been gathered so far.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (DataFormatException e) {
			e.printStackTrace();
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		} finally {
			// end frees zlib's native memory on every path, including the returns inside try.
			inflater.end();
		}
	}

	private static byte[] toBytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
