/*
 * Static helpers around javax.script. One helper checks that a script compiles and runs, returning
 * errors in a BsResult rather than throwing. Another lists the installed engines on standard
 * output, and a third finds an engine factory by file extension. Each method builds its own
 * ScriptEngineManager.
 */
package jp.co.talrilia.script;

import java.util.List;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsResult;

public class SrpUtil {

	private SrpUtil(){
	}
	
	/**
	 * Compiles the script and then also evaluates it, so a script that compiles but fails while
	 * running is reported as an error. Any side effects of the script take place in scriptEngine.
	 * Exceptions from compile or eval are added to the result instead of being thrown.
	 */
	public static BsResult compileTest( ScriptEngine scriptEngine,String script )throws Exception{
		BsResult result = new BsResult();
		if( scriptEngine instanceof Compilable ){
			Compilable compilable = (Compilable)scriptEngine;
			try{
				compilable.compile(script);
				BsLogUtil.debug("script compiled.");
				scriptEngine.eval(script);
				result.addInfo("コンパイルは成功しました");
			}catch(Exception ex){
				result.addError(ex);
			}
		}else{
			result.addError("コンパイル不可能なスクリプトエンジンです。" + scriptEngine.toString());
		}
		return result;
	}

	/**
	 * The lookup always asks for SrpConstants.javascript; engineName is used only in the error
	 * text when no engine is found.
	 */
	public static BsResult compileTest( String engineName,String script )throws Exception{
		BsResult result = new BsResult();
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine scriptEngine = factory.getEngineByName(SrpConstants.javascript);
		if( scriptEngine == null ){
			result.addError("スクリプトエンジン見つかりません。engineName='" + engineName + "'");
			return result;
		}
		return compileTest( scriptEngine,script );
	}
	
	/**
	 * Writes engine name, language, extensions, MIME types and names for every installed factory
	 * to standard output.
	 */
	public static void engineList()throws Exception{
		ScriptEngineManager manager = new ScriptEngineManager();
	    List<ScriptEngineFactory> list = manager.getEngineFactories();
	    for (ScriptEngineFactory factory : list) {
	      System.out.println("Engine: " + factory.getEngineName() + ", Version: "
	          + factory.getEngineVersion());
	      System.out.println("Language: " + factory.getLanguageName() + ", Version: "
	          + factory.getLanguageVersion());
	      System.out.println("Extensions: " + factory.getExtensions());
	      System.out.println("MimeTypes: " + factory.getMimeTypes());
	      System.out.println("Names: " + factory.getNames());
	      System.out.println();
	    }
	}
	
	/**
	 * Compares extensions case-insensitively and returns the first factory that lists a match, or
	 * null when none does.
	 */
	public static ScriptEngineFactory getEngineFactoryByFileExtension( String fileExtension )throws Exception{
		ScriptEngineManager factory = new ScriptEngineManager();
		List<ScriptEngineFactory> scriptEngineFactoryList = factory.getEngineFactories();
		for( ScriptEngineFactory scriptEngineFactory : scriptEngineFactoryList ){
			for( String extension : scriptEngineFactory.getExtensions() ){
				if( extension.equalsIgnoreCase(fileExtension) ){
					return  scriptEngineFactory;
				}
			}
		}
		return null;
	}
}
