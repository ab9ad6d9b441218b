/*
 * Minifies JavaScript through the Closure Compiler with SIMPLE_OPTIMIZATIONS, reached through a
 * single lazily created instance. The file and string overloads build source lists and default
 * options, then share one core compile method. Only the string overload honours the enabled flag;
 * the others always compile.
 */
package jp.co.talrilia.script;

import com.google.javascript.jscomp.CompilationLevel;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.Result;
import com.google.javascript.jscomp.SourceFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SrpClosureCompiler {

	/**
	 * The holder class creates the instance on first getInstance call; class loading makes that
	 * creation happen once.
	 */
	private static final class SingletonHolder{
		private static final SrpClosureCompiler instance = new SrpClosureCompiler();
	}
	
	public static SrpClosureCompiler getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * False by default, so compile(String) returns its input unchanged until setEnabled(true) is
	 * called.
	 */
	private boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private SrpClosureCompiler(){
	}
	
	public CompilerOptions createOptions(){
		CompilationLevel compilationLevel = CompilationLevel.SIMPLE_OPTIMIZATIONS;
		CompilerOptions compilerOptions = new CompilerOptions();
		compilationLevel.setOptionsForCompilationLevel( compilerOptions );
		return compilerOptions;
	}
	
	public String compile( List<SourceFile> externs,List<SourceFile> sources,CompilerOptions compilerOptions ){
		// A new compiler per call; diagnostics are printed to System.err.
		com.google.javascript.jscomp.Compiler compiler = new com.google.javascript.jscomp.Compiler(System.err);
		// Runs the compilation on the calling thread instead of a separate compiler thread.
		compiler.disableThreads();
		Result result = compiler.compile(externs,sources,compilerOptions);
		// Any compile error becomes an unchecked exception, so callers get no partial output.
		if( !result.success ){
			throw new RuntimeException("Closure Compiler returned error");
		}
		return compiler.toSource();
	}

	public String compile( Collection<File> fileCollection ){
		// No externs are supplied, so only the given files are compiled.
		List<SourceFile> externs = new ArrayList<SourceFile>();
		
		List<SourceFile> sources = new ArrayList<SourceFile>();
		for( File file : fileCollection ){
			sources.add( SourceFile.fromFile(file.getPath()) );
		}
		CompilerOptions compilerOptions = createOptions();
		
		return compile(externs,sources,compilerOptions);
	}
	
	public String compile( String code ){
		if( !enabled ){
			return code;
		}
		List<SourceFile> externs = new ArrayList<SourceFile>();
		List<SourceFile> sources = new ArrayList<SourceFile>();
		// The fixed name temp.js labels the in-memory source in compiler messages.
		SourceFile sourceFile = SourceFile.fromCode("temp.js",code);
		sources.add(sourceFile);
		CompilerOptions compilerOptions = createOptions();
		return compile(externs,sources,compilerOptions);
	}

}
