package zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/** Access to foreign zip files. Useful for computing CRCs. */
abstract class ZipReader {

	/**
	 * Data from the End-Of-CentralDirectory.
	 */
	static class CentralDirectoryInfo {
		long size;
		long offset;
	}

	/**
	 * Computes the Crc32 of the central directory, starting at offset, taking size bytes.
	 *
	 * @param raf  The RandomAccessFile in "r" mode
	 * @param info the CentralDirectoryInfo of the file
	 * @return the CRC32 as long
	 * @throws IOException when file reading fails
	 */
	static long computeCentralDirectoryCrc(RandomAccessFile raf, CentralDirectoryInfo info) throws IOException {
		CRC32 crc32 = new CRC32();
		long size = info.size;
		raf.seek(info.offset);
		// Reads at most 0x4000 bytes per pass. Shorter reads stop at the directory's end, so no
		// bytes beyond it enter the CRC.
		int readSize = (int) Math.min(0x4000, size);
		byte[] buf = new byte[0x4000];
		while (true) {
			int rsize = raf.read(buf, 0, readSize);
			// A file that ends early stops the loop, and the CRC then covers only the bytes that
			// exist.
			if (rsize == -1)
				break;
			crc32.update(buf, 0, rsize);
			size -= rsize;
			// When size starts at zero, the first read asks for zero bytes and the loop exits with
			// the CRC of nothing.
			if (size == 0)
				break;
			readSize = (int) Math.min(0x4000, size);
		}
		return crc32.getValue();
	}

	/**
	 * Reads the zip file, looking for the END OF CENTRAL DIRECTORY record.
	 *
	 * @param raf The RandomAccessFile object for the file
	 * @return the CentralDirectoryInfo of the file
	 * @throws IOException  when the file could not be read
	 * @throws ZipException when the file does not have an ZIP format
	 */
	static CentralDirectoryInfo findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
		// read END OF CENTRAL DIRECTORY backwards

		final int ENDHDR = 22;
		long flen = raf.length();

		long offset = flen - ENDHDR;
		if (offset < 0)
			throw new ZipException("File too short to be a zip file: " + raf.length());

		// The trailing comment can be up to 65535 bytes, so the search goes back 22 + 0x10000
		// bytes at most. For example, a 100000-byte file is scanned from offset 99978 down to
		// 34442.
		long stop = Math.max(0, flen - (ENDHDR + 0x10000));

		// The signature is stored little-endian but readInt reads big-endian, so the constant is
		// byte-swapped to match.
		final int ENDSIG = Integer.reverseBytes(0x06054b50);

		boolean found = false;
		do {
			raf.seek(offset);
			int sig = raf.readInt();
			if (sig == ENDSIG) {
				found = true;
				break;
			}
			offset--;
		} while (offset >= stop);
		if (!found)
			throw new ZipException("End Of Central Directory signature not found");

		// Skip the disk indexes and record counts
		raf.skipBytes(2); // Number of this disk
		raf.skipBytes(2); // Disk where central directory starts
		raf.skipBytes(2); // number of central directory records on this disk
		raf.skipBytes(2); // total number of central directory records

		CentralDirectoryInfo info = new CentralDirectoryInfo();
		// The field is an unsigned 32-bit little-endian value. The mask keeps sizes above
		// 0x7fffffff positive.
		info.size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; // central directory size
		info.offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; // start of the central directory
		return info;
	}

	static long computeFileCrc(File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				CentralDirectoryInfo info = findEndOfCentralDirectory(raf);
				return computeCentralDirectoryCrc(raf, info);
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			// The IOException is thrown unchanged but unchecked, so this method needs no throws
			// clause.
			throw rethrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the cast never fails and the
		// original exception is thrown as-is.
		throw (T) thrown;
	}

}
