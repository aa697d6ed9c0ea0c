/*
 * Fills a usage bar and two labels with internal storage or RAM figures, and supplies the raw
 * numbers behind them. Storage figures come from StatFs on the data directory. RAM figures come
 * from running cat on /proc/meminfo, and free RAM counts MemFree plus Cached. The bar is a view
 * whose width is the used fraction of the display width. The views given to the constructor are
 * updated directly, so the two setters must run on the UI thread.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenex.otomatikuygulamasonlandir.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MemoryStatus {

	static final int ERROR = -1;
	TextView freeText, usedText;
	LinearLayout freeLayout, usedLayout;
	Activity act;
	RelativeLayout RelativeLayoutMemory;

	public MemoryStatus(TextView freeText, TextView usedText,
			LinearLayout usedLayout, RelativeLayout RelativeLayoutMemory,
			Activity act) {
		this.freeText = freeText;
		this.usedText = usedText;
		this.usedLayout = usedLayout;
		this.act = act;
		this.RelativeLayoutMemory = RelativeLayoutMemory;
	}

	public void setMemoryInfoToGrap() {

		// Storage figures are in bytes here, unlike the kilobyte RAM figures from /proc/meminfo.
		long TotalInternalMemorySize = getTotalInternalMemorySize();
		long AvailableInternalMemorySize = getAvailableInternalMemorySize();
		long UsedInternalMemorySize = TotalInternalMemorySize
				- AvailableInternalMemorySize;

		Display display = act.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int totalWidth = display.getWidth();
		// Width is the display width times the used share, e.g. 720 px with 12 GB used of 16 GB
		// gives 540 px; the multiplication comes first, in long, so integer division does not
		// truncate the share to 0.
		long usedWidth = (totalWidth * UsedInternalMemorySize)
				/ TotalInternalMemorySize;
		// intValue throws IllegalArgumentException instead of silently truncating a width that
		// does not fit an int.
		int usedWidthInt = MemoryStatus.intValue(usedWidth);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				usedWidthInt, ViewGroup.LayoutParams.MATCH_PARENT);
		usedLayout.setLayoutParams(params);

		freeText.setText(formatSize(AvailableInternalMemorySize) + " "
				+ act.getString(R.string.free));
		usedText.setText(formatSize(UsedInternalMemorySize) + " "
				+ act.getString(R.string.used));

		RelativeLayoutMemory.setVisibility(View.VISIBLE);
	}

	public void setRamInfoToGrap(long[] s) {

		// Passing null makes this method read /proc/meminfo itself.
		if (s == null)
			s = getLayoutSizes();

		// Still null when meminfo could not be read; the views are then left as they were.
		if (s != null) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) s[0],
					ViewGroup.LayoutParams.MATCH_PARENT);
			usedLayout.setLayoutParams(params);

			// meminfo values are in kB, so multiplying by 1000 gives bytes for SI formatting, e.g.
			// 1,572,864 kB prints as 1.6 GB.
			freeText.setText(Formatter.GetHumanReadableByteCount(s[1] * 1000,
					true) + " " + act.getString(R.string.free));

			usedText.setText(Formatter.GetHumanReadableByteCount(s[2] * 1000,
					true) + " " + act.getString(R.string.used));

			RelativeLayoutMemory.setVisibility(View.VISIBLE);
		}
	}

	public long[] getLayoutSizes() {
		RamInfo r = ReadRAMInformation();

		if (r == null) {
			return null;
		} else {

			// Cached pages count as available here; Buffers is parsed but not used.
			long AvailableInternalMemorySize = r.getMemFree() + r.getCached();
			long TotalInternalMemorySize = r.getMemTotal();
			long UsedInternalMemorySize = TotalInternalMemorySize
					- AvailableInternalMemorySize;

			Display display = act.getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int totalWidth = display.getWidth();
			long usedWidth = (totalWidth * UsedInternalMemorySize)
					/ TotalInternalMemorySize;
			int usedWidthInt = MemoryStatus.intValue(usedWidth);

			// This layout is what setRamInfoToGrap reads: index 0 is the bar width in pixels, 1 is
			// available kB and 2 is used kB.
			long[] ls = new long[] { usedWidthInt, AvailableInternalMemorySize,
					UsedInternalMemorySize };

			return ls;
		}
	}

	private static String RunCommand(String... command) {
		String result = "";
		Process process = null;
		try {
			ProcessBuilder builder = new ProcessBuilder();
			// redirectErrorStream merges stderr into the stream read below, so any error text also
			// ends up in the result.
			process = builder.command(command).redirectErrorStream(true)
					.start();

			InputStream inStream = process.getInputStream();
			byte readData[] = new byte[1024];
			while (inStream.read(readData) != -1)
				result += (new String(readData));

		} catch (IOException ex) {

			ex.printStackTrace();

		} finally {
			// The process is destroyed even after a read failure, and whatever was read up to that
			// point is returned.
			if (process != null)
				process.destroy();

		}

		return result;
	}

	public static long getMemoryUsedPercent() {
		RamInfo rm = ReadRAMInformation();

		// Unreadable meminfo is reported as 100 percent used.
		if (rm == null)
			return 100;

		// E.g. MemTotal 2,000,000 kB, MemFree 300,000 and Cached 500,000 give (1,200,000 * 100) /
		// 2,000,000 = 60.
		return ((rm.getMemTotal() - rm.getMemFree() - rm.getCached()) * 100)
				/ rm.getMemTotal();
	}

	public static RamInfo ReadRAMInformation() {
		String result = "";
		RamInfo r = null;

		result = RunCommand("/system/bin/cat", "/proc/meminfo");

		// An empty result, e.g. when the command could not start, leaves r null.
		if (result.length() != 0) {

			r = new RamInfo();

			// Lines have the form "MemTotal:   2000000 kB".
			String[] strArray = result.split("\n");

			// Each value is taken from the first line that bears its name: kernels since 3.14 put
			// MemAvailable between MemFree and Buffers.
			r.setBuffers(cropSize(findLine(strArray, "Buffers:")));
			r.setCached(cropSize(findLine(strArray, "Cached:")));
			r.setMemFree(cropSize(findLine(strArray, "MemFree:")));
			r.setMemTotal(cropSize(findLine(strArray, "MemTotal:")));
		}

		return r;
	}

	/**
	 * Matches by prefix, so the name must include its colon; returns null when no line starts with
	 * it.
	 */
	private static String findLine(String[] lines, String name) {
		for (String line : lines)
			if (line.startsWith(name))
				return line;
		return null;
	}

	private static int cropSize(String str) {
		// Parses the text between the colon and "kB", e.g. "MemFree:   300000 kB" gives 300000; a
		// value beyond int range throws NumberFormatException.
		return Integer.valueOf(str.substring(str.indexOf(":") + 1,
				str.indexOf("kB")).trim());
	}

	public static int intValue(long value) {
		int valueInt = (int) value;
		// The cast truncates, so a mismatch means overflow, e.g. 3,000,000,000 casts to
		// -1,294,967,296, which differs, so this throws.
		if (valueInt != value) {
			throw new IllegalArgumentException("The long value " + value
					+ " is not within range of the int type");
		}
		return valueInt;
	}

	/** Return true if the device has external memory (SD card?) available */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/** Get the available RAM in megabytes */
	public long getAvalibleMemory() {

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) act
				.getSystemService(Activity.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);

		// 1048576 is 1024 * 1024, so bytes become whole mebibytes, rounded down.
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs;
	}

	/** Get the available internal memory */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The block size and block count are held in longs before multiplying, so the product does
		// not overflow int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/** Get the total internal memory */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/** Get the available external memory */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			// -1 signals that external storage is not mounted.
			return -1;
		}
	}

	/** Get the total external memory size */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * Formats a byte size as KB or MB, depending on its magnitude, with dots
	 * as thousands separators.
	 */
	public static String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			// Each step divides by 1024 and truncates, e.g. 5,000,000 bytes become 4882 KB and
			// then 4 MB.
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Inserts a dot every three digits from the right, e.g. 1234567 becomes 1.234.567; the
		// loop stops before position 0, so no leading dot is added.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, '.');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * Holds MemTotal, MemFree, Buffers and Cached from /proc/meminfo in kB, as parsed; each field
	 * stays 0 until it is set.
	 */
	public static class RamInfo {

		int MemTotal, MemFree, Buffers, Cached;

		int getMemTotal() {
			return MemTotal;
		}

		public void setMemTotal(int memTotal) {
			MemTotal = memTotal;
		}

		public int getMemFree() {
			return MemFree;
		}

		public void setMemFree(int memFree) {
			MemFree = memFree;
		}

		public int getBuffers() {
			return Buffers;
		}

		public void setBuffers(int buffers) {
			Buffers = buffers;
		}

		public int getCached() {
			return Cached;
		}

		public void setCached(int cached) {
			Cached = cached;
		}

	}
}
