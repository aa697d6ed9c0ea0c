package com.selbenex.otomatikuygulamasonlandir.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class MemoryStatusTest {

	@Test
	public void meminfoLinesBecomeSizesInKilobytes() throws Exception {
		List<String> meminfo = Files.readAllLines(Paths.get("/proc/meminfo"));
		MemoryStatus.RamInfo ram = MemoryStatus.ReadRAMInformation();
		assertEquals(Long.parseLong(meminfo.get(0).replaceAll("\\D", "")), ram.getMemTotal());
		assertTrue(ram.getMemFree() > 0 && ram.getMemFree() <= ram.getMemTotal());
		long percent = MemoryStatus.getMemoryUsedPercent();
		assertTrue(percent >= 0 && percent <= 100);
	}

	@Test
	public void formatSizeUsesKbAndMbWithDotsBetweenThousands() {
		assertEquals("1.023", MemoryStatus.formatSize(1023));
		assertEquals("2KB", MemoryStatus.formatSize(2048));
		assertEquals("4MB", MemoryStatus.formatSize(5000000));
		assertEquals("1.234.567MB", MemoryStatus.formatSize(1234567L * 1024 * 1024));
	}

	@Test
	public void intValueRefusesLongsOutsideIntRange() {
		assertEquals(-5, MemoryStatus.intValue(-5));
		try {
			MemoryStatus.intValue(Integer.MAX_VALUE + 1L);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
