package jp.co.talrilia.web.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.rmi.common.RmiMethodContext;

/**
 * WBに関するCMC情報を保持する。
 * 
 */
public class WbxxCmcManager {

	/** インスタンス */
	private static WbxxCmcManager instance = new WbxxCmcManager();

	/** メソッドコード&rarr;メソッド情報 */
	protected Map<String,RmiMethodContext> classMethodCodeMap = new HashMap<String,RmiMethodContext>();

	/** メソッド名&rarr;メソッド情報 */
	protected Map<String,RmiMethodContext> classMethodNameMap = new HashMap<String,RmiMethodContext>();

	/** 乱数 */
	protected Random random = new Random();

	/** ID文字数 */
	protected int idLength = 32;

	/**
	 * The instance is created eagerly at class load, so this never returns null.
	 */
	public static WbxxCmcManager getInstance() throws Exception{
		return instance;
	}

	/**
	 * メソッド情報を設定する。
	 * @param methodContext メソッド情報
	 * @throws Exception
	 */
	public void addMethodContext(RmiMethodContext methodContext) throws Exception{
		try{
			synchronized(classMethodCodeMap){
				classMethodCodeMap.put(methodContext.id, methodContext);
				classMethodNameMap.put(methodContext.getClassMethodName(), methodContext);
			}
		}catch(Exception ex){
			throw ex;
		}
	}
	
	/**
	 * メソッド情報を削除する。
	 * @param wcbArg 引数
	 * @param classMethodCode クラスメソッドコード
	 * @return クラスメソッドコードに一致するメソッド情報。<br/>一致するものが無い場合はnullを返す。
	 */
	public RmiMethodContext removeMethodContext(WbsArgument wcbArg,String classMethodCode) throws Exception{
		try{
			RmiMethodContext methodContext = null;
			synchronized(classMethodCodeMap){
				methodContext = classMethodCodeMap.remove(classMethodCode);
				if (methodContext != null){
					// Also drops every name entry whose value is this context, keeping the name
					// map in step with the code map.
					BsCollectionUtil.removeByValue(classMethodNameMap,methodContext);
				}
			}
			return methodContext;
		}catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * メソッド情報を取得する。
	 * @param wcbArg 引数
	 * @param reqClassMethodCode クラスメソッドコード(クライアントからのみリクエストあり)
	 * @return 該当メソッド情報
	 * @throws Exception 例外
	 */
	public RmiMethodContext getMethodContextByCode(WbsArgument wcbArg,String reqClassMethodCode) throws Exception{
		RmiMethodContext methodContext = null;
			synchronized(classMethodCodeMap){
			methodContext = classMethodCodeMap.get(reqClassMethodCode);
			if (methodContext != null){
				return methodContext;
			}
		}
		return methodContext;
	}


	/**
	 * メソッド情報を取得する。
	 * @param wcbArg 引数
	 * @param classMethodName クラスメソッド名
	 * @param reqClassMethodCode クラスメソッドコード(クライアントからリクエストあり)
	 * @return 該当メソッド情報
	 * @throws Exception 例外
	 */
	public RmiMethodContext getMethodContextByName(WbsArgument wcbArg,String classMethodName,String reqClassMethodCode) throws Exception{
		try{
			RmiMethodContext methodContext = null;
			// Reads the name map under the same lock as writers, so it never sees a half-finished
			// add or remove.
			synchronized(classMethodCodeMap){
				methodContext = classMethodNameMap.get(classMethodName);
			}
			return methodContext;
		}catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * メソッド情報を取得する。
	 * @param wcbArgt リクエスト引数
	 * @param classMethodName クラスメソッド名
	 * @return 該当メソッド情報
	 * @throws Exception 例外
	 */
	public RmiMethodContext getMethodContextByName(WbsArgument wcbArgt,String classMethodName) throws Exception{
		return getMethodContextByName(wcbArgt, classMethodName,null);
	}

	/**
	 * メソッド情報を取得する。
	 * このメソットは、あまり積極的に使わない方がよいが、<br>
	 * 通常のインスタンスとの整合性から仕方がなく呼ぶ。<br>
	 * @param wcbArgt リクエスト引数
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @return 該当メソッド情報
	 * @throws Exception 例外
	 */
	public RmiMethodContext getMethodContextByName2(WbsArgument wcbArgt,String className,String methodName) throws Exception{
		// Joins the names with a dot, e.g. "Foo" and "bar" give "Foo.bar"; the method name goes
		// into the unused code argument.
		String classMethodName = className+"."+methodName;
		return getMethodContextByName(wcbArgt, classMethodName, methodName);
	}

	/**
	 * メソッド情報を作成する。
	 * @param classMethodName クラスメソッド名
	 * @return メソッド情報
	 * @throws Exception 例外
	 */
	public RmiMethodContext createMethodContext(String classMethodName) throws Exception{
		RmiMethodContext methodContext = new RmiMethodContext();
		// Splits at the dot like a file name: "Foo.bar" gives className "Foo" and methodName
		// "bar".
		methodContext.className = BsFileUtil.getBaseName(classMethodName);
		methodContext.methodName = BsFileUtil.getExtention(classMethodName);
		return methodContext;
	}
}
