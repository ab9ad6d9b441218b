/*
 * Reads a Java source file, detects its encoding, builds a JDT AST from it and runs the configured
 * visitor over the tree. setVisitor must be called before parse. A JspAbstractVisitor also
 * receives the source characters, so it can extract node text while it visits.
 */
package jp.co.talrilia.sourceparser;

import java.io.File;
import java.nio.charset.Charset;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsEncoder;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * ソースコードを構文解析するクラスです。
 */
public class JspSourceParser {
	/**
	 * This visitor is passed to accept; parse needs it to be set beforehand.
	 */
	protected ASTVisitor astVisitor;

	/**
	 * 指定したソースファイルを構文解析します。
	 * @param sourceFile ソースファイル
	 * 
	 * @throws Exception 解析処理で例外が発生した場合
	 */
	public void parse(File sourceFile) throws Exception {

		BsLogUtil.debug("sourceFile=" + sourceFile.getPath());

		// エンコーディングの自動判別
		String charsetName = BsEncoder.detectEncoding(sourceFile);

		BsLogUtil.debug("charsetName=" + charsetName);

		// When detection returns nothing, the file is read as UTF-8.
		if (BsStringUtil.isEmpty(charsetName)) {
			charsetName = BsCharsetNames.UTF_8.value;
		}

		// Charset
		Charset charset = Charset.forName(charsetName);

		// ソースコード読込
		String sourceText = BsFileUtil.readAsString(sourceFile, charset);
		
		// AST取得
		char[] source = sourceText.toString().toCharArray();
		// The parser works at the JLS3 language level.
		ASTParser astParser = ASTParser.newParser(AST.JLS3);
		// The parser and the visitor get character arrays built from the same string, so AST
		// offsets match the visitor's source.
		astParser.setSource(sourceText.toCharArray());
		CompilationUnit compilationUnit = (CompilationUnit) astParser.createAST(new NullProgressMonitor());
		// Other visitor types walk the tree without the source text.
		if (this.astVisitor instanceof JspAbstractVisitor) {
			JspAbstractVisitor abstractVisitor = (JspAbstractVisitor) this.astVisitor;
			abstractVisitor.setSource(source);
		}

		// The visit runs synchronously after the source has been set, so extractSource works
		// inside each visit method.
		compilationUnit.accept(this.astVisitor);
	}

	/**
	 * パーサでソースコード解析時の動作を実装した ASTVisitor を設定します。
	 * @param astVisitor ASTVisitor
	 */
	public void setVisitor(ASTVisitor astVisitor) {
		this.astVisitor = astVisitor;
	}
}
