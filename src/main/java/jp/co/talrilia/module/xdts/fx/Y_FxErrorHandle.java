/*
 * Turns a handler that may throw checked exceptions into a JavaFX EventHandler; the returned
 * lambda calls it and rethrows any Exception wrapped in the unchecked WrappedException, keeping
 * the original as its cause.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.Event;
import javafx.event.EventHandler;

public final class Y_FxErrorHandle {

	public static <T extends Event> EventHandler<T> wrap(Silent<T> handler)
	{
	    return (event ->
	    {
	        try
	        {
	            handler.handle(event);
	        }
	        catch (Exception ex)
	        {
	            throw new Silent.WrappedException(ex);
	        }
	    });
	}

	@FunctionalInterface
	public interface Silent<T extends Event> {
	    void handle(T event) throws Exception;

	    /**
	     * The wrapped exception.
	     */
	    class WrappedException extends RuntimeException {
	        public WrappedException(Throwable cause)
	        {
	            super(cause);
	        }
	    }
	}

}
