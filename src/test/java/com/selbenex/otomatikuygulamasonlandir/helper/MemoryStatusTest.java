/*
 * Compares MemoryStatus's RAM figures with values read directly from /proc/meminfo, so the memory
 * test needs a host that has that file. Also checks formatSize's units and thousands dots, and
 * that intValue rejects longs outside the int range.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class MemoryStatusTest {

	/** MemTotal, MemFree and Cached in kB, each from the line of /proc/meminfo that bears its name. */
	public static long[] meminfo() throws Exception {
		// Slots 0, 1 and 2 follow the order of the names below; lines with other names are
		// skipped.
		long[] ram = new long[3];
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			// The whole name before the colon must match, so a line such as "SwapCached" does not
			// count as "Cached".
			int i = Arrays.asList("MemTotal", "MemFree", "Cached").indexOf(line.split(":")[0]);
			if (i >= 0)
				ram[i] = Long.parseLong(line.replaceAll("\\D", ""));
		}
		return ram;
	}

	@Test
	public void meminfoLinesBecomeSizesInKilobytesByTheirNames() throws Exception {
		MemoryStatus.RamInfo ram = MemoryStatus.ReadRAMInformation();
		long[] expected = meminfo();
		assertEquals(expected[0], ram.getMemTotal());
		// Free and cached memory change between the two reads, so they are allowed a tenth of
		// their value plus 16000 kB; the total must match exactly.
		assertEquals(expected[1], ram.getMemFree(), expected[1] / 10 + 16000);
		assertEquals(expected[2], ram.getCached(), expected[2] / 10 + 16000);
		long percent = MemoryStatus.getMemoryUsedPercent();
		// Used memory is total minus free minus cached, as a whole percentage of the total,
		// allowed to be off by 2 points.
		assertEquals((expected[0] - expected[1] - expected[2]) * 100 / expected[0], percent, 2);
	}

	@Test
	public void formatSizeUsesKbAndMbWithDotsBetweenThousands() {
		// Below 1024 no unit is added, and a dot separates the thousands.
		assertEquals("1.023", MemoryStatus.formatSize(1023));
		assertEquals("2KB", MemoryStatus.formatSize(2048));
		// 5000000 bytes is about 4.77 MB, written as 4MB, so the figure is cut off, not rounded.
		assertEquals("4MB", MemoryStatus.formatSize(5000000));
		assertEquals("1.234.567MB", MemoryStatus.formatSize(1234567L * 1024 * 1024));
	}

	@Test
	public void intValueRefusesLongsOutsideIntRange() {
		assertEquals(-5, MemoryStatus.intValue(-5));
		try {
			// One past Integer.MAX_VALUE must throw IllegalArgumentException.
			MemoryStatus.intValue(Integer.MAX_VALUE + 1L);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
