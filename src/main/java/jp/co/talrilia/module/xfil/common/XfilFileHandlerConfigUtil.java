/*
 * Creates file handler configuration objects, either from JSON or from built-in defaults.
 * parseJson_v001 reads a JSON array of objects and picks the config class for each by its
 * handlerCode, then copies the object's values into that class's fields. createFileHandlerConfig
 * builds one config per handler definition with fixed values, then sets its handler code and file
 * patterns. Both return the shared base type XfilAbstrractConfig.
 */
package jp.co.talrilia.module.xfil.common;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.xfil.common.XfilConstants.FileHandlerDef;
import jp.co.talrilia.module.xfil.common.XfilConstants.TagMode;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDefault;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;

/**
 * ファイルハンドラ構成情報ユーティリティ
 *
 */
public final class XfilFileHandlerConfigUtil {
	/**
	 * Used as fileMaxSize for each document handler built by createFileHandlerConfig.
	 */
	static final long fileMaxSize = 5120;
	/**
	 * The value put in timeoutSec by each handler that createFileHandlerConfig builds.
	 */
	static final int timeoutSecDefault = 180;

	private XfilFileHandlerConfigUtil() {
	}

	@SuppressWarnings("unchecked")
	public static List<XfilAbstrractConfig> parseJson_v001(String jsonStr) throws Exception {
		List<XfilAbstrractConfig> fileHandlerConfigList = new ArrayList<>();
		// The text must be a JSON array of objects, or Jackson throws. "[]" yields an empty list.
		List<Map<String, Object>> configMapList = JacksonUtil.getObjectMapper().readValue(jsonStr,
				new TypeReference<List<Map<String, Object>>>() {});
		for (Map<String, Object> map : configMapList) {
			// A handlerCode that is not a string makes this cast throw ClassCastException.
			String handlerCode = (String)map.get("handlerCode");
			FileHandlerDef fileHandlerDef = FileHandlerDef.getByCode(handlerCode);
			if ( fileHandlerDef == FileHandlerDef.Video ) {
				XfilConfigVideo configVideo = new XfilConfigVideo();
				MmdxValueMapper.getInstance().setFieldValue(map, configVideo, null, false);
				fileHandlerConfigList.add(configVideo);

			} else if ( fileHandlerDef == FileHandlerDef.Text ||
					fileHandlerDef == FileHandlerDef.PDF ||
					fileHandlerDef == FileHandlerDef.MsExcel ||
					fileHandlerDef == FileHandlerDef.MsWord ||
					fileHandlerDef == FileHandlerDef.MsPowerPoint ||
					fileHandlerDef == FileHandlerDef.MsPublisher ||
					fileHandlerDef == FileHandlerDef.MsVisio ||
					fileHandlerDef == FileHandlerDef.HTML ||
					fileHandlerDef == FileHandlerDef.Markdown ||
					fileHandlerDef == FileHandlerDef.Tika ) {
				XfilConfigDocument configDocument = new XfilConfigDocument();
				MmdxValueMapper.getInstance().setFieldValue(map, configDocument, null, false);
				fileHandlerConfigList.add(configDocument);

			} else {
				// Any code other than Video and the listed document handlers, Image and Plain
				// among them, gets the default class.
				XfilConfigDefault configDefault = new XfilConfigDefault();
				MmdxValueMapper.getInstance().setFieldValue(map, configDefault, null, false);
				fileHandlerConfigList.add(configDefault);
			}
		}
		// The returned order follows the priority field, not the order of the JSON array.
		BsSortUtil.sort(fileHandlerConfigList, true, new Object[]{"priority"});
		return fileHandlerConfigList;
	}

	/**
	 * ファイルハンドラ構成情報を生成する。
	 *
	 * @throws Exception
	 */
	public static XfilAbstrractConfig createFileHandlerConfig(FileHandlerDef fileHandlerDef) throws Exception {
		// Stays null for a definition no branch covers, and null is then returned before
		// handlerCode is read.
		XfilAbstrractConfig fileHandlerConfig = null;
		if ( fileHandlerDef == FileHandlerDef.Video ) {
			XfilConfigVideo configVideo = new XfilConfigVideo();
			// Video starts from the values set by XfilVideoUtil.setVideoConfigDefault, and the
			// timeout and tag mode are then written over them.
			XfilVideoUtil.setVideoConfigDefault(configVideo);
			configVideo.timeoutSec = timeoutSecDefault;
			configVideo.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configVideo;

		} else if ( fileHandlerDef == FileHandlerDef.Image ) {
			XfilConfigDefault configDefault = new XfilConfigDefault();
			// Image alone sets fileMinSize, to 40, and it sets no maximum size.
			configDefault.fileMinSize = 40;
			configDefault.timeoutSec = timeoutSecDefault;
			configDefault.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDefault;

		} else if ( fileHandlerDef == FileHandlerDef.PDF ||
				fileHandlerDef == FileHandlerDef.MsExcel ) {
			// PDF and Excel get full text and a thumbnail. The next branch gives the same values
			// without a thumbnail.
			XfilConfigDocument configDocument = new XfilConfigDocument();
			configDocument.fileMaxSize = fileMaxSize;
			configDocument.fullText = true;
			configDocument.thumbnail = true;
			configDocument.timeoutSec = timeoutSecDefault;
			configDocument.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDocument;

		} else if ( fileHandlerDef == FileHandlerDef.Text ||
				fileHandlerDef == FileHandlerDef.MsWord ||
				fileHandlerDef == FileHandlerDef.MsPowerPoint ||
				fileHandlerDef == FileHandlerDef.MsPublisher ||
				fileHandlerDef == FileHandlerDef.MsVisio ) {
			XfilConfigDocument configDocument = new XfilConfigDocument();
			configDocument.fileMaxSize = fileMaxSize;
			configDocument.fullText = true;
			configDocument.thumbnail = false;
			configDocument.timeoutSec = timeoutSecDefault;
			configDocument.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDocument;

		} else if ( fileHandlerDef == FileHandlerDef.HTML ) {
			// HTML here and Markdown below get the same values as PDF and Excel, each in its own
			// branch.
			XfilConfigDocument configDocument = new XfilConfigDocument();
			configDocument.fileMaxSize = fileMaxSize;
			configDocument.fullText = true;
			configDocument.thumbnail = true;
			configDocument.timeoutSec = timeoutSecDefault;
			configDocument.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDocument;

		} else if ( fileHandlerDef == FileHandlerDef.Markdown ) {
			XfilConfigDocument configDocument = new XfilConfigDocument();
			configDocument.fileMaxSize = fileMaxSize;
			configDocument.fullText = true;
			configDocument.thumbnail = true;
			configDocument.timeoutSec = timeoutSecDefault;
			configDocument.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDocument;

		} else if ( fileHandlerDef == FileHandlerDef.Tika ) {
			XfilConfigDocument configDocument = new XfilConfigDocument();
			// Tika and Plain are the only handlers that set a priority, 800 and 900. The others
			// keep the priority their class starts with.
			configDocument.priority = 800;
			configDocument.fileMaxSize = fileMaxSize;
			configDocument.fullText = true;
			configDocument.thumbnail = false;
			configDocument.timeoutSec = timeoutSecDefault;
			configDocument.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configDocument;

		} else if ( fileHandlerDef == FileHandlerDef.Plain ) {
			XfilConfigDefault configPlain = new XfilConfigDefault();
			configPlain.priority = 900;
			configPlain.timeoutSec = timeoutSecDefault;
			configPlain.tagMode = TagMode.Automatic.id;
			fileHandlerConfig = configPlain;
		}
		if ( fileHandlerConfig == null ) {
			return null;
		}
		fileHandlerConfig.handlerCode = fileHandlerDef.code;

		// The handler's file category selects its glob patterns, which BsCsvUtil.toCsv joins into
		// one string.
		List<String> globList = XfilConstants.getGlobList(fileHandlerDef.fileCategory);
		fileHandlerConfig.fileExtention = BsCsvUtil.toCsv(globList);

		return fileHandlerConfig;
	}
	
}
