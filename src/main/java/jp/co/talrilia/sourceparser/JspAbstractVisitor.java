/*
 * Base JDT visitor that keeps the compilation unit and the raw source text, so subclasses can cut
 * the exact source span of any node they visit. The caller sets the source first, then walks the
 * AST. The root visit records the unit, and every other override passes straight to ASTVisitor as
 * a hook for subclasses.
 */
package jp.co.talrilia.sourceparser;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.BlockComment;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.LineComment;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class JspAbstractVisitor extends ASTVisitor {

	/**
	 * Set when the traversal reaches the root; it stays null until then.
	 */
	protected CompilationUnit compilationUnit;
	/**
	 * This must be the same text the AST was parsed from, because node offsets index into it.
	 */
	protected char[] source;

	/**
	 * @return ソースコード
	 */
	public char[] getSource() {
		return source;
	}

	/**
	 * @param source ソースコード
	 */
	public void setSource(char[] source) {
		this.source = source;
	}

	/**
	 * ASTNode の範囲のソースコードを取得します。
	 * @param astNode ASTNode
	 * @return 指定した ASTNode の範囲のソースコードです。
	 */
	public String extractSource(ASTNode astNode) {
		// Start and length come from the node's own position. A range outside the array throws
		// instead of returning partial text.
		return new String(this.source, astNode.getStartPosition(), astNode.getLength());
	}

	@Override
	public boolean visit(CompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
		return super.visit(compilationUnit);
	}

	@Override
	public boolean visit(PackageDeclaration packageDeclaration) {
		// 自動的に子要素を探索する場合は true
		// 明示的に処理を終了する場合は (return false;)
		return super.visit(packageDeclaration);
	}

	@Override
	public boolean visit(TypeDeclaration typeDeclaration) {
		return super.visit(typeDeclaration);
	}

	@Override
	public boolean visit(MethodDeclaration methodDeclaration) {
		return super.visit(methodDeclaration);
	}

	@Override
	public boolean visit(LineComment lineComment) {
		return super.visit(lineComment);
	}

	@Override
	public boolean visit(BlockComment blockComment) {
		return super.visit(blockComment);
	}

	@Override
	public boolean visit(Javadoc javadoc) {
		return super.visit(javadoc);
	}
}
