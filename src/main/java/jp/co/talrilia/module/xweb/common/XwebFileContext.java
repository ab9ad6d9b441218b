/*
 * Carries one file's resource, name, upload context and link target together; name and link start
 * null.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;

public class XwebFileContext {
  public Wbs1FileResource fileResource;
  public String fileName = null;

  public WbsUploadContext uploadContext;

  public String href = null;
}
