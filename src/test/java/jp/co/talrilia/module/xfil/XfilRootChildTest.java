package jp.co.talrilia.module.xfil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.module.xfil.model.XfilUriWrap;
import jp.co.talrilia.module.xfil.common.XfilUtil;

/**
 * Tree1 ("PC" → "/") expands the root by turning each child directory into a wrap
 * (FxxRootTreeHelper.treeItemExpanded → XfilUtil.toUriWrap): a child of "/" keeps "/" as its directory
 * and turns back into its own URI.
 */
class XfilRootChildTest {

	@Test
	void childOfRootKeepsRootDirectory() throws Exception {
		Path child = Paths.get("/tmp");
		// Skipped unless /tmp is a directory directly under the root, as on Linux.
		assumeTrue(Files.isDirectory(child) && child.getParent() != null && child.getParent().getParent() == null);

		XfilUriWrap uriWrap = XfilUtil.toUriWrap(child.toUri(), false);

		// A child of the root keeps "/" as its directory, not an empty string.
		assertEquals("/", uriWrap.uriEntity.directory);
		assertEquals("tmp", uriWrap.uriEntity.name);
		assertEquals(child.toUri(), uriWrap.uri);
	}
}
