/*
 * Static helpers for the xsys module: creating version-7 UUIDs and a 22-character URL-safe form of
 * them, reading the creation time embedded in such a UUID, copying a job's scheduling fields into
 * a timer context, and splitting text into file paths.
 */
package jp.co.talrilia.module.xsys.common;

import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedEpochGenerator;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.scf.scheduler.ScfTimerContext;

public final class XsysUtil {

	/**
	 * One generator instance is shared by every call in the process.
	 */
	private static final TimeBasedEpochGenerator timeBasedEpochGenerator = Generators.timeBasedEpochGenerator();

	public static UUID generateUUID_v7() {
		return timeBasedEpochGenerator.generate();
	}

	public static Instant timestampFrom(UUID uuid_v7) {
		// In a version-7 UUID the top 48 bits hold Unix milliseconds, so shifting the high 64 bits
		// right by 16 drops the version and random bits and leaves that time.
		long timestamp = uuid_v7.getMostSignificantBits() >> 16;
		return Instant.ofEpochMilli(timestamp);
	}

	public static String createShortenUuid(UUID uuid) {
		String s = uuid.toString().replace("-", "");
		byte[] newb = new byte[16];
		for (int i = 0; i < newb.length; i++) {
			// Each pair of the 32 hex digits becomes one byte, e.g. "a" and "7" give (10<<4)+7 =
			// 167, stored as the byte -89.
			newb[i] = (byte)((Character.digit(s.charAt(i * 2), 16) << 4) + Character.digit(s.charAt(i * 2 + 1), 16));
		}
		// Sixteen bytes are 128 bits, which unpadded base64 writes as 22 characters from the
		// URL-safe alphabet.
		String urlSafeBase64 = Base64.getUrlEncoder().withoutPadding().encodeToString(newb);
		return urlSafeBase64;
	}

	public static String createShortenUuid() {
		return createShortenUuid(generateUUID_v7());
	}



	public static ScfTimerContext toTimerContext(XsysJob xdtsTimer) throws Exception{
		ScfTimerContext timerContext = new ScfTimerContext();
		timerContext.triggerId = xdtsTimer.triggerId;
		timerContext.startTime = xdtsTimer.startDateTime;
		timerContext.period = xdtsTimer.period;
		timerContext.executionCount = xdtsTimer.executionCount;
		timerContext.name = xdtsTimer.name;
		timerContext.note = xdtsTimer.note;
		return timerContext;
	}



	public static List<Path> toPathList(String text) throws Exception {
		List<String> lineList = BsStringUtil.lineSeparete(text);
		List<Path> pathList = new ArrayList<>();
		for (int i = 0; i < lineList.size(); i++) {
			String line = lineList.get(i);
			// Lines are not trimmed; Paths.get throws InvalidPathException for text the file
			// system rejects, which aborts the whole conversion.
			Path path = Paths.get(line);
			pathList.add(path);
		}
		return pathList;
	}

	private XsysUtil() {}
}
