/*
 * Runs one script as a named task: taskProcess hands the engine, script, output and error writers,
 * and the task's logger to the helper's executeScript, then returns null.
 */
package jp.co.talrilia.rydeen.script;

import java.io.Writer;

import javax.script.ScriptEngine;

import jp.co.talrilia.task.TskAbstractCallable2;

/**
 * スクリプト実行タスク
 */
class ScriptTask extends TskAbstractCallable2{

	/**
	 * Callers in this package set these fields before the task runs, and none of them is checked
	 * for null.
	 */
	ScriptHelper rydeen;

	ScriptEngine scriptEngine;
	
	String script;

	Writer writer;
	
	Writer errorWriter;

	
	/**
	 * Constructor.
	 */
	public ScriptTask(){
		
		setName("Rydeen Script");
	}

	@Override
	public Object taskProcess() throws Exception {

		rydeen.executeScript(scriptEngine,script,writer,errorWriter,getLogger());
		
		return null;
	}
	
}
