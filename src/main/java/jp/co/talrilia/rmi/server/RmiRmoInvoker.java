/*
 * Runs a remote request by calling a method on a remote-object class through reflection and turns
 * the outcome into a response. executeRequest wraps executeRequest2. That method resolves an alias
 * through aliasMap when the request names no class, works out the parameter types and loads the
 * class via remoteObjectClass. It then picks a shared or new target object, invokes the method and
 * commits the argument's work. Failures inside the call go to setThrowable, which rewrites the
 * response with an exception status and notifies each registered agent event handler. An alias
 * must be registered with addMethodContext before a request can use it.
 */
package jp.co.talrilia.rmi.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsSharedObjectManager;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.rmi.common.RmiRemoteObject;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.common.RmiConstants;

public class RmiRmoInvoker extends BsLoggableObject {

    //  ==========================================================================
    //  Field
    //  ==========================================================================
    protected Map<String, RmiMethodContext> aliasMap = new HashMap<String, RmiMethodContext>();
    /**
     * Handlers told about each failed call; while this is null, setThrowable notifies no one.
     */
    protected List<RmiAgentEventHandler> agentEventHandlerList;

    //  ==========================================================================
    //  Method
    //  ==========================================================================

    public void setAgentEventHandlerList(List<RmiAgentEventHandler> agentEventHandlerList) {
        this.agentEventHandlerList = agentEventHandlerList;
    }

    /**
     * Any Exception escaping executeRequest2 becomes a new response with exception status and the
     * request's id, so callers always receive a response object.
     */
    public RmiRespons executeRequest(RmiAgent rmiAgent, RmiRequest rmiReq) {
        RmiRespons rmiRes = null;
        try {
            rmiRes = executeRequest2(rmiAgent, rmiReq);
        } catch (Exception ex) {
            getLogger().error(ex);
            rmiRes = new RmiRespons();
            rmiRes.setRequestId(rmiReq.getId());
            rmiRes.setStatusId(RmiConstants.RSI_exception);
            rmiRes.setException(ex);
        }

        return rmiRes;
    }

    protected RmiRespons executeRequest2(RmiAgent rmiAgent, RmiRequest rmiReq)
            throws Exception {
        // Every request, whatever its outcome, counts as agent activity because this time is
        // stamped before anything can fail.
        rmiAgent.getContext().lastHertBeatTime = System.currentTimeMillis();

        RmiRmoArgument rmoArg = new RmiRmoArgument();
        rmoArg.setAgent(rmiAgent);
        rmiReq.setDataIndex(-1);
        rmoArg.setRequest(rmiReq);
        // Only request packets get a response object here, which is why the end of the method
        // checks getRespons() for null.
        if (rmiReq.getPacketType() == RmiConstants.PTI_request) {
            RmiRespons rmiRes = new RmiRespons();
            rmiRes.setRequestId(rmiReq.getId());
            rmiRes.setStatusId(RmiConstants.RSI_true);
            rmoArg.setRespons(rmiRes);
        }

        try {
            String className = rmiReq.getClassName();
            String methodName = rmiReq.getMethodName();

            // without a class name the method name is an alias
            if (className == null) {
                RmiMethodContext methodContext = getMethodContext(methodName);
                if (methodContext == null) {
                    throw new Exception("notfound methodContext:methodName='"
                            + methodName + "'");
                }
                className = methodContext.className;
                methodName = methodContext.methodName;
            }

            Object[] methodParams = null;
            if (rmiReq.getMethodParameter() != null) {
                methodParams = rmiReq.getMethodParameter();
            } else {
                // With no explicit parameters the target method receives the RmiRmoArgument itself
                // as its single argument.
                methodParams = new Object[] { rmoArg };
            }
            // replace session parameters with the argument's own session
            for (int i = 0; i < methodParams.length; i++) {
                // Any session passed in is swapped for the one owned by rmoArg, so the call works
                // on the session that rmoArg commits or rolls back.
                if (methodParams[i] != null
                        && DtsSession.class.isAssignableFrom(methodParams[i].getClass())) {
                    methodParams[i] = rmoArg.getDtsSession(this);
                }
            }

            Class[] methodParamTypes = null;
            if (rmiReq.getMethodParamTypes() == null) {
                // Types come from the runtime classes of the arguments, e.g. {"abc", 5} gives
                // {String.class, Integer.class}; a null argument throws here, and the error is
                // reported through setThrowable.
                methodParamTypes = new Class[methodParams.length];
                for (int i = 0; i < methodParams.length; i++) {
                    methodParamTypes[i] = methodParams[i].getClass();
                }
            } else {
                methodParamTypes = rmiReq.getMethodParamTypes();
            }

            Class clazz = remoteObjectClass(className);
            if (clazz == null)
                throw new ClassNotFoundException(className);

            Method method = BsReflectUtil.getMethod(clazz, methodName,
                    methodParamTypes, true);
            if (method == null)
                throw new NoSuchMethodException(className + "." + methodName);

            // The session factory is always the one registered under "main".
            DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager
                    .getInstance().getSessionFactory("main");
            rmoArg.setSessionFactory(dtsSessionFactory);

            // instance methods run on a pooled or newly created object
            Object targetObj = null;
            // Static methods are invoked with a null target; instance methods reuse an object
            // shared under the class name.
            if (Modifier.isStatic(method.getModifiers()) == false) {

                targetObj = BsSharedObjectManager.getInstance().get(className);
                if (targetObj == null) {
                    targetObj = BsReflectUtil.createInstance(clazz);
                    if (RmiRemoteObject.class.isAssignableFrom(clazz)) {
                        RmiRemoteObject remoteObject = (RmiRemoteObject) targetObj;
                        // A new instance is kept for later requests only when the object reports
                        // that pooling is enabled; otherwise each call creates its own.
                        if (remoteObject.objectPoolEnabled()) {
                            BsSharedObjectManager.getInstance().put(className,
                                    targetObj);
                        }
                    }
                }
            }

            Object respons = method.invoke(targetObj, methodParams);

            // A non-void method's return value is added as data even when it is null.
            if (method.getGenericReturnType().equals(void.class) == false) {
                rmoArg.getRespons().addData(respons);
            }

            // Commit runs only after the invoke and the data step both succeed.
            rmoArg.commit();
        } catch (InvocationTargetException ex) {
            getLogger().error(ex);
            // Rollback happens only when the invoked method itself threw, and the reported error
            // is that method's own exception rather than the reflection wrapper.
            rmoArg.rollback();
            setThrowable(rmoArg, ex.getCause());
        } catch (Exception ex) {
            getLogger().error(ex);
            // Lookup and setup failures are reported without a rollback.
            setThrowable(rmoArg, ex);
        } finally {
            // Cleanup of the argument runs on every path, including failures.
            rmoArg.desturuct();
        }

        if (rmoArg.getRespons() != null) {
            rmoArg.getRespons().setDataIndex(-1);
        }

        return rmoArg.getRespons();
    }

    /**
     * 要求で名前の付いたクラスを初期化せずに読み込む。リモートオブジェクト(RMO)でなければ提供しない
     */
    public static Class remoteObjectClass(String className) throws Exception {
        Class clazz = BsLangUtil.classForName(className, false, RmiRmoInvoker.class.getClassLoader());
        // The class was loaded without initialization, so a class rejected here never runs its
        // static initializer.
        if (!RmiRemoteObject.class.isAssignableFrom(clazz))
            throw new IllegalAccessException(className + " is not a remote object");
        return clazz;
    }

    protected void setThrowable(RmiRmoArgument rmixArg, Throwable throwable) {
        RmiRespons respons = rmixArg.getRespons();
        // Data already added by the call is discarded, so a failed response carries only the
        // error.
        respons.clear();
        respons.setRequestId(rmixArg.getRequest().getId());
        respons.setStatusId(RmiConstants.RSI_exception);
        if (Exception.class.isAssignableFrom(throwable.getClass())) {
            Exception ex = (Exception) throwable;
            respons.setException(ex);
        } else {
            // A non-Exception throwable, such as an Error, is passed on only as its message in a
            // new Exception, so its type and stack trace are lost.
            respons.setException(new Exception(throwable.getMessage()));
        }

        if (agentEventHandlerList != null) {
            // Handlers are called from an array copy, and a handler that throws is logged without
            // stopping the remaining handlers.
            RmiAgentEventHandler[] agentEventHandlers = agentEventHandlerList
                    .toArray(new RmiAgentEventHandler[0]);
            for (int i = 0; i < agentEventHandlers.length; i++) {
                RmiAgentEventHandler eventHandler = agentEventHandlers[i];
                try {
                    eventHandler.invokeException(rmixArg, throwable);
                } catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        }
    }

    public void addMethodContext(String alias, RmiMethodContext methodContext) {
        // Registering an alias again replaces its earlier method context.
        aliasMap.put(alias, methodContext);
    }

    public RmiMethodContext removeMethodContext(String alias) {
        // Returns the removed context, or null if the alias was not registered.
        return aliasMap.remove(alias);
    }

    public RmiMethodContext getMethodContext(String alias) {
        return aliasMap.get(alias);
    }
}
