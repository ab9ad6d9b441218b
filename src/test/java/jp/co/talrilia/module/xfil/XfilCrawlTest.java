/*
 * Twelve tests share one started app and one set of files, run by their @Order numbers rather than
 * their place in the class, so the ffmpeg test declared near the end runs fifth. start writes the
 * docs folder and stores a handler config and a crawler, whose ids land in configId and crawlerId.
 * Later tests rely on what earlier ones left behind: readme.md's tags, the media config and
 * doc.pdf. Crawl results are awaited with waitUntil or onFxWhen, which retry every 300 ms for up
 * to 60 s. Entries are read straight from the DAO in a fresh session for each query, mostly within
 * index group 1.
 */
package jp.co.talrilia.module.xfil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import javafx.scene.Parent;
import javafx.scene.SubScene;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Pane;

import javax.swing.SwingUtilities;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilCrawlDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.fx.XfilCrawlerPane;
import jp.co.talrilia.module.xfil.fx.XfilFileIndexListPane;
import jp.co.talrilia.module.xfil.fx.XfilIndexTreePane;
import jp.co.talrilia.module.xfil.fx.XfilUriEntityPane;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlStub;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlerStub;
import jp.co.talrilia.module.xfil.stub.XfilFileHandleConfigStub;
import jp.co.talrilia.module.xfil.stub.XfilGeneralStub;
import jp.co.talrilia.module.xfil.stub.XfilIndexGroupStub;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;
import jp.co.talrilia.module.xfil.swg.XfilCrawlListPanel;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysUtil;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.module.xsys.server.JbrnUtil;
import jp.co.talrilia.module.xsys.stub.XsysJobStub;
import jp.co.talrilia.module.xsys.stub.XsysTaskStub;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.stub.ScfPropertyStub;
import jp.co.talrilia.swing.SwgTableView;

/**
 * DocFiler's crawl, search, existence check and scheduled task, run in one JVM as the program
 * joins them: AfbApplication starts ScfStandAloneSetup with XsysServerModule and XfilServerModule
 * on a copy of app/ (H2 databases in a temp dir), and every call goes through the client stubs,
 * the stand-alone agent and the RMOs. Tree2 and the FX index list open their windows (xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XfilCrawlTest {

	@TempDir
	static Path tmp;

	/**
	 * The folder the first crawler indexes; the existence check test deletes a.txt from it.
	 */
	static Path docs;

	/** handler config: *.txt up to 1 KiB to the Text handler, *.md to Markdown */
	static long configId;

	/**
	 * Id of the docs crawler; lastCrawlStatus and crawls look up its crawl records by it.
	 */
	static long crawlerId;

	@BeforeAll
	static void start() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		Path boot = TestAppDir.serverBoot(app, "DocFiler");

		docs = tmp.resolve("docs");
		Files.createDirectories(docs.resolve("skip"));
		Files.writeString(docs.resolve("a.txt"), "hello filer, the first text");
		// 3000 bytes is over the *.txt rule's fileMaxSize of 1 (1 KiB), so this file is kept out
		// of the index.
		Files.writeString(docs.resolve("big.txt"), "x".repeat(3000));
		Files.writeString(docs.resolve("readme.md"), "# Title\n\nsome *markdown*");
		// Upper-case extension, for the case check in the first test.
		Files.writeString(docs.resolve("NOTE.TXT"), "upper-case name");
		// Lies under the crawler's exclusion path below.
		Files.writeString(docs.resolve("skip/c.txt"), "not crawled");

		TestAppDir.forgetFilerWorkDataSource();
		TestAppDir.start(app, boot);

		XfilFileHandleConfig config = new XfilFileHandleConfig();
		config.name = "text and markdown";
		// Two handler rules as a JSON array: *.txt to the Text handler with fileMaxSize 1, and
		// *.md to Markdown with fileMaxSize 0; both register the index and fill full text.
		config.value = "[{\"priority\":100,\"fileMinSize\":0,\"fileMaxSize\":1,\"fileExtention\":\"*.txt\",\"indexRegistration\":true,"
				+ "\"tagMode\":0,\"timeoutSec\":60,\"handlerCode\":\"Text\",\"thumbnail\":false,\"fullText\":true},"
				+ "{\"priority\":100,\"fileMinSize\":0,\"fileMaxSize\":0,\"fileExtention\":\"*.md\",\"indexRegistration\":true,"
				+ "\"tagMode\":0,\"timeoutSec\":60,\"handlerCode\":\"Markdown\",\"thumbnail\":false,\"fullText\":true}]";
		XfilFileHandleConfigStub.getInstance().put(config);
		List<XfilFileHandleConfig> configs = XfilFileHandleConfigStub.getInstance().getList();
		// The stored config's id is found again by name, taking the first config named text and
		// markdown.
		configId = configs.stream().filter(c -> config.name.equals(c.name)).findFirst().get().id;

		XfilCrawler crawler = new XfilCrawler();
		crawler.name = "docs";
		crawler.indexGroupId = 1; // Group-1, seeded by XsysDataSourceUpdater
		crawler.fileHandleConfigId = configId;
		crawler.targetPath = docs.toString();
		crawler.exclusionPath = docs.resolve("skip").toString();
		// put returns the stored crawler, which carries the id the tests use.
		crawler = XfilFileCrawlerStub.getInstance().put(crawler);
		crawlerId = crawler.id;
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	@Test
	@Order(1)
	void crawlIndexesTheFolderAndTheIndexIsSearchable() throws Exception {
		// Only the start is checked here; the end of the crawl is awaited through the status of
		// the first crawl record listed for the crawler.
		BsResult result = XfilFileCrawlStub.getInstance().fileCrawl(crawlerId);
		assertFalse(result.hasError(), () -> String.valueOf(result.getErrorList()));
		waitUntil(() -> lastCrawlStatus() == XfilConstants.CrawlStatus.completed.id);

		// not indexed: the excluded folder, big.txt (over 1 KiB) and NOTE.TXT (globs match case-sensitively:
		// the config's ignoreCase is never stored)
		assertEquals(Arrays.asList("a.txt", "readme.md"), names(search(null)));
		// full text is filled by the background handler work
		waitUntil(() -> search("filer").size() == 1);
		// Only a.txt contains the word filer, so exactly one hit is expected.
		assertEquals("a.txt", search("filer").get(0).name);
	}

	@Test
	@Order(2)
	void editedTagsAreCleanedStoredAndFound() throws Exception {
		// search(null) lists every entry of group 1, and readme.md is picked from it by name.
		XfilUriEntity readme = search(null).stream().filter(e -> e.name.equals("readme.md")).findFirst().get();
		// as the tag creation task prepares tags: spaces to '_', no '#', no empties or repeats, sorted
		String tag = XfilTagUtil.toPersistenceString(XfilTagUtil.persistencePre(Arrays.asList("new york", "c#", "", "new york", "a")));
		// Traced: "new york" becomes new_york, "c#" becomes c, the empty string and the second new
		// york drop out, and a, c, new_york are sorted and wrapped in leading and trailing commas.
		assertEquals(",a,c,new_york,", tag);
		XfilUriEntityStub.getInstance().update(readme.id, tag);

		// srcToList splits the stored string back into its tags, without the empty pieces from the
		// outer commas.
		assertEquals(Arrays.asList("a", "c", "new_york"), XfilTagUtil.srcToList(XfilUriEntityStub.getInstance().getUriEntity(readme.id).tag));
		try (DtsSession s = XfilServerUtil.getInstance().createDtsSession(XfilCrawlTest.class)) {
			// Unlike search, no group list and no keyword are given, and the extra last argument
			// limits the result to entries tagged new_york.
			List<XfilUriEntity> found = XfilServerUtil.getInstance().getUriEntityDAO().getList(s, XfilUriEntityDAO.Mode.id, -1L, null, -1L,
					null, null, null, null, true, null, -1, false, null, Arrays.asList("new_york"));
			assertEquals(Arrays.asList("readme.md"), names(found));
		}
	}

	@Test
	@Order(3)
	void scheduledExistenceCheckDeletesTheIndexOfAMissingFile() throws Exception {
		// The file is removed from disk only; its index entry stays until the scheduled check
		// runs.
		Files.delete(docs.resolve("a.txt"));

		XsysTask task = new XsysTask();
		task.name = "check";
		task.taskTypeId = XsysConstants.TaskType.fileExistenceCheck.id;
		task.value1 = "1";
		task.value2 = "true";
		task = XsysTaskStub.getInstance().put(task);
		XsysJob job = new XsysJob();
		job.name = "check now";
		// The job refers to its task by the task id as a string.
		job.taskId = String.valueOf(task.id);
		job = XsysJobStub.getInstance().put(job);
		// JobRunr's dashboard on a free port, not the settings' 8090 that a running desktop may hold.
		JbrnUtil.getInstance().port = 0;
		XsysJobStub.getInstance().execute(job.id);

		// At this point group 1 holds only the docs crawl's two entries, so readme.md alone must
		// remain.
		waitUntil(() -> names(search(null)).equals(Arrays.asList("readme.md")));
	}

	@Test
	@Order(4)
	void backgroundWorkReadsImagesPdfAndWordFiles() throws Exception {
		Path media = tmp.resolve("media");
		Files.createDirectories(media);
		// A 200 by 100 image; the width and height are checked once the background work has read
		// it.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				media.resolve("pic.png").toFile());
		// One page with the text portable words, later found by a search for portable.
		try (org.apache.pdfbox.pdmodel.PDDocument pdf = new org.apache.pdfbox.pdmodel.PDDocument()) {
			org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage();
			pdf.addPage(page);
			try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(pdf, page)) {
				cs.beginText();
				cs.setFont(org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA, 12);
				cs.newLineAtOffset(50, 700);
				cs.showText("portable words");
				cs.endText();
			}
			pdf.save(media.resolve("doc.pdf").toFile());
		}
		try (org.apache.poi.xwpf.usermodel.XWPFDocument docx = new org.apache.poi.xwpf.usermodel.XWPFDocument();
				java.io.OutputStream out = Files.newOutputStream(media.resolve("memo.docx"))) {
			// The docx text office words is later found by a search for office.
			docx.createParagraph().createRun().setText("office words");
			docx.write(out);
		}
		// a 16-bit RGB PNG: read back as a custom-type image (type 0), larger than a thumbnail
		java.awt.image.ColorModel deep = new java.awt.image.ComponentColorModel(java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB),
				false, false, java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_USHORT);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(deep, deep.createCompatibleWritableRaster(400, 300), false, null), "png",
				media.resolve("deep.png").toFile());

		// Crawled into group 1 under a config named media: png with thumbnails, pdf and docx
		// without.
		crawlWithItsOwnHandlers("media", media, handler("Image", "*.png", true) + "," + handler("PDF", "*.pdf", false) + "," + handler("MsWord", "*.docx", false));

		waitUntil(() -> search("portable").size() == 1 && search("office").size() == 1);
		// pic.png must show its real size and have thumbnails, since the Image rule asks for them.
		waitUntil(() -> search(null).stream().anyMatch(e -> e.name.equals("pic.png") && e.width == 200 && e.height == 100 && e.thumbnailFiles != null));
		waitUntil(() -> search(null).stream().anyMatch(e -> e.name.equals("deep.png") && e.thumbnailFiles != null));
	}

	@Test
	@Order(6)
	void droppedFilesAreIndexedUnderANegativeCrawlerId() throws Exception {
		Path dropped = tmp.resolve("dropped");
		Files.createDirectories(dropped);
		Files.writeString(dropped.resolve("dropped.txt"), "dragged and dropped");

		// as the D&D pane does it
		XfilCrawler crawler = new XfilCrawler();
		// No crawler is stored for a drop; the stub only hands out an id, which must be negative.
		crawler.id = XfilFileCrawlStub.getInstance().createCrawlerIdForDnD();
		assertTrue(crawler.id < 0);
		crawler.indexGroupId = 1;
		crawler.fileHandleConfigId = configId;
		crawler.targetPath = dropped.toString();
		List<Path> pathList = XsysUtil.toPathList(crawler.targetPath);
		// The dropped folder is turned into URI entities and crawled with the first config into
		// group 1.
		XfilFileCrawlStub.getInstance().fileCrawl_DnD(XfilUtil.createUriEntityList(pathList, false), crawler);

		waitUntil(() -> search("dropped").size() == 1);
		// The indexed entry carries the negative id as its crawl id.
		assertEquals(crawler.id, search("dropped").get(0).crawlId);
	}

	@Test
	@Order(7)
	void deletingAGroupDeletesItsIndexAndThumbnails() throws Exception {
		Path pics = tmp.resolve("pics");
		Files.createDirectories(pics);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				pics.resolve("group.png").toFile());

		// as the Index Group List's Add and the Crawler List's Add and Execute do it
		XfilIndexGroup group = new XfilIndexGroup();
		group.name = "pics";
		// put gives back no id here, so the group is found again by name.
		XfilIndexGroupStub.getInstance().put(group);
		long groupId = XfilIndexGroupStub.getInstance().<XfilIndexGroup>getList().stream().filter(g -> "pics".equals(g.name)).findFirst().get().id;
		XfilCrawler crawler = new XfilCrawler();
		crawler.name = "pics";
		crawler.indexGroupId = groupId;
		crawler.fileHandleConfigId = XfilFileHandleConfigStub.getInstance().<XfilFileHandleConfig>getList().stream()
				.filter(c -> "media".equals(c.name)).findFirst().get().id; // Image *.png with thumbnails, from the test above
		crawler.targetPath = pics.toString();
		crawler = XfilFileCrawlerStub.getInstance().put(crawler);
		assertFalse(XfilFileCrawlStub.getInstance().fileCrawl(crawler.id).hasError());
		// Waits for both the entry and its thumbnail, so there is a thumbnail for the delete to
		// remove.
		waitUntil(() -> inGroup(groupId).size() == 1 && inGroup(groupId).get(0).thumbnailFiles != null);
		java.io.File thumbnails = XfilUtil.getThumbnailDir(inGroup(groupId).get(0).id);
		// the folder is shared by neighbouring entity ids; each thumbnail's name starts with the file's name
		assertTrue(Arrays.stream(thumbnails.list()).anyMatch(n -> n.startsWith("group.png")));

		// the Index Group List's Delete
		assertFalse(XfilIndexGroupStub.getInstance().delete(groupId).hasError());

		// After the delete the group has no entries, its thumbnails named after group.png are
		// gone, and the group is no longer listed.
		assertTrue(inGroup(groupId).isEmpty());
		assertTrue(Arrays.stream(thumbnails.list()).noneMatch(n -> n.startsWith("group.png")));
		assertTrue(XfilIndexGroupStub.getInstance().<XfilIndexGroup>getList().stream().noneMatch(g -> g.id == groupId));
	}

	@Test
	@Order(8)
	void tree2ShowsEachTagOnceWithItsEntries() throws Exception {
		waitUntil(() -> search("portable").get(0).tag != null); // the tag task is done with doc.pdf
		// doc.pdf's tags become a and walrus, so tag a is shared with readme.md.
		XfilUriEntityStub.getInstance().update(search("portable").get(0).id, ",a,walrus,");

		// Menu > Tree2 (readme.md has a, c and new_york since editedTagsAreCleanedStoredAndFound)
		TreeView<?> tree = TestFx.callOnFx(() -> {
			XfilIndexTreePane pane = new XfilIndexTreePane();
			pane.show();
			return (TreeView<?>) ((SubScene) ((Pane) pane.getCenter()).getChildren().get(0)).getRoot(); // the content node's place
		});
		// Traced: readme.md has a, c and new_york, and doc.pdf has a and walrus, so tag a lists
		// both files once and each other tag lists one. The tree is read on the FX thread.
		assertEquals("a=[doc.pdf, readme.md], c=[readme.md], new_york=[readme.md], walrus=[doc.pdf]", TestFx.callOnFx(() -> tree.getRoot().getChildren().stream()
				.map(tag -> tag.getValue() + "=" + tag.getChildren().stream().map(e -> ((XfilUriEntity) e.getValue()).name).collect(Collectors.toList()))
				.collect(Collectors.joining(", "))));
	}

	@Test
	@Order(9)
	@SuppressWarnings("unchecked")
	void fxIndexListOpensTheSelectedEntryAndAddsWithTheEntityPane() throws Exception {
		// Menu > Index List [FX] > Execute, select the first row
		XfilFileIndexListPane list = TestFx.callOnFx(() -> {
			XfilFileIndexListPane pane = new XfilFileIndexListPane();
			// Opens the FX index list window.
			pane.show(null, false);
			return pane;
		});
		// Buttons are found by their label text from BsWords.
		fire(list, BsWords.getInstance().execute);
		// The table and its rows appear only after the search, so the first row is selected in the
		// same FX call that finds it.
		List<?> row = onFxWhen(() -> {
			TableView<List<?>> table = (TableView<List<?>>) list.lookup(".table-view");
			if (table == null || table.getItems().isEmpty()) {
				return null;
			}
			table.getSelectionModel().select(0);
			return table.getItems().get(0);
		});

		fire(list, BsWords.getInstance().open);
		// The open button shows the entity pane keyed by the row's id; its second text field, the
		// name, must equal the row's name column.
		assertEquals(row.get(3), entityPaneFields(row.get(0)).get(1).getText()); // columns: id, group, folder, name
		fire(list, BsWords.getInstance().add);
		// add opens a pane keyed by -1, whose name field starts empty.
		assertTrue(BsStringUtil.isEmpty(entityPaneFields(-1L).get(1).getText())); // a new entry
	}

	@Test
	@Order(10)
	void anExcelThumbnailIsMadeWhenAMergedTitleHasOnlyItsFirstCell() throws Exception {
		Path sheets = tmp.resolve("sheets");
		Files.createDirectories(sheets);
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook xlsx = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.OutputStream out = Files.newOutputStream(sheets.resolve("merged.xlsx"))) {
			// as Excel saves a title merged over A1:C1: the blank cells B1 and C1 are not written
			xlsx.createSheet("title").createRow(0).createCell(0).setCellValue("merged title");
			// Merges A1:C1 (row 0, columns 0 to 2) while only A1 has a cell.
			xlsx.getSheet("title").addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 0, 0, 2));
			xlsx.write(out);
		}

		// The MsExcel rule asks for a thumbnail, which the check below waits for.
		crawlWithItsOwnHandlers("sheets", sheets, handler("MsExcel", "*.xlsx", true));

		waitUntil(() -> search(null).stream().anyMatch(e -> e.name.equals("merged.xlsx") && !BsStringUtil.isEmpty(e.thumbnailFiles)));
	}

	@Test
	@Order(11)
	void aDoubleClickInTheCrawlHistoryOpensTheCrawlerOfTheRow() throws Exception {
		// a second crawl of the first crawler, whose crawl id is then not the crawler's id
		assertFalse(XfilFileCrawlStub.getInstance().fileCrawl(crawlerId).hasError());
		// Both crawl records of the first crawler must be completed before the history is shown.
		waitUntil(() -> crawls().size() == 2 && crawls().stream().allMatch(c -> c.statusId == XfilConstants.CrawlStatus.completed.id));

		// Crawler List > select the row > Crawl History, then a double click on the newer crawl
		XfilCrawlListPanel crawlList = new XfilCrawlListPanel();
		crawlList.init();
		// Lists the crawl history of the first crawler.
		crawlList.sercByCrawlerId(crawlerId);
		crawlList.showAsFrame();
		// The table only exists once the search has run, so tableView is polled until it shows
		// both crawls.
		waitUntil(() -> tableView(crawlList) != null && tableView(crawlList).getRowCount() == 2);
		SwingUtilities.invokeAndWait(() -> {
			SwgTableView table = tableView(crawlList);
			table.setRowSelectionInterval(1, 1);
			Rectangle cell = table.getCellRect(1, 0, true);
			// A synthetic MOUSE_CLICKED with click count 2 at the centre of the first cell of row
			// 1, sent on the event thread.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
					(int) cell.getCenterX(), (int) cell.getCenterY(), 2, false, MouseEvent.BUTTON1));
		});

		// The opened crawler pane is registered under the crawler's id, so the check fails if the
		// newer crawl's own id was used instead.
		assertTrue(XsysFxInstanceHelper.getInstance().getInstanceMap().containsKey(
				XsysFxInstanceHelper.getInstance().createKey(XfilCrawlerPane.class, crawlerId)));
	}

	@Test
	@Order(12)
	void aSecondConfigOfAHandlerAlreadyUsedGetsItsOwnSettings() throws Exception {
		Path pages = tmp.resolve("pages");
		Files.createDirectories(pages);
		Files.writeString(pages.resolve("page.md"), "# Page\n\nwith a thumbnail");

		// the Markdown handler was first used by the first config, without thumbnails
		crawlWithItsOwnHandlers("pages", pages, handler("Markdown", "*.md", true));

		waitUntil(() -> search(null).stream().anyMatch(e -> e.name.equals("page.md") && !BsStringUtil.isEmpty(e.thumbnailFiles)));
	}

	/**
	 * Every crawl record of the first crawler; a failure becomes an AssertionError so lambdas
	 * given to waitUntil can call this.
	 */
	private static List<XfilCrawl> crawls() {
		try (DtsSession s = XfilServerUtil.getInstance().createDtsSession(XfilCrawlTest.class)) {
			return XfilCrawlDAO.getInstance().getList(s, XfilCrawlDAO.Mode.entityId, -1L, crawlerId, -1, false);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/** The result table of a list window, once its search has made one. */
	private static SwgTableView tableView(Container container) {
		// Depth-first over the AWT tree, returning the first SwgTableView found, or null while the
		// search has not yet made one.
		for (Component component : container.getComponents()) {
			SwgTableView found = (component instanceof SwgTableView) ? (SwgTableView) component
					: (component instanceof Container) ? tableView((Container) component) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Crawls the folder with a crawler and a file handle config of that name, holding the handlers given. */
	private static void crawlWithItsOwnHandlers(String name, Path folder, String handlers) throws Exception {
		// Config and crawler share the given name, and the config is found again by that name.
		XfilFileHandleConfig config = new XfilFileHandleConfig();
		config.name = name;
		config.value = "[" + handlers + "]";
		XfilFileHandleConfigStub.getInstance().put(config);
		List<XfilFileHandleConfig> configs = XfilFileHandleConfigStub.getInstance().getList();
		XfilCrawler crawler = new XfilCrawler();
		crawler.name = name;
		// Group 1, so search and search(null) see the files of this crawl.
		crawler.indexGroupId = 1;
		crawler.fileHandleConfigId = configs.stream().filter(c -> name.equals(c.name)).findFirst().get().id;
		crawler.targetPath = folder.toString();
		crawler = XfilFileCrawlerStub.getInstance().put(crawler);
		// Only the start is checked; callers wait for the results themselves.
		assertFalse(XfilFileCrawlStub.getInstance().fileCrawl(crawler.id).hasError());
	}

	/** The directory, name and text fields of the open XfilUriEntityPane of that entity id. */
	private static List<TextField> entityPaneFields(Object id) throws Exception {
		// The id must be the key the pane was opened with, such as a row's id or -1 for a new
		// entry; fields come in scene order.
		return TestFx.callOnFx(() -> ((Parent) XsysFxInstanceHelper.getInstance().getInstanceMap().get(XsysFxInstanceHelper.getInstance().createKey(XfilUriEntityPane.class, id)))
				.lookupAll(".text-field").stream().map(n -> (TextField) n).collect(Collectors.toList()));
	}

	private static void fire(Parent parent, String text) throws Exception {
		// Finds the button by its label text and fires it on the FX thread.
		TestFx.onFx(() -> TestFx.button(parent, text).fire());
	}

	/** {@link TestFx#callOnFx} until the call gives a value */
	private static <T> T onFxWhen(Callable<T> call) throws Exception {
		// Each attempt runs on the FX thread; null means not ready yet, retried every 300 ms until
		// a 60 s deadline.
		long end = System.currentTimeMillis() + 60_000;
		for (T value = TestFx.callOnFx(call); ; value = TestFx.callOnFx(call)) {
			if (value != null) {
				return value;
			}
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(300);
		}
	}

	/**
	 * Like search with no keyword, but for the given group.
	 */
	private static List<XfilUriEntity> inGroup(long groupId) {
		try (DtsSession s = XfilServerUtil.getInstance().createDtsSession(XfilCrawlTest.class)) {
			return XfilServerUtil.getInstance().getUriEntityDAO().getList(s, XfilUriEntityDAO.Mode.id, -1L, Arrays.asList(groupId), -1L,
					null, null, null, null, true, null, -1, false, null);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/** needs Debian's ffmpeg package (ffmpeg and ffprobe in /usr/bin) */
	@Test
	@Order(5)
	void settingsCheckTheFfmpegPathsAndAVideoGetsItsLengthAndFrames() throws Exception {
		Path video = tmp.resolve("video");
		Files.createDirectories(video);
		// ffmpeg's lavfi test source makes a 3 s, 320 by 240 clip at 10 frames per second.
		Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=10",
				"-pix_fmt", "yuv420p", video.resolve("clip.mp4").toString()).inheritIO().start();
		// Exit code 0 means the clip was written.
		assertEquals(0, p.waitFor());

		// as the Settings pane saves the paths and then checks them
		ZScfIntProperties props = new ZScfIntProperties();
		// A missing ffprobe path with a real ffmpeg path must fail validation; once ffprobe is set
		// right, it must pass.
		props.put(XdtsConstants.Property.ffprobeFilePath.id, "/no/such/ffprobe");
		props.put(XdtsConstants.Property.ffmpegFilePath.id, "/usr/bin/ffmpeg");
		// Each save writes the whole set of properties under the table name.
		ScfPropertyStub.getInstance().putProperties(XdtsConstants.TableName.xdts_property_old.name(), props);
		assertTrue(XfilGeneralStub.getInstance().settingValidation().hasError());
		props.put(XdtsConstants.Property.ffprobeFilePath.id, "/usr/bin/ffprobe");
		ScfPropertyStub.getInstance().putProperties(XdtsConstants.TableName.xdts_property_old.name(), props);
		BsResult check = XfilGeneralStub.getInstance().settingValidation();
		assertFalse(check.hasError(), () -> String.valueOf(check.getErrorList()));

		XfilCrawler crawler = new XfilCrawler();
		crawler.name = "video";
		crawler.indexGroupId = 1;
		crawler.fileHandleConfigId = 1; // the seeded Video + Image config
		crawler.targetPath = video.toString();
		crawler = XfilFileCrawlerStub.getInstance().put(crawler);
		assertFalse(XfilFileCrawlStub.getInstance().fileCrawl(crawler.id).hasError());

		// The clip lasts 3 s; 2900 ms leaves 100 ms of slack for the length read back.
		waitUntil(() -> search(null).stream().anyMatch(e -> e.name.equals("clip.mp4") && e.width == 320 && e.durationMillis >= 2900
				&& e.thumbnailFiles != null));
	}

	/**
	 * Builds one handler rule as JSON; only the handler code, glob and thumbnail flag vary, and
	 * fileMaxSize is 0 for every rule made here.
	 */
	private static String handler(String code, String glob, boolean thumbnail) {
		return "{\"priority\":100,\"fileMinSize\":0,\"fileMaxSize\":0,\"fileExtention\":\"" + glob + "\",\"indexRegistration\":true,"
				+ "\"tagMode\":0,\"timeoutSec\":60,\"handlerCode\":\"" + code + "\",\"thumbnail\":" + thumbnail + ",\"fullText\":true}";
	}

	/**
	 * The status of the first crawl record listed, or the NULL status while none exists, so
	 * polling keeps waiting.
	 */
	private static short lastCrawlStatus() {
		try (DtsSession s = XfilServerUtil.getInstance().createDtsSession(XfilCrawlTest.class)) {
			List<XfilCrawl> list = XfilCrawlDAO.getInstance().getList(s, XfilCrawlDAO.Mode.entityId, -1L, crawlerId, -1, false);
			return list.isEmpty() ? XfilConstants.CrawlStatus.NULL.id : list.get(0).statusId;
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Entries of group 1 only; a null keyword lists them all, and a word finds entries whose full
	 * text holds it.
	 */
	private static List<XfilUriEntity> search(String keyword) {
		try (DtsSession s = XfilServerUtil.getInstance().createDtsSession(XfilCrawlTest.class)) {
			return XfilServerUtil.getInstance().getUriEntityDAO().getList(s, XfilUriEntityDAO.Mode.id, -1L, Arrays.asList(1L), -1L,
					null, null, null, null, true, null, -1, false, keyword);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	private static List<String> names(List<XfilUriEntity> list) {
		// Sorted, so comparisons do not depend on the order the DAO returns.
		return list.stream().map(e -> e.name).sorted().collect(Collectors.toList());
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition every 300 ms and fails the test with timed out after 60 s.
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(300);
		}
	}
}
