/*
 * Checked exception for persistence failures, whose message is the given object's toString() text.
 */
package jp.co.talrilia.orm.persistence;

import java.io.Serializable;

/**
 * 永続化処理の例外
 */
public class OrmPersistenceException extends Exception implements Serializable {
   private static final long serialVersionUID = 8174944567273454723L;

   public OrmPersistenceException(Object exception) {
      super(exception.toString());
   }
}
