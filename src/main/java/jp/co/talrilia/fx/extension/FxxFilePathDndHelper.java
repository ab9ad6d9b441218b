/*
 * Fills a text input control with the paths of files dropped onto it. setTextInputControl stores
 * the control and the mode, then registers the inner drop helper on that control. On a drop, the
 * inner helper forwards the file list to droppedFileList. That method either merges the paths into
 * the existing lines or replaces the text with the first path. Exceptions raised while updating
 * the text are logged, not passed back to the drop handling.
 */
package jp.co.talrilia.fx.extension;

import java.io.File;
import java.util.List;

import javafx.scene.control.TextInputControl;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.fx.util.FxDndTargetHelper;

/**
 * ファイルパス用Dnd操作設定サポートクラス
 */
public class FxxFilePathDndHelper extends BsLoggableObject {

	private InnerDndTargetHelper dndTargetHelper = new InnerDndTargetHelper();
	private TextInputControl textInputControl;
	/**
	 * True merges dropped paths into the existing lines; false keeps a single path.
	 */
	boolean append;

	public void setTextInputControl(TextInputControl textInputControl, boolean append) throws Exception {
		this.textInputControl = textInputControl;
		this.append = append;

		dndTargetHelper.setup(textInputControl);
	}


	protected void droppedFileList(List<File> fileList) throws Exception {

		// For example, existing text "a" and dropped files a and b give the lines a, a, b, which
		// are reduced to a and b and then joined with the platform line separator.
		if (append) {
			//個別追加:逐次追加
			List<String> lineList = BsStringUtil.lineSeparete(BsStringUtil.strip(textInputControl.getText()));
			if (!BsCollectionUtil.isEmpty(fileList)) {
				List<String> filePathList = BsFileUtil.toFilePathList(fileList);
				lineList.addAll(filePathList);
			}

			//重複削除
			lineList = BsCollectionUtil.toUniqueList(lineList);

			//改行で連結
			String str = BsStringUtil.marge(lineList, BsRuntimeUtil.lineSeparator);

			textInputControl.setText(str);

		} else {
			//個別追加ではなく、単一設定
			if (BsCollectionUtil.isEmpty(fileList)) {
				// A null or empty drop clears the field; otherwise only the first file of the list
				// is used.
				textInputControl.setText(null);
			} else {
				File file = fileList.get(0);

				//入力項目に設定
				textInputControl.setText(file.getPath());
			}
		}

	}

	class InnerDndTargetHelper extends FxDndTargetHelper {
		@Override
		protected void droppedFileList(List<File> fileList) {
			try {
				FxxFilePathDndHelper.this.droppedFileList(fileList);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}
}
